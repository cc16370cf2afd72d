/*
 * Hosts five bottom tabs and connects them through EventBus. init registers for events, builds one
 * FilesListFragment page per status into the sliding tab strip, shows the first tab, and may push
 * the login screen on top. showTab hides every fragment created so far, then shows the chosen one,
 * adding it on first use. Tab 2 is the paged files area instead. Events update the unread badge,
 * jump to the files tab and close on logout. onDestroy removes the registration.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentania.jack.Widget.FlycoTableLayout.SlidingTabLayout;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.JumpEvent;
import com.zenverex.onlineconsultation_android.event.LoginEvent;
import com.zenverex.onlineconsultation_android.event.LoginOutEvent;
import com.zenverex.onlineconsultation_android.event.NoReadEvent;
import com.zenverex.onlineconsultation_android.event.RefreshEvent;
import com.zenverex.onlineconsultation_android.fragment.ExpertFragment;
import com.zenverex.onlineconsultation_android.fragment.FilesListFragment;
import com.zenverex.onlineconsultation_android.fragment.IndexFragment;
import com.zenverex.onlineconsultation_android.fragment.InfoFragment;
import com.zenverex.onlineconsultation_android.fragment.MessageFragment;
import com.zenverex.onlineconsultation_android.login.LoginActivity;
import com.zenverex.onlineconsultation_android.net.bean.NoReadBean;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab host: home, experts, patient files, messages and me. The patient-files tab is a view of this
 * screen paging FilesListFragment by status; the other tabs are fragments made on first show.
 */
public class MainActivity extends BaseActivity {
    private static String TAG = "main";
    private TextView nIndexTv, nExpertTv, nFilesTv, nMessageTv, nInfoTv;
    private TextView mCountTv;
    private LinearLayout mFilesLl;
    private SlidingTabLayout mTabTl;
    private ViewPager mPagerVp;

    /**
     * Tab labels in the order that indexes fragments and showTab: 0 home, 1 experts, 2 files, 3
     * messages, 4 me.
     */
    private TextView[] tabs;
    /**
     * Slot 2 stays null because the files tab is a view, not a fragment; showTab skips null slots
     * when hiding.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * 患者档案的状态："-1"全部，"0"未推送，"1"待接诊，"2"会诊中
     */
    private String[] filesTypes = {"-1", "0", "1", "2"};

    @Override
    protected int loadLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        initTitle("我的患者");
        tabs = new TextView[]{nIndexTv, nExpertTv, nFilesTv, nMessageTv, nInfoTv};
        ArrayList<Fragment> pages = new ArrayList<>();
        // Pages follow filesTypes order, so pager position n shows status filesTypes[n].
        for (String type : filesTypes) {
            pages.add(FilesListFragment.newInstance(type));
        }
        mTabTl.setViewPager(mPagerVp, new String[]{"全部", "未推送", "待接诊", "会诊中"}, this, pages);
        // 切换档案页时各页按自己的状态重新加载，删除、推送之后每页都是新的
        mPagerVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 2 posts RefreshEvent("1").
                EventBus.getDefault().post(new RefreshEvent(filesTypes[position]));
            }
        });
        showTab(0);
        // 没有登录：登录页盖在主页上面
        if ("1".equals(kingData.getData("LOGIN_TYPE"))) {
            kingData.putData("LOGIN_TYPE", "");
            startAnimActivity(LoginActivity.class);
        }
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        leftIv.setVisibility(View.GONE);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(R.mipmap.icon_search);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimActivity(SearchFileActivity.class);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 注册完成后回到这里：按新账号刷新
        EventBus.getDefault().post(new LoginEvent());
    }

    @Override
    protected void onClickSet(int id) {
        // A click whose id matches a tab label switches to that tab; other ids do nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getId() == id) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(KingColor(i == index ? R.color.main_color : R.color.minor_text));
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        mFilesLl.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        if (index != 2) {
            if (fragments[index] == null) {
                // Example: the first showTab(3) builds and adds MessageFragment, and later calls
                // only show it. Index 4 falls through to InfoFragment.
                fragments[index] = index == 0 ? new IndexFragment() : index == 1 ? new ExpertFragment()
                        : index == 3 ? new MessageFragment() : new InfoFragment();
                transaction.add(R.id.ay_main_content_fl, fragments[index]);
            }
            transaction.show(fragments[index]);
        }
        // The hide, add and show steps share one transaction, so the switch applies as a single
        // change.
        transaction.commit();
    }

    /**
     * 消息标签上的未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(NoReadEvent event) {
        // A count of zero or less hides the badge; the text is set either way.
        mCountTv.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
        mCountTv.setText(String.valueOf(event.getCount()));
    }

    /**
     * 登录后重新取未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(LoginEvent event) {
        // The reply comes to onSuccess, which reposts the count as a NoReadEvent for the badge
        // handler above.
        Post("msg/notReadCount", new TokenParams(), NoReadBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        // Every result is cast to NoReadBean; msg/notReadCount is the only request posted in this
        // class.
        NoReadBean bean = (NoReadBean) result;
        if (bean.getCode() == SUCCESS) {
            EventBus.getDefault().post(new NoReadEvent(bean.getData().getCount()));
        }
    }

    /**
     * 个人中心的"我的患者"
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JumpEvent event) {
        showTab(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(LoginOutEvent event) {
        animFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
