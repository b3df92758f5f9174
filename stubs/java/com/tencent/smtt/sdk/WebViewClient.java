/* Stand-in for Tencent X5 (TBS, its core cannot be had): page-load callbacks of the X5 WebView
   stand-in, fed by Android's own WebView. */
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
