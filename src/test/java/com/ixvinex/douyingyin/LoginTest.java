/*
 * Drives the sign-in screens through their views against the test server. The sign-in tests check
 * the requests each screen sends and what a sign-in changes: the shared UserInfo and LoginInfo,
 * the cache, and the main screen's tabs. Sign-in with WeChat or QQ is driven by setting a ShareSDK
 * platform outcome and clearing it in finally. The binding flow is chained by hand: the login
 * screen's activity-for-result is started, and its result is passed back.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvinex.douyingyin.activity.ForgotOrUpdatePasswordActivity;
import com.ixvinex.douyingyin.activity.LoginBindingActivity;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ralviria.common.api.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.mockwebserver.RecordedRequest;

/** Sign-in, forgotten password and phone binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Forms {
    /**
     * Children of ll_tabs in order; 1 is the course-choosing tab and 2 the class tab whose label
     * changes with cusType.
     */
    private View tab(Activity main, int i) {
        return ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(i);
    }

    @Test
    public void phoneAndCodeSignInStoresTheTeacherAndHidesTheCourseTab() throws Exception {
        // MainActivity is started first and stays alive, so the test can see how the sign-in
        // changes its tabs.
        Activity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, tab(main, 1).getVisibility());
        Activity login = start(LoginMainActivity.class);
        type(login, R.id.etPhone, "13800000000");
        // Asking for a code sends the phone to loginOrRegister; once that is answered, the button
        // turns disabled and shows a countdown starting at (60).
        click(login, R.id.tv_resend);
        assertEquals("13800000000", field(req("service/user/loginOrRegister"), "phone"));
        TestServer.waitFor(() -> !login.findViewById(R.id.tv_resend).isEnabled());
        assertEquals("(60)", ((TextView) login.findViewById(R.id.tv_resend)).getText().toString());

        // Registered before the click, because the login request goes out as soon as ivEnter is
        // clicked.
        answer("service/user/login", "{\"uid\":9,\"phone\":\"13800000000\",\"type\":1,\"cusType\":3}");
        type(login, R.id.etCode, "1234");
        click(login, R.id.ivEnter);
        RecordedRequest r = req("service/user/login");
        assertEquals("13800000000 1234", field(r, "phone", "code"));
        // The screen reports the sign-in by finishing with RESULT_OK.
        TestServer.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(9, UserInfo.getUserInfo().uid);
        assertTrue(UserInfo.getUserInfo().isImOK);
        // uid 9 from the answer also becomes the LoginInfo loginId and is cached as JSON, and the
        // phone is cached on its own.
        assertEquals(9, LoginInfo.getLoginInfo().loginId);
        assertTrue(CacheUtil.getInstance().getString("Key_LoginInfo").contains("\"loginId\":9"));
        assertEquals("13800000000", CacheUtil.getInstance().getString("Key_LoginPhone"));
        // cusType 3 hides the course-choosing tab.
        assertEquals(View.GONE, tab(main, 1).getVisibility());
    }

    @Test
    public void weChatSignInRelabelsTheClassTabForAnOrganisation() throws Exception {
        Activity main = start(MainActivity.class);
        Activity login = start(LoginMainActivity.class);
        // QQ has no outcome set at this point, so its authorisation fails and only a toast shows.
        click(login, R.id.tv_qq);
        assertEquals("授权失败", Screen.toast());

        // Platform state is shared between tests, so the outcome is cleared in finally even if an
        // assertion fails.
        ShareSDK.getPlatform(Wechat.NAME).setOutcomeForTest(new PlatformDb("wx-1", "小微", "http://img/1.png", "m"), false);
        answer("service/user/authorization", "{\"uid\":12,\"phone\":\"13900000000\",\"type\":2,\"cusType\":4}");
        try {
            click(login, R.id.tv_wx);
            RecordedRequest r = req("service/user/authorization");
            // The gender "m" from the platform is sent as 男, and WeChat is sent as type 1.
            assertEquals("wx-1 小微 男 1", field(r, "openid", "nickname", "sex", "type"));
        } finally {
            ShareSDK.getPlatform(Wechat.NAME).setOutcomeForTest(null, false);
        }
        TestServer.waitFor(login::isFinishing);
        assertEquals(12, UserInfo.getUserInfo().uid);
        // cusType 4 relabels the class tab as 已购课程.
        assertEquals("已购课程", ((TextView) tab(main, 2).findViewById(R.id.tab_tv_message)).getText().toString());
    }

    @Test
    public void signInRejectsBadInputAndShowsARefusal() throws Exception {
        Activity login = start(LoginMainActivity.class);
        // Validation runs in order: an empty phone, then a malformed one (ten digits starting with
        // 2), then a missing code.
        type(login, R.id.etPhone, "");
        click(login, R.id.ivEnter);
        assertEquals("请输入手机号码", Screen.toast());
        type(login, R.id.etPhone, "2380000000");
        click(login, R.id.ivEnter);
        assertEquals("请输入正确的手机号码", Screen.toast());
        type(login, R.id.etPhone, "13800000000");
        click(login, R.id.ivEnter);
        assertEquals("请输入验证码", Screen.toast());
        // tv_switch moves to password sign-in, which asks for a password instead of a code.
        click(login, R.id.tv_switch);
        assertEquals(View.VISIBLE, login.findViewById(R.id.etPassword).getVisibility());
        click(login, R.id.ivEnter);
        assertEquals("请输入密码", Screen.toast());

        // Put directly, since answer() always wraps a code 10000 success; code 3 with msg makes
        // the screen toast that msg and stay open.
        server.answers.put("service/user/login", "{\"code\":3,\"msg\":\"密码错误\",\"obj\":null}");
        type(login, R.id.etPassword, "secret1");
        click(login, R.id.ivEnter);
        assertEquals("secret1", field(req("service/user/login"), "pwd"));
        TestServer.waitFor(() -> "密码错误".equals(Screen.toast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getUserInfo().isLogin());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndSignsIn() throws Exception {
        Activity login = start(LoginMainActivity.class);
        click(login, R.id.tv_forget);
        // Robolectric only records the started activity, so Launch.next starts it.
        Activity forgot = Launch.next(login);
        assertTrue(forgot instanceof ForgotOrUpdatePasswordActivity);
        assertEquals("找回密码", ((TextView) forgot.findViewById(R.id.tv_title)).getText().toString());
        click(forgot, R.id.ivEnter);
        assertEquals("请输入手机号", Screen.toast());
        type(forgot, R.id.etPhone, "13800000000");
        click(forgot, R.id.tv_resend);
        // state 2 marks a forgotten-password code; phone binding sends 5.
        assertEquals("13800000000 2", field(req("service/user/sendsms"), "phone", "state"));
        type(forgot, R.id.etCode, "5678");
        click(forgot, R.id.ivEnter);

        // The code is not checked here; the phone and code travel on to the reset screen, as the
        // updatePwd fields show.
        Activity reset = Launch.next(forgot);
        type(reset, R.id.etPassword1, "12345");
        type(reset, R.id.etPassword2, "12345");
        click(reset, R.id.ivEnter);
        // Five characters are refused; the eight-character newpass1 below is accepted.
        assertEquals("密码长度不符合要求", Screen.toast());
        answer("service/user/login", "{\"uid\":9,\"phone\":\"13800000000\",\"type\":1}");
        type(reset, R.id.etPassword1, "newpass1");
        type(reset, R.id.etPassword2, "newpass1");
        click(reset, R.id.ivEnter);
        RecordedRequest r = req("service/user/updatePwd");
        assertEquals("13800000000 5678 newpass1", field(r, "phone", "code", "pwd"));
        // After updatePwd, the screen signs in with the new password on its own.
        assertEquals("newpass1", field(req("service/user/login"), "pwd"));
        TestServer.waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(UserInfo.getUserInfo().isLogin());
    }

    @Test
    public void aQQAccountWithoutAPhoneBindsOneThenRegistersAndSignsIn() throws Exception {
        Activity login = start(LoginMainActivity.class);
        ShareSDK.getPlatform(QQ.NAME).setOutcomeForTest(new PlatformDb("qq-2", "小Q", "http://img/q.png", "f"), false);
        // This answer has no phone, so the app opens phone binding for a result instead of signing
        // in.
        answer("service/user/authorization", "{\"uid\":13,\"type\":3}");
        try {
            click(login, R.id.tv_qq);
            req("service/user/authorization");
        } finally {
            ShareSDK.getPlatform(QQ.NAME).setOutcomeForTest(null, false);
        }
        // peek leaves the recorded intent in place, and get below consumes it.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent toBind = shadowOf(login).getNextStartedActivityForResult().intent;
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getUserInfo().isLogin());

        Activity bind = Launch.start(toBind);
        assertTrue(bind instanceof LoginBindingActivity);
        type(bind, R.id.etPhone, "13700000000");
        click(bind, R.id.tv_resend);
        assertEquals("5", field(req("service/user/sendsms"), "state"));
        type(bind, R.id.etCode, "4321");
        type(bind, R.id.etPassword, "123");
        click(bind, R.id.ivEnter);
        // The code goes to the server first, and the three-character password is refused only
        // after the reply.
        assertEquals("13700000000 4321", field(req("service/user/checkCode"), "phone", "code"));
        TestServer.waitFor(() -> "密码长度不符合要求".equals(Screen.toast()));

        type(bind, R.id.etPassword, "123456");
        click(bind, R.id.ivEnter);
        req("service/user/checkCode");
        TestServer.waitFor(bind::isFinishing);
        // The binding result is handed back by hand through receiveResult; register is answered
        // first, since that result sends the request at once.
        Intent result = shadowOf(bind).getResultIntent();
        answer("service/user/register", "{\"uid\":13,\"phone\":\"13700000000\",\"type\":3}");
        shadowOf(login).receiveResult(toBind, shadowOf(bind).getResultCode(), result);
        // register combines the uid from the authorization with the phone, code and password from
        // the binding screen.
        assertEquals("13 13700000000 4321 123456", field(req("service/user/register"), "uid", "phone", "code", "password"));
        TestServer.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserInfo.getUserInfo().isLogin());
        assertTrue(UserInfo.getUserInfo().isImOK);
    }
}
