/*
 * Builds a form parameter map for each game event (activation, three login variants, role change,
 * server entry, game-server entry, order and text detection) and posts it through HttpUtil with an
 * OkHttp Callback. Successful logins store the user id and access token in the static muserInfo.
 * Role, entry and order events then send that user id, and text detection sends that token. These
 * calls therefore carry whatever muserInfo holds, which is unset until a login succeeds. A reply
 * counts as success only when its state field is 1 (ret for text detection); the listener then
 * gets code 0 and a data object, and otherwise gets Constants.ErrorCode.AGENT_STATUS_FAIL.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends game lifecycle events to the agent server as form posts. Events without a listener ignore
 * network failure; a login or order listener gets -1 when the request fails.
 */
class ZKEventAnalysisCenter {

    private final static String ACTIVATE_URL = "https://api.vendor-one.example/activate/init";
    private final static String Authorize_URL = "https://api.vendor-one.example/user/authorize";
    private final static String Authorize_WithoutCode_URL = "https://api.vendor-one.example/user/custom/login";
    private final static String Authorize_URL_V2 = "https://api.vendor-one.example/v2//sdk/authorize";

    private final static String Role_Update_URL = "https://api.vendor-one.example/role/role_change";
    private final static String Enter_Game_URL = "https://api.vendor-one.example/game/server_access";
    private final static String Enter_GameServer_URL = "https://api.vendor-one.example/game/game_access";
    private final static String Order_Game_URL = "https://api.vendor-one.example/order/";
    private final static String Text_Detect_URL = "https://detect.vendor-two.example/api/v1/text/detect";


    /**
     * Form field names expected by the server, shared across all event requests.
     */
    private final static String AGENT_GAME_ID = "game_id";
    private final static String AGENT_PACKAGE_ID = "package_id";
    private final static String Client_Info = "client_info";
    private final static String Channel_ID = "chl_id";
    private final static String Channel_Info = "chl_info";
    private final static String AGENT_GAME_Role_Info = "role_info";
    private final static String AGENT_GAME_Role_Action_Type = "action_type";
    private final static String AGENT_GAME_Server_ID = "server_id";
    private final static String AGENT_GAME_Order_Info = "order_info";
    private final static String AGENT_GAME_IS_First = "is_first_access";
    private final static String AGENT_GAME_IS_HasRole = "has_role";
    private final static String Channel_U_ID = "user_id";

    /**
     * Single record shared by every event. Login callbacks write it and the other methods read it,
     * with no synchronization between them.
     */
    private static ZKChannelUserInfo muserInfo = new ZKChannelUserInfo();

