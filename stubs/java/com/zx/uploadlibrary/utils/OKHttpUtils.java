/* Stand-in for the upload library com.zx.uploadlibrary (not served): form and multipart POSTs
   with OkHttp 3, the multipart ones reporting upload progress. The callback runs on OkHttp's
   thread. */
package com.zx.uploadlibrary.utils;

import android.text.TextUtils;

import com.zx.uploadlibrary.listener.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class OKHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /** Posts params as a plain form. */
    public static void doPostRequest(String url, HashMap<String, String> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        post(url, form.build(), callback);
    }

    /**
     * Posts params and the files at filePaths (empty paths skipped) as one multipart form. Each
     * file goes in a part named fileKey, or, when fileKey is empty, after the file's name without
     * its extension (".../identityFaceImg.jpg" goes as "identityFaceImg").
     */
    public static void doPostRequest(String url, HashMap<String, String> params, List<String> filePaths,
                                     ProgressListener listener, Callback callback, String fileKey) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) body.addFormDataPart(e.getKey(), e.getValue());
        }
        for (String path : filePaths) {
            if (TextUtils.isEmpty(path)) continue;
            File file = new File(path);
            String name = file.getName();
            String part = !TextUtils.isEmpty(fileKey) ? fileKey
                    : name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
            body.addFormDataPart(part, name, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        post(url, new ProgressBody(body.build(), listener), callback);
    }

    private static void post(String url, RequestBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /** A request body that tells the listener how many of its bytes have been written. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long length = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (listener != null) listener.onProgress(written, length, written == length);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
