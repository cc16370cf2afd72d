// Stand-in for the Hyphenate chat SDK: the messages between the logged-in user and one peer, read from the store.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String owner;
    private final String peer;

    EMConversation(String owner, String peer) {
        this.owner = owner;
        this.peer = peer;
    }

    /** the peer's user name */
    public String conversationId() {
        return peer;
    }

    /** oldest first */
    public List<EMMessage> getAllMessages() {
        List<EMMessage> list = new ArrayList<>();
        for (EMMessage m : EMChatManager.store) {
            if ((owner.equals(m.getFrom()) && peer.equals(m.getTo())) || (peer.equals(m.getFrom()) && owner.equals(m.getTo()))) {
                list.add(m);
            }
        }
        return list;
    }

    public EMMessage getLastMessage() {
        List<EMMessage> list = getAllMessages();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** messages from the peer the owner has not seen yet */
    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : getAllMessages()) {
            if (m.isUnread() && owner.equals(m.getTo())) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : getAllMessages()) {
            if (owner.equals(m.getTo())) {
                m.setUnread(false);
            }
        }
    }
}
