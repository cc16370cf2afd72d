/*
 * Callbacks from the tab rows, told apart by whether the clicked tab was already the current one.
 */
package com.rentania.jack.Widget.FlycoTableLayout.listener;

public interface OnTabSelectListener {
    /** 点击了未选中的标签 */
    void onTabSelect(int position);

    /** 点击了当前选中的标签 */
    void onTabReselect(int position);
}
