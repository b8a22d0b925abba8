/*
 * Builds JSONObject payloads that describe a channel login result. The first overload maps uid,
 * user_name, session_id, channel and a 1/0 guest flag, plus an optional raw "others" string. It
 * returns null when token or channel is null or a put fails. The second overload wraps a code and
 * an account, and rejects empty input by throwing.
 */
package prj.chameleon.zkchannelapi;

import android.text.TextUtils;
import android.util.Log;

import com.zk.chameleon.channel.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * model form login json 
 */
public class JsonMaker {

	public static JSONObject makeLoginResponse(String userId, String account,
			String token, String channel, boolean isGuest, String others) {
		// A null token or channel yields null instead of a partial object, so callers must
		// null-check the result.
		if (token != null && channel != null) {
			try {
				JSONObject json = new JSONObject();
				// The others value is stored as a plain string field, not parsed as nested JSON.
				if (others != null) {
					try {
						json.put("others", others);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e(Constants.TAG, "fail to make json", e);
						return null;
					}
				}
				json.put("uid", userId);
				json.put("user_name", account);
				json.put("session_id", token);
				json.put("channel", channel);
				// Guest status is written as the integer 1 or 0 rather than as a JSON boolean.
				if (isGuest) {
					json.put("guest", 1);
				} else {
					json.put("guest", 0);
				}
				return json;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(Constants.TAG, "fail to make json", e);
				return null;
			}
		} else {
			return null;
		}

	}

	public static JSONObject makeLoginResponse( String code, String account) {
		// Both null and "" fail this check, and either one raises NullPointerException.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(account)) {
			throw new NullPointerException("code or account is null");
		}
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("account", account);
		} catch (JSONException e) {
			Log.e(Constants.TAG, "fail to make json", e);
			e.printStackTrace();
		}
		return json;

	}
}
