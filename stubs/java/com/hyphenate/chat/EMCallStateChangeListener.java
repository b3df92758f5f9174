/* Stand-in for the Hyphenate (Easemob) chat SDK (not served): chats are kept in memory on this device. */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState {
        IDLE, RINGING, CONNECTING, CONNECTED, ANSWERING, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE,
        NETWORK_NORMAL, NETWORK_DISCONNECTED, VOICE_PAUSE, VOICE_RESUME, VIDEO_PAUSE, VIDEO_RESUME
    }

    enum CallError {
        ERROR_NONE, REJECTED, ERROR_BUSY, ERROR_NORESPONSE, ERROR_UNAVAILABLE, ERROR_TRANSPORT, ERROR_NO_DATA,
        ERROR_LOCAL_SDK_VERSION_OUTDATED, ERROR_REMOTE_SDK_VERSION_OUTDATED
    }

    void onCallStateChanged(CallState callState, CallError error);
}
