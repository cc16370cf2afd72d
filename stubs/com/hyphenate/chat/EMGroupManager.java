// Stand-in for the Hyphenate chat SDK: group chats are not used, so there are no groups to load.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
