// Stand-in for the EaseUI chat kit: a one-to-one chat screen (title, message list, input and send) built in code.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import java.util.List;

/**
 * Builds a one-to-one text chat in code: a title, the conversation's messages and an input with a
 * send button. Unlike EaseUI's chat fragment, which also handles group chat and sends images and
 * voice, it reads only the user id argument and sends plain text. While resumed it listens for
 * incoming messages and reloads the whole conversation after each arrival or send, marking
 * messages to the user as read.
 */
public class EaseChatFragment extends Fragment {
    protected String toChatUsername;
    /** shown as the title; the app passes it under "EXTRA_USER_NAME" */
    private String toChatName;
    private ListView listView;
    private EditText inputView;
    private ArrayAdapter<EMMessage> adapter;
    /** 显示期间收到的消息立即显示（并标为已读） */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 只支持单聊，chatType 不用读
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
        toChatName = getArguments().getString("EXTRA_USER_NAME");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        TextView title = new TextView(getActivity());
        title.setText(TextUtils.isEmpty(toChatName) ? toChatUsername : toChatName);
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);

        listView = new ListView(getActivity());
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        inputView = new EditText(getActivity());
        inputView.setHint("输入消息");
        bar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString().trim());
            }
        });
        bar.addView(send);
        root.addView(bar);

        adapter = new ArrayAdapter<EMMessage>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                EMMessage m = getItem(position);
                String who = m.getFrom().equals(toChatUsername) ? title.getText().toString() : "我";
                ((TextView) v.findViewById(android.R.id.text1)).setText(who + "  " + DateFormat.format("MM-dd HH:mm", m.getMsgTime()));
                ((TextView) v.findViewById(android.R.id.text2)).setText(m.getBody().getMessage());
                return v;
            }
        };
        listView.setAdapter(adapter);
        // 消息在 onResume 里读取
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /** 重新读取会话消息，并标为已读 */
    private void refresh() {
        adapter.clear();
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
            List<EMMessage> messages = conversation.getAllMessages();
            conversation.markAllMessagesAsRead();
            adapter.addAll(messages);
        }
    }

    protected void sendTextMessage(String content) {
        if (content.isEmpty()) {
            return;
        }
        if (!EMClient.getInstance().isLoggedInBefore()) {
            Toast.makeText(getActivity(), "未登录聊天服务", Toast.LENGTH_SHORT).show();
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
        inputView.setText("");
        refresh();
    }
}
