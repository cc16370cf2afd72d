/*
 * Stores and reads values in one private SharedPreferences file named by NAME, fetched from the
 * application context on each call. Function writes strings and primitive wrappers with their own
 * types and serializes any other object to JSON. Reads go through getAll, so a stored value's type
 * can be checked against the caller's default. Key holds shared key names.
 */
package com.rentania.jack.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentania.jack.Android.KingApplication;

/**
 * 本地存储(SharedPreferences)
 */
public class SPrefUtil {

    private static final String NAME = "jack_pref";

    private static SharedPreferences sp() {
        return KingApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static class Function {

        /**
         * 基本类型按类型存, 其它对象存为json
         */
        public static void putData(String key, Object value) {
            SharedPreferences.Editor editor = sp().edit();
            // Passing a null value removes the key.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                // Other types, Double and collections among them, are stored as a JSON string, so
                // reading them back returns that String and not the original object.
                editor.putString(key, GsonUtil.Bean2Str(value));
            }
            // apply writes to disk asynchronously, but the in-memory map updates at once, so an
            // immediate read sees the new value.
            editor.apply();
        }

        /**
         * 没有或类型不符时返回默认值
         */
        @SuppressWarnings("unchecked")
        public static <T> T getData(String key, T defValue) {
            Object value = sp().getAll().get(key);
            // For example, an Integer 5 read with default 0L returns 0L, because an Integer is not
            // a Long; a null default accepts any stored type, and the unchecked cast can then fail
            // at the caller.
            if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
                return defValue;
            }
            return (T) value;
        }

        /**
         * 没有时返回null
         */
        public static Object getData(String key) {
            return sp().getAll().get(key);
        }

        public static void removeData(String key) {
            sp().edit().remove(key).apply();
        }
    }

    public static class Key {
        /**
         * 首次启动
         */
        public static final String ISFIRST = "ISFIRST";
    }
}
