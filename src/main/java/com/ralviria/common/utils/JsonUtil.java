/*
 * Wraps one shared Gson instance; fromJson logs any parse error and returns null instead of
 * throwing.
 */
package com.ralviria.common.utils;

import com.google.gson.Gson;

/**
 * Gson 包装；解析失败返回 null。
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Malformed JSON or a type mismatch is logged and comes back as null, so callers must
            // check for null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogTool.e("JsonUtil.fromJson " + e);
            return null;
        }
    }

    public static String toJSON(Object o) {
        return gson.toJson(o);
    }
}
