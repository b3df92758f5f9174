/*
 * Callback interface told when recording starts and when it finishes with a duration and path.
 */
package com.ixvinex.douyingyin.view.audio;

public interface RecordListener {
    void startRecord();

    void recordFinish(float time, String path);
}
