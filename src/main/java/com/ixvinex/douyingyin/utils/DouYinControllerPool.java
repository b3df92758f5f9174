/*
 * Reuses MyVideoController instances through a synchronized pool owned by a lazily created
 * singleton. getUIGetObject hands out a pooled controller, or builds a new one on the application
 * context when the pool is empty. returnObject puts a controller back for later callers. Only
 * released controllers are ever reused, so each one taken should be returned when its user is
 * done.
 */
package com.ixvinex.douyingyin.utils;

import androidx.core.util.Pools;

import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.view.controller.MyVideoController;

/**
 * Description:    视频缓存控制
 */
public class DouYinControllerPool {

    private static DouYinControllerPool uiGeterPoolModule;

    private Pools.SynchronizedPool<MyVideoController> pool;

    private DouYinControllerPool() {
        // Keeps at most 55 idle controllers; a release made while the pool is full is dropped, and
        // that controller is not kept.
        pool = new Pools.SynchronizedPool<>(55);
    }

    /**
     * The method is synchronized, so two first calls from different threads cannot create two
     * pools.
     */
    public synchronized static DouYinControllerPool getInstance() {
        if (uiGeterPoolModule == null) {
            uiGeterPoolModule = new DouYinControllerPool();
        }
        return uiGeterPoolModule;
    }

    public Pools.SynchronizedPool<MyVideoController> getPool() {
        return pool;
    }

    public static MyVideoController getUIGetObject() {
        try {
            MyVideoController mDouYinController = getInstance().getPool().acquire();
            if (mDouYinController == null) {
                mDouYinController = new MyVideoController(DouYingApp.getInstance().getApplication());
                return mDouYinController;
            } else {
                return mDouYinController;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only if acquiring or constructing a controller throws.
        return null;

    }

    public static void returnObject(MyVideoController mDouYinController) {
        try {
            // Releasing an instance that is already in the pool makes Pools throw
            // IllegalStateException; this catch only logs it.
            getInstance().getPool().release(mDouYinController);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
