/*
 * Serves game resources to the WebView from the APK assets instead of the network, when the
 * compatibility object allows it. The constructor loads an optional suffix-to-MIME table from the
 * assets. shouldInterceptRequest asks the IGameDifCompatible object first for a ready response,
 * then for an asset path. It opens that asset and wraps it through buildWebResourceResponse. A
 * null result anywhere tells the caller to load the resource normally.
 */
package com.galratro.h5shellsdk;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.galratro.h5shellsdk.specialweb.AssetsUtils;
import com.galratro.h5shellsdk.specialweb.IGameDifCompatible;
import com.galratro.h5shellsdk.specialweb.ResourceResponse;
import com.zk.chameleon.channel.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class GameWebViewClient {
    public static final String TAG = "zk-h5-dif";

    private Context context;
    /**
     * Maps a file suffix, dot included, to a MIME type. It is null when the asset is missing,
     * empty or not valid JSON, and that switches buildWebResourceResponse to its hard-coded table.
     */
    private JSONObject contentTypeJson;
    private IGameDifCompatible gameDifCompatible;

    public GameWebViewClient(Context context, IGameDifCompatible gameDifCompatible) {
        this.context = context;
        try {
            String str = AssetsUtils.readFile(context, "zk/content_type.json");
            if (!TextUtils.isEmpty(str)) {
                contentTypeJson = new JSONObject(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.gameDifCompatible = gameDifCompatible;
    }


    /**
     * With the JSON table loaded this never returns null, because a suffix missing from the table
     * gets application/octet-stream. Without the table only .js, .png, .jpg, .json and .ani are
     * mapped, so "ui/bg.webp" returns null. Every response is labelled UTF-8 whatever its type.
     */
    private ResourceResponse buildWebResourceResponse(String path, InputStream is) {
        if (contentTypeJson != null) {
            // The key includes the dot, e.g. "a/b.png" gives ".png". A path with no dot has the
            // empty suffix.
            final String SUFFIX = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
            if (!contentTypeJson.has(SUFFIX)) {
                return new ResourceResponse("application/octet-stream", "UTF-8", is);
            }
            String type = contentTypeJson.optString(SUFFIX);
            return new ResourceResponse(type, "UTF-8", is);
        } else {
            if (path.endsWith(".js")) {
                return new ResourceResponse("application/x-javascript", "UTF-8", is);
            }
            if (path.endsWith(".png")) {
                return new ResourceResponse("image/png", "UTF-8", is);
            }
            if (path.endsWith(".jpg")) {
                return new ResourceResponse("image/jpeg", "UTF-8", is);
            }
            if (path.endsWith(".json")) {
                return new ResourceResponse("text/plain", "UTF-8", is);
            }
            if (path.endsWith(".ani")){
                return  new ResourceResponse("application/octet-stream", "UTF-8", is);
            }
        }

        return null;
    }

    public void onPageFinished(WebView view, String url) {
        if (!TextUtils.equals(url, "about:blank")) {
            LogUtil.d("game url load onPageFinished");
        }
    }


    /**
     * urlString is the game entry URL and path is the requested resource. The lookup runs in a
     * fixed order: the compatibility object's ready response first, then an asset path it
     * resolves.
     */
    public ResourceResponse shouldInterceptRequest( String urlString,  String path) {
        // canLoadLocal=0 in the page URL turns off the asset-path lookup below as well.
        if (!gameDifCompatible.canLoadLocal() || urlString.contains("canLoadLocal=0")) {
            return null;
        }

        final ResourceResponse res = gameDifCompatible.getLocalResResponse(urlString, path);
        if (res != null) {
            return res;
        }
        final String filePath = gameDifCompatible.getLocalResourceResponse(path);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }


        InputStream inputStream;
        try {
            // filePath is relative to the APK assets directory. A missing asset throws IOException
            // here, and the request then falls back to the network.
            inputStream = context.getAssets().open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        final ResourceResponse output = buildWebResourceResponse(filePath, inputStream);
        if (output != null) {
            return output;
        }
        // No MIME type matched, so no response takes ownership of the open stream and it is closed
        // here. When a response is returned, it carries the stream to the WebView instead.
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
