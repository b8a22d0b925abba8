/*
 * Defines the page-callable bridge that H5GameJsImpl implements, holds the WebView it replies
 * through, and fixes the global name the page uses to reach it.
 */
package com.galratro.h5shellsdk;

import com.tencent.smtt.sdk.WebView;

public abstract class H5GameJsInterface {

    public final static String INTERFACE_NAME = "ZKh5game";

    /**
     * Must be set with setWebView before any bridge call, because implementations use it for their
     * context and replies.
     */
    protected WebView mWebView;

    public void setWebView(WebView webview) {
        mWebView = webview;
    }

    public abstract void sdkInit(String params);

    public abstract String getSdkInfo();

    public abstract String getSign(String params);

    public abstract void login(String params);

    public abstract void onLoginRsp(String data);

    public abstract void logout(String params);

    public abstract void pay(String params);

    public abstract void createRewardedVideoAd(String data);

    public abstract void uploadUserData(String data);

    public abstract void uploadBuyData(String data);
}
