/*
 * Mutable holder for a signed-in user's id, account, access token and VIP flag.
 * ZKEventAnalysisCenter keeps one static instance, fills its id and token from successful login
 * replies, and reads them back for later events.
 */
package com.zk.chameleon.channel;

public class ZKChannelUserInfo {
    /**
     * Package-private key name; the login handlers read the session id from server replies under
     * this same string.
     */
    final static String SESSION_ID = "session_id";
    private String mUserId;
    private String mUserAccount;
    private String mAccesstoken;
    private boolean isVip;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public void setUserAccount(String mUserAccount) {
        this.mUserAccount = mUserAccount;
    }

    public String getAccesstoken() {
        return mAccesstoken;
    }

    public void setAccesstoken(String mAccesstoken) {
        this.mAccesstoken = mAccesstoken;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
