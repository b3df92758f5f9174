/*
 * A single static helper that turns a picked Uri into a local file path. It needs the Context only
 * for the content-resolver query.
 */
package com.ralviria.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把相册/文件 Uri 转成本地文件路径。
 */
public class UriToPathUtil {

    /**
     * file:// 直接取路径；content:// 查 MediaStore 的 DATA 列；取不到时返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri, so a bare "/sdcard/a.jpg" returns that
        // path unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every exit. A query error is logged and the
            // method falls through to null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the provider does not expose the DATA column,
                    // and that case also ends in null.
                    if (index > -1) return cursor.getString(index);
                }
            } catch (Exception e) {
                LogTool.e("getRealFilePath " + e);
            }
        }
        return null;
    }
}
