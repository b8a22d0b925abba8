package com.flamingo.sdk.access;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK (not served by any registry; the service is
 * not rebuilt). It answers at once: init checks the app id and key, login makes a session unless a
 * test's own call makes the next one fail, logout ends it, and billing answers unpaid unless a
 * test's own call sets the next result.
 */
public class GPApiStandIn implements IGPApi {

    public static final GPApiStandIn INSTANCE = new GPApiStandIn();

    static final int INIT_CONFIG_ERROR = 2;
    static final int PAY_UNPAID = 1;
    static final int EXIT_QUIT = 1;

    private IGPSDKInnerEventObserver innerEventObserver;
    private String loginToken;
    private String loginUin;
    private int nextLoginErrCode;
    private int nextPayErrCode = PAY_UNPAID;
    private int nextExitCode = EXIT_QUIT;

    /** What the SDK last received, for tests to read. */
    public int logins;
    public GPSDKGamePayment lastPayment;
    public GPSDKPlayerInfo lastPlayerInfo;

    /** A test's own call: the result code of the next login only (0 signs in, 1 fails). */
    public void answerNextLogin(int errCode) {
        nextLoginErrCode = errCode;
    }

    /** A test's own call: the result code of the next buy only (0 is paid). */
    public void answerNextBuy(int errCode) {
        nextPayErrCode = errCode;
    }

    /** A test's own call: the result code of the next exit only (1 quits, 7 keeps playing). */
    public void answerNextExit(int resultCode) {
        nextExitCode = resultCode;
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = isSet(appId) && isSet(appKey) ? 0 : INIT_CONFIG_ERROR;
        observer.onInitFinish(result);
    }

    private static boolean isSet(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    @Override
    public void login(Context context, IGPUserObsv observer) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = nextLoginErrCode;
        nextLoginErrCode = 0;
        if (result.mErrCode == 0) {
            logins++;
            loginToken = UUID.randomUUID().toString().replace("-", "");
            loginUin = String.valueOf(100000 + logins);
        }
        observer.onFinish(result);
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public void logout() {
        loginToken = null;
        loginUin = null;
        if (innerEventObserver != null) {
            innerEventObserver.onSdkLogout();
        }
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        lastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = nextPayErrCode;
        nextPayErrCode = PAY_UNPAID;
        observer.onPayFinish(result);
    }

    @Override
    public void exit(IGPExitObsv observer) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = nextExitCode;
        nextExitCode = EXIT_QUIT;
        observer.onExitFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        lastPlayerInfo = playerInfo;
        observer.onUploadFinish(new GPUploadPlayerInfoResult());
    }
}
