/*
 * One tab's title plus its selected and unselected icon resource ids.
 */
package com.rentania.jack.Widget.FlycoTableLayout.listener;

/**
 * CommonTabLayout的一个标签
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
