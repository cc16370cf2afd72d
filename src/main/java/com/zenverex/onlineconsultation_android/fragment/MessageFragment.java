package com.zenverex.onlineconsultation_android.fragment;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;

import com.rentania.jack.Widget.FlycoTableLayout.SegmentTabLayout;
import com.rentania.jack.Widget.FlycoTableLayout.listener.OnTabSelectListener;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.event.NewMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {
    private static String TAG = "message";
    private TextView tvSearch;
    private SegmentTabLayout mTopSt;
    private String[] mTitles = {"会话消息", "系统消息"};

    private ConversationFragment conversationFragment;
    private SystemFragment systemFragment;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        mTopSt.setTabData(mTitles);
        mTopSt.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showOwner(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        showOwner(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(NewMsgEvent event) {
        Log.e("-->","新消息接受成功之后。。。。。。");
        if (conversationFragment != null) {
            conversationFragment.refresh();
        }
    }

    private void showOwner(int index) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        switch (index) {
            case 0:
                if (conversationFragment == null) {
                    conversationFragment = new ConversationFragment();
                    transaction.add(R.id.ft_message_frame_fl, conversationFragment);
                }

                if (systemFragment != null) {
                    transaction.hide(systemFragment);
                }
                transaction.show(conversationFragment);
                break;
            case 1:

                if (systemFragment == null) {
                    systemFragment = new SystemFragment();
                    transaction.add(R.id.ft_message_frame_fl, systemFragment);
                }

                if (conversationFragment != null) {
                    transaction.hide(conversationFragment);
                }
                transaction.show(systemFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
