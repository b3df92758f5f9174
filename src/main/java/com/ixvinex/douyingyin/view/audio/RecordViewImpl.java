/*
 * Callbacks that each receive a RecordView and mark one stage of a recording: showing, recording,
 * level updates, cancel intent, too-short, error and finish.
 */
package com.ixvinex.douyingyin.view.audio;

public interface RecordViewImpl {
    void showView(RecordView recordView);

    void onRecording(RecordView recordView);

    void onUpdateVoiceLevel(RecordView recordView, int i, float mTime);

    void onWantCancel(RecordView recordView);

    void onRecordTooShort(RecordView recordView);

    void onError(RecordView recordView, int error);

    void onFinish(RecordView recordView);
}
