/*
 * Bridges calls from the game page's JavaScript to the channel SDK (ChannelInterface) and reports
 * results back by calling a named page function. Most methods that reply read the function name
 * from the "callback" field of their params JSON, build a {state, msg, data} JSON with
 * makeCallbackParams, and pass both to onCallback, which posts a javascript: URL to the WebView.
 * Most SDK and Activity work is moved onto the UI thread with runOnUiThread, because bridge
 * methods are invoked off it. Init and login outcomes come from static state on H5GameActivity
 * (isInit, loginJSONObject). The adCallback field links createRewardedVideoAd to the reward
 * listener that sdkInit registers, so a reward can only be reported after sdkInit has run.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.galratro.h5shellsdk.utils.BrowserUtil;
import com.galratro.h5shellsdk.utils.LogUtil;
import com.zk.chameleon.channel.ChannelInterface;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ad.ZKAdListener;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.MapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJsImpl extends H5GameJsInterface {

    /**
     * Raw params JSON from the latest createRewardedVideoAd call; the reward listener set up in
     * sdkInit pulls its "callback" field when a reward arrives, and it is null until the first ad
     * request.
     */
    private String adCallback;

    @Override
    @JavascriptInterface
    public void sdkInit(String params) {

        LogUtil.d("h5 init " + H5GameActivity.isInit);
        LogUtil.d("h5 init Params = " + params);

        // Polls every 100 ms until the activity's init state leaves IS_NOT_INIT, blocking the
        // calling bridge thread rather than the UI thread; an interrupt is only logged and polling
        // goes on.
        while (H5GameActivity.isInit == H5GameActivity.IS_NOT_INIT) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Only INIT_SUCCESS and INIT_FAIL send a reply; ad setup below runs whatever the init
        // result was.
        if (H5GameActivity.isInit == H5GameActivity.INIT_SUCCESS) {
            LogUtil.d("h5 init 成功");
            onCallback(getCallback(params), makeCallbackParams(1, null));
        } else if (H5GameActivity.isInit == H5GameActivity.INIT_FAIL) {
            LogUtil.d("h5 init 失败");
            onCallback(getCallback(params), makeCallbackParams(0, null));
        }

        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Of all the listener events, only the reward is forwarded to the page; load,
                // show, click and close events are ignored.
                ChannelInterface.initAd(mWebView.getContext(), new ZKAdListener() {
                    @Override
                    public void onAdLoadFailed(String s) {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdShowError(String s) {

                    }

                    @Override
                    public void onAdReady() {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdRewarded(double v) {
                        // Replies with state 1 to the callback named in the most recent
                        // createRewardedVideoAd params.
                        onCallback(getCallback(adCallback), makeCallbackParams(1, null));
                    }
                });
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getSdkInfo() {
        LogUtil.d("h5 getSdkInfo");
        // Keys are ad_id, app_id and sdk_version, with ad_id holding the union channel value; if a
        // put throws, the keys added so far are still returned.
        JSONObject sdk_info = new JSONObject();
        try {
            sdk_info.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            sdk_info.put("app_id", SdkInfo.getInstance().getAppId());
            sdk_info.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getSdkInfo = " + sdk_info.toString());
        return sdk_info.toString();
    }

    @Override
    @JavascriptInterface
    public String getSign(String params) {
        LogUtil.d("h5 getSign");
        // Builds an MD5 signature: every key of the params object is read as a string, keys are
        // sorted by MapUtil.sortMapByKey, pairs are joined as k=v with '&', and the union server
        // secret is appended with no separator. For example, {"b":"2","a":"1"} hashes "a=1&b=2"
        // followed by the secret. If the JSON cannot be parsed, only the keys read before the
        // failure are signed, so an unparsable string yields the hash of the secret alone.
        Map<String, Object> signmap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                signmap.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            LogUtil.e("h5 getSign is error" + e.getMessage());
            e.printStackTrace();
        }
        Map<String, Object> sortedParams = MapUtil.sortMapByKey(signmap);
        StringBuilder sb = new StringBuilder("");
        Iterator<Map.Entry<String, Object>> iter1 = sortedParams.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry<String, Object> element = iter1.next();
            sb.append(element.getKey() + "=" + element.getValue() + "&");
        }
        // Drops the trailing '&'; skipped when no pairs were added.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(SdkInfo.getInstance().getUnionServerSecret());
        return EncryptUtil.md5(sb.toString());
    }

    @Override
    @JavascriptInterface
    public void login(String params) {
        LogUtil.d("h5 login Params = " + params);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts no login; it only reports whether the activity has stored a login JSON,
                // passing that object as data on success.
                if (H5GameActivity.loginJSONObject !=null){
                    LogUtil.d("h5 login 成功");
                    onCallback(getCallback(params), makeCallbackParams(1, H5GameActivity.loginJSONObject));
                }else {
                    LogUtil.d("h5 login 失败");
                    onCallback(getCallback(params), makeCallbackParams(0, null));
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void logout(String params) {
        LogUtil.d("h5 logout Params = " + params);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The logout result handler is empty, so the page gets no reply to this call.
                ChannelInterface.logout((Activity) mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {

                    }
                });
            }
        });
    }

    @Override
    @JavascriptInterface
    public void onLoginRsp(final String data) {
        LogUtil.d("h5 onLoginRsp = " + data);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the page's login response string to the channel SDK unchanged, on the UI
                // thread.
                ChannelInterface.onLoginRsp(data);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void pay(final String params) {
        LogUtil.d("h5 buy Params = " + params);
        try {
            // Returns with no reply, since without params no callback name can be read.
            if (params == null || params.length() == 0) {
                LogUtil.e("h5 buy Params is null ");
                return;
            }
            JSONObject json = new JSONObject(params);
            // Missing fields become "" for optString and 0 for optInt, so an incomplete order
            // still reaches buy.
            final String out_trade_no = json.optString("out_trade_no");
            final int total_charge = json.optInt("total_charge");
            final String callback_url = json.optString("callback_url");
            final String product_id = json.optString("product_id");
            final String product_name = json.optString("product_name");
            final String product_desc = json.optString("product_desc");
            final int product_amount = json.optInt("product_amount");
            final String server_id = json.optString("server_id");
            final String role_id = json.optString("role_id");
            final String role_name = json.optString("role_name");
            final String extend = json.optString("extend");
            // Read from the already parsed JSON instead of through getCallback.
            final String callback = json.optString("callback");

            ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The argument order differs from the order the fields are read:
                    // product_amount comes before product_desc, and role_id and role_name come
                    // before server_id.
                    ChannelInterface.buy((Activity) mWebView.getContext(),
                            out_trade_no,
                            total_charge,
                            callback_url,
                            product_id,
                            product_name,
                            product_amount,
                            product_desc,
                            role_id,
                            role_name,
                            server_id,
                            extend,
                            new IDispatcherCb() {
                                @Override
                                public void onFinished(int i, JSONObject jsonObject) {
                                    // Only result code 0 counts as paid; any other code reports
                                    // state 0.
                                    if (i == 0) {//支付成功
                                        LogUtil.d("h5 buy 成功");
                                        onCallback(callback, makeCallbackParams(1, null));
                                    } else {
                                        LogUtil.d("h5 buy 失败");
                                        onCallback(callback, makeCallbackParams(0, null));
                                    }
                                }
                            });
                }
            });

        } catch (JSONException e) {
            LogUtil.e("h5 buy get json Params is error");
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void uploadUserData(String data) {
        // Same handling as reportInfo, so the event field chooses the report type.
        reportInfo(data);
    }

    @Override
    @JavascriptInterface
    public void uploadBuyData(String data) {

    }

    @Override
    @JavascriptInterface
    public void createRewardedVideoAd(String data) {
        // Stores the whole params string for the later reward event; a second call before a reward
        // replaces the first.
        adCallback = data;
        ((Activity) mWebView.getContext()).runOnUiThread(
                () -> {
                    // No reply is sent here; the page hears back only through onAdRewarded in the
                    // listener set up by sdkInit.
                    ChannelInterface.adShow((Activity) mWebView.getContext());
                }
        );
    }

    @JavascriptInterface
    public void getHtmlContent(String html) {
        System.out.println("====>html=" + html);
    }

    private String getParams(String params) {
        try {
            JSONObject p = new JSONObject(params);
            return p.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "callback" string of the params JSON, or null when params is not valid JSON or
     * has no such key.
     */
    private String getCallback(String params) {
        try {
            JSONObject p = new JSONObject(params);
            return p.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * State 0 gives msg "fail" and any other state gives "success". A null result puts the string
     * "{}" in data, not an object, so state 1 with no result produces
     * {"state":1,"msg":"success","data":"{}"}.
     */
    private String makeCallbackParams(int state, JSONObject result) {
        JSONObject callbackParams = new JSONObject();
        try {
            callbackParams.put("state", state);
            callbackParams.put("msg", state == 0 ? "fail" : "success");
            callbackParams.put("data", result == null ? "{}" : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + callbackParams);
        return callbackParams.toString();
    }

    /**
     * Builds javascript:method(params) and loads it through post, so it can be called from any
     * thread. The params JSON is inserted unquoted and becomes an object literal argument; for
     * example, method cb gives javascript:cb({"state":1,"msg":"success","data":"{}"}).
     */
    private void onCallback(final String method, final String params) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("js callback method = " + method + ", params = " + params);
                String url = "javascript:" + method + "(" + params + ")";
                LogUtil.d(url);
                mWebView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void reportInfo(String params) {
        try {
            LogUtil.d("reportInfo type: " + params);
            if (params == null || params.length() == 0) {
                LogUtil.e("h5 reportInfo Params is null ");
                return;
            }
            JSONObject json = new JSONObject(params);
            // createRole maps to ROLE_CREATE, enter to ENTER_GAME_SERVER and levelUp to
            // ROLE_LEVEL_UP, with the whole JSON as payload. A missing event yields "" and takes
            // the error branch. No branch sends a reply, and unlike the other SDK calls these run
            // on the calling thread.
            final String event = json.optString("event");
            if (event.equals("createRole")) {
                ChannelInterface.logReport((Activity) mWebView.getContext(), InfomationType.ROLE_CREATE, json);
            } else if (event.equals("enter")) {
                ChannelInterface.logReport((Activity) mWebView.getContext(), InfomationType.ENTER_GAME_SERVER, json);
            } else if (event.equals("levelUp")) {
                ChannelInterface.logReport((Activity) mWebView.getContext(), InfomationType.ROLE_LEVEL_UP, json);
            } else {
                LogUtil.e("h5 reportInfo event type incorrect");
                return;
            }
        } catch (JSONException e) {
            LogUtil.e("h5 reportInfo get json Params is error");
            e.printStackTrace();
        }
    }

    /**
     * Expects {"params":{"type":...,"data":...},"callback":...}. Only type "callUrl" acts, opening
     * data through BrowserUtil; any other type does nothing but still gets a success reply.
     * Malformed JSON, or a missing params or type, is rethrown as a RuntimeException, so no reply
     * is sent.
     */
    @JavascriptInterface
    public void checkContent(String params) {
        LogUtil.e(params);
        JSONObject json = null;
        try {
            json = new JSONObject(params);
            JSONObject p = json.getJSONObject("params");
            String type = p.getString("type");
            switch (type) {
                case "callUrl":
                    String url = p.optString("data");
                    BrowserUtil.openUrl(mWebView.getContext(), url);
                    break;
            }
            onCallback(getCallback(params), makeCallbackParams(1, null));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
