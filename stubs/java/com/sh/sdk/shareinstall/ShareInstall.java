/* Stand-in for the ShareInstall SDK (install attribution, not served): as with no attribution
   server, getInfo answers later on the main thread with an empty result, so no invite is taken. */
package com.sh.sdk.shareinstall;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

public class ShareInstall {
    private static final ShareInstall instance = new ShareInstall();

    public static ShareInstall getInstance() {
        return instance;
    }

    public void getInfo(Intent intent, final AppGetInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInfoFinish("");
            }
        });
    }
}
