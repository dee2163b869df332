/*
 * Converts between JSON and objects through one shared static Gson instance; NativePlayer uses
 * fromJson for device info.
 */
package com.ez.stream;

import com.google.gson.Gson;

public class JsonUtil {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
