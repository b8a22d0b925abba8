package com.galratro.h5shellsdk.utils;

/**
 * The shell's name for the channel SDK's logger.
 */
public class LogUtil extends com.zk.chameleon.channel.utils.LogUtil {
}
