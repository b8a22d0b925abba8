/*
 * Holds a player's channel login state alongside in-game server and role fields. loadFromRsp
 * parses a JSON response and, only when "state" is 0, copies uid and token from the nested
 * "loginInfo" object and marks the user logged in. Any other state, or a parse error, returns
 * false. setIsLogined lets callers change the flag directly, and toString dumps the object through
 * Gson.
 */
package prj.chameleon.zkchannelapi;

import com.google.gson.Gson;
import com.galratro.h5shellsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放玩家的渠道账号以及游戏内各种信息
 */
public class UserInfo {
	/**
	 * This flag becomes true only after a successful loadFromRsp or a call to setIsLogined(true).
	 */
	private boolean isLogined = false;

	public static final String UID = "uid";
	public static final String USER_NAME = "user_name";
	public static final String SESSION_ID = "session_id";

	public static final String EXTRA_INFO = "extra_info";
	public static final String SERVER_ID = "server_id";
	public static final String SERVER_NAME = "server_name";
	public static final String ROLE_ID = "role_id";
	public static final String ROLE_NAME = "role_name";
	public static final String ROLE_LEVEL = "role_level";
	public static final String REST_MONEY = "rest_money";
	public static final String VIP_LEVEL = "vip_level";

	public String token;
	public String serverID;
	public String serverName;
	public String account;
	public String uid;
	public String name;
	public String extraInfo;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String restMoney;
	public int vipLevel;

	public boolean isLogined() {
		return isLogined;
	}

	public boolean loadFromRsp(String rsp) {
		LogUtil.d("UserInfo loadFromRsp: "+rsp);
		try {
			JSONObject json = new JSONObject(rsp);
			// A missing or non-numeric "state" throws JSONException, which the catch turns into a
			// false result.
			int responseCode = json.getInt("state");
			LogUtil.i("userInformation response code: " + responseCode);
			if (responseCode == 0) {
				JSONObject userInfo = json.getJSONObject("loginInfo");
				// uid is assigned before token is read, so a missing token leaves the new uid
				// beside the old token, with false returned and the flag unchanged.
				uid = userInfo.getString("uid");
				token = userInfo.getString("token");
				isLogined = true;
				return true;

			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e("Fail to parse login json: " + e.getMessage());
			return false;
		}
		// A nonzero state ends here, leaving the fields and the flag as they were.
		return false;

	}

	public void setIsLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	@Override
	public String toString() {
		// Gson reflects over the private isLogined field as well, and it omits null fields by
		// default.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
