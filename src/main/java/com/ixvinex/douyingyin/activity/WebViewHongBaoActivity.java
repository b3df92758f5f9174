/*
 * The same web page screen under its own class; comeIn passes only "url", so the head bar follows
 * each page's title.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 红包、横幅、商城等 H5 活动页，与普通网页相同。
 */
public class WebViewHongBaoActivity extends WebViewActivity {

    public static void comeIn(Context context, String url) {
        context.startActivity(new Intent(context, WebViewHongBaoActivity.class).putExtra("url", url));
    }
}
