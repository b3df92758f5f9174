/*
 * Collects static Android helpers: dp-to-pixel and screen metrics, a compact count formatter,
 * app-private media folders, camera capture through a FileProvider uri, a device identifier, and a
 * contact reader. Every folder getter goes through dir, which prefers the app's external files
 * directory, falls back to internal storage, and creates the subfolder on first use. Taking a
 * photo chains three calls: getTempImageFile gives a path, getFileUri turns it into a content uri,
 * and getCaptureImageIntent hands that uri to the camera.
 */
package com.ralviria.common.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 尺寸、目录、拍照、设备号、通讯录等杂项工具。
 */
public class AndroidUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75 is
        // 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is missing, so the height falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 1.2万 形式；不足一万原样返回
     */
    public static String formatNum(int num) {
        if (num < 10000) return String.valueOf(num);
        // One decimal with rounding, e.g. 12345 gives 1.2万 and 99999 gives 10.0万.
        return String.format(java.util.Locale.CHINA, "%.1f万", num / 10000f);
    }

    public static String getVideoDir(Context context) {
        return dir(context, "video").getAbsolutePath();
    }

    public static String getAudioDir(Context context) {
        return dir(context, "audio").getAbsolutePath();
    }

    public static File getTempVoiceFolder(Context context) {
        return dir(context, "voice");
    }

    public static File getTempImageFile(Context context) {
        // Only a path is built here; the file itself is left to the camera to create, and two
        // calls in the same millisecond give the same name.
        return new File(dir(context, "image"), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 经 FileProvider（authority：包名.fileprovider）给出的文件 Uri，供相机写入
     */
    public static Uri getFileUri(Context context, File file) {
        // The authority must match a provider declared by the app for this package, otherwise
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Intent getCaptureImageIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app gets temporary read and write access to the content uri; without these
        // flags it could not save into the app's folder.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 有 READ_PHONE_STATE 且系统允许时取 IMEI，否则退回 ANDROID_ID
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any failure here, including a missing service or an empty id, falls through to
                // ANDROID_ID below.
                String id = tm == null ? null : tm.getDeviceId();
                if (id != null && !id.isEmpty()) return id;
            } catch (SecurityException ignored) {
            }
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null; callers get an empty string when neither id is available.
        return androidId == null ? "" : androidId;
    }

    /**
     * 读取通讯录，每项含 "name" 与 "phone"；没有权限或读取失败返回 null
     */
    public static List<HashMap<String, String>> readContact(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<HashMap<String, String>> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            // A null cursor ends the loop at once, giving an empty list rather than null.
            while (cursor != null && cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", cursor.getString(0));
                String phone = cursor.getString(1);
                // Strips whitespace and hyphens so numbers compare as plain digits, e.g. "010-1234
                // 5678" becomes "01012345678".
                map.put("phone", phone == null ? null : phone.replaceAll("[\\s-]", ""));
                list.add(map);
            }
        } catch (Exception e) {
            LogTool.e("readContact " + e);
            return null;
        }
        return list;
    }

    private static File dir(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the internal
        // files directory fallback.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base == null ? context.getFilesDir() : base, name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
