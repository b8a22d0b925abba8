/*
 * Application subclass adding nothing beyond ChannelProxyApplication's own behaviour.
 */
package com.welrilio.channel.guopanchannel;

import com.zk.chameleon.channel.ChannelProxyApplication;

public class ZKGuoPanChannelApplication extends ChannelProxyApplication {
}
