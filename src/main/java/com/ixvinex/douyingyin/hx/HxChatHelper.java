/*
 * A singleton that adds and removes EMMessageListener objects on the Hyphenate chat manager; to
 * stop receiving messages, pass the same listener object to remove that was given to add.
 */
package com.ixvinex.douyingyin.hx;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;

/**
 * 环信聊天：消息监听
 */
public class HxChatHelper {

    private static final HxChatHelper instance = new HxChatHelper();

    public static HxChatHelper getInstance() {
        return instance;
    }

    public void addMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }
}
