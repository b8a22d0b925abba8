package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    /**
     * The value from the app's default shared preferences, "" when it was never stored.
     */
    public static String getString(Context context, String key) {
        // An empty stored value and a missing key both give "".
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
