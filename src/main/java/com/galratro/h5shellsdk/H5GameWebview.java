/*
 * A WebView subclass that, on construction, registers an H5GameJsImpl bound to itself under
 * INTERFACE_NAME and configures scripting, storage, caching, scrolling and debugging. Both
 * constructors log whether the X5 core is active, then run the same setup.
 */
package com.galratro.h5shellsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galratro.h5shellsdk.utils.LogUtil;

public class H5GameWebview extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public H5GameWebview(Context context) {
        super(context);
        // A null extension means the X5 core is not in use and the system core serves the page;
        // the result is only logged.
        if (getX5WebViewExtension() != null) {
            LogUtil.d("X5");
        } else {
            LogUtil.d("webview");
        }
        initSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public H5GameWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (getX5WebViewExtension() != null) {
            LogUtil.d("X5");
        } else {
            LogUtil.d("webview");
        }
        initSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        // The bridge is given this view before registration, so its callbacks and context lookups
        // have a target.
        H5GameJsInterface jsInterface = new H5GameJsImpl();
        jsInterface.setWebView(this);
        addJavascriptInterface(jsInterface, H5GameJsInterface.INTERFACE_NAME);
        WebSettings webSetting = getSettings();
        webSetting.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        //　设置应用缓存的路径
        webSetting.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "cache/");
        //　设置应用缓存的最大尺寸　２００MＢ
        webSetting.setAppCacheMaxSize(1024 * 1024 * 200);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "db/");
        webSetting.setDatabaseEnabled(true);
        // Default clients keep navigation inside this view instead of handing links to an external
        // browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        ApplicationInfo ai = getContext().getApplicationInfo();
        // Remote debugging of page contents is switched on only for debuggable builds, through the
        // system WebView's static setting.
        if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        // An HTTPS page loads no plain-HTTP scripts or resources.
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
