/*
 * Reuses IjkVideoView instances through a synchronized pool owned by a lazily created singleton.
 * New views are built on the application context with caching enabled and, unlike those from
 * IjkVideoViewPool, without looping. returnObject puts a view back, so the next getUIGetObject can
 * hand it out instead of building another.
 */
package com.ixvinex.douyingyin.utils;

import androidx.core.util.Pools;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.ixvinex.douyingyin.DouYingApp;

/**
 * Description:    视频播放缓存
 */
public class IjkVideoCachePool {

    private static IjkVideoCachePool uiGeterPoolModule;

    private Pools.SynchronizedPool<IjkVideoView> pool;

    private IjkVideoCachePool() {
        // Keeps at most 55 idle views; a view released while the pool is full is not kept.
        pool = new Pools.SynchronizedPool<>(55);
    }

    public synchronized static IjkVideoCachePool getInstance() {
        if (uiGeterPoolModule == null) {
            uiGeterPoolModule = new IjkVideoCachePool();
        }
        return uiGeterPoolModule;
    }

    public Pools.SynchronizedPool<IjkVideoView> getPool() {
        return pool;
    }

    public static IjkVideoView getUIGetObject() {
        try {
            IjkVideoView mIjkVideoView = getInstance().getPool().acquire();
            if (mIjkVideoView == null) {
                mIjkVideoView = new IjkVideoView(DouYingApp.getInstance().getApplication());
                // The config is set only on newly built views; a view taken from the pool keeps
                // whatever state it had when it was returned.
                PlayerConfig config = new PlayerConfig.Builder()
                        .enableCache()//开启预加载
                        .build();
                mIjkVideoView.setPlayerConfig(config);
                return mIjkVideoView;
            } else {
                return mIjkVideoView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back only when acquiring or building the view throws.
        return null;

    }

    public static void returnObject(IjkVideoView mIjkVideoView) {
        try {
            // Releasing a view that is already pooled throws IllegalStateException in Pools, which
            // is caught and only logged.
            getInstance().getPool().release(mIjkVideoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
