/*
 * Keeps one process-wide list of PlatformNoticeInterface listeners and broadcasts each
 * PlatformAction to all of them. The list is created lazily. Duplicates are allowed, so a listener
 * registered twice is notified twice, and each unregister call removes one copy.
 */
package com.ralviria.common.login;

import com.ralviria.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;

public class PlatformListenerManager {

    private static PlatformListenerManager manager;

    private List<PlatformNoticeInterface> listenrs;

    /**
     * Lazily creates the shared manager; the return inside the lock hands back the instance just
     * built.
     */
    public static PlatformListenerManager getInstance() {
        if (manager == null) {
            synchronized (PlatformListenerManager.class) {
                if (manager == null) {
                    manager = new PlatformListenerManager();
                    return manager;
                }
            }
        }
        return manager;
    }

    /**
     * 注册监听器
     */
    public void registerListener(PlatformNoticeInterface platformNoticeInterface) {
        if (platformNoticeInterface == null) {
            return;
        }
        if (listenrs == null) {
            listenrs = new ArrayList<>();
        }
        listenrs.add(platformNoticeInterface);
    }

    /**
     * 取消注册
     */
    public void unRegisterListener(PlatformNoticeInterface platformNoticeInterface) {
        if (platformNoticeInterface == null) {
            return;
        }
        if (listenrs == null) {
            listenrs = new ArrayList<>();
        }
        listenrs.remove(platformNoticeInterface);
    }


    /**
     * 工具内部管理器内部事件通知
     */
    public void notifyListener(PlatformAction platformAction) {
        if (listenrs == null) {
            return;
        }
        LogTool.e("listenrs     " + listenrs.size());
        // Iterates over a copy, so a listener may register or unregister during notification
        // without a ConcurrentModificationException.
        for (PlatformNoticeInterface listenr : new ArrayList<>(listenrs)) {
            listenr.loginNotify(platformAction);
        }

    }

}
