/*
 * Builds the common request parameter maps sent to the server and signs them with MD5. The
 * getServerPublicParams variants return fresh TreeMaps of app, channel and time fields. Callers
 * add their own fields, then call one of the put methods, which sign the map's current entries and
 * store the result under ServerParams.SIGN in the same map. Signing joins key=value pairs with
 * '&', drops the final '&', appends an app key read from SdkInfo and hashes the result. Order
 * matters: an entry added after signing is not covered by the sign.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;

import com.zk.chameleon.channel.common.constants.UnionCode.ServerParams;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 服务器校验信息
 */
public class ServiceInfo {
    public static int DYNAMIC_ID = -1;

    /**
     * 获取服务器的公共参数对象
     * app_id
     * ad_id
     */
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> urlParams = new TreeMap<>();
        urlParams.put("app_id", SdkInfo.getInstance().getAppId());
        urlParams.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        urlParams.put("time", TimeUtil.unixTimeString());
        return urlParams;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the app id or channel from SdkInfo is not
     * a plain integer. ts is Unix seconds cast to int, and each call puts a new random UUID under
     * trace_id. The TreeMap iterates in key order, here ad_id, client_id, game_id, trace_id, ts.
     */
    public static Map<String, Object> getServerPublicParamsV2( Context context) {
        Map<String, Object> urlParams = new TreeMap<>();
        urlParams.put("game_id", Integer.parseInt(SdkInfo.getInstance().getAppId()));
        // client_id is whatever string preferences hold under the key "zkOaid".
        urlParams.put("client_id", PreferenceUtil.getString(context,"zkOaid"));
        urlParams.put("ad_id", Integer.parseInt(SdkInfo.getInstance().getUnionChannel()));
        urlParams.put("ts", (int) (System.currentTimeMillis()/1000));
        urlParams.put("trace_id", UUID.randomUUID().toString().toLowerCase());
        return urlParams;
    }

    /**
     * Same as the Context overload but without client_id.
     */
    public static Map<String, Object> getServerPublicParamsV2() {
        Map<String, Object> urlParams = new TreeMap<>();
        urlParams.put("game_id", Integer.parseInt(SdkInfo.getInstance().getAppId()));
        urlParams.put("ad_id", Integer.parseInt(SdkInfo.getInstance().getUnionChannel()));
        urlParams.put("ts", (int) (System.currentTimeMillis()/1000));
        urlParams.put("trace_id", UUID.randomUUID().toString().toLowerCase());
        return urlParams;
    }


    /**
     * On an empty map the length is 0, so deleteCharAt(-1) throws StringIndexOutOfBoundsException.
     * Example: {a=1, b=2} becomes "a=1&b=2", then the union app key is appended and the whole
     * string is hashed with MD5. Values enter by string concatenation, so null shows as "null" and
     * a nested map as its toString.
     */
    public static String getSign(Map<String, Object> map) {
        Map<String, Object> urlParams = MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Removes the '&' left after the last pair.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        LogUtil.d("original_sign = " + stringBuilder);
        // The key is appended after the log call, so the logged string never contains it.
        stringBuilder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }
    /**
     * Same steps and same key as getSign.
     */
    public static String getSignV2(Map<String, Object> map) {
        Map<String, Object> urlParams = MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        LogUtil.d("original_sign = " + stringBuilder);
        stringBuilder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }
    /**
     * Unlike getSign, nested Map values are expanded by appendString rather than printed through
     * toString.
     */
    public static String getAllSign(Map<String, Object> map) {
        StringBuilder stringBuilder =appendString(map);
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        LogUtil.d("original_all_sign = " + stringBuilder);
        LogUtil.d("UnionSDK", "original_all_sign = " + stringBuilder);
        stringBuilder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }
    // 按 key 排序拼接参数，嵌套的 Map 递归展开
    public static   StringBuilder appendString( Map<String, Object> map){
        Map<String, Object> urlParams = MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                if(entry.getValue() instanceof Map){
                    // The nested builder already ends with '&' from its own last pair, so none is
                    // added here: {a=1, m={x=2, y=3}} gives "a=1&m=x=2&y=3&". An empty nested map
                    // adds only "m=", which runs straight into the next key.
                    stringBuilder.append(entry.getKey() + "=" + appendString((Map<String, Object>) entry.getValue()));
                }else{
                    stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
                }

        }
        return stringBuilder;
    }

    /**
     * Same format as getSign, but the agent app key from SdkInfo is appended instead of the union
     * app key.
     */
    public static String getChannelSign(Map<String, Object> map) {
        Map<String, Object> urlParams = MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        LogUtil.d("test original_sign = " + stringBuilder);
        stringBuilder.append(SdkInfo.getInstance().getAgentAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }

    /**
     * Signs with the union app key, so for the same map it yields the same result as getSign and
     * getSignV2.
     */
    public static String getChannelSignV2(Map<String, Object> map) {
        Map<String, Object> urlParams = MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        LogUtil.d("test original_sign = " + stringBuilder);
        stringBuilder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }

    /**
     * The sign is taken before extra is added, so extra is not part of it. The caller's map is
     * changed and then returned. If the map already holds a sign entry, that old value goes into
     * the new signature.
     */
    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {
        params.put(ServerParams.SIGN, getSign(params));
        params.put(ServerParams.EXTRA_DATA, DeviceInfo.getInstance().getExtraData());
        return params;
    }
    public static Map<String, Object> putSign(Map<String, Object> params) {
        params.put(ServerParams.SIGN, getSign(params));
        return params;
    }
    /**
     * Uses getAllSign, so nested map values are signed in expanded form.
     */
    public static Map<String, Object> putSignV2(Map<String, Object> params) {
        params.put(ServerParams.SIGN, getAllSign(params));
        return params;
    }
    /**
     * client_info is added before signing, so the sign covers it.
     */
    public static Map<String, Object> putClientInfoAndSign(Map<String, Object> params) {
        params.put(ServerParams.CLIENT_INFO, DeviceInfo.getInstance().getClientInfo());
        params.put(ServerParams.SIGN, getAllSign(params));
        return params;
    }
    /**
     * Signs first and adds client_info afterwards, so client_info is outside the signature.
     */
    public static Map<String, Object> putClientInfowithoutSign(Map<String, Object> params) {
        params.put(ServerParams.SIGN, getAllSign(params));
        params.put(ServerParams.CLIENT_INFO, DeviceInfo.getInstance().getClientInfo());
        return params;
    }
    /**
     * Keeps the map's own iteration order with no sorting or encoding, and signs nothing. An empty
     * map throws at deleteCharAt. lastPair only holds the last pair, for logging.
     */
    public static String getEncodeOauthInfo(Map<String, Object> urlParams) {
        StringBuilder sb = new StringBuilder("");
        String lastPair = "";
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            lastPair=entry.getKey() + "=" + entry.getValue();
        }
        sb.deleteCharAt(sb.length() - 1);
        LogUtil.d("encodeoauth:"+sb.toString());
        LogUtil.d("encodeoauth:"+lastPair);
        return sb.toString();

    }

}
