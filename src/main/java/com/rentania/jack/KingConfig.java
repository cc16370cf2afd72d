package com.rentania.jack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置
 */
public class KingConfig {
    /**
     * 存活的Activity, 以完整类名为键
     */
    public static Map<String, Activity> activities = new HashMap<>();
    /**
     * 当前的Activity
     */
    public static Activity currentActivity;
    /**
     * 已选图片(图片选择器预选)
     */
    public static ArrayList<String> mSelectPhoto = new ArrayList<>();
}
