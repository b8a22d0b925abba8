package com.flamingo.sdk.access;

/**
 * Part of the stand-in for the channel's sign-in and billing SDK (not served by any registry).
 */
public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
