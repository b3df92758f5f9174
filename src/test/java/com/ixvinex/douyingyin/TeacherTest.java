/*
 * Checks the teacher page, the teacher card, a teacher's course list and the buy paths under
 * Robolectric, with a TestServer answering for teacher 88. setUp registers answers for the
 * profile, the per-lesson price, one course and the comment tallies. It then logs in as uid 5 with
 * 1000 diamonds and opens the main activity, so every screen launched from main finds its data.
 * teacherPage opens the page the way the teacher lists do and waits until three separate answers
 * have been rendered. Tests then compare the recorded requests, the displayed text and the intents
 * started for result with request code 996.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.nextForResult;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.BuyClazzActivity;
import com.ixvinex.douyingyin.activity.ImageViewActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.fragment.MainTabServiceOrderFragment;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.activity.UserCardActivity;
import com.ixvinex.douyingyin.activity.UserCourseActivity;
import com.ixvinex.douyingyin.model.TeacherClazzBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Teacher page, teacher card, a teacher's courses, and buying lessons. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    /**
     * The one course: id 9, owned by uid 88, levelId 12 and labelId 3, with one class. Its id is
     * expected in the buy intent and as cid in the order request.
     */
    private static final String COURSE = "{\"id\":9,\"uid\":88,\"name\":\"数学提高班\",\"price\":200,\"clazz\":10,"
            + "\"levelId\":12,\"labelId\":3,\"teacherClazzList\":[{\"clazzNo\":1,\"clazzTitle\":\"方程\"}]}";
    private TestServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        // teachLevel and teachLabel are matched to levelDesc and labelDesc by position. The filter
        // test relies on this: level row 0 is 11/初一 and label row 1 is 7/英语.
        server.answers.put("service/teacher", "{\"code\":10000,\"obj\":{\"uid\":88,\"nickname\":\"王老师\","
                + "\"imgPath\":\"http://img/t.png\",\"graduatedSchool\":\"北大\",\"degree\":2,\"starAvg\":3,\"teachNum\":12,"
                + "\"labelDesc\":\"数学,英语\",\"teachLabel\":\"3,7\",\"levelDesc\":\"初一,初二\",\"teachLevel\":\"11,12\","
                + "\"display\":true,\"goodness\":\"耐心细致\",\"teachTime\":\"3\",\"degreeCertImg\":\"d.png\"}}");
        // price 30 is displayed with two decimals, as 30.00 in the unit-price text.
        server.answers.put("service/order/getDis", "{\"code\":10000,\"obj\":{\"price\":30,\"3\":80,\"5\":70,\"6\":60}}");
        server.answers.put("service/course", "{\"code\":10000,\"obj\":{\"resultlist\":[" + COURSE + "]}}");
        // Each value is paired with the desc at the same index, giving the comment row "耐心(5)".
        server.answers.put("service/teacher/comment", "{\"code\":10000,\"obj\":{\"value\":[5],\"desc\":[\"耐心\"]}}");
        // The buyer is uid 5, not the teacher's 88, so buying is allowed;
        // aTeacherCannotBuyOwnLessons logs in again as 88.
        Screen.login(5, ",\"diamond\":1000");
        main = Screen.main();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The teacher page as the teacher lists open it: fetched first, then shown with the filter. */
    private Activity teacherPage() throws Exception {
        // The page is not started at once; per the method's comment it is fetched first, so the
        // test polls main for the started activity before launching it.
        TeacherinfoActivity.comeIn(main, 88L, "-1", "3", "数学", "11", "初一", "王老师", "h.png", true);
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity page = Launch.next(main);
        // the price, the course list and the teacher info tab each come with their own answer
        TestServer.waitFor(() -> text(page, R.id.tv_unit_price).length() > 0
                && ((RecyclerView) page.findViewById(R.id.product_view)).getAdapter() != null
                && text(page, R.id.tv_goodness).length() > 0);
        return page;
    }

    @Test
    public void teacherPageShowsTheTeacherAndBuysACourseOrSingleLessons() throws Exception {
        Activity page = teacherPage();
        String sent = requests(server);
        assertSent(sent, "service/teacher", "uid=88");
        assertSent(sent, "service/order/getDis", "proUid=88", "levelId=12");
        // currentpage=1 shows the course list starts from the first page.
        assertSent(sent, "service/course", "uid=88", "labelId=3", "levelId=12", "currentpage=1");
        // The page ends up on level 12 (初二) even though 11 was passed to comeIn; the price and
        // course requests above also carry levelId 12.
        assertEquals("王老师 初二 数学", text(page, R.id.tv_top_title));
        assertEquals("北大 本科", text(page, R.id.tv_title));
        assertEquals("累计讲课12节", text(page, R.id.tv_clazz));
        assertEquals("单节课:30.00钻/节（45分钟）", text(page, R.id.tv_unit_price));
        assertEquals("耐心细致", text(page, R.id.tv_goodness));

        View course = row(page.findViewById(R.id.product_view), 0);
        assertEquals("数学提高班", text(course, R.id.name));
        assertEquals("200", text(course, R.id.tv_price));
        click(course.findViewById(R.id.tv_buy));
        // A row's buy button starts the purchase screen for result 996 and carries the whole
        // course bean.
        Intent buy = nextForResult(page, 996);
        assertEquals(BuyClazzActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(9, ((TeacherClazzBean) buy.getSerializableExtra("teacherServiceBean")).id);

        // The page's own buy button is for single lessons: it passes no bean, only the selected
        // level and label ids.
        click(page.findViewById(R.id.tv_buy));
        buy = nextForResult(page, 996);
        assertNull(buy.getSerializableExtra("teacherServiceBean"));
        assertEquals(12, buy.getIntExtra("levelId", 0));
        assertEquals(3, buy.getIntExtra("labelId", 0));
    }

    @Test
    public void filterChatAndPicture() throws Exception {
        Activity page = teacherPage();
        click(page.findViewById(R.id.tv_filter));
        Dialog filter = ShadowDialog.getLatestDialog();
        click(row(filter.findViewById(R.id.recycler_anchor), 0));
        click(row(filter.findViewById(R.id.recycler_model), 1));
        // The requests so far are read and thrown away, so the read after confirming holds only
        // what the filter triggered.
        requests(server);
        click(filter.findViewById(R.id.dialog_enter));
        // The title follows the new choice: level 11 (初一) and label 7 (英语).
        assertEquals("王老师 初一 英语", text(page, R.id.tv_top_title));
        String sent = requests(server);
        assertSent(sent, "service/course", "labelId=7", "levelId=11", "currentpage=1");
        assertSent(sent, "service/order/getDis", "levelId=11");
        Launch.settle(300);  // the price's answer sets the buy button
        click(page.findViewById(R.id.tv_buy));
        Intent buy = nextForResult(page, 996);
        assertEquals(11, buy.getIntExtra("levelId", 0));
        assertEquals(7, buy.getIntExtra("labelId", 0));

        click(page.findViewById(R.id.iv_chat));
        // The chat intent carries the teacher's uid as a string, "88", rather than a number.
        assertEquals("88", shadowOf(page).getNextStartedActivity().getStringExtra("chatWithId"));
        click(page.findViewById(R.id.iv_head));
        // The head image opens ImageViewActivity with imgPath as its url.
        Activity picture = Launch.next(page);
        assertTrue(picture instanceof ImageViewActivity);
        assertEquals("http://img/t.png", picture.getIntent().getStringExtra("url"));
        click(picture.findViewById(R.id.iv_img));
        // Tapping the image closes the viewer.
        assertTrue(picture.isFinishing());
    }

    @Test
    public void aTeacherCannotBuyOwnLessons() throws Exception {
        // Logs in again as 88, the teacher's own uid; main was already created in setUp.
        Screen.login(88, "");
        Activity page = teacherPage();
        // The chat button is hidden on one's own page, and buy is refused with a toast and no
        // started activity.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_chat).getVisibility());
        click(page.findViewById(R.id.tv_buy));
        assertEquals("不能购买自己的课程", Screen.toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void teacherCardShowsProfileCommentsAndCertificates() throws Exception {
        UserCardActivity.comeIn(main, 88);
        Activity card = Launch.next(main);
        // The card fills once the teacher answer is rendered, so the nickname is the cue to start
        // checking.
        TestServer.waitFor(() -> text(card, R.id.tv_nickname).equals("王老师"));
        assertEquals("北大 本科", text(card, R.id.tv_title));
        assertEquals("累计讲课12节", text(card, R.id.tv_clazz));
        // teachTime "3" is displayed as "3年".
        assertEquals("3年", text(card, R.id.teachTime));
        TestServer.waitFor(() -> ((RecyclerView) card.findViewById(R.id.recycler_comment)).getAdapter() != null);
        assertEquals("耐心(5)", text(row(card.findViewById(R.id.recycler_comment), 0), R.id.tv_title));
        // A non-empty degreeCertImg yields the degree-certificate row at index 0.
        assertEquals("学位证", text(row(card.findViewById(R.id.recycler_certcart), 0), R.id.tv_title));
        click(card.findViewById(R.id.iv_chat));
        // The card's chat intent passes the nickname, where the teacher page passes the uid.
        assertEquals("王老师", shadowOf(card).getNextStartedActivity().getStringExtra("chatWithNick"));
    }

    @Test
    public void aCourseBoughtFromTheCourseListSwitchesToClasses() throws Exception {
        UserCourseActivity.comeIn(main, 88, "", "", "", "王老师", "h.png");
        Activity courses = Launch.next(main);
        RecyclerView list = courses.findViewById(R.id.product_view);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // The course list asks with contentType=0 and page 1 for uid 88.
        assertSent(requests(server), "service/course", "uid=88", "contentType=0", "currentpage=1");
        View course = row(list, 0);
        assertEquals("数学提高班", text(course, R.id.name));
        click(course.findViewById(R.id.tv_buy));
        // Buying from the list sends the order and closes the list. conUid is the buyer (5) and
        // cid the course (9).
        TestServer.waitFor(courses::isFinishing);
        assertSent(requests(server), "service/order/course", "conUid=5", "cid=9");
        // After the purchase, main shows the service order tab.
        assertTrue(Screen.shownTab(main) instanceof MainTabServiceOrderFragment);
    }
}
