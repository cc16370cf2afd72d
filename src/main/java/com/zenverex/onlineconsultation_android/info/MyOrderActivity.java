/*
 * Shows two order lists, sent and received, as fragments in a ViewPager linked to a
 * CommonTabLayout, with a search icon in the title bar that opens SearchOrderActivity. loadLayout
 * fills the fragment list, and the pager adapter hands out those instances by position. The tab
 * bar and the pager each pass a selection to the other only when their positions differ, which
 * keeps them in step without calling each other back and forth. The static index chooses the page
 * shown on opening.
 */
package com.zenverex.onlineconsultation_android.info;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentania.jack.Widget.FlycoTableLayout.CommonTabLayout;
import com.rentania.jack.Widget.FlycoTableLayout.listener.CustomTabEntity;
import com.rentania.jack.Widget.FlycoTableLayout.listener.OnTabSelectListener;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.SearchOrderActivity;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    private ViewPager viewpager;
    /**
     * Shared with MyPagerAdapter, which returns these same instances by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CommonTabLayout tab;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Tab and page titles, in the same order as the fragments.
     */
    protected String[] mTitles = {"我发出的", "我收到的"};
    private View line;
    /**
     * Static, so it is shared by all instances; it picks the starting tab and page and must be 0
     * or 1 for the two fragments.
     */
    public static int index = 0;

    @Override
    protected int loadLayout() {
        fragments = initFragment();
        return R.layout.activity_my_order;
    }
    /**
     * Appends the sent fragment and then the received fragment, matching the order of mTitles, and
     * returns the same list.
     */
    public ArrayList<Fragment> initFragment() {
        mTitles = new String[]{"我发出的", "我收到的"};
        fragments.add(new SendOrderFragment());
        fragments.add(new GetOrderFragment());
        return fragments;
    }
    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        // The superclass method is not called, so this screen sets up only the search icon.
        rightIv.setImageResource(R.mipmap.icon_search);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimActivity(SearchOrderActivity.class);
            }
        });
    }
    @Override
    protected void init() {
        super.init();
        initTitle("我的订单");
        initViews();
    }

    private void initViews() {
        tab = findViewById(R.id.tab);
        line = findViewById(R.id.line);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // One tab entry per title; neither icon is used, so both icon getters return 0.
        for (int i = 0; i < mTitles.length; i++) {
            // A final copy is needed because the anonymous class can capture only final locals.
            final int finalI = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return mTitles[finalI];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tab.setTabData(mTabEntities);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (viewpager.getCurrentItem() != position) {
                    // false switches pages without the slide animation; the position check stops
                    // the tab and pager listeners from echoing each other.
                    viewpager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tab.getCurrentTab() != position) {
                    tab.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit equal to the page count keeps both fragments alive while the user switches
        // pages.
        viewpager.setOffscreenPageLimit(mTitles.length);
        if (tab != null && viewpager != null) {
            // Tab and pager are both set here so they start on the same page.
            tab.setCurrentTab(index);
            viewpager.setCurrentItem(index, false);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when it first creates a page, and this returns the
     * prebuilt instances.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
