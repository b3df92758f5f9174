/*
 * Only writes a warning to the local log each time it is called.
 */
package com.ixvinex.douyingyin.utils;

import com.ralviria.common.utils.LogTool;

public class LogUtils {

    /**
     * 没有收日志的服务器：只在本机记一行
     */
    public static void uploadLog() {
        LogTool.w("uploadLog: no log server, nothing uploaded");
    }
}
