/* Stand-in for Tencent X5 (TBS, its core cannot be had): progress and title callbacks of the X5
   WebView stand-in, fed by Android's own WebView. */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
