/*
 * Decodes a content Uri into a full-size bitmap, logging and returning null on any failure.
 */
package com.ixvinex.douyingyin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ralviria.common.utils.LogTool;

import java.io.InputStream;

public class PhotoUtils {

    /**
     * 读不到或解不出图片时返回 null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        // try-with-resources closes the stream after decoding, also when decoding throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogTool.e("getBitmapFromUri " + e);
            return null;
        }
    }
}
