/*
 * Horizontally scrollable row of text tabs built from a title array, with mCurrentTab tracking the
 * selection. setTitles rebuilds the TextViews and reapplies the selection through setCurrentTab,
 * which recolors every tab and scrolls the chosen one toward the middle. Clicks also go through
 * setCurrentTab, so a subclass that overrides it sees both user and programmatic changes.
 */
package com.rentania.jack.Widget.FlycoTableLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentania.jack.R;
import com.rentania.jack.Widget.FlycoTableLayout.listener.OnTabSelectListener;

/**
 * 一排文字标签（放不下时可横向滚动），选中的标签变色。
 * 点击未选中的标签：先选中再回调onTabSelect；点击当前标签：回调onTabReselect。setCurrentTab不回调。
 */
abstract class BaseTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    BaseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport together with weight 1 on each tab stretches the tabs across the full width
        // when they fit; when they don't fit, the row grows wider and scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void setTitles(String[] titles) {
        mTabs.removeAllViews();
        // 12dp of horizontal padding in pixels, for example 24px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCurrentTab is compared when the tab is clicked, not when the listener is
                    // created.
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            mTabs.addView(tv, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the previous selection across rebuilds while it is still in range, and otherwise
        // falls back to the first tab.
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        setCurrentTab(mCurrentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tv = (TextView) mTabs.getChildAt(i);
            // The selected state is set as well, so state-list colors or drawables on the tabs can
            // follow it.
            tv.setSelected(i == position);
            tv.setTextColor(getResources().getColor(
                    i == position ? R.color.jack_w_main : R.color.jack_w_text));
        }
        // 让选中的标签尽量居中可见
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            // For example, a tab at left 300 with width 100 in a 400-wide bar scrolls to 150,
            // which centers it; smoothScrollTo clamps the value to the scrollable range, and an
            // out-of-range position gives a null tab, so nothing scrolls.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
