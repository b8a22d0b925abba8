package com.flamingo.sdk.access;

/**
 * Part of the stand-in for the channel's sign-in and billing SDK (not served by any registry).
 */
public class GPSDKPlayerInfo {
    public String mPlayerId;
    public String mPlayerNickName;
    public String mGameLevel;
    public String mServerName;
    public String mServerId;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
    public int mType;
}
