/*
 * Decides, for a web view, whether a requested resource is replaced by a local one, using a JSON
 * config read once from assets in the constructor. The parsed config is the only shared state. If
 * reading or parsing fails it stays null, so canLoadLocal reports false and getLocalResResponse
 * returns null. A string config value is passed to ReplaceResourceUtil as an asset path. An object
 * value is passed as key replacements for the fetched remote content. getLocalResourceResponse
 * instead matches config keys as substrings of the whole URL.
 */
package com.galratro.h5shellsdk.specialweb;

import android.app.Activity;
import android.text.TextUtils;

import com.zk.chameleon.channel.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class GameDifCommonImp implements IGameDifCompatible {

    private static final String TAG = "zk-h5";
    private JSONObject gameJsonConfig = null;
    private Activity mActivity;
    public GameDifCommonImp(Activity mActivity){
        this.mActivity = mActivity;
        // 第一步先读取assets自定义json参数文件
        String str = null;
        try {
            str = AssetsUtils.readFile(mActivity, "zk_h5_resource/zk_h5_config.json");
            // If the asset can't be read, readFile returns "" and new JSONObject("") throws, so
            // the catch leaves gameJsonConfig null.
            gameJsonConfig = new JSONObject(str);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.i(TAG,"解析自定义参数失败");
        }
    }

    @Override
    public boolean canLoadLocal() {
        if(gameJsonConfig == null){
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public ResourceResponse getLocalResResponse(String url, String path) {

        // A "canLoadLocal=0" anywhere in the URL turns replacement off for that request, before
        // the config is consulted.
        if (url.contains("canLoadLocal=0")) {
            LogUtil.i(TAG, "webview入口:" + url + "-关闭了加载本地资源");
            return null;
        }
        if(gameJsonConfig == null){
            return null;
        }
        LogUtil.i(TAG, "str2:" + path);
        // The query string is cut off so the config key is matched against the bare path; e.g.
        // "js/main.js?v=3" looks up "js/main.js".
        String suffix = path.split("\\?")[0];
        LogUtil.i(TAG, "str3:" + suffix);
        String localPath = gameJsonConfig.optString(suffix);
        LogUtil.i(TAG, "optString:" + localPath);
        JSONObject jsonObject = gameJsonConfig.optJSONObject(suffix);
        LogUtil.i(TAG, "optJSONObject:" + jsonObject);
        // optString gives "" for a missing key, meaning the resource is not replaced. For an
        // object value it gives the object's JSON text, which is non-empty, so the object branch
        // below is taken.
        if (TextUtils.isEmpty(localPath)) {
            // 不是替换的资源
            return null;
        }else {
            //进入资源替换方法
            LogUtil.i(TAG, "localPath:" + localPath);
            if (jsonObject == null) {
                return ReplaceResourceUtil.getWebResourceResponse(mActivity,path, localPath);
            } else {
                LogUtil.i(TAG, "test1-----------");
                LogUtil.i(TAG, "jsonObject:" + jsonObject);
                return ReplaceResourceUtil.getWebResourceResponse(mActivity, path, jsonObject);
            }
        }
    }

    @Override
    public String getLocalResourceResponse(String url) {
        // Keys are tried in the config's iteration order, and the first one found inside the url
        // wins; its value comes back as a string.
        Iterator<String> it = gameJsonConfig.keys();
        // 遍历gameInfo所有的键
        while(it.hasNext()){
            String key = it.next();
            if(url.contains(key)){
                LogUtil.i(TAG, "getLocalResourceResponse:");
                return gameJsonConfig.optString(key);
            }
        }
        return null;
    }

    @Override
    public String transferGameUrl(Activity activity,String url) {
        return url;
    }
}
