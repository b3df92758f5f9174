/*
 * Checks the camera, microphone and external storage permissions for one activity, and asks the
 * system only for those not yet granted.
 */
package com.ixvinex.douyingyin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像、通话要用的权限（相机、麦克风、存储）：缺哪个就去申请
 */
public class PermissionChecker {

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The activity receives the user's answer in its permission result callback under this request
     * code.
     */
    private static final int REQUEST_CODE = 1001;

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 全部已授予返回 true；否则申请缺少的并返回 false
     */
    public boolean checkPermission() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request is asynchronous. false here means the system dialog was started, so callers
        // must check again after the result arrives.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
