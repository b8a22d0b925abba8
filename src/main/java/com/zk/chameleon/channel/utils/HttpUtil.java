package com.zk.chameleon.channel.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous POSTs over one shared OkHttp client; the callback runs on OkHttp's thread.
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static HttpUtil sInstance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that two threads never build two clients, and OkHttp shares one connection
     * pool.
     */
    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /**
     * Posts the map as a form; a null value leaves its field out.
     */
    public void postByForm(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // params must not be null; String.valueOf turns a value of 2 into "2".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // enqueue returns at once, and the callback may run after the caller is gone.
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
    }

    /**
     * Posts the map as a JSON body.
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        // The whole map is serialized by Gson, with nested maps as nested JSON.
        RequestBody body = RequestBody.create(new Gson().toJson(params), JSON);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
