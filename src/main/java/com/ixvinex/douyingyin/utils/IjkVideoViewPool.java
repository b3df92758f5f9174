/*
 * Reuses looping, cache-enabled IjkVideoView instances through a synchronized pool owned by a
 * lazily created singleton. getUIGetObject takes an idle view, or builds and configures a new one
 * when none is left. returnObject hands a view back for reuse. This pool and IjkVideoCachePool are
 * separate, and only views built here are configured to loop.
 */
package com.ixvinex.douyingyin.utils;

import androidx.core.util.Pools;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.ixvinex.douyingyin.DouYingApp;

/**
 * Description:    视频缓存控制
 */
public class IjkVideoViewPool {

    private static IjkVideoViewPool uiGeterPoolModule;

    private Pools.SynchronizedPool<IjkVideoView> pool;

    private IjkVideoViewPool() {
        // Holds up to 55 idle views; extra releases are dropped by the pool.
        pool = new Pools.SynchronizedPool<>(55);
    }

    public synchronized static IjkVideoViewPool getInstance() {
        if (uiGeterPoolModule == null) {
            uiGeterPoolModule = new IjkVideoViewPool();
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
                // Looping and caching are set only when a view is built, so a view put back here
                // from IjkVideoCachePool would not loop.
                PlayerConfig config = new PlayerConfig.Builder()
                        .enableCache()//开启预加载
                        .setLooping()//循环播放
                        .build();
                mIjkVideoView.setPlayerConfig(config);
                return mIjkVideoView;
            } else {
                return mIjkVideoView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when an exception occurs while acquiring or building.
        return null;

    }

    public static void returnObject(IjkVideoView mIjkVideoView) {
        try {
            // A double release throws IllegalStateException inside Pools; it is logged, and the
            // view is not added again.
            getInstance().getPool().release(mIjkVideoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
