/*
 * Ties a camera's lifetime to the preview surface. surfaceCreated opens the chosen camera and
 * starts the preview, surfaceDestroyed closes it, and setDefaultCamera reopens it with the chosen
 * facing. Recording borrows the open camera through MediaRecorder and hands it back when the
 * recorder is released, which closeCamera also does first. Failures are logged and leave camera or
 * recorder null, so later calls that need them return early.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixvinex.douyingyin.utils.FileUtil;

/**
 * 相机预览并录像到 RecordActivity 读取的 record/in.mp4。
 * 相机在预览画面建好后才打开；没有相机或打不开时只记日志，录像不进行。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraSurfaceView";

    private Camera camera;
    private MediaRecorder mediaRecorder;
    private boolean useFront;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera cannot show a preview without a
     * surface.
     */
    private boolean surfaceReady;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * @param front true 用前置摄像头；预览中则切换过去
     */
    public void setDefaultCamera(boolean front) {
        useFront = front;
        if (camera != null) {
            closeCamera();
            openCamera();
        }
    }

    private void openCamera() {
        // Skips when a camera is already open or when there is no surface yet; surfaceCreated
        // calls this again later.
        if (camera != null || !surfaceReady) {
            return;
        }
        int wanted = useFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            int count = Camera.getNumberOfCameras();
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                // The first camera is kept as a fallback until one with the wanted facing is
                // found. With back at 0, front at 1 and front wanted, id becomes 0, then 1, and
                // the loop stops. With only a back camera, a request for front falls back to 0.
                if (id < 0 || info.facing == wanted) {
                    id = i;
                    if (info.facing == wanted) {
                        break;
                    }
                }
            }
            if (id < 0) {
                Log.w(TAG, "no camera");
                return;
            }
            camera = Camera.open(id);
            // Rotates the preview a quarter turn for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "open camera failed", e);
            closeCamera();
        }
    }

    public void closeCamera() {
        // The recorder is released first so the camera is locked back before it is released.
        releaseRecorder();
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                Log.w(TAG, "close camera failed", e);
            }
            camera = null;
        }
    }

    public void startRecord() {
        if (camera == null) {
            Log.w(TAG, "no camera, not recording");
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            // Stored in the file as a rotation hint for players: 270 for the front camera, 90 for
            // the back one.
            mediaRecorder.setOrientationHint(useFront ? 270 : 90);
            mediaRecorder.setOutputFile(FileUtil.getPath("record/", "in.mp4"));
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.w(TAG, "start record failed", e);
            releaseRecorder();
        }
    }

    public void stopRecord() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop record failed", e);
            }
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                try {
                    camera.lock();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }
}
