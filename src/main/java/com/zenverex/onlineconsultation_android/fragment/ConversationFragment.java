/*
 * Shows the chat SDK's conversations in a ListView, sorted by the time of each conversation's last
 * message with the newest first. refresh rebuilds the shared conversations list from the chat
 * manager and then either creates the adapter or passes it the new count; it runs in init and
 * again in each onResume. The adapter reads this same list by position in padData, so the list and
 * the adapter's count must change together. Tapping a row stores the conversation id under
 * TO_TALK_ID and TO_TALK_NAME and starts ChatActivity.
 */
package com.zenverex.onlineconsultation_android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.rentania.jack.Android.KingAdapter;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.ChatActivity;
import com.zenverex.onlineconsultation_android.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chat conversations, newest first. A row opens ChatActivity with the peer's id (the phone
 * number) as TO_TALK_ID and TO_TALK_NAME.
 */
public class ConversationFragment extends BaseFragment {
    private static String TAG = "conversation";
    private ListView mListLv;
    private LinearLayout mNoDate;

    private final List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void init() {
        super.init();
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the list in the order of the last refresh, which is the order the rows
                // show.
                String toId = conversations.get(position).conversationId();
                kingData.putData("TO_TALK_ID", toId);
                kingData.putData("TO_TALK_NAME", toId);
                startAnimActivity(ChatActivity.class);
            }
        });
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从聊天页回来时更新未读数和最后一条消息
        refresh();
    }

    /**
     * Reloads the conversations; does nothing before the view exists.
     */
    public void refresh() {
        if (mListLv == null) {
            return;
        }
        // The list is cleared and refilled in place, not replaced, because the adapter and the
        // click listener read this same instance.
        conversations.clear();
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped so that later times come first. Long.compare is used
                // because subtracting two longs could overflow into the int result.
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        mNoDate.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter is built once with the current count; later refreshes pass the new count,
        // since KingAdapter is given a size rather than the list.
        if (adapter == null) {
            adapter = new ConversationAdapter(conversations.size(), R.layout.item_conversation);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(conversations.size());
        }
    }

    private static long lastTime(EMConversation conversation) {
        EMMessage message = conversation.getLastMessage();
        // A conversation with no message gets time 0 and so sorts after every other conversation.
        return message == null ? 0 : message.getMsgTime();
    }

    private class ConversationAdapter extends KingAdapter {
        ConversationAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public Object newHolder() {
            return new ConversationViewHolder();
        }

        @Override
        public void padData(int position, Object object) {
            ConversationViewHolder holder = (ConversationViewHolder) object;
            EMConversation conversation = conversations.get(position);
            holder.mNameTv.setText(conversation.conversationId());
            EMMessage message = conversation.getLastMessage();
            if (message != null) {
                // Only text bodies show their content; any other body type shows an empty line.
                holder.mMsgTv.setText(message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
                // Formats the time as month-day and 24-hour time, for example "03-07 14:05", in
                // the device's default time zone.
                holder.mTimeTv.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
            } else {
                // Rows are reused, so both texts are cleared when there is no message.
                holder.mMsgTv.setText("");
                holder.mTimeTv.setText("");
            }
            int unread = conversation.getUnreadMsgCount();
            // The badge is hidden at zero unread, but its text is still set.
            holder.mCountTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.mCountTv.setText(String.valueOf(unread));
        }
    }

    private class ConversationViewHolder {
        private String TAG = "conversation";
        private TextView mNameTv;
        private TextView mMsgTv;
        private TextView mTimeTv;
        private TextView mCountTv;
    }
}
