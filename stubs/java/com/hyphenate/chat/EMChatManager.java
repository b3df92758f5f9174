/* Stand-in for the Hyphenate (Easemob) chat SDK (not served): chats are kept in memory on this device. */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversations on this device only: what is sent is stored and succeeds; nothing arrives from a peer. */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Nothing to load: the conversations live in memory. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    public EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        // deleteMessages is ignored here, so the conversation and its messages are always dropped
        // together; the SDK keeps the stored messages when it is false.
        return conversations.remove(id) != null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void saveMessage(EMMessage message) {
        if (message.conversationId() != null) {
            getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true).add(message);
        }
    }

    public void sendMessage(EMMessage message) {
        saveMessage(message);
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            body.remoteUrl = body.localUrl;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        // The callback runs at once on the caller's thread, with no upload or network step,
        // whereas the SDK reports the result asynchronously.
        if (message.statusCallback != null) {
            message.statusCallback.onSuccess();
        }
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    void receive(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        saveMessage(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
