/* Stand-in for the Hyphenate (Easemob) chat SDK (not served): chats are kept in memory on this device. */
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls that connect no peer: a call started here stays CONNECTING until it is ended. Incoming
 * calls are announced by a broadcast with the extras "from", "to", "type" ("voice" or "video")
 * and "ext" (the caller's extra JSON).
 */
public class EMCallManager {
    private static final String ACTION_INCOMING_CALL = "com.hyphenate.action.incomingcall";

    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /** The peer of the active call, null when there is none. */
    private String peer;
    private boolean incoming;

    public String getIncomingCallBroadcastAction() {
        return ACTION_INCOMING_CALL;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * In this stub ext is ignored here and in makeVideoCall, unlike the SDK, which hands it to the
     * callee with the call.
     */
    public void makeVoiceCall(String to, String ext) throws EMServiceNotReadyException {
        makeCall(to);
    }

    public void makeVideoCall(String to, String ext) throws EMServiceNotReadyException {
        makeCall(to);
    }

    private void makeCall(String to) throws EMServiceNotReadyException {
        if (!EMClient.getInstance().isLoggedInBefore() || peer != null) {
            throw new EMServiceNotReadyException("not logged in or a call is active");
        }
        peer = to;
        incoming = false;
        notifyState(CallState.CONNECTING, CallError.ERROR_NONE);
    }

    public void answerCall() throws EMNoActiveCallException {
        if (peer == null || !incoming) {
            throw new EMNoActiveCallException("no incoming call");
        }
        notifyState(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() throws EMNoActiveCallException {
        end(CallError.ERROR_NONE);
    }

    public void endCall() throws EMNoActiveCallException {
        end(CallError.ERROR_NONE);
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        requireCall();
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        requireCall();
    }

    public void pauseVideoTransfer() throws HyphenateException {
        requireCall();
    }

    public void resumeVideoTransfer() throws HyphenateException {
        requireCall();
    }

    /** No camera is streamed, so there is nothing to switch. */
    public void switchCamera() {
    }

    /** No video is drawn: the views stay as they are. */
    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
    }

    private void requireCall() throws EMNoActiveCallException {
        if (peer == null) {
            throw new EMNoActiveCallException("no active call");
        }
    }

    void ring(Context context, String from, boolean video, String ext) {
        peer = from;
        incoming = true;
        context.sendBroadcast(new Intent(ACTION_INCOMING_CALL).setPackage(context.getPackageName())
                .putExtra("from", from).putExtra("to", EMClient.getInstance().currentUser)
                .putExtra("type", video ? "video" : "voice").putExtra("ext", ext));
    }

    void peerAnswers() throws EMNoActiveCallException {
        requireCall();
        notifyState(CallState.CONNECTED, CallError.ERROR_NONE);
        notifyState(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    void end(CallError error) throws EMNoActiveCallException {
        requireCall();
        peer = null;
        notifyState(CallState.DISCONNECTED, error);
    }

    private void notifyState(CallState state, CallError error) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
        }
    }
}