    static void Init(String game_id, String package_id, String channel_id) {
        // Sends an activation event with no listener, so the caller never learns whether it
        // arrived.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put("time", TimeUtil.unixTimeString());
        // The device extras go through MapUtil.sortMapByKey before being serialized to a JSON
        // string, which is sent as one form value.
        params.put(Client_Info, new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(ACTIVATE_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body is ignored; closing the response releases its connection.
                response.close();
            }
        });
    }

    //登录上传事件
    static void Login(String game_id, String package_id, String channel_id, Map<String, Object> chl_info, IDispatcherCb loginReq) {
        // The channel's login info map is serialized with Gson and sent as the chl_info field,
        // next to the ids, the time and the device info.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(Channel_Info, new Gson().toJson(chl_info));
        params.put("time", TimeUtil.unixTimeString());
        params.put(Client_Info, new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(Authorize_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read before the status check; OkHttp's string() consumes the body
                // and closes it.
                String body = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject result = new JSONObject(body);
                        // optInt returns 0 when state is missing or not a number, so such a reply
                        // is treated as failure.
                        if (result.optInt("state") == 1) {
                            JSONObject chl_info = result.optJSONObject("data").optJSONObject("chl_info");
                            JSONObject data = result.optJSONObject("data");
                            // The id and token are stored before the listener runs, so the
                            // listener and any event it triggers can already see them.
                            muserInfo.setUserId(data.optString(Channel_U_ID));
                            muserInfo.setAccesstoken(data.optString("access_token"));
                            // The listener receives the server's data.chl_info object with
                            // cp_userID and cp_sessionID added from data.
                            chl_info.put("cp_userID", data.optString(Channel_U_ID));
                            chl_info.put("cp_sessionID", data.optString("session_id"));
                            loginReq.onFinished(0, chl_info);
                        } else {
                            // A reply whose state is not 1 is passed through whole, so the
                            // listener can read the server's own fields.
                            loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, result);
                        }
                    } catch (JSONException e) {
                        // An unparseable body is reported as an empty object, not null.
                        loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
                        e.printStackTrace();
                    }
                } else {
                    loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
                }
            }
        });
    }

    //登录上传事件
    static void LoginV2(String game_id, String package_id, String channel_id, Map<String, Object> chl_info, IDispatcherCb loginReq) {
        // Same request as Login, but sent to the v2 endpoint. On success the listener gets the
        // whole data object, with nothing added.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(Channel_Info, new Gson().toJson(chl_info));
        params.put("time", TimeUtil.unixTimeString());
        params.put(Client_Info, new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(Authorize_URL_V2, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject result = new JSONObject(body);
                        if (result.optInt("state") == 1) {
                            JSONObject data = result.optJSONObject("data");
                            muserInfo.setUserId(data.optString(Channel_U_ID));
                            muserInfo.setAccesstoken(data.optString("access_token"));
                            loginReq.onFinished(0, data);
                        } else {
                            loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, result);
                        }
                    } catch (JSONException e) {
                        loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
                        e.printStackTrace();
                    }
                } else {
                    loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
                }
            }
        });
    }

    //登录上传事件
    static void loginWithoutCode(String game_id, String package_id, String channel_id, JSONObject chl_info, IDispatcherCb loginReq) {
        // chl_info is already a JSONObject, so it is sent via toString rather than through Gson.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(Channel_Info, chl_info.toString());
        params.put("time", TimeUtil.unixTimeString());
        params.put(Client_Info, new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(Authorize_WithoutCode_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject result = new JSONObject(body);
                        if (result.optInt("state") == 1) {
                            // A fresh object holding only cp_userID and cp_sessionID is built
                            // here, unlike Login, which extends the server's chl_info.
                            JSONObject chl_info = new JSONObject();
                            JSONObject data = result.optJSONObject("data");
                            muserInfo.setUserId(data.optString(Channel_U_ID));
                            muserInfo.setAccesstoken(data.optString("access_token"));
                            chl_info.put("cp_userID", data.optString(Channel_U_ID));
                            chl_info.put("cp_sessionID", data.optString("session_id"));
                            loginReq.onFinished(0, chl_info);
                        } else {
                            loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, result);
                        }
                    } catch (JSONException e) {
                        loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
                        e.printStackTrace();
                    }
                } else {
                    loginReq.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
                }
            }
        });
    }

    //角色创建/升级事件
    static void UploadRoleInfo(String game_id, String package_id, String channel_id, JSONObject chl_info, String type, String server_id) {
        // Sends a role change with the caller's type string as action_type and the role JSON under
        // role_info. The result is ignored.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(AGENT_GAME_Server_ID, server_id);
        // Uses the user id stored by the last successful login.
        params.put(Channel_U_ID, muserInfo.getUserId());
        params.put(AGENT_GAME_Role_Info, chl_info.toString());
        params.put(AGENT_GAME_Role_Action_Type, type);
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Role_Update_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                response.close();
            }
        });
    }

    //进入游戏事件
    static void EnterGameInfo(String game_id, String package_id, String channel_id, String is_first_access, String has_role, String server_id) {
        // Reports entry to a server. The two optional flags are sent only when given.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(AGENT_GAME_Server_ID, server_id);
        params.put(Channel_U_ID, muserInfo.getUserId());
        // When is_first_access or has_role is null or empty, the key is left out of the form
        // entirely instead of being sent empty.
        if (is_first_access != null && !TextUtils.isEmpty(is_first_access))
            params.put(AGENT_GAME_IS_First, is_first_access);
        if (has_role != null && !TextUtils.isEmpty(has_role))
            params.put(AGENT_GAME_IS_HasRole, has_role);
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Enter_Game_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                response.close();
            }
        });
    }

    static void EnterGameServerInfo(String game_id, String package_id, String channel_id, String server_id, JSONObject chl_info) {
        // Uses the same role_info key as UploadRoleInfo but posts to the game-access URL and sends
        // no action type.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(AGENT_GAME_Server_ID, server_id);
        params.put(Channel_U_ID, muserInfo.getUserId());
        params.put(AGENT_GAME_Role_Info, chl_info.toString());
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Enter_GameServer_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                response.close();
            }
        });
    }

    //充值请求事件
    static void Buy(String game_id, String package_id, String channel_id, ZKAgentPayInfo payInfo, IDispatcherCb orderListener) {
        // The server id comes from payInfo itself, not from a separate argument.
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(AGENT_GAME_Server_ID, payInfo.getServer_id());
        params.put(Channel_U_ID, muserInfo.getUserId());
        // The whole pay info is sent as Gson JSON, so its field names (out_trade_no, total_fee and
        // so on) become the order_info keys.
        params.put(AGENT_GAME_Order_Info, new Gson().toJson(payInfo));
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Order_Game_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the login methods, order failures (network, unparseable body or non-200
                // status) pass null as the data, so the listener must handle null.
                orderListener.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, null);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject result = new JSONObject(body);
                        if (result.optInt("state") == 1) {
                            // On success, the server's data object is handed over as is.
                            JSONObject order = result.optJSONObject("data");
                            orderListener.onFinished(0, order);
                        } else {
                            orderListener.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, result);
                        }
                    } catch (JSONException e) {
                        orderListener.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, null);
                        e.printStackTrace();
                    }
                } else {
                    orderListener.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, null);
                }
            }
        });
    }


    //内容检测
    static void textDetect(Context context, int scene, String content, IDispatcherCb detectListener) {
        // Starts from ServiceInfo's shared public parameters instead of game, package and channel
        // ids. It then adds the stored access token and the text to check.
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        params.put("access_token", muserInfo.getAccesstoken());
        params.put("scene", scene);
        params.put("action", "find_any");
        params.put("content", content);
        params.put("system", "android " + DeviceInfo.getInstance().getSystemVersion());
        // putSignV2 receives the complete map, and the map it returns replaces params and is what
        // gets posted.
        params = ServiceInfo.putSignV2(params);
        // This request uses HttpUtil.post, not the form post used by every other event.
        HttpUtil.getInstance().post(Text_Detect_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As with login, network failure is reported with an empty object rather than null.
                detectListener.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                // The raw reply is logged at debug level before parsing.
                LogUtil.d("zkfx", "textDetect body:" + body);
                // There is no HTTP status check here: the body is parsed whatever the status code,
                // and success is judged by the ret field rather than by state.
                try {
                    JSONObject result = new JSONObject(body);
                    if (result.optInt("ret") == 1) {
                        JSONObject chl_info = result.optJSONObject("data");
                        detectListener.onFinished(0, chl_info);
                    } else {
                        detectListener.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, result);
                    }
                } catch (JSONException e) {
                    detectListener.onFinished(Constants.ErrorCode.AGENT_STATUS_FAIL, new JSONObject());
                    e.printStackTrace();
                }
            }
        });
    }
}
