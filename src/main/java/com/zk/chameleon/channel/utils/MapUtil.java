package com.zk.chameleon.channel.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * A copy of the map ordered by key; the given map is left as it is.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Null keys make TreeMap throw, and the values are not copied.
        return new TreeMap<>(map);
    }
}
