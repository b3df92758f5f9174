/* Stand-in for the Hyphenate (Easemob) chat SDK (not served): chats are kept in memory on this device. */
package com.hyphenate.chat;

/** No chat room is ever joined without the chat server, so none is created. */
public class EMChatRoom {
    private String name;

    public String getName() {
        return name;
    }
}
