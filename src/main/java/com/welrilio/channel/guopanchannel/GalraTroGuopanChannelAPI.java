/*
 * Connects the channel layer's ChannelAPI calls to an SDK reached through IGPApi. init asks
 * GPApiFactory for the api object; only when that arrives is it stored in the static mIGPApi and
 * initialized with an app id and key from manifest meta-data. Login, logout, buy, exit and
 * logReport post their work to the UI thread and call that stored object, so init's callback must
 * have run before any of them. SDK result codes reach the dispatcher callback either mapped to
 * Constants.ErrorCode values or passed through unchanged. The account listener saved at login is
 * told about logouts that start inside the SDK.
 */
package com.welrilio.channel.guopanchannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.Constants;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GalraTroGuopanChannelAPI extends ChannelAPI {

    /**
     * Read from the ZK_GUOPAN_APPID meta-data during SDK setup and later sent as app_id in
     * loginExtra.
     */
    private static String mAppid;

    /**
     * Static, so the listener from the most recent login call is the only one the SDK logout
     * observer notifies.
     */
    private static IAccountActionListener mIAccountActionListener;

    /**
     * Assigned only when the factory callback in init fires; every SDK call in this class goes
     * through it.
     */
    private static IGPApi mIGPApi;

    private static String username;
    private static String suid;
    /**
     * Holds the part after the first underscore of the server-side user id, so "gp_12345" becomes
     * "12345".
     */
    public static String mUserId;

    /**
     * Returns null when the package lookup fails or the app has no meta-data bundle. A key missing
     * from an existing bundle gives the text "null". Non-string values, such as numbers, come back
     * as their String.valueOf text.
     */
    private String getMetaData(Context context, String name) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (appInfo.metaData != null) {
            return String.valueOf(appInfo.metaData.get(name));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return null;
    }

    @Override
    public void init(final Activity activity, final IDispatcherCb cb) {
        // The api object is delivered asynchronously, so SDK setup is chained inside the callback
        // instead of running after this call returns.
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                mIGPApi = api;
                initChannelSdk(activity, cb);
            }
        });
    }

    private void initChannelSdk(final Activity activity, final IDispatcherCb cb) {
        // The observer is registered before initSdk so SDK-side events are caught from the start.
        // A switch-account event is ignored.
        mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkSwitchAccount() {
            }

            @Override
            public void onSdkLogout() {
                LogUtil.d("登出");
                // Stays silent until login has stored a listener.
                if (mIAccountActionListener != null)
                    mIAccountActionListener.onAccountLogout();
            }
        });

        mAppid = getMetaData(activity, "ZK_GUOPAN_APPID");
        String appKey = getMetaData(activity, "ZK_GUOPAN_APPKEY");
        // Code 0 reports STATUS_OK. Codes 1, 2 and 3 (network error, configuration error, game
        // needs an update) report INIT_FAIL. Any other code gives no callback at all.
        mIGPApi.initSdk(activity, mAppid, appKey, (GPSDKInitResult gpSDKInitResult) -> {
            switch (gpSDKInitResult.mInitErrCode) {
                case 0:
                    LogUtil.d("onInitSuccess：");
                    if (cb != null) {
                        cb.onFinished(Constants.ErrorCode.STATUS_OK, null);
                    }
                    break;

                case 1:
                    LogUtil.d("初始化回调:初始化网络错误");
                    cb.onFinished(Constants.ErrorCode.INIT_FAIL, null);
                    break;

                case 2:
                    LogUtil.d("初始化回调:初始化配置错误");
                    cb.onFinished(Constants.ErrorCode.INIT_FAIL, null);
                    break;

                case 3:
                    LogUtil.d("初始化回调:游戏需要更新");

                    cb.onFinished(Constants.ErrorCode.INIT_FAIL, null);
                    break;

                default:
                    break;
            }
        });
    }

    @Override
    public void logout(final Activity activity, IDispatcherCb cb) {
        // cb is never called here; completion shows up through the onSdkLogout observer, which
        // notifies the account listener.
        LogUtil.i("logout");
        // 登出调用
        activity.runOnUiThread(() -> mIGPApi.logout());
    }

    @Override
    public void login(final Activity activity, IDispatcherCb cb, IAccountActionListener mIAccountActionListener) {
        LogUtil.i("login");
        // This writes the static field shared by all instances, even though it is reached through
        // this.
        this.mIAccountActionListener = mIAccountActionListener;

        // Error code 0 answers cb with the login code; any other code is passed on as the result.
        activity.runOnUiThread(() -> mIGPApi.login(activity.getApplicationContext(), (GPUserResult gpUserResult) -> {
            switch (gpUserResult.mErrCode) {
                case 0:
                    LogUtil.d("登录回调:登录成功");
                    // A new map is built on each successful login, holding the app id, the SDK
                    // login token and the SDK uin.
                    loginExtra = new HashMap<>();
                    loginExtra.put("app_id", mAppid);
                    loginExtra.put("token", mIGPApi.getLoginToken());
                    loginExtra.put("user_id", mIGPApi.getLoginUin());

                    if (cb != null) {
                        cb.onFinished(Constants.ErrorCode.STATUS_OK, JsonMaker.makeLoginResponseV2(mIGPApi.getLoginToken()));
                    }
                    break;

                // Case 1 falls through to default after logging, so it reports its own code like
                // any other failure.
                case 1:
                    LogUtil.d("登录回调:登录失败");
                default:
                    if (cb != null) {
                        cb.onFinished(gpUserResult.mErrCode, null);
                    }
                    break;
            }
        }));
    }

    @Override
    public boolean onLoginRsp(ZKChannelUserInfo info) {
        // The user id must contain an underscore when it is non-empty, otherwise index 1 is out of
        // range. The method returns false on every path.
        if (!TextUtils.isEmpty(info.getUserId())) {
            mUserId = info.getUserId().split("_")[1];
            LogUtil.i("mUserId:" + mUserId);
        }
        return false;
    }

    @Override
    public void buy(final Activity activity, final String orderNo, final int productCount, final String productID, final String payDescription,
                    final String normalPrice, final int exchangeRate, final String productName,
                    final String exInfo, final String roleID, final String roleName, final int roleLevel,
                    final String roleVipLevel, final String guildName, final String serverName,
                    final String serverID, final String goodsID, IDispatcherCb cb) {
        activity.runOnUiThread(() -> {
            // The ZKFX_PACKID meta-data travels in mReserved and can be null when the meta-data is
            // absent.
            String zkfx_packid = getMetaData(activity, "ZKFX_PACKID");
            final GPSDKGamePayment gamePayment = new GPSDKGamePayment();
            // Parameters are mapped as they stand: normalPrice to the item name, productName to
            // the description, payDescription to the item id, exInfo to the player id and roleID
            // to the nickname.
            gamePayment.mItemName = normalPrice;
            gamePayment.mPaymentDes = productName;
            // 支付金额
            gamePayment.mItemPrice = (float) productCount / 100;
            // 当前的activity
            gamePayment.mCurrentActivity = activity;
            // 订单号
            gamePayment.mSerialNumber = orderNo; //唯一的订单号
            gamePayment.mItemId = payDescription; //道具id
            gamePayment.mReserved = zkfx_packid; //商户扩展信息
            gamePayment.mPlayerId = exInfo;
            gamePayment.mPlayerNickName = roleID;
            gamePayment.mServerId = serverID;
            gamePayment.mServerName = serverName;
            // 金额/游戏币比例
            gamePayment.mRate = (float) exchangeRate / productCount;
            LogUtil.d("pay" + gamePayment);

            // 0 is paid; any other code is the SDK's own failure code.
            mIGPApi.buy(gamePayment, (GPPayResult gpPayResult) -> {
                LogUtil.d("onPayFinish" + gpPayResult);
                cb.onFinished(gpPayResult.mErrCode, null);
            });
        });
    }

    @Override
    public void exit(final Activity activity, IDispatcherCb iDispatcherCb) {
        LogUtil.i("exit");

        // 退出调用
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIGPApi.exit(new IGPExitObsv() {
                    public void onExitFinish(GPExitResult gpExitResult) {
                        // Code 1 means the game should run its exit logic and reports
                        // STATUS_EXIT_SUCCESS. Code 6 (exit dialog failed) is only logged. Code 7
                        // reports STATUS_EXIT_FAILURE. Other codes give no callback.
                        switch (gpExitResult.mResultCode) {
                            case 1:
                                LogUtil.d("退出回调:调用退出游戏，请执行退出逻辑");
                                if (iDispatcherCb != null) {
                                    iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_EXIT_SUCCESS, null);
                                }
                                break;

                            case 6:
                                LogUtil.d("退出回调:调用退出弹框失败");
                                break;

                            case 7:
                                if (iDispatcherCb != null) {
                                    iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_EXIT_FAILURE, null);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * context must be an Activity, because it is cast to one. Cancel only dismisses the
     * non-cancelable dialog. Confirm finishes the activity and then ends the whole process with
     * System.exit(0).
     */
    private void showExitDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                        System.exit(0);
                    }
                }).setMessage("退出游戏").create().show();
            }
        });
    }

    @Override
    public boolean logReport(final Activity activity, final InfomationType infomationType, JSONObject param) {
        // Empty or missing role and server fields become "unknow", while vip, union and balance
        // fall back to "6".
        final String role_id = param.optString("role_id").equals("") ? "unknow" : param.optString("role_id");
        final String role_name = param.optString("role_name").equals("") ? "unknow" : param.optString("role_name");
        final String role_level = param.optString("role_level").equals("") ? "unknow" : param.optString("role_level");
        final String server_id = param.optString("server_id").equals("") ? "unknow" : param.optString("server_id");
        final String server_name = param.optString("server_name").equals("") ? "unknow" : param.optString("server_name");
        final String vip_value = param.optString("vip").equals("") ? "6" : param.optString("vip");
        final String union_value = param.optString("union").equals("") ? "6" : param.optString("union");
        final String balance_value = param.optString("balance").equals("") ? "6" : param.optString("balance");
        // Both times fall back to the current unix time when absent.
        long createTime = param.optLong("create_time", TimeUtil.unixTime());
        long repoTime = param.optLong("repo_time", TimeUtil.unixTime());

        LogUtil.i("logReport" + infomationType + "role_id:" + role_id + "role_level:" + role_level + "role_name:" + role_name);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
                gpsdkPlayerInfo.mPlayerId = role_id;
                gpsdkPlayerInfo.mPlayerNickName = role_name;
                gpsdkPlayerInfo.mGameLevel = role_level;
                gpsdkPlayerInfo.mServerName = server_name;
                gpsdkPlayerInfo.mServerId = server_id;
                // balance must be numeric text, or parseFloat throws NumberFormatException inside
                // the UI-thread runnable.
                gpsdkPlayerInfo.mBalance = Float.parseFloat(balance_value);            // 装备充值货币余额
                gpsdkPlayerInfo.mGameVipLevel = vip_value;      // 游戏VIP等级
                gpsdkPlayerInfo.mPartyName = union_value;       // 游戏公会

                // 102 创建角色, 101 升级, 100 登录
                if (infomationType == InfomationType.ROLE_CREATE)
                    gpsdkPlayerInfo.mType = 102;
                if (infomationType == InfomationType.ROLE_LEVEL_UP)
                    gpsdkPlayerInfo.mType = 101;
                if (infomationType == InfomationType.ENTER_GAME_SERVER)
                    gpsdkPlayerInfo.mType = 100;
                // Entering the login server is reported with the same code as entering a game
                // server. Types not listed leave mType at whatever GPSDKPlayerInfo sets by
                // default.
                if (infomationType == InfomationType.ENTER_LOGIN_SERVER)
                    gpsdkPlayerInfo.mType = 100;

                mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                        // The upload result is only logged and never reaches a caller.
                        if (gpUploadPlayerInfoResult.mResultCode == 0) {
                            LogUtil.d("上报数据回调:成功");
                        } else {
                            LogUtil.d("上报数据回调:失败");
                        }

                    }
                });
            }
        });
        // false is returned at once, before the upload on the UI thread has run.
        return false;
    }

    /**
     * Returns the label from the manifest, or "" if the package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * This and every lifecycle hook below do nothing for this channel.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }
}
