package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 WebChromeClient (not served by any registry); the app overrides nothing in it.
 */
public class WebChromeClient {
}
