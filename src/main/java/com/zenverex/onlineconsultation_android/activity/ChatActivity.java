/*
 * Opens a one-to-one chat using the EaseUI chat fragment, with the peer's id and name read from
 * shared kingData under "TO_TALK_ID" and "TO_TALK_NAME". If no id is stored, it shows a message
 * and leaves the container empty.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

public class ChatActivity extends BaseActivity {


    private static String TAG = "chat";

    /**
     * 加载布局
     *
     * @return
     */
    @Override
    protected int loadLayout() {
        return R.layout.activity_chat;
    }

    /**
     * 沉浸式状态栏
     *
     * @return
     */
    @Override
    protected boolean isImmersionBarEnabled() {
        // Turned off for this screen, so the base class leaves the status bar as is.
        return false;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        // Pan mode shifts the window up when the keyboard opens, keeping the input row visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        String toId = kingData.getData("TO_TALK_ID");
        String toName = kingData.getData("TO_TALK_NAME");
        Log.e("zhm", "--" + toName);
        // A null or empty id leaves no peer to chat with, so no fragment is added.
        if (toId != null && !toId.isEmpty()) {
            // 传入参数
            EaseChatFragment chatFragment = new EaseChatFragment();
            Bundle args = new Bundle();
            args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
            args.putString(EaseConstant.EXTRA_USER_ID, toId);
            args.putString("EXTRA_USER_NAME", toName);
            chatFragment.setArguments(args);
            // replace, rather than add, keeps only one chat fragment in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.ay_chat_fragment_fl, chatFragment).commit();
        } else {
            ToastInfo("获取对方id失败");
        }
    }
}
