/*
 * Application base class that keeps a static application context, initialises the xUtils network
 * library, and records the class name of each activity when it is created and again when resumed,
 * so the most recently resumed one is reported last. It also lazily creates one shared KingData
 * and one NetManager for the whole process. Both static getters and NetManager depend on onCreate
 * having run first.
 */
package com.rentania.jack.Android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.rentania.jack.Utils.AndroidUtil;

import org.xutils.x;

/**
 * Application基类
 */
public class KingApplication extends Application {

    /**
     * Null until onCreate runs; NetManager.getNetworkState dereferences it, so network checks
     * before that point fail.
     */
    private static Context mAppContext;
    private static KingData mDataManager;
    private static NetManager mNetManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
        // 网络请求库初始化
        x.Ext.init(this);
        // 记录最前面的Activity
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AndroidUtil.setRunningActivityName(activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recording on resume as well as on create keeps the name current when returning
                // to an activity that already exists.
                AndroidUtil.setRunningActivityName(activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Synchronized so two threads calling at once still get the same single instance.
     */
    public static synchronized KingData getDataManager() {
        if (mDataManager == null) {
            mDataManager = new KingData();
        }
        return mDataManager;
    }

    public static synchronized NetManager getNetManager() {
        if (mNetManager == null) {
            mNetManager = new NetManager();
        }
        return mNetManager;
    }

    /**
     * 网络状态
     */
    public static class NetManager {
        /**
         * 0 无网络, 1 WIFI, 2 移动网络
         */
        public int getNetworkState() {
            ConnectivityManager cm = (ConnectivityManager) mAppContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service or no active network is both treated as offline.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Any connected type other than WiFi, for example Ethernet, also reports 2.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
    }
}
