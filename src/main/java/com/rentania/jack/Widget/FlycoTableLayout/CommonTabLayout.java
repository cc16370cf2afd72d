/*
 * Feeds the titles of CustomTabEntity items into the shared tab row; the icon values are not read.
 */
package com.rentania.jack.Widget.FlycoTableLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.rentania.jack.Widget.FlycoTableLayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * 文字标签栏（图标不显示）
 */
public class CommonTabLayout extends BaseTabLayout {

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // The list order becomes the tab order.
        String[] titles = new String[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        setTitles(titles);
    }
}
