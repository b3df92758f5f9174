/*
 * Application-wide logic run as the Tinker application's delegate. onCreate stores this object in
 * a static field for getInstance, then starts the push and preference libraries. getProxy builds
 * one video cache proxy on first use and hands the same one to every later caller.
 */
package com.ixvinex.douyingyin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.tinker.entry.DefaultApplicationLike;

import cn.jpush.android.api.JPushInterface;
import io.agora.base.PreferenceManager;

/**
 * The application's logic, run by MyApplication (Tinker) as its delegate.
 */
public class DouYingApp extends DefaultApplicationLike {
    /**
     * Set in onCreate. Until then getInstance returns null, so getProxy may only be called after
     * the application has been created.
     */
    private static DouYingApp instance;

    private HttpProxyCacheServer proxy;

    public DouYingApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                      long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    public static DouYingApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JPushInterface.init(getApplication());
        PreferenceManager.init(getApplication());
    }

    /**
     * 视频缓存代理
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        DouYingApp app = getInstance();
        // Built once, on the first call, and reused afterwards. It is given the application
        // context rather than the caller's, so the proxy never holds on to an activity.
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return app.proxy;
    }
}
