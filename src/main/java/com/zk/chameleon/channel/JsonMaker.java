/*
 * Static helpers that channel implementations use to build login-response JSON. The six-argument
 * form returns null when session or channel is null, or when a put fails. The shorter forms throw
 * NullPointerException on an empty code (or account) and otherwise return the object even if a put
 * threw. The code is stored under Constants.LOGIN_RSP.CODE, the key ChannelInterface.login reads.
 */
package com.zk.chameleon.channel;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 的构造器
 */
public class JsonMaker {

    /**
     * 构造json 字符
     * @param uid
     * @param user_name
     * @param session
     * @param channel
     * @param guest
     * @param others
     * @return
     */
    public static JSONObject makeLoginResponse(String uid, String user_name, String session, String channel, boolean guest, String others) {
        if (session == null || channel == null) return null;
        JSONObject json = new JSONObject();
        try {
            if (others != null) {
                json.put("others", others);
            }
            // org.json's put with a null value removes the key, so a null uid or user_name is
            // simply left out.
            json.put("uid", uid);
            json.put("user_name", user_name);
            json.put("session_id", session);
            json.put("channel", channel);
            // guest is stored as 1 or 0, not as a boolean.
            if (guest) {
                json.put("guest", 1);
            } else {
                json.put("guest", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Constants.TAG, "fail to make json", e);
            return null;
        }
        return json;
    }

    public static JSONObject makeLoginResponse(String code, String account) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(account)) {
            throw new NullPointerException("code or account is null");
        }
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.LOGIN_RSP.CODE, code);
            json.put("account", account);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject makeLoginResponseV2(String code) {
        if (TextUtils.isEmpty(code)) {
            throw new NullPointerException("code or account is null");
        }
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.LOGIN_RSP.CODE, code);
            // The fixed "v2" entry is the only difference from makeLoginResponse(code).
            json.put("v2", "v2");
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject makeLoginResponse(String code) {
        if (TextUtils.isEmpty(code)) {
            throw new NullPointerException("code is null");
        }
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.LOGIN_RSP.CODE, code);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }
        return json;
    }
}
