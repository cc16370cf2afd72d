/*
 * Keeps the tab row and a ViewPager in step. setViewPager installs an adapter over the given
 * fragments and listens for page changes, which move only the tab highlight. The overridden
 * setCurrentTab moves the pager whenever the tab changes, whether through a click, through
 * setTitles or through a direct call.
 */
package com.rentania.jack.Widget.FlycoTableLayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 与ViewPager联动的标签栏：点标签切页，翻页选中对应标签
 */
public class SlidingTabLayout extends BaseTabLayout {
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用fragments给vp建一个FragmentPagerAdapter，titles作标签
     */
    public void setViewPager(ViewPager vp, final String[] titles, FragmentActivity fa,
                             final ArrayList<Fragment> fragments) {
        // Assigned before setTitles, so the setCurrentTab call that setTitles makes can already
        // move the pager.
        mViewPager = vp;
        vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // fragments and titles are read when the pager asks for them, so they must keep
                // the same length and order as the pages.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // add而不是set：页面自己的setOnPageChangeListener不会顶掉这里
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getCurrentTab() != position) {
                    // super.setCurrentTab updates only the tabs; calling the override would ask
                    // the pager to move again.
                    SlidingTabLayout.super.setCurrentTab(position);
                }
            }
        });
        setTitles(titles);
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        // The item check skips setCurrentItem when the pager is already on that page, for example
        // after a swipe.
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
    }
}
