/*
 * Builds ResourceResponse objects that answer web requests, either from an asset file or from
 * remote text with JSON string values rewritten. Both paths guess the MIME type from the URL's
 * extension, declare charset UTF-8 and attach the same CORS headers from buildResponseHeader. The
 * JSONObject variant first downloads the text with requestData. It then applies replaceWithKey
 * once per key in jsonObject's iteration order, each call working on the previous call's output.
 */
package com.galratro.h5shellsdk.specialweb;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.zk.chameleon.channel.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReplaceResourceUtil {
    public static final String TAG = "zk-h5";

    /**
     * Builds a new map on each call; the headers let pages of any origin read the served content,
     * credentials included.
     */
    private static Map<String, String> buildResponseHeader(){
        Map<String, String> header = new HashMap<String, String>();
        header.put("Access-Control-Allow-Origin", "*");
        header.put("Access-Control-Allow-Headers", "X-Requested-With");
        header.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        header.put("Access-Control-Allow-Credentials", "true");
        return header;
    }

    public static ResourceResponse getWebResourceResponse(Context mContext,String urlPath,String assetsFilePath){
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // getMimeTypeFromExtension returns null when the extension is unknown or absent, and that
        // null is passed on as contentType.
        String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlPath));
        LogUtil.i(TAG, "mimeType:"+mimeType);
        LogUtil.i(TAG, "urlPath:"+urlPath);
        LogUtil.i(TAG, "assetsFilePath:"+assetsFilePath);
        // 获取assets本地资源 重新请求insetStream流
        InputStream inputStream;
        try {
            // The asset's own bytes, so images and audio are served unchanged.
            inputStream = mContext.getAssets().open(assetsFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset yields an empty body instead of an exception reaching
            // the caller.
            inputStream = new ByteArrayInputStream(new byte[0]);
        }
        return new ResourceResponse(mimeType, "UTF-8", inputStream,buildResponseHeader());
    }
    /**
     * Fetches the real resource over HTTP or HTTPS, then rewrites one "key":"value", pair for each
     * entry in jsonObject before serving it.
     */
    public static ResourceResponse getWebResourceResponse(Context mContext,String urlPath,JSONObject jsonObject){
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlPath));
        // requestData returns "" on connection or read failure, so the replacements then run on
        // empty text and the body is empty.
        String content = requestData(urlPath);
        LogUtil.i(TAG,"url:"+urlPath);
        LogUtil.i(TAG,"content:"+content);
        Iterator<String> it = jsonObject.keys();
        // 遍历jsonObject所有的键
        while(it.hasNext()) {
            String key = it.next();
            String newValue = jsonObject.optString(key);
            content = replaceWithKey(key, newValue, content);
        }
        LogUtil.i(TAG,"final:content:"+content);
        // getBytes uses the platform default charset, which on Android is UTF-8, matching the
        // charset declared below.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        return new ResourceResponse(mimeType, "UTF-8", inputStream, buildResponseHeader());
    }

    private static String replaceWithKey(String key,String newValue,String content){
        // The match only covers a "key":"value", pair: the lazy (.*?) ends the value at the first
        // quote-comma. E.g. key "ver", newValue "2" turns {"ver":"1","x":0} into
        // {"ver":"2","x":0}. A pair with no trailing comma finds no match and content is returned
        // unchanged.
        String regexStr = "\"" + key + "\":\"";
        Pattern mPattern = Pattern.compile(regexStr + "(.*?)\",");
        Matcher matcher = mPattern.matcher(content);
        // 查看是否存在 正则的key
        if (!matcher.find()){
            return content;
        }
        // 进行key 进行关键词替换
        String target = matcher.group();
        String resultValue =  regexStr + newValue + "\",";
        // String.replace swaps every occurrence of the matched text, not only the first match
        // found.
        return  content.replace(target, resultValue);
    }
    /**
     * 请求数据 然后从其中进行判断替换
     */
    private static String requestData(String path) {
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            // Ten-second connect and read limits. On timeout or any other IOException the error is
            // printed and the lines already read are returned.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line = null;

            try {
                while ((line = reader.readLine()) != null) {
                    // readLine drops the line break, so it is put back.
                    sb.append(line).append("\n");
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader in finally also closes the connection's input stream,
                    // even when reading failed part way.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
