/* Stand-in for the Hyphenate (Easemob) chat SDK (not served): chats are kept in memory on this device. */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The chat client of this device. Login succeeds locally (no server checks the password); the
 * static *ForTest methods let a test play the peer's side.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    /** The logged-in user, null before login. */
    String currentUser;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    /**
     * The callback runs at once on the calling thread in this stub; the SDK calls it later from
     * its own thread, after the server answers.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(101, "invalid user name");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** For tests: a peer's message arrives (stored unread, listeners told) unless its sender is blacklisted. */
    public static void deliverForTest(EMMessage message) {
        if (!instance.contactManager.blackList.contains(message.from)) {
            instance.chatManager.receive(message);
        }
    }

    /** For tests: the peer calls; the incoming-call broadcast is sent through the context. */
    public static void ringForTest(Context context, String from, boolean video, String ext) {
        instance.callManager.ring(context, from, video, ext);
    }

    /** For tests: the peer answers the call. */
    public static void answerForTest() throws EMNoActiveCallException {
        instance.callManager.peerAnswers();
    }

    /** For tests: the peer rejects the call. */
    public static void rejectForTest() throws EMNoActiveCallException {
        instance.callManager.end(EMCallStateChangeListener.CallError.REJECTED);
    }

    /** For tests: the peer hangs up. */
    public static void endForTest() throws EMNoActiveCallException {
        instance.callManager.end(EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public static class EMContactManager {
        /** Users whose messages are no longer delivered. */
        final Set<String> blackList = new CopyOnWriteArraySet<>();

        public void addUserToBlackList(String userName, boolean both) throws HyphenateException {
            blackList.add(userName);
        }

        public void removeUserFromBlackList(String userName) throws HyphenateException {
            blackList.remove(userName);
        }
    }

    /** Groups need the chat server: none is known here. */
    public static class EMGroupManager {
        public EMGroup getGroup(String groupId) {
            return null;
        }
    }

    /** Chat rooms need the chat server: none is known here. */
    public static class EMChatRoomManager {
        public EMChatRoom getChatRoom(String roomId) {
            return null;
        }
    }
}
