/*
 * Robolectric tests of the two cash web pages and the iosapp: commands they handle. One page wraps
 * its WebView inside the R.id.webview container; the other uses a plain WebView with that id.
 * Commands copy ids to the clipboard, start SMS and wechat intents, and bind a phone through
 * BindPhoneActivity with the result posted to service/user/binding. Others open the video screens,
 * provided the needed permissions are granted. Each test gets a new TestServer and user 5, whose
 * account and image are used in the binding form.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvinex.douyingyin.activity.BindPhoneActivity;
import com.ixvinex.douyingyin.activity.GameVideoActivity;
import com.ixvinex.douyingyin.activity.VideoRecordActivity;
import com.ixvinex.douyingyin.activity.WebViewXianJinActivity;
import com.ixvinex.douyingyin.activity.WebViewXianJinActivity20190220;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "cash" H5 pages and their iosapp: commands. */
@RunWith(RobolectricTestRunner.class)
public class XianJinTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        // The account value is what the binding request sends as openid.
        Screen.login(5, ",\"account\":\"wx-openid\",\"imgPath\":\"http://img/5.png\"");
        Screen.fresh();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String clip(Activity page) {
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text of the first item in the current clipboard.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The bind-phone screen the command opened, then its answer; returns the requests sent. */
    private String bindPhone(Activity page, WebViewClient client, WebView web, int result) throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:gotoBangDinPhone"));
        // The bind screen is started for result with request code 996 and is pre-filled with the
        // phone number 13800000000.
        Intent bind = Screen.nextForResult(page, 996);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("13800000000", bind.getStringExtra("phone"));
        // The result carries the newly entered phone 13911112222, and idling the looper lets the
        // page handle it and send any request before the requests are read.
        shadowOf(page).receiveResult(bind, result, new Intent().putExtra("phone", "13911112222"));
        shadowOf(Looper.getMainLooper()).idle();
        return requests(server);
    }

    @Test
    public void x5PageCopiesTheUidSendsSmsBindsThePhoneAndOpensVideos() throws Exception {
        Activity page = Launch.start(Screen.intent(WebViewXianJinActivity.class).putExtra("url", "http://h5/cash"));
        // This page's WebView is the first child of the R.id.webview container, not the view with
        // that id itself.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("http://h5/cash", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://h5/rules"));
        client.onPageFinished(web, "http://h5/cash");
        // When the page finishes, the page is given the signed-in uid by running getUid(5).
        assertEquals("javascript:getUid(5)", shadowOf(web).getLastEvaluatedJavascript());

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:yaoqingfriend"));
        assertEquals("5", clip(page));
        assertEquals("已复制您的用户ID", Screen.toast());
        // This page's invite dialog closes through choose_photo_cancle rather than v3.
        Screen.click(ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_cancle));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:shareSms:13900001111"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number after shareSms: becomes the SMS recipient.
        assertEquals("smsto:13900001111", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://share.example/index.html"));

        // 取消绑定：不发请求；绑定成功：带上手机号和设备信息提交，显示服务器的话
        assertEquals("", bindPhone(page, client, web, Activity.RESULT_CANCELED));
        server.answers.put("service/user/binding", "{\"code\":10000,\"msg\":\"绑定成功\",\"obj\":null}");
        String sent = bindPhone(page, client, web, Activity.RESULT_OK);
        assertSent(sent, "service/user/binding", "bindtype=3", "phone=13911112222", "openid=wx-openid", "system=ANDROID", "type=1");
        // The toast shows the server's msg.
        TestServer.waitFor(() -> "绑定成功".equals(Screen.toast()));

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:lookMedias"));
        assertEquals(GameVideoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Camera, audio and storage are granted first, so sendVideo opens the recording screen and
        // the page stays open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:sendVideo"));
        Intent record = Screen.nextForResult(page, VideoRecordActivity.REQUEST_RECORD);
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        assertFalse(page.isFinishing());
    }

    @Test
    public void systemPageSharesFailsABindAndLeavesWithoutPermissions() throws Exception {
        // Here the R.id.webview view is the WebView itself.
        Activity page = Launch.start(Screen.intent(WebViewXianJinActivity20190220.class).putExtra("url", "http://h5/cash2"));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://h5/cash2", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // 没有 QQ 客户端：分享无结果，页面留在原处
        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:shareMoneyQQFriend"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:shareMsg"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        // shareMsg leaves the recipient empty: only the smsto: scheme with an invite link in the
        // body.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://invite.example/index.html"));

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:addWechatKeFu"));
        assertEquals("example_support", clip(page));
        assertEquals("您已复制客服微信号", Screen.toast());
        assertEquals("weixin://", shadowOf(page).getNextStartedActivity().getDataString());

        server.answers.put("service/user/binding", "{\"code\":-1,\"msg\":\"该手机号已被绑定\",\"obj\":null}");
        // A failed bind still posts the new phone; only the server's answer differs.
        assertSent(bindPhone(page, client, web, Activity.RESULT_OK), "service/user/binding", "phone=13911112222", "bindtype=3");
        TestServer.waitFor(() -> "该手机号已被绑定".equals(Screen.toast()));

        assertTrue(client.shouldOverrideUrlLoading(web, "iosapp:uploadMedias"));
        // No camera or audio permission is granted in this test, so the upload command toasts
        // instead of opening the recorder.
        assertEquals("某些权限未被批准 !!!", Screen.toast());
        // 没开录像页，只去申请缺少的权限
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertTrue(page.isFinishing());
    }
}
