/*
 * Tab row filled straight from a title array; all selection behavior comes from BaseTabLayout.
 */
package com.rentania.jack.Widget.FlycoTableLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分段选择栏
 */
public class SegmentTabLayout extends BaseTabLayout {

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        setTitles(titles);
    }
}
