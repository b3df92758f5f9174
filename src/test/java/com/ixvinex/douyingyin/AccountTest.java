/*
 * Robolectric tests that drive the account screens through their views. Each test logs in as user
 * 5, starts a screen, then types and clicks. It then checks the toast, the next started activity,
 * or named fields of the request the screen sent. Canned replies are set with answer before the
 * click that sends the request, and waitFor is used where the reply finishes a screen
 * asynchronously.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvinex.douyingyin.activity.AccountManagerActivity;
import com.ixvinex.douyingyin.activity.BaseActivity;
import com.ixvinex.douyingyin.activity.EditInfoActivity;
import com.ixvinex.douyingyin.activity.FeedBackActivity;
import com.ixvinex.douyingyin.activity.ReportActivity;
import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Account and security, changing the phone, profile, feedback, reports. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Forms {

    /** AccountManagerActivity's "change phone" sheet, item i chosen: the screen it opens. */
    private Activity changePhoneBy(int i) throws Exception {
        Activity account = start(AccountManagerActivity.class);
        click(account, R.id.tv2);
        // Item 0 leads to the SMS-code check and item 1 to the password check, as the two tests
        // below use them.
        Screen.click(Screen.row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), i));
        return Launch.next(account);
    }

    @Test
    public void accountShowsTheHiddenPhoneOpensPasswordChangeAndBindsQQ() throws Exception {
        Screen.login(5, "");
        Activity account = start(AccountManagerActivity.class);
        // The masked form of 13800000000, the phone the binding request below carries.
        assertEquals("138****0000", Screen.text(account, R.id.tvPhone));
        click(account, R.id.tv3);
        // tv3 stops at the install-WeChat toast, so only the QQ binding is exercised for requests.
        assertEquals("请先安装微信", Screen.toast());

        // Gives the QQ platform a test outcome with open id qq-1. The finally block clears it, so
        // other tests see the default.
        ShareSDK.getPlatform(QQ.NAME).setOutcomeForTest(new PlatformDb("qq-1", "小Q", "http://img/q.png", "f"), false);
        try {
            click(account, R.id.tv4);
            // The binding request carries the open id from the outcome, bindtype 2, the user's
            // phone and type 1.
            assertEquals("qq-1 2 13800000000 1", field(req("service/user/binding"), "openid", "bindtype", "phone", "type"));
        } finally {
            ShareSDK.getPlatform(QQ.NAME).setOutcomeForTest(null, false);
        }
        TestServer.waitFor(() -> "请求成功".equals(Screen.toast()));

        click(account, R.id.tv1);
        // Password change is started for result with request code 996.
        Activity password = Launch.start(Screen.nextForResult(account, 996));
        assertEquals("修改密码", Screen.text(password, R.id.tv_title));
        assertFalse(password.findViewById(R.id.etPhone).isEnabled());
        click(password, R.id.tv_resend);
        // The password screen's code request sends state 1; the new-phone screen in the next test
        // sends 5.
        assertEquals("13800000000 1", field(req("service/user/sendsms"), "phone", "state"));

        // Logs in again with type 3. The QQ binding is then refused with a toast.
        Screen.login(5, ",\"type\":3");
        click(start(AccountManagerActivity.class), R.id.tv4);
        assertEquals("手机用户才可以绑定", Screen.toast());
    }

    @Test
    public void thePhoneIsChangedAfterACodeToTheOldOne() throws Exception {
        Screen.login(5, "");
        Activity byCode = changePhoneBy(0);
        // Seven digits fail the phone check before any code is requested.
        type(byCode, R.id.etPhone, "1380000");
        click(byCode, R.id.tv_resend);
        assertEquals("手机号不合法", Screen.toast());
        type(byCode, R.id.etPhone, "13800000000");
        click(byCode, R.id.tv_resend);
        assertEquals("1", field(req("service/user/sendsms"), "state"));
        type(byCode, R.id.etCode, "1111");
        click(byCode, R.id.ivEnter);
        // The code path checks with type 1, while the password path below uses type 2.
        assertEquals("1 13800000000 1111", field(req("service/user/checkIphone"), "type", "phone", "code"));
        TestServer.waitFor(byCode::isFinishing);

        // Once the check screen finishes, the new-phone screen is its next started activity.
        Activity update = Launch.next(byCode);
        click(update, R.id.ivEnter);
        assertEquals("请输入手机号", Screen.toast());
        type(update, R.id.etPhone, "13900000000");
        click(update, R.id.tv_resend);
        assertEquals("5", field(req("service/user/sendsms"), "state"));
        // The reply carries the new phone, which the final assertion expects to find in UserInfo.
        answer("service/user/exchangeIphone", "{\"uid\":5,\"phone\":\"13900000000\",\"type\":1}");
        type(update, R.id.etCode, "2222");
        click(update, R.id.ivEnter);
        assertEquals("5 1 13900000000 2222", field(req("service/user/exchangeIphone"), "uid", "type", "phone", "code"));
        TestServer.waitFor(update::isFinishing);
        assertEquals("13900000000", UserInfo.getUserInfo().phone);
    }

    @Test
    public void thePasswordWayNeedsAPasswordThenOpensTheNewPhonePage() throws Exception {
        Screen.login(5, "");
        Activity byPass = changePhoneBy(1);
        click(byPass, R.id.ivEnter);
        assertEquals("请输入密码", Screen.toast());
        type(byPass, R.id.etPass, "secret1");
        click(byPass, R.id.ivEnter);
        assertEquals("2 secret1", field(req("service/user/checkIphone"), "type", "pwd"));
        TestServer.waitFor(byPass::isFinishing);
        // The type extra tells the new-phone screen which check was passed, here "2".
        assertEquals("2", shadowOf(byPass).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void anUnsetSexIsShownEmptyAndNotSent() throws Exception {
        // sex 0 counts as unset: the field shows empty, and the update request leaves sex out, so
        // it reads back as null.
        Screen.login(5, ",\"nickname\":\"小红\",\"sex\":0");
        Activity edit = start(EditInfoActivity.class);
        assertEquals("", Screen.text(edit, R.id.tvSex));
        type(edit, R.id.etNickName, "小蓝");
        answer("service/user/updateInfo", "{\"uid\":5,\"nickname\":\"小蓝\"}");
        click(edit, R.id.vEnter);
        assertEquals("小蓝 null", field(req("service/user/updateInfo"), "nickname", "sex"));
    }

    @Test
    public void theProfileIsSavedWithANewAvatar() throws Exception {
        Screen.login(5, ",\"nickname\":\"小红\",\"sex\":1");
        Activity edit = start(EditInfoActivity.class);
        assertEquals("5", Screen.text(edit, R.id.tvId));
        assertEquals("男", Screen.text(edit, R.id.tvSex));
        // A single space is rejected the same way as an empty nickname.
        type(edit, R.id.etNickName, " ");
        click(edit, R.id.vEnter);
        assertEquals("请输入昵称", Screen.toast());

        type(edit, R.id.etNickName, "小蓝");
        click(edit, R.id.tvSex);
        Screen.click(ShadowDialog.getLatestDialog().findViewById(R.id.female));
        assertEquals("女", Screen.text(edit, R.id.tvSex));
        // A real 4x4 PNG is written so the avatar upload has a file, and its name is then looked
        // for in the upload body.
        File png = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        click(edit, R.id.ivHead);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Hands the picked file Uri back to the edit screen, as a picker result would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // One reply serves both the avatar upload and the profile update; sex 2 matches the female
        // choice above.
        String me = "{\"uid\":5,\"phone\":\"13800000000\",\"type\":1,\"nickname\":\"小蓝\",\"sex\":2}";
        answer("service/user/headimg", me);
        answer("service/user/updateInfo", me);
        click(edit, R.id.vEnter);
        String upload = req("service/user/headimg").getBody().readUtf8();
        assertTrue(upload.contains("filename=\"" + png.getName() + "\""));
        assertEquals("小蓝 2", field(req("service/user/updateInfo"), "nickname", "sex"));
        TestServer.waitFor(edit::isFinishing);
        assertEquals("修改成功", Screen.toast());
        assertEquals("小蓝", UserInfo.getUserInfo().nickname);
    }

    @Test
    public void feedbackIsSentAndClosesTheScreen() throws Exception {
        Screen.login(5, "");
        Activity feedback = start(FeedBackActivity.class);
        click(feedback, R.id.vEnter);
        assertEquals("请输入内容", Screen.toast());
        answer("service/user/feedback", "{}");
        type(feedback, R.id.et, "课程太少");
        click(feedback, R.id.vEnter);
        // uid comes from the login, and remark from the typed text.
        assertEquals("5 课程太少", field(req("service/user/feedback"), "uid", "remark"));
        TestServer.waitFor(feedback::isFinishing);
    }

    @Test
    public void aReportNeedsAReasonAndIsSentOrHandedBack() throws Exception {
        Screen.login(5, "");
        Activity fromFeed = start(ReportActivity.class);
        click(fromFeed, R.id.vEnter);
        assertEquals("请选择举报原因", Screen.toast());
        ((RadioButton) ((RadioGroup) fromFeed.findViewById(R.id.rg)).getChildAt(2)).setChecked(true);
        // The third reason is checked. Started without comeIn, the screen hands it back as the
        // title extra instead of sending a request.
        click(fromFeed, R.id.vEnter);
        assertEquals("欺诈骗钱", shadowOf(fromFeed).getResultIntent().getStringExtra("title"));

        // comeIn with a target id and name opens a report screen that sends the report itself.
        ReportActivity.comeIn((BaseActivity) fromFeed, "42", "bob");
        Activity report = Launch.next(fromFeed);
        ((RadioButton) ((RadioGroup) report.findViewById(R.id.rg)).getChildAt(0)).setChecked(true);
        answer("service/user/lodge_user", "\"ok\"");
        click(report, R.id.vEnter);
        // tuid is the id given to comeIn, uid is the logged-in user, and title is the first
        // reason.
        assertEquals("42 5 色情低俗", field(req("service/user/lodge_user"), "tuid", "uid", "title"));
        TestServer.waitFor(report::isFinishing);
    }
}
