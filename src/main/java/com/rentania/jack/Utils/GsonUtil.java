/*
 * Converts between JSON text and objects with one shared Gson instance, returning null or a
 * fallback string instead of throwing.
 */
package com.rentania.jack.Utils;

import com.google.gson.Gson;

/**
 * Json转换
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * 空串返回null, String.class返回原文, 解析失败返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T Str2Bean(String json, Class<T> cls) {
        // This check comes before the empty test, so for String.class even null or "" is returned
        // unchanged.
        if (cls == String.class) {
            return (T) json;
        }
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Malformed JSON or a type mismatch is logged and becomes null, so callers cannot tell
            // a bad payload from an empty one.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            LogCat.e("GsonUtil", "解析失败: " + e);
            return null;
        }
    }

    /**
     * 不会抛异常, 转换失败时返回类名 (toString of RequestParams would move its body params into the query)
     */
    public static String Bean2Str(Object o) {
        try {
            return GSON.toJson(o);
        } catch (Throwable e) {
            // If serialization fails in any way, the class name is returned instead of JSON.
            return o.getClass().getName();
        }
    }
}
