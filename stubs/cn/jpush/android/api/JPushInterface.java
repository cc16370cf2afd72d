// Stand-in for the JPush client SDK: no push service, it only keeps the alias set for this device.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    // 没有推送服务可启动，这两个调用什么都不做
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** sequence identifies the call in the real SDK's async reply; here the alias is kept at once */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static String getAlias() {
        return alias;
    }
}
