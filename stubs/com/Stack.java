package com;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the privacy wrapper that the app reads device settings through (not served by any
 * registry): it hands the read on to Settings.Secure.
 */
public class Stack {

    public static String systemGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
