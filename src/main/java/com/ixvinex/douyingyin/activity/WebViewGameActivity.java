/*
 * Hosts an H5 game page in a WebView that loads the "url" extra, and turns a few custom "iosapp:"
 * links into native actions. onCreate adds an invite icon to the header bar; tapping it copies the
 * user's uid to the clipboard and opens a bottom sheet with four share targets. A page navigation
 * to iosapp:yaoqingfriend does the same thing. MChormeClient drives the progress bar and sets the
 * header title, storing it in h5title, which shareVideo then uses as the shared text. Downloads
 * started from the page go to an external browser, and Back steps through the WebView's history
 * before it leaves the screen.
 */
package com.ixvinex.douyingyin.activity;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.utils.AndroidUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

/**
 * 游戏H5
 */
public class WebViewGameActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar progressbar;

    /**
     * Appended to the app's private files directory to form the WebView app-cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Stays empty until onReceivedTitle runs, so sharing before the page reports a title sends
     * empty text.
     */
    private String h5title = "";

    /**
     * Only "url" is set here. The optional "title" extra that onReceivedTitle checks must come
     * from other callers.
     */
    public static void comeIn(Context context,String url){
        Intent intent = new Intent(context, com.ixvinex.douyingyin.activity.WebViewGameActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_hongbao);

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.icon_yaoqing);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                String myString = "";
                myString = myString + UserInfo.getUserInfo().uid;
                ClipData myClip;
                myClip = ClipData.newPlainText("text", myString);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(activity, "已复制您的用户ID", Toast.LENGTH_SHORT).show();
                // Same steps as the iosapp:yaoqingfriend link: copy the uid, then show the share
                // sheet.
                bottomPopUpSheetDialog();
            }
        });
        // The icon is a 20dp square with a 10dp end margin inside the header's right container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtil.dip2px(20), AndroidUtil.dip2px(20));
        params.setMarginEnd(AndroidUtil.dip2px(10));
        imageView.setLayoutParams(params);
        getHeadBar().getLl_rightContainer().addView(imageView);
        initView();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        iniWebview();

    }

    private void iniWebview() {
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);

        // If enabling JavaScript throws, the exception is printed and setup continues.
        try {
            mWebView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            System.out.println(e);
        }
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据
        // 开启 DOM storage API 功能
        mWebView.getSettings().setDomStorageEnabled(true);
        // 开启 database storage API 功能
        mWebView.getSettings().setDatabaseEnabled(true);
        // 获取缓存路径
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        // 设置Application Caches 缓存目录
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        // 开启 Application Caches 功能
        mWebView.getSettings().setAppCacheEnabled(true);

        // The clients are attached before loadUrl, so progress, title and link handling also cover
        // the first load.
        mWebView.setWebChromeClient(new MChormeClient());
        mWebView.setDownloadListener(new MyDownloadListener());
        mWebView.setWebViewClient(new MWebViewClient());

        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    /**
     * 使用浏览器下载
     *
     * @param url
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 使用系统下载器下载
     *
     * @param url
     */
    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false);
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The file is saved under the public Downloads directory. URLUtil.guessFileName derives
        // the name from the URL, the Content-Disposition header and the MIME type.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务
        downloadManager.enqueue(request);
    }

    /**
     * 自定义下载
     */
    private class MyDownloadListener implements DownloadListener {

        /**
         * Only the URL is used. The user agent, disposition, MIME type and length are ignored, and
         * the download is handed to whatever app handles the VIEW intent.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Shows the raw download URL briefly before the browser opens.
            Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
            downloadByBrowser(url);
        }
    }

    /**
     * Replaced each time bottomPopUpSheetDialog runs. The cancel and share handlers dismiss
     * whichever sheet was created last.
     */
    BottomSheetDialog mShareBottonDialog;

    private void bottomPopUpSheetDialog() {
        mShareBottonDialog = new BaseBottomSheetDialog(activity);
        // A dim amount of 0 keeps the page behind the sheet from darkening.
        mShareBottonDialog.getWindow().setDimAmount(0);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_hongbao_share_pop_up, null);
        TextView mChoose_photo_cancle = contentView.findViewById(R.id.choose_photo_cancle);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareBottonDialog.dismiss();
            }
        });
        // v1 to v4 map to QQ, QZone, WeChat friends and WeChat Moments, in that order.
        contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(QQ.NAME);
            }
        });
        contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(QZone.NAME);
            }
        });
        contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(Wechat.NAME);
            }
        });
        contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(WechatMoments.NAME);
            }
        });
        mShareBottonDialog.setContentView(contentView);

        // The Material bottom-sheet container is made transparent so only the inflated layout's
        // own background shows.
        mShareBottonDialog.getDelegate().findViewById(com.ixvinex.douyingyin.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }

    private void shareVideo(String platFormName) {

        String url = "http://share.example/share/index.html";
        // The logo bitmap is decoded again on every share.
        Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);

        if (TextUtils.equals(QQ.NAME, platFormName)) {
            // Shares with the app name as title, h5title as text, the logo as image and a fixed
            // share-page URL.
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), getString(R.string.app_name), h5title, imageData, url, null);
        } else {
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), getString(R.string.app_name), h5title, imageData, url, null);
        }
        // The sheet closes after the share is handed to ShareSdkUtils.
        mShareBottonDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first. Only when none is left is the page replaced
        // with about:blank and the screen closed.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }else {
            mWebView.loadUrl("about:blank");
            super.onBackPressed();
        }
    }

    /**
     * WebChromeClient
     */
    protected class MChormeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below 100 it is made visible again if needed, so a later
            // in-page navigation shows progress again.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() != View.VISIBLE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String tempTitle = null;
            // A non-empty "title" extra overrides the page's own title, both in the header and in
            // h5title used for sharing.
            if (com.ixvinex.douyingyin.activity.WebViewGameActivity.this.getIntent() != null) {
                tempTitle = getIntent().getStringExtra("title");
            }
            if (!TextUtils.isEmpty(tempTitle)) {
                getHeadBar().setTitle(tempTitle);
                h5title = tempTitle;
            } else {
                getHeadBar().setTitle(title);
                h5title = title;
            }
        }
    }

    /**
     * WebViewClient
     */
    protected class MWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The custom links are matched exactly. The method returns true at the end for all
            // three, so the WebView never tries to load these pseudo-URLs.
            if (url.equals("iosapp:yaoqingfriend")) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                String myString = "";
                myString = myString + UserInfo.getUserInfo().uid;
                ClipData myClip;
                myClip = ClipData.newPlainText("text", myString);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(activity, "已复制您的用户ID", Toast.LENGTH_SHORT).show();
                bottomPopUpSheetDialog();

            } else if (url.equals("iosapp:lookMedias")) {
                jump2Activity(GameVideoActivity.class);
            } else if (url.equals("iosapp:uploadMedias")) {
                // Starts the upload screen with request code 999, then finish() closes this page
                // right away.
                jump2Activity(AddVideoActivity.class, 999);
                finish();
            } else {
                // 如果不需要其他对点击链接事件的处理返回false，点击链接后不会来回跳转
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }
    }
}
