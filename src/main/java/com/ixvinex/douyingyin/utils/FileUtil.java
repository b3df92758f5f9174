/*
 * Static file helpers: write a bitmap as JPEG, take the last segment of a path, delete a regular
 * file, and build a path under external storage.
 */
package com.ixvinex.douyingyin.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ralviria.common.utils.LogTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 以 JPEG 写入 file，失败只记日志
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogTool.e("saveBitmap " + e);
        }
    }

    /**
     * 路径或网址的最后一段，例如 "a/b/c.jpg" 得 "c.jpg"
     */
    public static String getImgName(String url) {
        if (url == null) {
            return "";
        }
        // With no slash, lastIndexOf gives -1, so the whole string is returned; a trailing slash
        // yields an empty string.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths are left alone.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 外部存储下 dir 目录（不存在就建）里名为 name 的文件路径
     */
    public static String getPath(String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        folder.mkdirs();
        return new File(folder, name).getPath();
    }
}
