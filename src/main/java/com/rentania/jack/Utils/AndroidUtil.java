/*
 * Reads the screen size from the system display metrics and keeps the full class name of the
 * frontmost Activity in a static field that other code sets and reads.
 */
package com.rentania.jack.Utils;

import android.content.res.Resources;

/**
 * 设备和运行状态
 */
public class AndroidUtil {

    /**
     * Empty until setRunningActivityName is first called.
     */
    private static String mRunningActivity = "";

    public static int getScrenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScrenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 最前面Activity的完整类名(KingApplication的生命周期回调记录)
     */
    public static String getRunningActivityName() {
        return mRunningActivity;
    }

    public static void setRunningActivityName(String name) {
        mRunningActivity = name;
    }
}
