/*
 * Drives registration end to end against a server that returns canned replies: the phone, invite
 * and code form, the password page, grade choice, and the nickname and sex page. Each test queues
 * a reply with answer, taps and types through helpers inherited from Forms, then takes the
 * recorded request with req and checks it with field, which joins the named values with single
 * spaces. Data moves between screens through intent extras and the UserInfo singleton, and the
 * tests assert on both.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.EditInfoByRegisterActivity;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.activity.RegisterActivity;
import com.ixvinex.douyingyin.activity.SetGradeActivity;
import com.ixvinex.douyingyin.activity.SetPasswordActivity;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** Registration: phone and code, password, grade, nickname. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Forms {

    @Test
    public void phoneCodeAndInviteAreCheckedBeforeThePasswordPage() throws Exception {
        Activity login = start(LoginMainActivity.class);
        click(login, R.id.tv_register);
        Activity reg = Launch.next(login);
        assertTrue(reg instanceof RegisterActivity);
        type(reg, R.id.etPhone, "13800000000");
        // The invite uid 42 typed here reaches the password page unchanged as the YQ_UID extra.
        type(reg, R.id.etYquid, "42");
        // With the agreement box unchecked, the tap stops at a toast asking the user to accept the
        // user agreement and privacy policy.
        click(reg, R.id.ivEnter);
        assertEquals("请勾选用户协议和隐私政策", Screen.toast());
        ((CheckBox) reg.findViewById(R.id.ck_xieyi)).setChecked(true);

        answer("service/user/info", "{\"uid\":42}");
        // With the box checked but no code typed, the invite uid is first looked up through
        // service/user/info, and only then does the form ask for the code.
        click(reg, R.id.ivEnter);
        assertEquals("42", field(req("service/user/info"), "uid"));
        TestServer.waitFor(() -> "请输入验证码".equals(Screen.toast()));

        answer("service/user/initlogin", "{\"uid\":77}");
        type(reg, R.id.etCode, "1234");
        click(reg, R.id.ivEnter);
        // The second tap sends service/user/info again before checkCode and initlogin, and the
        // test reads those requests in that order.
        req("service/user/info");
        RecordedRequest check = req("service/user/checkCode");
        assertEquals("13800000000 1234", field(check, "phone", "code"));
        assertEquals("ANDROID", field(req("service/user/initlogin"), "system"));
        TestServer.waitFor(reg::isFinishing);
        // Uid 77 comes from the initlogin reply and is stored in UserInfo before the screen
        // finishes.
        assertEquals(77, UserInfo.getUserInfo().uid);
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000 1234 42", next.getStringExtra(SetPasswordActivity.PHONE_NO) + " "
                + next.getStringExtra(SetPasswordActivity.SMS_CODE) + " " + next.getStringExtra(SetPasswordActivity.YQ_UID));
    }

    @Test
    public void aMatchingPasswordRegistersAndSignsIn() throws Exception {
        // Opens the password page directly, with the three extras the previous test showed
        // RegisterActivity passing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra(SetPasswordActivity.PHONE_NO, "13800000000")
                .putExtra(SetPasswordActivity.SMS_CODE, "1234")
                .putExtra(SetPasswordActivity.YQ_UID, "42");
        Activity set = Launch.start(intent);
        type(set, R.id.etPassword1, "123456");
        type(set, R.id.etPassword2, "123457");
        click(set, R.id.ivEnter);
        assertEquals("两次输入的密码不一致", Screen.toast());
        // A matching four-character pair still fails the length check, while the six-character
        // pair below is accepted.
        type(set, R.id.etPassword1, "1234");
        type(set, R.id.etPassword2, "1234");
        click(set, R.id.ivEnter);
        assertEquals("密码长度不符合要求", Screen.toast());

        answer("service/user/initlogin", "{\"uid\":77}");
        answer("service/user/register", "{\"uid\":77,\"phone\":\"13800000000\",\"type\":1}");
        type(set, R.id.etPassword1, "123456");
        type(set, R.id.etPassword2, "123456");
        click(set, R.id.ivEnter);
        // Registration first calls initlogin and puts its uid 77 into the register request. The
        // password, phone, code and the invite uid (as shareUid) go in the same request.
        req("service/user/initlogin");
        RecordedRequest r = req("service/user/register");
        assertEquals("77 123456 13800000000 1234 42", field(r, "uid", "password", "phone", "code", "shareUid"));
        TestServer.waitFor(set::isFinishing);
        assertTrue(UserInfo.getUserInfo().isLogin());
        // The registered phone is cached under Key_LoginPhone, and the flow moves on to grade
        // selection.
        assertEquals("13800000000", CacheUtil.getInstance().getString("Key_LoginPhone"));
        assertEquals(SetGradeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUsersGradeIsPreselectedAndSaved() throws Exception {
        // Signs in with grade 12 already set, so the later grade list can preselect it.
        Screen.login(77, ",\"grade\":12");
        Activity noGrades = start(SetGradeActivity.class);
        // No config reply is queued, so no grades are listed: confirming only shows the
        // choose-a-grade toast, and skip still closes the screen.
        req("service/config/v/1");
        click(noGrades, R.id.vEnter);
        assertEquals("请选择年级", Screen.toast());
        click(noGrades, R.id.tv_skip);
        assertTrue(noGrades.isFinishing());

        answer("service/config/v/1", "{\"edu\":[{\"id\":1,\"name\":\"小学\",\"anchorServiceLabelLevelList\":"
                + "[{\"id\":11,\"name\":\"一年级\"},{\"id\":12,\"name\":\"二年级\"}]}]}");
        answer("service/user/grade", "{\"uid\":77,\"phone\":\"13800000000\",\"type\":1,\"grade\":12}");
        Activity grade = start(SetGradeActivity.class);
        req("service/config/v/1");
        RecyclerView list = grade.findViewById(R.id.product_view);
        // Waits for the grade list built from the config reply. Confirm is then tapped without
        // touching a row, so grade 12 is sent only because it was preselected from the profile.
        TestServer.waitFor(() -> list.getAdapter() != null);
        click(grade, R.id.vEnter);
        RecordedRequest r = req("service/user/grade");
        assertEquals("77 12", field(r, "uid", "grade"));
        TestServer.waitFor(grade::isFinishing);
        // The screen reports RESULT_OK, and UserInfo takes grade 12 from the reply.
        assertEquals(Activity.RESULT_OK, shadowOf(grade).getResultCode());
        assertEquals(12, UserInfo.getUserInfo().grade);
    }

    @Test
    public void theNewUsersNicknameAndSexAreSaved() throws Exception {
        Screen.login(77, "");
        Activity edit = start(EditInfoByRegisterActivity.class);
        // An empty nickname is refused with a toast before any request is made.
        click(edit, R.id.ivEnter);
        assertEquals("请输入昵称", Screen.toast());
        answer("service/user/updateInfo", "{\"uid\":77,\"phone\":\"13800000000\",\"type\":1,\"nickname\":\"小明\",\"sex\":2}");
        type(edit, R.id.etNickName, "小明");
        ((RadioButton) edit.findViewById(R.id.rbL)).setChecked(true);
        // Checking rbL before this tap is what sends sex 2, as the request below shows.
        click(edit, R.id.ivEnter);
        RecordedRequest r = req("service/user/updateInfo");
        assertEquals("77 小明 2", field(r, "uid", "nickname", "sex"));
        TestServer.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("小明", UserInfo.getUserInfo().nickname);
    }
}
