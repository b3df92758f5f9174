/*
 * Hosts one web page in an X5 WebView and turns the page's navigations to iosapp: command URLs
 * into native actions: copying the user's uid, opening share targets, sending SMS, starting video
 * recording and binding a phone number. comeIn passes the page address as the "url" extra.
 * onCreate sets the layout, then iniWebview configures the settings and installs both clients
 * before loading it. MWebViewClient intercepts the commands and pushes the uid into the page once
 * it finishes, while MChormeClient drives the progress bar and title. A phone number returned
 * under request code 996 is sent to the server through bind.
 */
package com.ixvinex.douyingyin.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebViewXianJinActivity extends BaseActivity {

    /**
     * Appended to the app's private files directory to form the web cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Only the address is passed. The title extra read in onReceivedTitle is not set here, so
     * pages started this way show their own title.
     */
    public static void comeIn(Context context, String url){
        Intent intent = new Intent(context, WebViewXianJinActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);

    }

    private WebView mWebView;
    private ProgressBar progressbar;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_xianjin);
        // initView looks up the WebView and progress bar by id, so the content view must be set
        // before it runs.
        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mWebView = findViewById(R.id.webview);
        progressbar = findViewById(R.id.progressbar);

        iniWebview();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void iniWebview() {

        //关闭webview中缩放按钮
        mWebView.getSettings().setSupportZoom(false);
        //设置是否支持变焦
        mWebView.getSettings().setBuiltInZoomControls(false);

        // A failure here is only printed and setup continues. JavaScript is enabled again,
        // unguarded, further down.
        try {
            mWebView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            System.out.println(e);
        }

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        mWebView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        mWebView.getSettings().setDatabaseEnabled(true); // 开启 database storage API 功能
        // For example, a files directory of /data/x/files gives the cache path
        // /data/x/files/webcache.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME; //设置缓存路径
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true); //开启 Application Caches 功能

        // 启用JS
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 支持缩放
        mWebView.getSettings().setSupportZoom(true);

        //设置自适应屏幕，两者合用
        mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // Both clients are installed before loadUrl so that the first page's progress, title and
        // command URLs are all seen.
        mWebView.setWebChromeClient(new MChormeClient());
        mWebView.setWebViewClient(new MWebViewClient());

        // No default is supplied; whatever the extra holds reaches loadUrl unchanged.
        String url = getIntent().getStringExtra("url");

        mWebView.loadUrl(url);

    }

    //处理页面中的iosapp:指令，页面加载完成后传入用户ID
    protected class MWebViewClient extends WebViewClient {
        /**
         * Each recognised iosapp: command is handled natively and returns true, so the WebView
         * does not navigate to it. Any other URL falls through to the default handling. Matching
         * is exact for every command except the shareSms prefix, which is tested last with
         * contains.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("iosapp:yaoqingfriend")) {
            //复制用户ID并弹出分享框
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

                String text;
                // The numeric uid is turned into text by concatenation, so uid 12345 becomes
                // "12345".
                text= UserInfo.getUserInfo().uid+"";

                ClipData myClip;
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(activity, "已复制您的用户ID", Toast.LENGTH_SHORT).show();

                // The share sheet opens after the copy, so the uid is already on the clipboard
                // when a target is chosen.
                bottomPopUpSheetDialog();

            } else if (url.equals("iosapp:lookMedias")) {
            //看视频
                jump2Activity(GameVideoActivity.class);
            } else if (url.equals("iosapp:uploadMedias")) {
            //发布视频
                if (isPermissionOK()){
                    // Recording starts only when isPermissionOK passes, but this activity finishes
                    // either way. sendVideo below, by contrast, leaves the page open.
                    VideoRecordActivity.comeIn(activity);
                }
                finish();
            } else if (url.equals("iosapp:shareWx")) {
                // 微信好友
                String wx = Wechat.NAME;
                shareVideo(wx);
            } else if (url.equals("iosapp:shareMoment")) {
                // 微信朋友圈
                String wxMoment = WechatMoments.NAME;
                shareVideo(wxMoment);
            } else if (url.equals("iosapp:shareMsg")) {
                //短信
                doSendSMSTo("","在这里看视频可以赚零花钱，我用了一段时间了非常棒，推荐你试试，哈哈。http://share.example/index.html");
            } else if (url.equals("iosapp:goToHome")) {
                //返回首页
                setResult(RESULT_OK);
                // Setting RESULT_OK lets the caller tell a return to home apart from backHomeCent,
                // which finishes without setting a result.
                finish();
            } else if (url.equals("iosapp:backHomeCent")) {
                //返回个人中心
                finish();
            } else if (url.equals("iosapp:sendVideo")) {
                //直接上传视频
                if (isPermissionOK()){
                    VideoRecordActivity.comeIn(activity);
                }
            } else if (url.equals("iosapp:addWechatKeFu")) {
                //加入客服微信
                joinWx();
            } else if (url.equals("iosapp:shareQun")) {
                //分享到qq群
                String qq = QQ.NAME;
                shareVideo(qq);
            } else if (url.equals("iosapp:shareMoneyWeiXinZone")) {
                //分享到微信朋友圈
                String wxMoment = WechatMoments.NAME;
                shareVideo(wxMoment);
            } else if (url.equals("iosapp:shareMoneyWeiXinFriend")) {
                //分享到微信好友
                String wx = Wechat.NAME;
                shareVideo(wx);
            } else if (url.equals("iosapp:shareMoneyQQZone")) {
                //分享到qq空间
                String qqzone = QZone.NAME;
                shareVideo(qqzone);
            } else if (url.equals("iosapp:shareMoneyQQFriend")) {
                //分享到qq好友
                String qq = QQ.NAME;
                shareVideo(qq);
            }  else if (url.equals("iosapp:gotoBangDinPhone")) {
                //绑定手机号
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                intent.putExtra("phone", UserInfo.getUserInfo().phone);
                // 996 is the request code that onActivityResult checks to pick up the bound phone
                // number.
                jump2Activity(intent, 996);
            } else if (url.contains("iosapp:shareSms:")){
                //短信
                String shareSms=url.replace("iosapp:shareSms:","");
                doSendSMSTo(shareSms,"在这里看视频可以赚零花钱，我用了一段时间了非常棒，推荐你试试，哈哈。http://share.example/index.html");
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Reached by every handled command, consuming the navigation.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Below API 18 the script runs by loading a javascript: URL. Later versions use
            // evaluateJavascript, whose returned value is ignored.
            if (Build.VERSION.SDK_INT<18){
                // The uid is inserted as a bare number, so uid 42 produces the call getUid(42) in
                // the page.
                mWebView.loadUrl("javascript:getUid("+UserInfo.getUserInfo().uid+")");
            } else {
                mWebView.evaluateJavascript("javascript:getUid("+UserInfo.getUserInfo().uid+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //js返回的结果

                    }
                });
            }
        }
    }

    protected class MChormeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value makes it visible again and sets its
            // progress, so a later navigation brings it back.
            if (newProgress==100){
                progressbar.setVisibility(View.GONE);//加载完网页进度条消失
            }else{
                if (progressbar.getVisibility() != View.VISIBLE) {
                    progressbar.setVisibility(View.VISIBLE);
                }

                progressbar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty title extra from the Intent takes precedence over the title the page
            // reports.
            String tempTitle = null;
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

    //使用系统浏览器打开网址
    private void downloadByBrowser(String url){
        // Hands the URL to any activity that can view browsable links, leaving the download itself
        // to that app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Queues a download with the system DownloadManager. The file is saved to the public Downloads
     * directory under a name that URLUtil guesses from the URL, Content-Disposition and MIME type.
     */
    private void downloadBySystem(String url,String contentDisposition,String mimeType){
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(false);//设置Wi-Fi连接下载
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);//设置漫游状态下是否可以下载
        // Only Wi-Fi is allowed, which together with the metered setting above keeps the download
        // off mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);//仅在Wi-Fi下下载
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager= (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // 添加一个下载任务
        downloadManager.enqueue(request);
    }


    @Override
    public void joinWx() {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText("example_service_id");
        showToast("您已复制客服微信号");
        Uri uri = Uri.parse("weixin://");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    public void doSendSMSTo(String phoneNumber, String message) {
        // The smsto: URI carries the recipient, and an empty phoneNumber yields smsto: with no
        // recipient. The message text travels in the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    /**
     * Holds the latest share sheet so the cancel listener can dismiss it. Each call to
     * bottomPopUpSheetDialog replaces it with a new dialog.
     */
    private BottomSheetDialog mShareBottonDialog;
    private void bottomPopUpSheetDialog() {

        mShareBottonDialog = new BaseBottomSheetDialog(activity);
        // A dim amount of 0 keeps the page behind the sheet undimmed.
        mShareBottonDialog.getWindow().setDimAmount(0);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_hongbao_share_pop_up, null);
        // Only this cancel view dismisses the sheet; the four platform buttons below share without
        // closing it.
        TextView mChoose_photo_cancle = (TextView) contentView.findViewById(R.id.choose_photo_cancle);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareBottonDialog.dismiss();
            }
        });
        //QQ
        contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qq = QQ.NAME;
                shareVideo(qq);
            }
        });
        //QQ空间
        contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qqzone = QZone.NAME;
                shareVideo(qqzone);
            }
        });
        //微信好友
        contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信好友
                String wx = Wechat.NAME;
                shareVideo(wx);
            }
        });
        //微信朋友圈
        contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信朋友圈
                String wxMoment = WechatMoments.NAME;
                shareVideo(wxMoment);
            }
        });

        mShareBottonDialog.setContentView(contentView);
        // The standard bottom sheet container is made transparent so only the inflated layout's
        // own background shows. This lookup relies on setContentView having run just before.
        mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }

    /**
     * Every platform receives the same title, text and link; only the form of the image differs.
     */
    private void shareVideo(String platFormName) {
        String title = "新年领红包狂赚666元";
        String text = "邀请好友就赚最高888元";
        String imgUrl = "file:///android_asset/icon_logo.png";
        String url = "http://share.example/index.html";

        // QQ gets the logo decoded from resources as a Bitmap, while every other platform gets the
        // asset file URL as an image path.
        if (TextUtils.equals(QQ.NAME,platFormName)){

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);

            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), title, text, bitmap, url, null);

        } else {

            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), title, text, imgUrl, url, null);
        }

    }

    @Override
    public void onBackPressed() {

        // Back first walks the WebView history. Only when there is none left is the page blanked
        // and the activity closed.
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

        // Only successful results that carry data are handled. Request code 996 is the phone
        // binding started by gotoBangDinPhone.
        if (resultCode==RESULT_OK&&data!=null){
            switch (requestCode){
                case 996:
                    String phone = data.getStringExtra("phone");
                    Map<String, Object> map = new HashMap<>();
                    // The literal bindtype "3" is sent with the returned phone, the stored account
                    // as openid and the stored avatar path.
                    map.put("bindtype", "3");
                    map.put("phone", phone);
                    map.put("openid", UserInfo.getUserInfo().account);
                    map.put("img", UserInfo.getUserInfo().imgPath);

                    bind(map);
                    break;
            }
        }

    }

    /**
     * Copies the caller's map so the app and device fields added here do not alter it, then posts
     * the bind request.
     */
    private void bind(Map<String, Object> bindmap) {
        Map<String, Object> map = new HashMap<>(bindmap);
        map.put("appid", Constant.appid);
        map.put("imei", AndroidUtil.getIMEI(activity));
        map.put("system", "ANDROID");
        map.put("type", UserInfo.getUserInfo().type);

        KsyHttp.bind(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened at start is hidden as soon as any result arrives. The
                // server message is shown whether or not the bind succeeded.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, UserInfo data, String msg) {
                hideDialog();
                showToast(msg);
            }
        });
    }

}
