/*
 * Static bridge between the game, a channel SDK picked at runtime and a backend reached through
 * ZKEventAnalysisCenter. loadChannelImp reads the game, channel and package ids and loads the
 * ChannelAPI implementation. init then checks those ids, sets up device and SDK info and runs the
 * channel's own init, which sets isInit on success. Login first runs the channel login, then
 * exchanges its result with the backend (V1 or V2 request shape) and hands the game a
 * user_id/session_id pair. Purchases create a backend order before opening the channel payment.
 * Lifecycle, reporting and ad calls are forwarded to the loaded channel or ad manager, and all of
 * these methods share the same static state.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zk.chameleon.channel.ad.IZKAdManager;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import prj.chameleon.zkchannelapi.exception.GalraTroRuntimeException;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZKChannelInterface {
    /**
     * Set only by loadChannelImp. init, login, logout, buy, onCreate and onActivityResult use it
     * without a null check, so loadChannelImp must run before them. The other lifecycle forwarders
     * simply skip when it is null.
     */
    private static ChannelAPI _channelAPI;
    /**
     * Loaded lazily by initAd. If the loader returns null it stays null, and each later initAd
     * call tries the load again.
     */
    private static IZKAdManager izkAdManager;
    /**
     * Filled by loadChannelImp and passed to every backend call in game, package, channel order.
     * init stops with a blocking dialog if any of them is null.
     */
    private static String game_id, package_id, channel_id;
    /**
     * Translates the game's ad placement names into the ids the ad manager expects. It is filled
     * once, at the moment initAd first loads a manager.
     */
    public static Map<String, String> adIdMap;
    /**
     * Becomes true only when the channel init reports one of its success codes, and no shown code
     * resets it. logout and buy are gated on it.
     */
    private static boolean isInit;
    /**
     * Holds the most recent raw channel login response. It is replaced on every channel login
     * callback, and a successful backend login adds access_token to it.
     */
    public static JSONObject mJSONObject;

    /**
     * The array is ordered game, channel, package, which is not the game, package, channel order
     * used for backend calls. Before init this only logs and still returns whatever the fields
     * hold, which is null if loadChannelImp never ran.
     */
    public static String[] getZKChannelInfo() {
        if (!isInit) {
            LogUtil.d("ZKFX", "u should do init frist");
        }
        String[] ids = new String[3];
        ids[0] = game_id;
        ids[1] = channel_id;
        ids[2] = package_id;
        return ids;
    }

    /**
     * The channel project name read from the app's SDK info decides which ChannelAPI
     * implementation ChannelManager loads. Calling this again replaces both the implementation and
     * the ids.
     */
    public static void loadChannelImp(Context context) {
        String applicationName = ZKChannelSdkInfo.getChannelProject(context);
        _channelAPI = ChannelManager.getInstance().loadChannelAPI(applicationName);
        game_id = ZKChannelSdkInfo.getAgentGameID(context);
        channel_id = ZKChannelSdkInfo.getAgentChannelID(context);
        package_id = ZKChannelSdkInfo.getAgentPackageID(context);
    }

    public static void init(final Activity activity, final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        // With a missing id, a toast and a non-cancelable dialog appear, and the dialog's only
        // button finishes the activity. The callback is never invoked on this path, so the game
        // gets neither success nor failure.
        if (game_id == null || package_id == null || channel_id == null) {
            Toast.makeText(activity, "初始化失败,渠道信息不能为空", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            }).setMessage("初始化失败,渠道信息为空").create().show();
            return;
        }

        // Device and SDK info are prepared before the channel init. SdkInfo later supplies the
        // agent app id for login and the ad config for initAd.
        DeviceInfo.getInstance().init(activity);
        SdkInfo.getInstance().init(activity);
        channelInit(activity, channelUnionCallBack);
    }

    /**
     * The channel's result is handled on the UI thread. Status OK and the two INIT_SUCCESS codes
     * all lead to onSuccess(0). INIT_FAIL leads to onFailure. Any other status matches no case, so
     * the game's callback is not called at all.
     */
    private static void channelInit(final Activity activity, final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        _channelAPI.init(activity, new IDispatcherCb() {
            @Override
            public void onFinished(final int status, JSONObject rsp) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs before the switch for every status, so the backend has the ids
                        // even when the channel init fails.
                        ZKEventAnalysisCenter.Init(game_id, package_id, channel_id);
                        switch (status) {
                            case Constants.ErrorCode.STATUS_OK:
                            case Constants.ErrorCode.INIT_SUCCESS_SDK:
                            case Constants.ErrorCode.INIT_SUCCESS_CHANNEL:
                                // The flag is set before the game's callback runs, so a buy or
                                // logout issued from inside onSuccess already passes the init
                                // check.
                                isInit = true;
                                channelUnionCallBack.onSuccess(0);
                                break;
                            case Constants.ErrorCode.INIT_FAIL:
                                channelUnionCallBack.onFailure(Constants.ErrorCode.INIT_FAIL, "初始化失败");
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports success at once. Nothing is shown and the activity is not used.
     */
    public static void showProtocol(final Activity activity, final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        channelUnionCallBack.onSuccess(0);
    }

    /**
     * If init has not completed, the analytics center is initialised here so that the backend
     * login calls have ids; any exception from that is printed and ignored. The channel login runs
     * on the UI thread. STATUS_OK goes to loginV2 when the response contains a "v2" key and to
     * loginV1 otherwise. STATUS_LOGIN_LOGOUT goes to the logout listener. Any other state reports
     * failure with a null message.
     */
    public static void login(final Activity activity, final ZKChannelUnionCallBack<JSONObject> channelUnionCallBack,
                             final ZKChannelAccountActionListener accountActionListener) {
        if (!isInit) {
            try {
                ZKEventAnalysisCenter.Init(game_id, package_id, channel_id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.login(activity, new IDispatcherCb() {
                            @Override
                            public void onFinished(int state, JSONObject response) {
                                LogUtil.d("ZKFX", "登录回调");
                                // The response is stored before the state is checked, so a failed
                                // login also replaces the previous value.
                                mJSONObject=response;
                                if (state == Constants.ErrorCode.STATUS_OK) {
                                    if (response.has("v2") ){
                                        loginV2(activity,state,response,channelUnionCallBack,accountActionListener);
                                    }else {
                                        loginV1(activity,state,response,channelUnionCallBack,accountActionListener);
                                    }
                                } else if (state == Constants.ErrorCode.STATUS_LOGIN_LOGOUT) {
                                    accountActionListener.onAccountLogout();
                                } else {
                                    channelUnionCallBack.onFailure(state, null);
                                }
                            }
                        },
                        new ZKChannelAccountActionListener() {
                            @Override
                            public void onAccountLogout() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        accountActionListener.onAccountLogout();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Turns a successful channel login into a backend session. A non-empty "code" goes through
     * ZKEventAnalysisCenter.Login. Without one, the whole channel response goes through
     * loginWithoutCode. Either way the game receives user_id and session_id.
     */
    private static void loginV1(final Activity activity, final int state, final JSONObject jsonObject, final ZKChannelUnionCallBack<JSONObject> channelUnionCallBack,
                                final ZKChannelAccountActionListener accountActionListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == Constants.ErrorCode.STATUS_OK) {
                    Map<String, Object> channelLoginInfo = new HashMap<String, Object>();
                    String channelLoginCode = jsonObject.optString("code");
                    // When the channel gives no code, the raw channel response is sent in its
                    // place. On success, the backend's cp_userID and cp_sessionID are renamed to
                    // user_id and session_id for the game. _channelAPI.onLoginRsp is not called on
                    // this path, and the game callback is not posted to the UI thread.
                    if (TextUtils.isEmpty(channelLoginCode)) {
                        Log.d("ZKFX", "channelLoginInfo:" + jsonObject.toString());
                        ZKEventAnalysisCenter.loginWithoutCode(game_id, package_id, channel_id, jsonObject, new IDispatcherCb() {
                            @Override
                            public void onFinished(int state, JSONObject rsp) {
                                if (state == 0) {
                                    JSONObject cp_jsonObject = new JSONObject();
                                    try {
                                        cp_jsonObject.put("user_id", rsp.optString("cp_userID"));
                                        cp_jsonObject.put("session_id", rsp.optString("cp_sessionID"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LogUtil.d("ZKFX", "trans2cp:" + cp_jsonObject.toString());
                                    channelUnionCallBack.onSuccess(cp_jsonObject);

                                } else {
                                    channelUnionCallBack.onFailure(state, rsp.toString());
                                }

                            }
                        });
                    } else {
                        // The request carries code and app_id. Any loginExtra map is nested as a
                        // single "extra" value, e.g. {"code":"c","app_id":"a","extra":{...}},
                        // whereas loginV2 merges the same entries in at the top level.
                        channelLoginInfo.put("code", channelLoginCode);
                        channelLoginInfo.put("app_id", SdkInfo.getInstance().getAgentAppId());
                        if (_channelAPI.loginExtra != null) {
                            channelLoginInfo.put("extra", _channelAPI.loginExtra);
                        }

                        LogUtil.d("ZKFX", "channelLoginInfo:" + new JSONObject(channelLoginInfo).toString());
                        ZKEventAnalysisCenter.Login(game_id, package_id, channel_id, channelLoginInfo, new IDispatcherCb() {
                            @Override
                            public void onFinished(int state, JSONObject rsp) {
                                // Backend state 0 means success. The channel is given a
                                // ZKChannelUserInfo built from user_id, user_name and
                                // access_token, with VIP forced to false. The game instead gets
                                // the cp_userID/cp_sessionID pair. onLoginRsp runs before the
                                // game's onSuccess, both on the UI thread. A failure is reported
                                // directly on the callback's own thread.
                                if (state == 0) {
                                    final ZKChannelUserInfo channelUserInfo = new ZKChannelUserInfo();
                                    channelUserInfo.setUserId(rsp.optString("user_id"));
                                    channelUserInfo.setUserAccount(rsp.optString("user_name"));
                                    channelUserInfo.setAccesstoken(rsp.optString("access_token"));
                                    channelUserInfo.setVip(false);
                                    final JSONObject cp_jsonObject = new JSONObject();
                                    try {
                                        // The backend access token is written back into the stored
                                        // channel response, so later readers of mJSONObject see it
                                        // next to the channel fields.
                                        mJSONObject.put("access_token", rsp.optString("access_token"));
                                        cp_jsonObject.put("user_id", rsp.optString("cp_userID"));
                                        cp_jsonObject.put("session_id", rsp.optString("cp_sessionID"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            _channelAPI.onLoginRsp(channelUserInfo);
                                            channelUnionCallBack.onSuccess(cp_jsonObject);
                                        }
                                    });
                                } else {
                                    channelUnionCallBack.onFailure(state, rsp.toString());
                                }
                            }
                        });
                    }

                } else if (state == Constants.ErrorCode.STATUS_LOGIN_LOGOUT) {
                    accountActionListener.onAccountLogout();
                } else {
                    channelUnionCallBack.onFailure(state, jsonObject.toString());
                }
            }
        });
    }

    /**
     * Same flow as loginV1, with these differences: loginExtra entries are merged into the top
     * level of the request, the request goes to LoginV2, user fields are copied only when present,
     * and the game receives the backend's plain user_id and session_id rather than the cp_ fields.
     */
    private static void loginV2(final Activity activity, final int state, final JSONObject jsonObject, final ZKChannelUnionCallBack<JSONObject> channelUnionCallBack,
                                final ZKChannelAccountActionListener accountActionListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == Constants.ErrorCode.STATUS_OK) {
                    Map<String, Object> channelLoginInfo = new HashMap<String, Object>();
                    String channelLoginCode = jsonObject.optString("code");
                    if (TextUtils.isEmpty(channelLoginCode)) {
                        Log.d("ZKFX", "channelLoginInfo:" + jsonObject.toString());
                        ZKEventAnalysisCenter.loginWithoutCode(game_id, package_id, channel_id, jsonObject, new IDispatcherCb() {
                            @Override
                            public void onFinished(int state, JSONObject rsp) {
                                if (state == 0) {
                                    JSONObject cp_jsonObject = new JSONObject();
                                    try {
                                        cp_jsonObject.put("user_id", rsp.optString("cp_userID"));
                                        cp_jsonObject.put("session_id", rsp.optString("cp_sessionID"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LogUtil.d("ZKFX", "trans2cp:" + cp_jsonObject.toString());
                                    channelUnionCallBack.onSuccess(cp_jsonObject);

                                } else {
                                    channelUnionCallBack.onFailure(state, rsp.toString());
                                }

                            }
                        });
                    } else {
                        channelLoginInfo.put("code", channelLoginCode);
                        channelLoginInfo.put("app_id", SdkInfo.getInstance().getAgentAppId());
                        if (_channelAPI.loginExtra != null) {
                            // putAll runs after code and app_id are put, so an extra entry with
                            // either key replaces them. For example, an extra of {"token":"t"}
                            // gives a request of {"code":…, "app_id":…, "token":"t"}.
                            channelLoginInfo.putAll(_channelAPI.loginExtra);
                        }

                        LogUtil.d("ZKFX", "channelLoginInfo v2:" + new JSONObject(channelLoginInfo).toString());
                        ZKEventAnalysisCenter.LoginV2(game_id, package_id, channel_id, channelLoginInfo, new IDispatcherCb() {
                            @Override
                            public void onFinished(int state, JSONObject rsp) {
                                if (state == 0) {
                                    LogUtil.d("ZKFX", "channelLoginInfo v2 onFinished:" + rsp);
                                    final JSONObject cp_jsonObject = new JSONObject();
                                    try {
                                        final ZKChannelUserInfo channelUserInfo = new ZKChannelUserInfo();
                                        // The has checks leave a missing field unset on the user
                                        // info instead of setting the empty string that optString
                                        // would return.
                                        if (rsp.has("user_id")) {
                                            channelUserInfo.setUserId(rsp.optString("user_id"));
                                        }
                                        if (rsp.has("user_name")) {
                                            channelUserInfo.setUserAccount(rsp.optString("user_name"));
                                        }
                                        if (rsp.has("access_token")) {
                                            channelUserInfo.setAccesstoken(rsp.optString("access_token"));
                                            mJSONObject.put("access_token", rsp.optString("access_token"));
                                        }
                                        channelUserInfo.setVip(false);
                                        cp_jsonObject.put("user_id", rsp.optString("user_id"));
                                        cp_jsonObject.put("session_id", rsp.optString("session_id"));
                                        LogUtil.d("ZKFX", "cp_jsonObject v2 onFinished:" + cp_jsonObject);
                                        // Unlike loginV1, onLoginRsp is called here on the backend
                                        // callback's thread, and only the game's onSuccess is
                                        // posted to the UI thread.
                                        _channelAPI.onLoginRsp(channelUserInfo);
                                    } catch (Exception e) {
                                        // If anything in the try block throws, the rest of the
                                        // block is skipped, including onLoginRsp. The game's
                                        // onSuccess below still runs with whatever fields were put
                                        // so far.
                                        e.printStackTrace();
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            channelUnionCallBack.onSuccess(cp_jsonObject);
                                        }
                                    });
                                } else {
                                    channelUnionCallBack.onFailure(state, rsp.toString());
                                }
                            }
                        });
                    }

                } else if (state == Constants.ErrorCode.STATUS_LOGIN_LOGOUT) {
                    accountActionListener.onAccountLogout();
                } else {
                    channelUnionCallBack.onFailure(state, jsonObject.toString());
                }
            }
        });
    }

    /**
     * Throws if init never succeeded. The channel's logout result is only logged: its state is
     * ignored and the game gets no callback, so any logout notice must come through the account
     * listener given to login.
     */
    public static void logout(final Activity activity) {
        LogUtil.d("ZKFX", "logout：" + isInit);
        if (!isInit)
            throw new GalraTroRuntimeException("invoke logout, sdk not init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.logout(activity, new IDispatcherCb() {
                            @Override
                            public void onFinished(int state, JSONObject response) {
                                Log.d("ZKFX", "channel logout success");
                            }
                        }
                );
            }
        });
    }

    /**
     * Does nothing when no channel is loaded, and the callback then never fires. EXIT_SUCCESS
     * gives onSuccess(0). EXIT_FAILURE gives a failure meaning "continue the game". -1 gives
     * failure -1, asking the game to show its own exit dialog. Other states give no callback.
     * Callbacks are not posted to the UI thread.
     */
    public static void exit(final Activity activity, final ZKChannelUnionCallBack<Integer> zkChannelUnionCallBack) {
        if (_channelAPI != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _channelAPI.exit(activity, new IDispatcherCb() {
                        @Override
                        public void onFinished(int state, JSONObject response) {
                            switch (state) {
                                case Constants.ErrorCode.STATUS_EXIT_SUCCESS:
                                    Log.d("ZKFX", "channel exit success");
                                    zkChannelUnionCallBack.onSuccess(0);
                                    break;
                                case Constants.ErrorCode.STATUS_EXIT_FAILURE:
                                    Log.d("ZKFX", "channel exit fail");
                                    zkChannelUnionCallBack.onFailure(Constants.ErrorCode.STATUS_EXIT_FAILURE, "继续游戏");
                                    break;
                                case -1:
                                    Log.d("ZKFX", "alert cp exit");
                                    zkChannelUnionCallBack.onFailure(-1, "游戏退出框");
                                    break;

                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Fills the extra role fields with fixed values: level "1", balance 0, VIP "1" and party "无帮派"
     * (no guild). It then delegates to the 17-argument buy, which checks init again.
     */
    @Deprecated
    public static void buy(final Activity activity, final String originalOrderId, final int price,
                           final String channelGoodsCode, final String channelExtra, final int count,
                           final String notifyUrl, final String userID, final String userName,
                           final String zoneID, final String zoneName, final String channelPayParams,
                           final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (!isInit)
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        ZKChannelInterface.buy(activity, originalOrderId, price, channelGoodsCode, channelExtra, count, notifyUrl,
                userID, userName, "1", 0, "1", "无帮派", zoneID, zoneName, channelPayParams, channelUnionCallBack);
    }

    /**
     * Unlike the other overloads, this one returns silently when init has not succeeded, with no
     * exception and no callback. Only userLevel among the role fields is forwarded. Balance, VIP
     * and party are replaced by 0, "1" and "无帮派", and neither extraParam nor channelPayParams2CP
     * is passed on.
     */
    public static void buy(final Activity activity, final String originalOrderId,
                           final int price, final String channelGoodsCode, final String channelExtra, final int count,
                           final String notifyUrl, final String userID, final String userName,
                           final String userLevel, final int userBalance, final String userVip,
                           final String partyName,final String zoneID, final String zoneName,
                           final String extraParam,
                           final String channelPayParams,
                           JSONObject channelPayParams2CP,
                           final ZKChannelUnionCallBack<Integer> channelUnionCallBack){
        if (!isInit)
            return;
        ZKChannelInterface.buy(activity, originalOrderId, price, channelGoodsCode, channelExtra, count, notifyUrl,
                userID, userName, userLevel, 0, "1", "无帮派", zoneID, zoneName, channelPayParams, channelUnionCallBack);
    }

    /**
     * Creates the order on the backend first, then opens the channel payment for that order. The
     * pay info maps the game's fields onto the backend names: originalOrderId becomes
     * out_trade_no, count becomes coin, price becomes total_fee, channelGoodsCode becomes
     * product_id, and channelPayParams becomes extend.
     */
    public static void buy(final Activity activity, final String originalOrderId,
                              final int price, final String channelGoodsCode, final String channelExtra, final int count,
                              final String notifyUrl, final String userID, final String userName,
                              final String userLevel, final int userBalance, final String userVip,
                              final String partyName,final String zoneID, final String zoneName,
                              final String channelPayParams,
                              final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (!isInit)
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        Log.d("ZKFX", "cp_extend:" + channelPayParams);
        ZKAgentPayInfo mZkAgentPayInfo = new ZKAgentPayInfo();
        mZkAgentPayInfo.setOut_trade_no(originalOrderId);
        mZkAgentPayInfo.setRole_name(userName);
        mZkAgentPayInfo.setRole_id(userID);
        mZkAgentPayInfo.setCoin(count);
        mZkAgentPayInfo.setServer_name(zoneName);
        mZkAgentPayInfo.setProduct_id(channelGoodsCode);
        mZkAgentPayInfo.setTotal_fee(price);
        mZkAgentPayInfo.setServer_id(zoneID);
        mZkAgentPayInfo.setExtend(channelPayParams);
        Log.d("ZKFX", "payinfo2Server:" + mZkAgentPayInfo.toString());


        ZKEventAnalysisCenter.Buy(game_id, package_id, channel_id, mZkAgentPayInfo, new IDispatcherCb() {
            @Override
            public void onFinished(int state, final JSONObject rsp) {
                // Any state other than AGENT_STATUS_FAIL is treated as an order created. rsp must
                // then be non-null. If order_no or callback_url is absent, optString passes an
                // empty string to the channel.
                if (state != Constants.ErrorCode.AGENT_STATUS_FAIL) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String order_no = rsp.optString("order_no");
                            String callback_url = rsp.optString("callback_url");
                            // The channel is charged against the backend's order_no and
                            // callback_url, not the game's originalOrderId. Status 0 from the
                            // channel means paid, and anything else is reported as "支付失败" (payment
                            // failed).
                            _channelAPI.buy(activity, order_no, price, callback_url, channelGoodsCode,
                                    channelExtra, count, notifyUrl, userID, userName,userLevel, userBalance, userVip, partyName, zoneName, zoneID, "",
                                    new IDispatcherCb() {
                                        @Override
                                        public void onFinished(final int status, JSONObject response) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (status == 0) {
                                                        channelUnionCallBack.onSuccess(0);
                                                    } else {
                                                        channelUnionCallBack.onFailure(status, "支付失败");
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    });

                } else {
                    // Order-creation failure is reported with the backend state and "获取订单失败"
                    // (failed to get the order), directly on the callback's thread.
                    channelUnionCallBack.onFailure(state, "获取订单失败");
                }
            }
        });
    }

    /**
     * Same backend-order flow as the 17-argument buy. It calls the shorter _channelAPI.buy that
     * takes no level, balance, VIP or party values, and it does not pass channelPayParams2CP on.
     */
    public static void buy(final Activity activity, final String originalOrderId,
                           final int price, final String channelGoodsCode, final String channelExtra, final int count,
                           final String notifyUrl, final String userID, final String userName,
                           final String userLevel, final int userBalance, final String userVip,
                           final String partyName,final String zoneID, final String zoneName,
                           final String channelPayParams,
                           JSONObject channelPayParams2CP,
                           final ZKChannelUnionCallBack<Integer> channelUnionCallBack) {
        if (!isInit)
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        Log.d("ZKFX", "cp_extend:" + channelPayParams);
        ZKAgentPayInfo mZkAgentPayInfo = new ZKAgentPayInfo();
        mZkAgentPayInfo.setOut_trade_no(originalOrderId);
        mZkAgentPayInfo.setRole_name(userName);
        mZkAgentPayInfo.setRole_id(userID);
        mZkAgentPayInfo.setCoin(count);
        mZkAgentPayInfo.setServer_name(zoneName);
        mZkAgentPayInfo.setProduct_id(channelGoodsCode);
        mZkAgentPayInfo.setTotal_fee(price);
        mZkAgentPayInfo.setServer_id(zoneID);
        mZkAgentPayInfo.setExtend(channelPayParams);
        Log.d("ZKFX", "payinfo2Server:" + mZkAgentPayInfo.toString());


        ZKEventAnalysisCenter.Buy(game_id, package_id, channel_id, mZkAgentPayInfo, new IDispatcherCb() {
            @Override
            public void onFinished(int state, final JSONObject rsp) {
                if (state != Constants.ErrorCode.AGENT_STATUS_FAIL) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String order_no = rsp.optString("order_no");
                            String callback_url = rsp.optString("callback_url");
                            // Same arguments as the 17-argument path except for the four role
                            // fields it omits. order_no and callback_url come from the backend
                            // response.
                            _channelAPI.buy(activity, order_no, price, callback_url, channelGoodsCode,
                                    channelExtra, count, notifyUrl, userID, userName, zoneName, zoneID, "",
                                    new IDispatcherCb() {
                                        @Override
                                        public void onFinished(final int status, JSONObject response) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (status == 0) {
                                                        channelUnionCallBack.onSuccess(0);
                                                    } else {
                                                        channelUnionCallBack.onFailure(status, "支付失败");
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    });

                } else {
                    channelUnionCallBack.onFailure(state, "获取订单失败");
                }
            }
        });
    }

    /**
     * Not null-checked, unlike most lifecycle forwarders. Calling this before loadChannelImp
     * throws a NullPointerException.
     */
    public static void onCreate(Activity activity, Bundle icicle) {
        _channelAPI.onCreate(activity, icicle);
    }

    public static void onPause(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onResume(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onDestroy(activity);
        }
    }

    public static void onRestart(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onRestart(activity);
        }
    }

    /**
     * Also not null-checked, so loadChannelImp must have run before any activity result arrives.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (_channelAPI != null) {
            _channelAPI.onNewIntent(activity, intent);
        }

    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (_channelAPI != null) {
            Log.d("ZKFX", "onrequestPermission");
            _channelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * The flag tells the backend which event this is: uploadInformation passes "0" for role
     * creation and "1" for a level-up.
     */
    private static void uploadRoleInfo(JSONObject roleInfo, String flag, String channel_zone_id) {
        ZKEventAnalysisCenter.UploadRoleInfo(game_id, package_id, channel_id, roleInfo, flag, channel_zone_id);
    }

    /**
     * Both flag and create_role are the raw strings the game put in is_first_access and has_role.
     */
    private static void enterGameInfo(String flag, String create_role, String channel_zone_id) {
        ZKEventAnalysisCenter.EnterGameInfo(game_id, package_id, channel_id, flag, create_role, channel_zone_id);
    }

    private static void enterGameServerInfo(JSONObject roleInfo, String channel_zone_id) {
        ZKEventAnalysisCenter.EnterGameServerInfo(game_id, package_id, channel_id, channel_zone_id, roleInfo);
    }

    /**
     * The channel's logReport always runs first when a channel is loaded. The backend report
     * depends on the type, with params' server_id used as the zone. Types other than the four
     * listed reach only the channel. Each backend branch catches its own exceptions, so a failed
     * report never reaches the game. A null params throws at the first log line.
     */
    public static void uploadInformation(Activity activity, InfomationType type, JSONObject params) {
        Log.d("ZKFX", "uploadInfomationFromCP:" + params.toString());
        if (_channelAPI != null) {
            _channelAPI.logReport(activity, type, params);

        }


        switch (type) {
            case ROLE_CREATE:
                try {
                    uploadRoleInfo(params, "0", params.optString("server_id"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case ROLE_LEVEL_UP:
                try {
                    uploadRoleInfo(params, "1", params.optString("server_id"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case ENTER_LOGIN_SERVER:
                try {
                    // Missing keys become empty strings through optString, so the backend receives
                    // "" rather than no value.
                    enterGameInfo(params.optString("is_first_access"), params.optString("has_role"), params.optString("server_id"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case ENTER_GAME_SERVER:
                try {
                    enterGameServerInfo(params, params.optString("server_id"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (_channelAPI != null) {
            _channelAPI.onConfigurationChanged(activity, newConfig);
        }
    }

    public static void onBackPressed(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onBackPressed(activity);
        }
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        if (_channelAPI != null) {
            _channelAPI.onSaveInstanceState(activity, outState);
        }
    }

    public static void onStart(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onStart(activity);
        }
    }

    // 广告
    public static void initAd(Context context, ZKAdListener zkAdListener) {
        LogUtil.d("initAd:");
        // The ad config and manager are loaded only while the manager is null. Once loaded, later
        // calls skip loading but still call initAd on the manager again with the new listener.
        if (izkAdManager == null) {
            adIdMap = SdkInfo.getInstance().getZKAdConfigJson(context);
            String adChannel = ZKChannelSdkInfo.getAdChannelProject(context);
            izkAdManager = ChannelManager.getInstance().loadAdManager(adChannel);
        }
        if (izkAdManager != null) {
            izkAdManager.initAd(context, zkAdListener);
        }
    }

    /**
     * Translates the placement name through adIdMap when a non-empty mapping exists and passes it
     * through otherwise. With a map of {"reward":"id123"}, "reward" becomes "id123" and "banner"
     * stays "banner". Nothing happens if no manager was loaded.
     */
    public static void adShow(Activity activity, String adPlacementName) {
        LogUtil.d("adShow:" + adPlacementName);
        if (izkAdManager != null) {
            if (adIdMap != null && adPlacementName != null) {
                String temp = adIdMap.get(adPlacementName);
                if (temp != null && !temp.isEmpty()) {
                    adPlacementName = temp;
                }
            }
            izkAdManager.adShow(activity, adPlacementName);
        }
    }

    /**
     * Skips the adIdMap lookup and leaves the choice of placement to the ad manager.
     */
    public static void adShow(Activity activity) {
        LogUtil.d("adShow");
        if (izkAdManager != null) {
            izkAdManager.adShow(activity);
        }
    }

    /**
     * The field is not cleared, so a later initAd reuses this same manager and does not load it
     * again.
     */
    public static void releaseAd() {
        if (izkAdManager != null) {
            izkAdManager.releaseAd();
        }
    }


    // 文本检测
    public static void textDetect(Context activity, int type, String detectContent, ZKChannelUnionCallBack<JSONObject> zkChannelUnionCallBack) {
        LogUtil.d("textDetect");
        // The context, type and text pass straight to the backend. Success hands the game the
        // whole response. Any failure is reported as -1 with "检测失败" (detection failed), and the
        // backend's own state is dropped.
        ZKEventAnalysisCenter.textDetect(activity, type, detectContent, new IDispatcherCb() {
            @Override
            public void onFinished(int state, JSONObject response) {
                if (state == 0) {
                    zkChannelUnionCallBack.onSuccess(response);
                } else {
                    zkChannelUnionCallBack.onFailure(-1, "检测失败");

                }
            }
        });
    }

    public static void uploadViewContent(Activity activity, String airCode, JSONObject jsonObject) {
        LogUtil.d("uploadViewContent:" + airCode + "_" + jsonObject);
        // NoSuchMethodError is caught so that a channel library whose ChannelAPI lacks this method
        // only logs. The Exception and Throwable branches mean no error from this call ever
        // reaches the game.
        try {
            if (_channelAPI != null) {
                _channelAPI.uploadViewContent(activity, airCode, jsonObject);
            }
        } catch (NoSuchMethodError e) {
            LogUtil.e("ChannelAPI uploadViewContent 方法不存在，可能是版本不兼容" + e);
        } catch (Exception e) {
            LogUtil.e("ChannelAPI uploadViewContent 调用异常" + e);
        } catch (Throwable e) {
            LogUtil.e("ChannelAPI uploadViewContent 严重错误" + e);
        }

    }

}
