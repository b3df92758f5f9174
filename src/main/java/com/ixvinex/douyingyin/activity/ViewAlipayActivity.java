/*
 * Renders an HTML string passed in the "html" intent extra inside a WebView with JavaScript, DOM
 * storage, databases and an app cache enabled. onCreate reads the extra and binds the view before
 * iniWebview configures the settings and loads the content, so the settings apply to that load.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvinex.douyingyin.R;

/**
 * 在WebView中显示传入的html内容
 */
public class ViewAlipayActivity extends BaseActivity {
    private WebView mWebView;
    private final static String APP_CACAHE_DIRNAME = "/webcache";
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_html);
        // A missing extra leaves html null.
        html = getIntent().getStringExtra("html");
        mWebView = (WebView) findViewById(R.id.wv_main);
        iniWebview();
    }

    private void iniWebview() {
        mWebView.getSettings().setSupportZoom(false); // 不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮

        // Any exception while enabling JavaScript is ignored and setup continues.
        try {
            mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
        } catch (Exception e) {
        }

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
        mWebView.getSettings().setDomStorageEnabled(true); // 设置可以使用localStorage
        mWebView.getSettings().setDatabaseEnabled(true); // 支持数据库
        // The cache lives in a webcache folder under the app's private files directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebView.getSettings().setAppCachePath(cacheDirPath); // 设置缓存的路径
        mWebView.getSettings().setAppCacheEnabled(true); // 开启应用程序缓存
        mWebView.setWebChromeClient(new WebChromeClient()); // 辅助web实现HTML中的JavaScript的函数
        mWebView.setWebViewClient(new WebViewClient()); // 辅助web处理各种通知、请求事件

        // With a null base URL, relative links in the content resolve against about:blank.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
