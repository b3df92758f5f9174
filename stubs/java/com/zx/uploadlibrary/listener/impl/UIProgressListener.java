/* Stand-in for the upload library com.zx.uploadlibrary (not served): passes upload progress to
   the main thread, as onUIStart once, onUIProgress each time and onUIFinish when all is written. */
package com.zx.uploadlibrary.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.zx.uploadlibrary.listener.ProgressListener;

public abstract class UIProgressListener implements ProgressListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    @Override
    public void onProgress(final long bytesWrite, final long contentLength, final boolean done) {
        final boolean first = !started;
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (first) onUIStart(bytesWrite, contentLength, done);
                onUIProgress(bytesWrite, contentLength, done);
                if (done) onUIFinish(bytesWrite, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long bytesWrite, long contentLength, boolean done);

    public void onUIStart(long bytesWrite, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
    }
}
