/*
 * Thin static front for android.util.Log: the one-argument forms log under Constants.TAG and the
 * two-argument forms under the caller's tag, while warnings have only the default-tag form.
 */
package com.zk.chameleon.channel.utils;

import android.util.Log;

import com.zk.chameleon.channel.Constants;

/**
 * android.util.Log with the SDK's tag when the caller gives none.
 */
public class LogUtil {

    public static void d(String msg) {
        Log.d(Constants.TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(Constants.TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(Constants.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(Constants.TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
