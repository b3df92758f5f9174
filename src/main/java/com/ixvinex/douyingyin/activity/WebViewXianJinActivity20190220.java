/*
 * Hosts one web page, given by the "url" extra, and turns its custom "iosapp:" links into native
 * actions: copying the user id, opening other screens, sharing through ShareSDK platforms, sending
 * SMS or closing. comeIn starts the activity, and onCreate runs initView and then iniWebview,
 * which sets up the WebView, attaches the chrome client, the download listener and the view
 * client, and only then loads the URL. After each page finishes loading, the user's uid is passed
 * to the page's getUid function. Phone binding goes through BindPhoneActivity with request code
 * 996, and onActivityResult sends that result to the server through bind.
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
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import java.util.HashMap;
import java.util.Map;

public class WebViewXianJinActivity20190220 extends BaseActivity {
    private WebView mWebView;
    private ProgressBar progressbar;
    /**
     * Appended to getFilesDir() in iniWebview to build the WebView app-cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Only the "url" extra is set here; the "title" extra read in onReceivedTitle is not set by
     * this helper, so pages opened this way show their own title.
     */
    public static void comeIn(Context activity, String url) {
        Intent intent = new Intent(activity, WebViewXianJinActivity20190220.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_hongbao);

        initView();

    }

    private void initView() {
        mWebView = findViewById(R.id.webview);
        progressbar = findViewById(R.id.progressbar);
        iniWebview();
    }

    /**
     * The settings and all three listeners are applied before loadUrl, so the first page already
     * gets progress updates, download handling and link interception.
     */
    private void iniWebview() {
        mWebView.getSettings().setSupportZoom(false);// 不支持放大缩小的手势操作
        mWebView.getSettings().setBuiltInZoomControls(false);// 不使用内置缩放机制

        // An exception from enabling JavaScript is printed and setup carries on with the rest of
        // the settings.
        try {
            mWebView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            System.out.println(e);
        }
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//设置是否支持JavaScript
        mWebView.setWebChromeClient(new MChormeClient());
        mWebView.setDownloadListener(new MyDownloadListener());
        mWebView.setWebViewClient(new MWebViewClient());
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }


    /**
     * Sends the URL as an ACTION_VIEW intent with CATEGORY_BROWSABLE, so an installed
     * browser-capable app fetches the file instead of the WebView.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Queues the file with the system DownloadManager, limited to Wi-Fi and not allowed on metered
     * networks, and saves it in the public Downloads folder under a name guessed from the URL,
     * content-disposition and MIME type.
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
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务
        downloadManager.enqueue(request);
    }


    @Override
    public void joinWx() {
        ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
        myClipboard.setText("example_support");
        showToast("您已复制客服微信号");
        String url = "weixin://";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 发送短信到指定号码
     */
    public void doSendSMSTo(String mobile, String message) {
        // The number is appended straight to the smsto: URI, so an empty mobile (as the
        // iosapp:shareMsg link passes) opens the composer with no recipient and only the prefilled
        // sms_body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }


    protected class MWebViewClient extends WebViewClient {


        //获取到返回的链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each matched link returns true at the end, so the WebView never tries to load an
            // iosapp: URL itself. Unmatched URLs go to the superclass, which lets the WebView load
            // them. The shareSms case uses contains with a prefix and is checked last, after all
            // exact matches.
            if (url.equals("iosapp:yaoqingfriend")) {//去邀请好友
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The uid is joined to an empty string so that the clipboard gets its text form.
                String uid = "" + UserInfo.getUserInfo().uid;
                ClipData myClip = ClipData.newPlainText("text", uid);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(activity, "已复制您的用户ID", Toast.LENGTH_SHORT).show();
                bottomPopUpSheetDialog();
            } else if (url.equals("iosapp:lookMedias")) {//查看经典视频
                jump2Activity(GameVideoActivity.class);

            } else if (url.equals("iosapp:uploadMedias")) {//去上传视频
                // Unlike sendVideo below, this branch closes the activity whether or not the
                // permission check passes.
                if (isPermissionOK()) {
                    VideoRecordActivity.comeIn(activity);
                }
                finish();
            } else if (url.equals("iosapp:shareWx")) {//分享给微信好友
                shareVideo(Wechat.NAME);
            } else if (url.equals("iosapp:shareMoment")) {//分享到朋友圈
                shareVideo(WechatMoments.NAME);
            } else if (url.equals("iosapp:shareMsg")) {//分享短信
                doSendSMSTo("", "在这里看视频可以赚零花钱，我用了一段时间了非常棒，推荐你试试，哈哈。http://invite.example/index.html");
            } else if (url.equals("iosapp:goToHome")) {
                // RESULT_OK lets the caller tell this exit apart from backHomeCent, which finishes
                // without setting a result.
                setResult(RESULT_OK);
                finish();
            } else if (url.equals("iosapp:backHomeCent")) {
                finish();
            } else if (url.equals("iosapp:sendVideo")) {//发布视频
                if (isPermissionOK()) {
                    VideoRecordActivity.comeIn(activity);
                }
            } else if (url.equals("iosapp:addWechatKeFu")) {
                joinWx();
            } else if (url.equals("iosapp:shareQun")) {
                shareVideo(QQ.NAME);
            } else if (url.equals("iosapp:shareMoneyWeiXinZone")) {
                shareVideo(WechatMoments.NAME);//分享到朋友圈
            } else if (url.equals("iosapp:shareMoneyWeiXinFriend")) {
                shareVideo(Wechat.NAME);//分享到微信群
            } else if (url.equals("iosapp:shareMoneyQQZone")) {
                shareVideo(QZone.NAME);//分享到QQ 空间
            } else if (url.equals("iosapp:shareMoneyQQFriend")) {
                shareVideo(QQ.NAME);
            } else if (url.equals("iosapp:gotoBangDinPhone")) {
                // The current phone is passed in, and request code 996 is the one onActivityResult
                // waits for.
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                intent.putExtra("phone", UserInfo.getUserInfo().phone);
                jump2Activity(intent, 996);
            } else if (url.contains("iosapp:shareSms:")) {//分享短信
                // The prefix is removed to leave the recipient; for example "iosapp:shareSms:123"
                // sends to "123".
                doSendSMSTo(url.replace("iosapp:shareSms:", ""), "在这里看视频可以赚零花钱，我用了一段时间了非常棒，推荐你试试，哈哈。http://invite.example/index.html");
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }


        /**
         * Runs after every finished page, including in-page navigations, so getUid is called again
         * on each page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Below API 19 the uid is pushed through a javascript: URL because evaluateJavascript
            // only exists from API 19. The uid is concatenated unquoted, so the page's getUid
            // receives it as a JS number literal.
            if (Build.VERSION.SDK_INT < 19) {
                mWebView.loadUrl("javascript:getUid(" + UserInfo.getUserInfo().uid + ")");//传递给h5
            } else {
                // The value returned by the script is ignored.
                mWebView.evaluateJavascript("javascript:getUid(" + UserInfo.getUserInfo().uid + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                    }
                });
            }

        }


        /**
         * 证书错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load, so pages with SSL errors never show.
            handler.cancel();
        }
    }

    /**
     * 底部分享弹框
     */
    private BottomSheetDialog mShareBottonDialog;

    /**
     * The four share buttons v1 to v4 map to QQ, QZone, Wechat and WechatMoments. Sharing does not
     * close the sheet; only the cancel text does. Dim is set to zero so the page behind stays
     * undimmed.
     */
    private void bottomPopUpSheetDialog() {
        mShareBottonDialog = new BaseBottomSheetDialog(activity);
        mShareBottonDialog.getWindow().setDimAmount(0.0f);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_hongbao_share_pop_up, null);
        TextView mChoose_photo_cancle = (TextView) view.findViewById(R.id.choose_photo_cancle);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mShareBottonDialog.dismiss();
            }
        });
        view.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(QQ.NAME);
            }
        });
        view.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(QZone.NAME);

            }
        });
        view.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(Wechat.NAME);

            }
        });
        view.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(WechatMoments.NAME);

            }
        });

        mShareBottonDialog.setContentView(view);
        ((View) mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet)).setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }

    /**
     * Every platform gets the same title, text and invite link. Only QQ gets a Bitmap decoded from
     * the logo resource; all other platforms get the logo's asset path string.
     */
    private void shareVideo(String platFormName) {
        String url = "http://invite.example/index.html";
        if (TextUtils.equals(QQ.NAME, platFormName)) {//分享到qq截图
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName),
                    "新年领红包狂赚666元", "邀请好友就赚最高888元",
                    bitmap, url, null);
        } else {
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName),
                    "新年领红包狂赚666元", "邀请好友就赚最高888元",
                    "file:///android_asset/icon_logo.png", url, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView's history first. When there is none, it loads about:blank
        // to stop the current page and then closes the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebView.loadUrl("about:blank");
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the phone-binding result with request code 996, RESULT_OK and non-null
        // data. The bind request uses bindtype "3", the returned phone, and the user's account and
        // image path as openid and img.
        if (resultCode == RESULT_OK && null != data && requestCode == 996) {
            String phone = data.getStringExtra("phone");
            Map<String, Object> map = new HashMap<>();
            map.put("bindtype", "3");
            map.put("phone", phone);
            map.put("openid", UserInfo.getUserInfo().account);
            map.put("img", UserInfo.getUserInfo().imgPath);
            bind(map);
        }
    }

    private void bind(Map<String, Object> bindMap) {
        // Copies the caller's map before adding appid, IMEI, system and user type, so the map
        // passed in is left unchanged.
        Map<String, Object> map = new HashMap<>(bindMap);
        map.put("appid", Constant.appid);
        map.put("imei", AndroidUtil.getIMEI(activity));
        map.put("system", "ANDROID");
        map.put("type", UserInfo.getUserInfo().type);
        // A progress dialog shows when the request starts. The server message is shown as a toast
        // whether or not the request succeeded, and the user info returned is not used here.
        KsyHttp.bind(map, new BaseEntityOb<UserInfo>(activity) {

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, UserInfo obj, String msg) {
                hideDialog();
                showToast(msg);
            }

        });
    }


    protected class MChormeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again and updates it. For
            // example, 40 makes it visible at 40, and a later 100 hides it.
            if (newProgress == 100){
                progressbar.setVisibility(View.GONE);
            }else {
                if (progressbar.getVisibility() != View.VISIBLE){
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty "title" extra from the intent wins; otherwise the page's own title is
            // used.
            String tempTitle = null;
            //先判断自己自己有没有设置
            if (getIntent() != null) {
                tempTitle = getIntent().getStringExtra("title");
            }
            if (!TextUtils.isEmpty(tempTitle)) {
                getHeadBar().setTitle(tempTitle);
            } else {
                getHeadBar().setTitle(title);
            }
        }
    }

    private class MyDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // Only the URL is used; the user agent, content-disposition, MIME type and length are
            // ignored, and the URL is shown in a toast before handing off to the browser.
            Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
            // 使用系统自带浏览器下载文件
            downloadByBrowser(url);
        }
    }

}
