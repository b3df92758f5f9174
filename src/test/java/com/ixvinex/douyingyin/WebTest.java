/*
 * Robolectric tests of the launch ad, the banner popup, the in-app web pages and sharing through
 * ShareSDK. Web pages are driven by calling their WebViewClient directly: plain addresses load
 * normally, while iosapp: addresses are handled by the app as commands that copy to the clipboard,
 * show dialogs or start screens. The splash tests check two paths. Without a cached ad the main
 * screen opens; with a cached ad an ad screen is started for result, counts its show and click,
 * counts down, and then returns to the splash, which opens the main screen. Each test gets a new
 * TestServer and a session for user 5, and the server is stopped afterwards.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.AddVideoActivity;
import com.ixvinex.douyingyin.activity.GameVideoActivity;
import com.ixvinex.douyingyin.activity.HongBaoActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.StartupAdPageActivity;
import com.ixvinex.douyingyin.activity.WebViewActivity;
import com.ixvinex.douyingyin.activity.WebViewGameActivity;
import com.ixvinex.douyingyin.activity.WebViewHongBaoActivity;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.BannerAd;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ralviria.common.login.WeChatInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Start-up ad, banner popup, web pages with their iosapp: commands, sharing. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Serves both as a BannerAd parsed by Gson and as the cached ad text; its image file name
     * ad1.png is the name the cached-ad test writes under SPAD.
     */
    private static final String AD = "{\"id\":3,\"title\":\"开学季\",\"imgpath\":\"http://img/ad1.png\",\"url\":\"http://h5/ad\"}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so the request counts and the recorded requests start empty.
        server = new TestServer().start();
        Screen.login(5, "");
        Screen.fresh();
        // Storage write permission is granted up front for every test in this class.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static Activity start(Class<?> screen, String url) throws Exception {
        // Opens a page that takes only a url extra.
        return Launch.start(Screen.intent(screen).putExtra("url", url));
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.webview);
    }

    @Test
    public void pagesLoadTheirAddressUnderTheGivenTitle() throws Exception {
        Activity page = Launch.start(Screen.intent(WebViewActivity.class).putExtra("url", "http://h5/terms")
                .putExtra("title", "用户协议"));
        assertEquals("http://h5/terms", shadowOf(web(page)).getLastLoadedUrl());
        ViewGroup title = page.findViewById(R.id.ll_centerContainer);
        assertEquals("用户协议", ((TextView) title.getChildAt(0)).getText().toString());
        // An empty url makes the page toast and finish instead of loading.
        Activity none = start(WebViewActivity.class, "");
        assertEquals("链接地址为空", Screen.toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void aBannerPopupOpensItsPageAndCountsTheClick() throws Exception {
        BannerAd banner = new Gson().fromJson(AD, BannerAd.class);
        Activity popup = Launch.start(Screen.intent(HongBaoActivity.class).putExtra("banner", banner));
        // Tapping the picture opens the banner's page and closes the popup.
        click(popup.findViewById(R.id.iv_hot));
        Activity page = Launch.next(popup);
        assertTrue(page instanceof WebViewHongBaoActivity);
        assertEquals("http://h5/ad", shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(popup.isFinishing());
        // The click is counted by a background request, so it is awaited before the form fields
        // are checked.
        TestServer.waitFor(() -> server.server.getRequestCount() > 0);
        // type 2 is the click count; the splash test shows type 1 for the show.
        assertSent(requests(server), "service/advertising/countAdvertising", "uid=5", "adid=3", "type=2");
    }

    @Test
    public void gamePageCommandsReachTheirScreens() throws Exception {
        Activity game = start(WebViewGameActivity.class, "http://h5/game");
        WebView web = web(game);
        assertEquals("http://h5/game", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView loads an ordinary address itself; the iosapp: commands below
        // return true because the app handles them.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://h5/next"));

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:yaoqingfriend"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The command copies the signed-in uid 5 and then opens a dialog, which v3 closes.
        assertEquals("5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制您的用户ID", Screen.toast());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.v3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:lookMedias"));
        assertEquals(GameVideoActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:uploadMedias"));
        // Uploading starts AddVideoActivity for result with request code 999 and also finishes the
        // game page.
        assertEquals(AddVideoActivity.class.getName(), Screen.nextForResult(game, 999).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void sharingAndSignInWithoutTheClientFailUnlessTheyComplete() throws Exception {
        // One-element arrays let the anonymous listener store what the waitFor lambdas read, since
        // captured locals must be effectively final.
        String[] got = new String[1];
        WeChatInfo[] user = new WeChatInfo[1];
        ShareSdkUtils.PlatformListener<WeChatInfo> listener = new ShareSdkUtils.PlatformListener<WeChatInfo>() {
            public void onDataDeal(boolean success, WeChatInfo info, String msg) {
                got[0] = msg;
                user[0] = info;
            }

            public void onCancel() {
            }

            public void onStart() {
            }
        };
        // With the QQ platform and no outcome set for it, the share reports the failure message to
        // onDataDeal.
        ShareSdkUtils.share(RuntimeEnvironment.getApplication(), ShareSDK.getPlatform(QQ.NAME), "t", "m", null, "http://s", listener);
        TestServer.waitFor(() -> got[0] != null);
        assertEquals("分享失败", got[0]);

        // Makes the WeChat platform complete with this account data; the finally block resets it
        // so later tests see the platform without an outcome again.
        ShareSDK.getPlatform(Wechat.NAME).setOutcomeForTest(new PlatformDb("wx1", "微信用户", "i.png", "m"), true);
        try {
            ShareSdkUtils.loginWX(listener);
            TestServer.waitFor(() -> user[0] != null);
            assertEquals("微信用户", user[0].nickName);
            // The sex comes out as 男 from the platform data given above.
            assertEquals("男", user[0].sex);
            ShareSdkUtils.share(ShareSDK.getPlatform(Wechat.NAME), "t", "m", (String) null, "http://s", listener);
            TestServer.waitFor(() -> "分享成功".equals(got[0]));
        } finally {
            ShareSDK.getPlatform(Wechat.NAME).setOutcomeForTest(null, false);
        }
    }

    @Test
    public void withoutACachedAdTheSplashOpensTheMainScreen() throws Exception {
        Activity splash = Launch.launcher();
        // Lets the splash's delayed step run; with nothing cached under the ad key it starts
        // MainActivity.
        Launch.settle(300);
        assertTrue(Launch.next(splash) instanceof MainActivity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // as start.sh runs the app: the image file is really decoded
    public void aCachedAdIsShownCountedAndSkippedThenTheMainScreenOpens() throws Exception {
        // A cached ad under this key makes the splash start the ad screen instead of the main
        // screen.
        CacheUtil.getInstance().put("Key_BannerAD", AD);
        File image = new File(Environment.getExternalStorageDirectory(), "SPAD/ad1.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 8×8 PNG where the ad screen reads its image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity splash = Launch.launcher();
        Launch.settle(300);
        // The splash starts the ad screen for result with request code 996, and the test launches
        // it from that intent.
        Intent adIntent = Screen.nextForResult(splash, 996);
        Activity ad = Launch.start(adIntent);
        assertTrue(ad instanceof StartupAdPageActivity);
        assertNotNull(((ImageView) ad.findViewById(R.id.ivAd)).getDrawable());
        // The countdown text is awaited at 4.
        TestServer.waitFor(() -> text(ad, R.id.mTasksView).equals("4"));
        click(ad.findViewById(R.id.ivAd));
        assertEquals("http://h5/ad", shadowOf(ad).getNextStartedActivity().getStringExtra("url"));
        // More than two requests are awaited so that both the show count (type 1) and the click
        // count (type 2) are recorded.
        TestServer.waitFor(() -> server.server.getRequestCount() > 2);
        String sent = requests(server);
        assertSent(sent, "service/advertising/countAdvertising", "adid=3", "type=1");
        assertSent(sent, "service/advertising/countAdvertising", "adid=3", "type=2");
        // Five more seconds run out the countdown, and the ad screen then finishes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ad.isFinishing());
        Activity again = Launch.start(adIntent);
        // A second launch checks that the skip button also finishes the ad screen.
        click(again.findViewById(R.id.lvSkip));
        assertTrue(again.isFinishing());

        // Returning a cancelled result to the splash is enough for it to open MainActivity.
        shadowOf(splash).receiveResult(adIntent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
