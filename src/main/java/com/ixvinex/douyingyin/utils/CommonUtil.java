/*
 * Two static helpers: a process-wide click throttle, and a way to switch the bottom tab of every
 * open MainActivity.
 */
package com.ixvinex.douyingyin.utils;

import android.app.Activity;

import com.ixvinex.douyingyin.activity.MainActivity;
import com.ralviria.common.utils.AppManager;

public class CommonUtil {

    private static long lastClickTime;

    /**
     * 距上一次点击不到 intervalMs 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick(int intervalMs) {
        long time = System.currentTimeMillis();
        // The time is shared by every caller and is only updated on an accepted click. With 500 ms
        // and a click at 1000, a click at 1300 is rejected and one at 1600 is accepted.
        if (time - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 切换主界面的底部标签
     */
    public static void selectTab(int index) {
        for (Activity activity : AppManager.getInstance().getAllStack()) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).selectTab(index);
            }
        }
    }
}
