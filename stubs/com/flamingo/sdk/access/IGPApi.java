package com.flamingo.sdk.access;

/**
 * Part of the stand-in for the channel's sign-in and billing SDK (not served by any registry).
 */
public interface IGPApi {
    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(android.content.Context context, String appId, String appKey, IGPSDKInitObsv observer);

    void login(android.content.Context context, IGPUserObsv observer);

    String getLoginToken();

    String getLoginUin();

    void logout();

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    void exit(IGPExitObsv observer);

    void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer);
}
