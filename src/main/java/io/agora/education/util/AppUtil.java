/*
 * Permission helpers for activities and fragments. Both overloads collect the permissions not yet
 * granted and request only those. When none are missing they return true without making a request.
 */
package io.agora.education.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /** 权限都已授予时返回 true；否则申请缺少的权限（结果回到 requestCode）并返回 false。 */
    public static boolean checkAndRequestAppPermission(Activity activity, String[] permissions, int requestCode) {
        String[] missing = missingPermissions(activity, permissions);
        if (missing.length == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing, requestCode);
        return false;
    }

    public static boolean checkAndRequestAppPermission(Fragment fragment, String[] permissions, int requestCode) {
        // requireContext throws if the fragment is not attached, so this overload must be called
        // while the fragment is attached.
        String[] missing = missingPermissions(fragment.requireContext(), permissions);
        if (missing.length == 0) {
            return true;
        }
        // Requesting through the fragment routes the result to the fragment's
        // onRequestPermissionsResult rather than the activity's.
        fragment.requestPermissions(missing, requestCode);
        return false;
    }

    private static String[] missingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty input array yields an empty result, which both callers treat as all granted.
        return missing.toArray(new String[0]);
    }
}
