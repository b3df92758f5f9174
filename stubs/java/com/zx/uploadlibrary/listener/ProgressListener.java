/* Stand-in for the upload library com.zx.uploadlibrary (not served): told how much of a request
   body has been written, on the thread that writes it. */
package com.zx.uploadlibrary.listener;

public interface ProgressListener {
    void onProgress(long bytesWrite, long contentLength, boolean done);
}
