/*
 * Downloads a URL into a given folder with OkHttp on its own worker threads, naming the file after
 * the URL's last path segment. Bytes stream through an 8 KB buffer, and progress, success and
 * failure are each posted to the main thread through one Handler. Any failure, including a bad URL
 * or a non-2xx reply, ends in onDownloadFailed, and a partly written file is deleted.
 */
package com.ralviria.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 把文件下载到指定目录（文件名取 URL 最后一段），回调在主线程。
 */
public class DownloadUtil {
    /**
     * One shared instance, so all downloads reuse a single OkHttpClient and its connection pool.
     */
    private static final DownloadUtil instance = new DownloadUtil();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadUtil() {
    }

    public static DownloadUtil getInstance() {
        return instance;
    }

    public void download(String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            failed(listener);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTool.e("download failed " + e);
                failed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The name comes from the encoded path, so percent escapes stay in the file name.
                File file = new File(saveDir, fileName(call.request().url().encodedPath()));
                try (ResponseBody body = response.body()) {
                    // Non-2xx replies are thrown into the same cleanup path, e.g. a 404 fails with
                    // "HTTP 404".
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, which keeps the
                    // reported progress at 0.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                            sum += len;
                            // Percent of bytes so far, e.g. 50,000 of 200,000 bytes gives 25.
                            final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            // Posts only when the whole-number percent changes, so the main thread
                            // gets at most about 101 progress callbacks.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    final String path = file.getAbsolutePath();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(path);
                        }
                    });
                } catch (IOException e) {
                    LogTool.e("download failed " + e);
                    // Removes the partial file so a failed download leaves nothing behind.
                    file.delete();
                    failed(listener);
                }
            }
        });
    }

    private static String fileName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A path ending in a slash leaves an empty name, replaced by download_ plus the current
        // millis.
        return name.isEmpty() ? "download_" + System.currentTimeMillis() : name;
    }

    private void failed(final OnDownloadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
