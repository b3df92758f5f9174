/*
 * Drives the purchase page under Robolectric against a TestServer that answers each service path
 * with canned JSON. It checks the prices shown, the requests the page sends and where the page
 * goes next. setUp starts the server with the price rules every test reads, signs in user 5 with
 * 1000 diamonds and opens the main screen that launches the page; tearDown stops the server. Each
 * test builds the page through buy(), which waits for the first price line, and places orders
 * through confirm(), which clicks buy and then the dialog's confirm button.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.nextForResult;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.BuyClazzActivity;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.fragment.MainTabServiceOrderFragment;
import com.ixvinex.douyingyin.model.TeacherClazzBean;
import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Confirming a purchase: lessons x students, the referrer discount, diamonds, the order. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    /**
     * Course 9 of teacher 88, priced 200 diamonds for 10 lessons; the id comes back as cid=9 in
     * the order and 10 is the lesson count the page shows.
     */
    private static final TeacherClazzBean COURSE = new Gson().fromJson(
            "{\"id\":9,\"uid\":88,\"name\":\"数学提高班\",\"price\":200,\"clazz\":10}", TeacherClazzBean.class);
    private TestServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        // Answered on every request for the price rules; the 30 here is the per-lesson price the
        // single-lesson test doubles to 60 for two lessons.
        server.answers.put("service/order/getDis", "{\"code\":10000,\"obj\":{\"price\":30,\"3\":80,\"5\":70,\"6\":60}}");
        // Signs in user 5 with 1000 diamonds, enough for every order below; the uid reappears as
        // conUid=5 and as the first of the group order's uids.
        Screen.login(5, ",\"diamond\":1000");
        main = Screen.main();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The purchase page as the teacher page opens it, once the price rules have arrived. */
    private Activity buy(TeacherClazzBean course) throws Exception {
        // Teacher 88, level 12 and label 3 come back as proUid, levelId and labelId in the
        // single-lesson order; a null course makes it a single-lesson purchase sent as buyType=0.
        BuyClazzActivity.comeIn(main, course, 88, 12, 3, 996);
        Activity buy = Launch.next(main);
        // Waiting for a non-empty price line means the price rules have been applied before any
        // test reads prices.
        TestServer.waitFor(() -> text(buy, R.id.tv_price).length() > 0);
        // Reads off the requests sent while the page loaded, so the later assertSent calls look at
        // the order requests.
        requests(server);
        return buy;
    }

    /** Confirms in the purchase dialog; the order's answer closes the page or shows why not. */
    private static Dialog confirm(Activity buy) {
        click(buy.findViewById(R.id.tv_buy));
        // The purchase dialog is the newest one shown after the buy click; its confirm button
        // places the order.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_enter));
        return dialog;
    }

    @Test
    public void aCourseForTwoStudentsGetsTheGroupPriceAndSwitchesToClasses() throws Exception {
        Activity buy = buy(COURSE);
        assertEquals("10", text(buy, R.id.tv_clazz));
        assertEquals("总价:200.00钻（200.00钻/人）", text(buy, R.id.tv_price));
        // A second student row makes it a group purchase: 2 students at 160 each give the 320
        // total.
        click(buy.findViewById(R.id.iv_add_student));
        assertEquals("总价:320.00钻（160.00钻/人）", text(buy, R.id.tv_price));
        click(buy.findViewById(R.id.tv_buy));
        // The second student's ID is still empty, so buying is refused with a toast about student
        // 2's ID.
        assertEquals("学生2的ID不正确", Screen.toast());

        // The ID lookup answer has to be in place before the ID is typed, since typing it triggers
        // the lookup whose nickname is awaited below.
        server.answers.put("service/user/info", "{\"code\":10000,\"obj\":{\"uid\":12345678,\"nickname\":\"小明\"}}");
        View second = row(buy.findViewById(R.id.recycler), 1);
        EditText uid = second.findViewById(R.id.et_uid);
        // Focused before the text is set, as when a user types into the row.
        uid.requestFocus();
        uid.setText("12345678");
        TestServer.waitFor(() -> text(second, R.id.tv_nickname).equals("小明"));
        Dialog dialog = confirm(buy);
        // The dialog states the 320 diamonds to be deducted, the same total as the price line.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_tip).endsWith("需要扣除320钻石,确定购买?"));
        TestServer.waitFor(buy::isFinishing);
        // buyType=1 with both uids comma-joined (URL-encoded as %2C), the buyer's own 5 first,
        // orders group course 9.
        assertSent(requests(server), "service/order/fixed", "conUid=5", "buyType=1", "uids=5%2C12345678", "cid=9");
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        // After a successful order the page returns RESULT_OK and the main screen is left on its
        // service order tab.
        assertTrue(Screen.shownTab(main) instanceof MainTabServiceOrderFragment);
    }

    @Test
    public void singleLessonsNeedEnoughDiamondsAndAFailedOrderIsShown() throws Exception {
        // 50 diamonds is less than the 60 that two lessons cost, so the first confirm sends the
        // user to recharge.
        UserInfo.getUserInfo().diamond = 50;
        Activity buy = buy(null);
        // One added lesson makes two; at 30 diamonds each the total is 60.
        click(buy.findViewById(R.id.iv_add_clazz));
        assertEquals("总价:60.00钻（60.00钻/人）", text(buy, R.id.tv_price));
        confirm(buy);
        // With too few diamonds, confirming opens the recharge list for result code 169.
        assertEquals(ChargeListActivity.class.getName(), nextForResult(buy, 169).getComponent().getClassName());

        UserInfo.getUserInfo().diamond = 1000;
        // A code other than 10000 is a failed order; its msg is shown as a toast.
        server.answers.put("service/order/nimble", "{\"code\":3,\"msg\":\"老师时间已满\"}");
        confirm(buy);
        TestServer.waitFor(() -> "老师时间已满".equals(Screen.toast()));
        // buyType=0 orders num=2 single lessons from teacher 88 at level 12 and label 3.
        assertSent(requests(server), "service/order/nimble", "conUid=5", "buyType=0", "proUid=88", "levelId=12",
                "labelId=3", "num=2");
        // A failed order leaves the page open.
        assertFalse(buy.isFinishing());
    }

    @Test
    public void anOrganisationPicksItsStudents() throws Exception {
        // Re-signs in as user 7 with cusType 4. That is the organisation case, whose students are
        // picked from its member list rather than typed.
        Screen.login(7, ",\"diamond\":1000,\"cusType\":4");
        server.answers.put("service/organ/member/list", "{\"code\":10000,\"obj\":{\"resultlist\":["
                + "{\"uid\":11111111,\"realname\":\"张三\"},{\"uid\":22222222,\"realname\":\"李四\"}]}}");
        Activity buy = buy(COURSE);
        // An organisation starts with no students, and buying stays disabled until one is picked.
        assertEquals("0", text(buy, R.id.tv_student));
        assertFalse(buy.findViewById(R.id.tv_buy).isEnabled());
        click(buy.findViewById(R.id.iv_add_student));
        // The add-student button opens the member picker for result code 100; the test starts that
        // intent itself and hands its result back below.
        Intent pick = nextForResult(buy, 100);
        Activity students = Launch.start(pick);
        TestServer.waitFor(() -> ((RecyclerView) students.findViewById(R.id.recycler)).getAdapter() != null);
        // The picker asks for the first page of user 7's members.
        assertSent(requests(server), "service/organ/member/list", "uid=7", "currentpage=1");
        View first = row(students.findViewById(R.id.recycler), 0);
        assertEquals("张三", text(first, R.id.tv_realname));
        click(first);
        // Selecting a row and confirming sets the picker's result intent, which is handed back to
        // the purchase page like a real return.
        click(students.findViewById(R.id.tvEnter));
        shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, shadowOf(students).getResultIntent());
        assertEquals("1", text(buy, R.id.tv_student));
        // One picked student pays the full 200, the same as a single buyer.
        assertEquals("总价:200.00钻（200.00钻/人）", text(buy, R.id.tv_price));
        confirm(buy);
        TestServer.waitFor(buy::isFinishing);
        // buyType=2 orders course 9 for the picked member's uid, with the organisation's uid 7 as
        // conUid.
        assertSent(requests(server), "service/order/fixed", "conUid=7", "buyType=2", "uids=11111111", "cid=9");
    }
}
