package com.zk.chameleon.channel.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonUtil {

    /**
     * A flat JSON object as a map of strings.
     */
    public static Map<String, String> getJsonMap(String json) {
        // A nested object or array makes Gson throw; null input gives null.
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
