/*
 * Sends error and warning messages to Logcat under one fixed tag, turning any argument into text
 * with String.valueOf.
 */
package com.ralviria.common.utils;

import android.util.Log;

/**
 * 日志工具：统一的 TAG，参数为 null 时打印 "null"。
 */
public class LogTool {
    private static final String TAG = "LogTool";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
