/* Stand-in for Tencent X5 (TBS, its core cannot be had): URL helpers, from Android's own. */
package com.tencent.smtt.sdk;

public class URLUtil {
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
