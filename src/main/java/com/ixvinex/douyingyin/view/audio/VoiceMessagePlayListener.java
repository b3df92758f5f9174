/*
 * Callbacks for the start, end and failure of voice message playback.
 */
package com.ixvinex.douyingyin.view.audio;

public interface VoiceMessagePlayListener {

    void startPlay(boolean isFrist);

    void endPlay(boolean success);

    void error(String reason);
}
