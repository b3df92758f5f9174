/*
 * Camera abstraction: a camera is opened by id, given a Config and a SurfaceTexture for preview,
 * and delivers each preview frame as a byte array with its width and height to a registered
 * callback.
 */
package com.ixvinex.douyingyin.utils;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

public interface ICamera {
    void preview();

    boolean close();

    void open(int cameraId);

    void setOnPreviewFrameCallback(PreviewFrameCallback previewFrameCallback);

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void setConfig(Config config);

    Point getPreviewSize();

    Point getPictureSize();

    interface PreviewFrameCallback {
        /**
         * width and height give the size of the frame held in bytes.
         */
        void onPreviewFrame(byte[] bytes, int width, int height);
    }

    class Config {
        public float rate = 1.778f;
        public int minPreviewWidth;
        public int minPictureWidth;
    }
}
