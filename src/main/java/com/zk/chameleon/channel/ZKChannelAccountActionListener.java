package com.zk.chameleon.channel;

/**
 * The account listener that native games hand to ZKChannelInterface.login.
 */
public interface ZKChannelAccountActionListener extends IAccountActionListener {
}
