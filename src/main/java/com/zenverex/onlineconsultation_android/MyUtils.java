/*
 * Gives a RecyclerView a layout manager in one call: a vertical list, a horizontal list or a grid.
 * Each method replaces any layout manager the view already had and uses the Activity only as the
 * manager's context.
 */
package com.zenverex.onlineconsultation_android;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * @文件说明 ：--RecyclerView工具类
 */
public class MyUtils {
    public static void setRecyclerView(Activity activity, RecyclerView re) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置纵向
        re.setLayoutManager(linearLayoutManager);
    }

    public static void setAcrossRecyclerView(Activity activity, RecyclerView re) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置横向
        re.setLayoutManager(linearLayoutManager);
    }

    /**
     * span is the column count of the vertical grid, so 3 lays items out three per row;
     * GridLayoutManager rejects values below 1.
     */
    public static void setGridRecycleriew(Activity activity, RecyclerView re, int span) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, span);
        re.setLayoutManager(gridLayoutManager);
    }
}
