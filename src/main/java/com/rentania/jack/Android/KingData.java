/*
 * In-process key-value store of strings with at most one change listener per key. Values are
 * stored only as strings; listeners are not triggered by putData, only by an explicit
 * sendBroadCast for that key.
 */
package com.rentania.jack.Android;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据管理: 进程内的键值存储和按键的监听
 */
public class KingData {

    /**
     * Plain HashMaps with no locking; the maps are only touched through these methods.
     */
    private final Map<String, String> mData = new HashMap<>();
    private final Map<String, KingCallBack> mWatchers = new HashMap<>();

    /**
     * 没有的键返回 ""
     */
    public String getData(String key) {
        String value = mData.get(key);
        return value == null ? "" : value;
    }

    public void putData(String key, Object value) {
        // Values are converted with String.valueOf, so putData("n", 5) then getData("n") returns
        // "5"; null is stored as "", which reads the same as a missing key.
        mData.put(key, value == null ? "" : String.valueOf(value));
    }

    /**
     * 每个键一个监听, 后注册的替换先注册的
     */
    public void registerWatcher(String key, KingCallBack callBack) {
        mWatchers.put(key, callBack);
    }

    public void unregisterWatcher(String key) {
        mWatchers.remove(key);
    }

    /**
     * 同步通知该键的监听, 监听可以在onChange里注销自己
     */
    public void sendBroadCast(String key) {
        // A key with no watcher is ignored silently.
        KingCallBack callBack = mWatchers.get(key);
        if (callBack != null) {
            callBack.onChange();
        }
    }

    public interface KingCallBack {
        void onChange();
    }
}
