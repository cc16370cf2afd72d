/*
 * Forwards messages to Logcat under a given tag or the default tag, and only while the DEBUG
 * constant is true.
 */
package com.rentania.jack.Utils;

import android.util.Log;

/**
 * 日志
 */
public class LogCat {

    private static final String TAG = "Jack";
    /**
     * 调试开关
     */
    private static final boolean DEBUG = true;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
