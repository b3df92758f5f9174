/* Stand-in for the Hyphenate (Easemob) chat SDK (not served): chats are kept in memory on this device. */
package com.hyphenate.chat;

/** No group is ever joined without the chat server, so none is created. */
public class EMGroup {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
