package com.flamingo.sdk.access;

/**
 * Part of the stand-in for the channel's sign-in and billing SDK (not served by any registry).
 */
public class GPApiFactory {

    public static void getGPApiForMarshmellow(android.app.Activity activity, Callback callback) {
        callback.onCallBack(GPApiStandIn.INSTANCE);
    }
}
