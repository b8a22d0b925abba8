/*
 * Static bridge between the game and one channel implementation that is chosen at runtime.
 * loadChannelImp reads a class name from the manifest meta-data and creates it as the ChannelAPI.
 * init then asks that channel to initialise and sets the shared isInit flag when a success code
 * comes back; the typed login, logout, buy and onLoginRsp all depend on that flag. Many calls are
 * posted to the activity's UI thread before they reach the channel, and the untyped login reshapes
 * results before the game's callback sees them. A separate ad path loads an IZKAdManager once and
 * maps game ad keys to channel ad IDs through adIdMap.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galratro.h5shellsdk.utils.LogUtil;
import com.zk.chameleon.channel.ad.IZKAdManager;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.zk.chameleon.channel.common.bean.SdkInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.zkchannelapi.exception.GalraTroRuntimeException;

public class ChannelInterface {


    private static Activity mActivity;

    private static boolean isDebug;

    /**
     * Maps a game ad key to a channel ad ID. It is filled by the first initAd call that runs while
     * no ad manager exists, and adShow(activity, key) reads it.
     */
    public static Map<String, String> adIdMap;

    /**
     * 当前的渠道对象
     */
    private static ChannelAPI _channelAPI;

    /**
     * Kept statically and read only when the channel's init result arrives, so a second init call
     * made before the first finishes sends the first result to the newer callback.
     */
    private static IDispatcherCb mIDispatcherCb;

    /**
     * 初始化的时候执行
     * 功能：加载渠道对象
     */
    public static void loadChannelImp(Context context) {
        try {
            // SdkInfo is initialised before any lookup, because the fallback key is read through
            // SdkInfo.getMetaData.
            SdkInfo.getInstance().init(context);
            // 从AndroidManifest中获取ZKUNION_CHANNEL_CLASS字段内容，取不到时改用ZKFX_CHANNEL_CLASS
            String channelClassName = getMetaData(context, "ZKUNION_CHANNEL_CLASS");
            // This class's getMetaData returns String.valueOf of the value, so a key that is
            // absent from present meta-data comes back as the text "null". For example, no
            // ZKUNION_CHANNEL_CLASS entry gives "null", and the class name is then read from
            // ZKFX_CHANNEL_CLASS instead.
            if (TextUtils.isEmpty(channelClassName) || channelClassName.equals("null")) {
              channelClassName = SdkInfo.getMetaData(context, "ZKFX_CHANNEL_CLASS");
            }
            LogUtil.d(channelClassName);
            // The class must extend ChannelAPI and have a no-argument constructor. Any failure,
            // such as a missing class or a failed cast, is caught and logged, and _channelAPI
            // keeps its previous value, which is null on the first load.
            Class<?> channelClass = Class.forName(channelClassName);
            _channelAPI = (ChannelAPI) channelClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ChannelManager","寻找渠道对接类失败,如果不是母包请忽略这个错误");
        }
    }

    /**
     * 渠道初始化操作,SDK 初始化接口方法
     * @param activity
     * @param debug  调试模式标志，只写入日志
     * @param cb  初始化结果的回调
     */
    public static void init(Activity activity, boolean debug, IDispatcherCb cb) {
        // debug is only written to the log; nothing here keeps it.
        mIDispatcherCb = cb;
        LogUtil.d("ChannelInterface AgentSDK init");
        LogUtil.d("ChannelInterface DEBUG MODE: " + debug);
        mActivity = activity;
        LogUtil.d("ChannelInterface _channelAPI init");
        // Channel init runs on the UI thread. If no channel was loaded, the Runnable does nothing
        // and cb is never called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) {
                    _channelAPI.init(activity, new IDispatcherCb() {
                        @Override
                        public void onFinished(int retCode, JSONObject obj) {
                            LogUtil.d("ChannelInterface AgentSDK init retCode = " + retCode);
                            // Only codes 0, 1 and 2 mark the SDK as initialised. For example,
                            // INIT_SUCCESS_OPPO (3) or INIT_FAIL (1008) leaves isInit false, yet
                            // every code is still forwarded to the game's callback.
                            if (retCode == Constants.ErrorCode.STATUS_OK
                                    || retCode == Constants.ErrorCode.INIT_SUCCESS_CHANNEL
                                    || retCode == Constants.ErrorCode.INIT_SUCCESS_SDK) {
                                isInit = true;
                            }
                            LogUtil.d("ChannelInterface  init onFinished");
                            if (mIDispatcherCb != null) {
                                mIDispatcherCb.onFinished(retCode, obj);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Set only by a successful channel init callback; the typed login, logout, buy and onLoginRsp
     * check it.
     */
    private static boolean isInit;
    /**
     * Read by the typed login, which skips all work while this is true.
     */
    private static boolean isUpdating;

    public static void login(final Activity activity, String type, final IDispatcherCb cb, final prj.chameleon.zkchannelapi.IAccountActionListener accountActionListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // type is only logged and is not passed to the channel.
                LogUtil.d("ChannelInterface login,loginPlatform is "+ type);
                // 更新中时不做处理
                if (!isUpdating) {
                    // The check runs inside the posted Runnable, so the exception is raised on the
                    // UI thread, not in the caller.
                    if (!isInit) {
                        throw new GalraTroRuntimeException("invoke login, sdk not init");
                    }
                    // The channel's logout notice is posted back to the UI thread before it
                    // reaches the listener. cb receives the channel's raw login result, unlike in
                    // the other overload.
                    activity.runOnUiThread(()-> _channelAPI.login(activity, cb, () -> activity.runOnUiThread(accountActionListener::onAccountLogout)));
                }
            }
        });

    }

    public static void login(final Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login");
                // This already runs on the UI thread, so runOnUiThread runs the Runnable at once
                // instead of queueing it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        _channelAPI.login(activity, new IDispatcherCb() {
                            @Override
                            public void onFinished(int result, JSONObject object) {
                                // On success the game never gets the channel's own object. A new
                                // object is built with code, app_id and the loginExtra entries,
                                // and putAll comes last, so loginExtra keys override code or
                                // app_id. For example, code "abc" with loginExtra {"sid":"1"}
                                // gives {"code":"abc","app_id":<agent id>,"sid":"1"}. An empty
                                // code gives an empty object with result 0.
                                if (result == Constants.ErrorCode.STATUS_OK) {
                                    Map<String, Object> resultMap = new HashMap<>();
                                    String code = object.optString(Constants.LOGIN_RSP.CODE);
                                    if (!TextUtils.isEmpty(code)) {
                                        resultMap.put("code", code);
                                        resultMap.put("app_id", SdkInfo.getInstance().getAgentAppId());
                                        if (_channelAPI.loginExtra != null) {
                                            resultMap.putAll(_channelAPI.loginExtra);
                                        }
                                    }
                                    cb.onFinished(result, new JSONObject(resultMap));
                                } else if (result == Constants.ErrorCode.STATUS_LOGIN_LOGOUT) {
                                    accountActionListener.onAccountLogout();
                                } else {
                                    // Every other code reaches cb unchanged, with the channel's
                                    // object or null.
                                    if (object == null) {
                                        cb.onFinished(result, null);
                                    } else {
                                        Log.d("ZKFX", "其它登录返回结果：" + object.toString());
                                        cb.onFinished(result, object);
                                    }
                                }
                            }
                        },
                                new IAccountActionListener() {
                                    @Override
                                    public void onAccountLogout() {
                                        accountActionListener.onAccountLogout();
                                    }
                                });
                    }
                });
            }
        });

    }

    /**
     * Parses the server's login response, which needs "uid" and "token" (getString throws if
     * either is missing), and returns the channel's verdict. Before init it skips all of this and
     * returns true. Any parse or channel exception is rethrown as GalraTroRuntimeException.
     */
    public static boolean onLoginRsp(String data){

        if (isInit) {
            try {
                //解析 loginRSP 并赋值
                JSONObject jsonObject = new JSONObject(data);
                ZKChannelUserInfo userInfo = new ZKChannelUserInfo();
                userInfo.setUserId(jsonObject.getString(Constants.LOGIN_RSP.UID));
                userInfo.setAccesstoken(jsonObject.getString(Constants.LOGIN_RSP.TOKEN));
                return _channelAPI.onLoginRsp(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
                throw new GalraTroRuntimeException("invoke onLoginRsp, sdk not init");
            }
        }
        return true;
    }

    public static void logout(final Activity activity, final IDispatcherCb cb){
        // Checked before posting, so this exception reaches the caller directly.
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke logout, sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.logout(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int result, final JSONObject obj) {
                            cb.onFinished(result,obj);

                    }
                });
            }
        });

    }

    /**
     * exit does not check isInit. With no channel loaded it does nothing, and cb is never called.
     */
    public static void exit(final Activity activity, final IDispatcherCb cb){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface exit");
                if (_channelAPI != null) {
                    _channelAPI.exit(activity, cb);
                }
            }
        });

    }

    /**
     * Runs on the caller's thread, not the UI thread. It calls ChannelAPI's short overload, which
     * fills meta with "", roleLevel with 0, serverId and serverName with "0", and vip with "无".
     */
    public static void buy(Activity activity, String productId, int productItemId, String productName, String productDes, String price, int count, String roleId, String roleName, String orderNO, String ext2, String ext3, IDispatcherCb iDispatcherCb) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        _channelAPI.buy(activity, productId, productItemId, productName, productDes, price, count, roleId, roleName, orderNO, ext2, ext3, iDispatcherCb);
    }


    /**
     * These lifecycle forwarders are posted and null-guarded but do not check isInit, so they
     * reach the channel as soon as loadChannelImp has created it.
     */
    public static void onPause(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) _channelAPI.onPause(activity);
            }
        });
    }

    public static void onResume(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) _channelAPI.onResume(activity);
            }
        });

    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_channelAPI != null) _channelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Renames game-side keys to channel names in the caller's own object, and only for keys that
     * are present. For example, {"role_id_s":"7","game_coin":50} becomes
     * {"role_id":"7","balance":50}. It returns false whatever the channel answers, and a
     * JSONException is rethrown unchecked.
     */
    public static boolean logReport(Activity activity, InfomationType type, JSONObject data) {
        if (_channelAPI != null) {
            try {
                if (data.has("role_id_s")) {
                    data.put("role_id", data.remove("role_id_s"));
                }
                if (data.has("vip_level")) {
                    data.put("vip", data.remove("vip_level"));
                }
                if (data.has("group_name")) {
                    data.put("union", data.remove("group_name"));
                }
                if (data.has("game_coin")) {
                    data.put("balance", data.remove("game_coin"));
                }
                if (data.has("role_cts")) {
                    data.put("create_time", data.remove("role_cts"));
                }
                _channelAPI.logReport(activity, type, data);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /**
     * Created at most once by initAd and shared by all ad calls.
     */
    private static IZKAdManager izkAdManager;
    /**
     * 初始化广告。
     */
    public static void initAd(Context context, ZKAdListener zkAdListener) {
        com.zk.chameleon.channel.utils.LogUtil.d("initAd:");
        // If the ad channel name is empty, the manager stays null, so a later initAd repeats the
        // lookup and reloads adIdMap.
        if (izkAdManager == null) {
            adIdMap = SdkInfo.getInstance().getZKAdConfigJson(context);
            String channelAdName = ZKChannelSdkInfo.getAdChannelProject(context);
            com.zk.chameleon.channel.utils.LogUtil.d("name" + channelAdName);
            if (!TextUtils.isEmpty(channelAdName))
                izkAdManager = ChannelManager.getInstance().loadAdManager(channelAdName);
        }

        // Once a manager exists, every initAd call is forwarded to it again.
        if (izkAdManager != null)
            izkAdManager.initAd(context, zkAdListener);
    }

    /**
     * 根据传入的广告标识展示广告。
     *
     * @param adKey
     */
    public static void adShow(final Activity activity, final String adKey) {
        com.zk.chameleon.channel.utils.LogUtil.d("adShow:"+adKey);
        if (izkAdManager != null) {
            // For example, with adIdMap {"reward":"ch_1"}, adShow(a, "reward") shows "ch_1". An
            // unmapped key, or a key mapped to an empty value, is passed through as given.
            String realAdId = adKey;
            //如果处于手游侧广告配置Map中，则使用渠道广告ID
            if (adIdMap != null && adKey != null) {
                String mappedAdId = adIdMap.get(adKey);
                if (mappedAdId != null && !mappedAdId.isEmpty()) {
                    realAdId = mappedAdId;
                }
            }
            izkAdManager.adShow(activity, realAdId);
        }
    }

    /**
     * Bypasses adIdMap entirely.
     */
    public static void adShow(final Activity activity) {
        com.zk.chameleon.channel.utils.LogUtil.d("adShow");
        if (izkAdManager != null){
            izkAdManager.adShow(activity);
        }


    }

    /**
     * The reference is kept after release, so a later initAd reuses this manager instead of
     * loading a new one.
     */
    public static void releaseAd() {
        if (izkAdManager != null)
            izkAdManager.releaseAd();
    }

    /**
     * Returns null when the package lookup fails or the app has no meta-data bundle. Otherwise it
     * returns String.valueOf of the value, so a missing key gives "null" and an integer 5 gives
     * "5".
     */
    public static String getMetaData(Context context, String key)
    {
        ApplicationInfo appinfo;
        try
        {
            appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            com.zk.chameleon.channel.utils.LogUtil.e("sdkinfo getMetaData catch exception, error message:"
                    + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (appinfo.metaData != null)
        {
            Object value = appinfo.metaData.get(key);

            return String.valueOf(value);
        }
        com.zk.chameleon.channel.utils.LogUtil.w("sdkinfo metaData is null");
        return null;

    }
}
