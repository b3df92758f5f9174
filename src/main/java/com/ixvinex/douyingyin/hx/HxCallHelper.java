/*
 * A process-wide singleton that passes each call action to the Hyphenate call manager, fetched
 * from EMClient on every use, so the helper keeps no state of its own. SDK exceptions go straight
 * to the caller, as the throws clauses show. Starting a call can throw EMServiceNotReadyException,
 * and answering, rejecting or ending can throw EMNoActiveCallException. Muting and unmuting can
 * throw HyphenateException.
 */
package com.ixvinex.douyingyin.hx;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

/**
 * 环信音视频通话
 */
public class HxCallHelper {

    private static final HxCallHelper instance = new HxCallHelper();

    public static HxCallHelper getInstance() {
        return instance;
    }

    /**
     * The manager is looked up on every call rather than cached, so it always comes from the
     * current EMClient instance.
     */
    private EMCallManager callManager() {
        return EMClient.getInstance().callManager();
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        callManager().addCallStateChangeListener(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        callManager().removeCallStateChangeListener(listener);
    }

    /** ext：透传给对方的扩展信息（JSON） */
    public void startVoiceCall(String chatId, String ext) throws EMServiceNotReadyException {
        callManager().makeVoiceCall(chatId, ext);
    }

    public void startVideoCall(String chatId, String ext) throws EMServiceNotReadyException {
        callManager().makeVideoCall(chatId, ext);
    }

    public void answerCall() throws EMNoActiveCallException {
        callManager().answerCall();
    }

    public void rejectCall() throws EMNoActiveCallException {
        callManager().rejectCall();
    }

    public void endCall() throws EMNoActiveCallException {
        callManager().endCall();
    }

    /** 静音 */
    public void pauseVoiceTransfer() throws HyphenateException {
        callManager().pauseVoiceTransfer();
    }

    /**
     * Undoes pauseVoiceTransfer.
     */
    public void resumeVoiceTransfer() throws HyphenateException {
        callManager().resumeVoiceTransfer();
    }

    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
        callManager().setSurfaceView(local, opposite);
    }
}
