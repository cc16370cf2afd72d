// Stand-in for the Hyphenate chat SDK: sends messages into an in-process store and reads conversations from it.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** 进程内的消息库，按发送顺序 */
    static final List<EMMessage> store = new ArrayList<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    /** everything is already in memory */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversations by peer name, in order of first message; empty when logged out. */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> map = new LinkedHashMap<>();
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            return map;
        }
        for (EMMessage m : store) {
            String peer = me.equals(m.getFrom()) ? m.getTo() : me.equals(m.getTo()) ? m.getFrom() : null;
            if (peer != null && !map.containsKey(peer)) {
                map.put(peer, new EMConversation(me, peer));
            }
        }
        return map;
    }

    /** The conversation with username; an empty one if nothing was sent yet. */
    public EMConversation getConversation(String username) {
        return new EMConversation(EMClient.getInstance().getCurrentUser(), username);
    }

    public void sendMessage(EMMessage message) {
        store.add(message);
        if (message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            List<EMMessage> list = Collections.singletonList(message);
            for (EMMessageListener l : new ArrayList<>(listeners)) {
                l.onMessageReceived(list);
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
