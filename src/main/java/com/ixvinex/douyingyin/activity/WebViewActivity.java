/*
 * Opens the "url" extra in an embedded WebView with JavaScript and DOM storage enabled and shows
 * load progress in a bar. The head bar shows the "title" extra if one is given, otherwise each
 * page's own title. Back steps through the WebView history before leaving the screen. An empty url
 * shows a toast and closes the screen before anything loads.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixvinex.douyingyin.R;

/**
 * 网页：协议、隐私、广告链接。地址在 "url"，可选标题在 "title"（否则用网页标题）。
 */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar progressbar;

    public static void comeIn(Context context, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_hongbao);
        // When a title is given it stays fixed, and onReceivedTitle below ignores page titles.
        final String title = getIntent().getStringExtra("title");
        if (isNotEmpty(title)) {
            getHeadBar().setTitle(title);
        }
        progressbar = findViewById(R.id.progressbar);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 链接在本页内打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again when the next page starts loading.
                progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressbar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (isEmpty(title)) {
                    getHeadBar().setTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // The clients are set before this check; the early return means loadUrl is never called
        // with an empty address.
        if (isEmpty(url)) {
            showToast("链接地址为空");
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back moves through page history first; the screen closes only when there is nothing to
        // go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
