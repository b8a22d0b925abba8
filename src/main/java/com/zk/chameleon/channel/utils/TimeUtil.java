/*
 * Gives the current time in whole epoch seconds, as a number or its decimal string.
 */
package com.zk.chameleon.channel.utils;

public class TimeUtil {

    /**
     * Seconds since the epoch.
     */
    public static long unixTime() {
        // Integer division drops the milliseconds, so 2999 ms gives 2.
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
