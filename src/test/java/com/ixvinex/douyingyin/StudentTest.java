/*
 * Covers an organisation account (user 7, cusType 4): the student list with search, delete and
 * opening a student's classes, the two-page add-student screen, and one partner's reward list.
 * Each test queues server replies, drives the screens through the Screen helpers, and checks sent
 * fields with assertSent, where non-ASCII values appear URL-encoded. The page method picks the
 * left or right fragment view of the add screen, so the two forms can be filled separately.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.list;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.start;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.MainTabServiceOrderActivity;
import com.ixvinex.douyingyin.activity.PartnerRewardActivity;
import com.ixvinex.douyingyin.activity.StudentAddActivity;
import com.ixvinex.douyingyin.activity.StudentManagerActivity;
import com.ixvinex.douyingyin.fragment.StudentAddLeftFragment;
import com.ixvinex.douyingyin.model.PartnerMemberBean;
import com.ixvinex.douyingyin.utils.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An organisation's students: the list, adding one, one student's classes; partner rewards. */
@RunWith(RobolectricTestRunner.class)
public class StudentTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        Screen.login(7, ",\"cusType\":4");
        Screen.fresh();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Sets the text directly, with no tap or looper turn. Listeners on the field still react, as
     * the uid lookup later shows.
     */
    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /**
     * Returns the view of the first fragment whose type matches the flag: StudentAddLeftFragment
     * when left is true, any other fragment when it is false, or null if none matches.
     */
    private static View page(AppCompatActivity add, boolean left) {
        for (Fragment page : add.getSupportFragmentManager().getFragments()) {
            if (page instanceof StudentAddLeftFragment == left) return page.getView();
        }
        return null;
    }

    @Test
    public void studentsAreListedSearchedDeletedAndOpened() throws Exception {
        server.answers.put("service/organ/member/list", "{\"code\":10000,\"obj\":{\"resultlist\":[{\"uid\":11111111,"
                + "\"realname\":\"张三\",\"gradeDesc\":\"初一\"},{\"uid\":22222222,\"realname\":\"李四\"}]}}");
        Activity students = start(StudentManagerActivity.class);
        RecyclerView list = list(students, R.id.recycler, 2);
        // The first page asks for 15 rows with an empty key.
        assertSent(requests(server), "service/organ/member/list", "uid=7", "key=", "maxresult=15", "currentpage=1");
        View first = row(list, 0);
        assertEquals("张三", text(first, R.id.tv_realname));
        // The uid is shown after an ID prefix, and the row's checkbox is hidden in this list.
        assertEquals("ID11111111", text(first, R.id.tv_id));
        assertEquals("初一", text(first, R.id.tv_levelDesc));
        assertEquals(View.GONE, first.findViewById(R.id.cb_check).getVisibility());

        EditText key = students.findViewById(R.id.et_ketword);
        key.setText("张");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search request follows the editor action, so the test waits until a second request
        // has arrived.
        TestServer.waitFor(() -> server.server.getRequestCount() > 1);
        assertSent(requests(server), "service/organ/member/list", "uid=7", "key=%E5%BC%A0", "currentpage=1");

        // A long press opens a dialog whose first option removes the student, and the list then
        // drops to one row.
        row(list, 0).performLongClick();
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), 0));
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertSent(requests(server), "service/organ/member/remove", "uid=7", "memberUid=11111111");

        // After the removal, row 0 is 李四, so the order screen asks for memberUid 22222222 with
        // courseStatus 0.
        click(row(list, 0));
        Activity classes = Launch.next(students);
        assertTrue(classes instanceof MainTabServiceOrderActivity);
        // Gives the order screen time to send its first request before the log is read.
        Launch.settle(300);
        assertSent(requests(server), "service/order", "uid=7", "memberUid=22222222", "courseStatus=0");
        // Adding a student is started for a result with request code 996.
        click(students.findViewById(R.id.tv_add_student));
        assertEquals(StudentAddActivity.class.getName(),
                Screen.nextForResult(students, 996).getComponent().getClassName());
    }

    @Test
    public void aNewStudentIsRegisteredOrAnExistingUidAdded() throws Exception {
        // The grade dialog takes its choices from this cached config. Its only grade, 一年级, has id
        // 21 and is sent below as grade=21.
        CacheUtil.getInstance().put("Key_grade_config", "{\"edu\":[{\"id\":1,\"name\":\"小学\","
                + "\"anchorServiceLabelLevelList\":[{\"id\":21,\"name\":\"一年级\"}]}]}");
        AppCompatActivity add = (AppCompatActivity) start(StudentAddActivity.class);
        View left = page(add, true);
        View right = page(add, false);
        // With empty fields, submit only asks for the phone number.
        click(left.findViewById(R.id.tvEnter));
        assertEquals("请输入手机号", Screen.toast());
        type(left, R.id.et_phone, "13912345678");
        // Asks for an SMS code for this phone; the request carries state 5 and the organisation's
        // uid.
        click(left.findViewById(R.id.tv_sender));
        type(left, R.id.et_code, "1234");
        type(left, R.id.et_nickname, "小张");
        type(left, R.id.et_realname, "张小");
        click(left.findViewById(R.id.tv_levelDesc));
        // Confirming the grade dialog with nothing picked keeps it open. After row 0 is picked,
        // confirming closes it and fills in 一年级.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter));
        assertEquals("一年级", text(left, R.id.tv_levelDesc));
        server.answers.put("service/user/organRegister", "{\"code\":10000,\"msg\":\"注册成功\"}");
        click(left.findViewById(R.id.tvEnter));
        TestServer.waitFor(() -> "注册成功".equals(Screen.toast()));
        String sent = requests(server);
        assertSent(sent, "service/user/sendsms", "phone=13912345678", "state=5", "uid=7");
        assertSent(sent, "service/user/organRegister", "uid=7", "phone=13912345678", "code=1234", "grade=21",
                "realname=%E5%BC%A0%E5%B0%8F");
        // A successful registration clears the form, starting with the phone field.
        assertEquals("", text(left, R.id.et_phone));

        assertFalse(right.isShown());
        click(add.findViewById(R.id.rb_r));
        assertTrue(right.isShown());
        server.answers.put("service/user/info", "{\"code\":10000,\"obj\":{\"uid\":33333333,\"cusType\":3}}");
        type(right, R.id.et_memberUid, "33333333");
        // Typing a uid starts a lookup. A user with cusType 3 is refused with a toast, and submit
        // stays disabled.
        TestServer.waitFor(() -> "该用户不能添加".equals(Screen.toast()));
        assertFalse(right.findViewById(R.id.tvEnter).isEnabled());
        server.answers.put("service/user/info", "{\"code\":10000,\"obj\":{\"uid\":33333333,\"nickname\":\"小王\","
                + "\"gradeDesc\":\"初二\",\"cusType\":0}}");
        // A different uid is typed so that the lookup runs again. The reply's uid differs, yet
        // memberUid below carries the typed 33333334.
        type(right, R.id.et_memberUid, "33333334");
        TestServer.waitFor(() -> text(right, R.id.tv_nickname).equals("小王"));
        assertEquals("初二", text(right, R.id.tv_levelDesc));
        type(right, R.id.et_realname, "王五");
        // Drains earlier requests so that only the add request is checked.
        requests(server);
        click(right.findViewById(R.id.tvEnter));
        // The cleared uid field marks a finished add.
        TestServer.waitFor(() -> text(right, R.id.et_memberUid).isEmpty());
        assertSent(requests(server), "service/organ/member", "uid=7", "memberUid=33333334",
                "realname=%E7%8E%8B%E4%BA%94");
    }

    @Test
    public void partnerRewardsOfOneOrganisation() throws Exception {
        server.answers.put("service/consume_record/copartner", "{\"code\":10000,\"obj\":{\"resultlist\":["
                + "{\"courseName\":\"数学提高班\",\"income\":12.5,\"createtime\":\"2020-01-02\"}]}}");
        // The member is passed to the screen as an extra, and its header shows organName,
        // courseSum and mealSum.
        PartnerMemberBean member = new Gson().fromJson(
                "{\"uid\":66,\"organName\":\"阳光机构\",\"courseSum\":12,\"mealSum\":3}", PartnerMemberBean.class);
        Activity rewards = Launch.start(Screen.intent(PartnerRewardActivity.class)
                .putExtra(PartnerRewardActivity.PartnerMember, member));
        assertEquals("阳光机构", text(rewards, R.id.tv_organName));
        assertEquals("12", text(rewards, R.id.tv_courseSum));
        assertEquals("3", text(rewards, R.id.tv_mealSum));
        RecyclerView list = list(rewards, R.id.recycler, 1);
        // The member's uid 66 is sent as oid, next to the signed-in uid 7.
        assertSent(requests(server), "service/consume_record/copartner", "uid=7", "oid=66", "currentpage=1");
        // An income of 12.5 is shown with two decimals, a plus sign and a 钻石 suffix: +12.50钻石.
        assertEquals("+12.50钻石", text(row(list, 0), R.id.tv_income));
        assertEquals("数学提高班", text(row(list, 0), R.id.tv_courseName));
    }
}
