/*
 * Checks, requests and manages runtime permissions. A request registers a one-time launcher with
 * the activity's ActivityResultRegistry under a fresh key, launches it, and in its callback
 * unregisters it and turns the grant map into PermissionState objects for the listener.
 * toAppSetting opens the system settings page for a package so the user can change permissions
 * there.
 */
package com.ralviria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限：检查、申请（结果经 Activity 的 ActivityResultRegistry 回到监听器，
 * 底层即 ActivityCompat.requestPermissions / onRequestPermissionsResult）、跳到应用设置页。
 */
public class PermissionUtils {
    /**
     * Gives each request its own registry key, so overlapping requests do not replace each other's
     * callbacks.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    public static boolean isPermissionPass(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty permission list counts as passed.
        return true;
    }

    /**
     * 申请权限；用户作答后 listener 收到是否全部通过及每项的结果
     */
    public static void requestPermission(ComponentActivity activity, final PermissionListener listener, String... permissions) {
        // A one-element array lets the callback reach the launcher that register is still
        // returning.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // This register variant is not tied to a lifecycle, so the registration stays until
        // unregister is called in the callback.
        holder[0] = activity.getActivityResultRegistry().register("PermissionUtils#" + nextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        holder[0].unregister();
                        PermissionState[] states = new PermissionState[result.size()];
                        // An empty result, e.g. a cancelled request, counts as not passed.
                        boolean allPass = !result.isEmpty();
                        int i = 0;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            // A null grant value counts as denied.
                            boolean granted = Boolean.TRUE.equals(entry.getValue());
                            states[i++] = new PermissionState(entry.getKey(), granted);
                            allPass &= granted;
                        }
                        if (listener != null) {
                            listener.onPermission(allPass, states);
                        }
                    }
                });
        holder[0].launch(permissions);
    }

    /**
     * 打开本应用的系统设置页，返回时 fragment 的 onActivityResult 收到 requestCode
     */
    public static void toAppSetting(Fragment fragment, int requestCode, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        fragment.startActivityForResult(intent, requestCode);
    }

    public interface PermissionListener {
        void onPermission(boolean isAllPass, PermissionState... states);
    }

    /**
     * 单个权限的申请结果
     */
    public static class PermissionState {
        public final String permission;
        public final boolean granted;

        public PermissionState(String permission, boolean granted) {
            this.permission = permission;
            this.granted = granted;
        }
    }
}
