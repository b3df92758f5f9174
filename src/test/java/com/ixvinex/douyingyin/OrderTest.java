/*
 * Drives the order list on tab 2 of MainActivity against canned answers from a TestServer. Orders
 * built with Orders.order and lesson are served as service/order and the list is waited for. The
 * tests then assert on row texts, on requests and on the activity or dialog each tap leads to.
 * setUp signs in student 5 before each test; the second test switches accounts mid-test with
 * Screen.login, and the third rebuilds main with Screen.main to reach the home tab.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Orders.dialog;
import static com.ixvinex.douyingyin.Orders.order;
import static com.ixvinex.douyingyin.Orders.orderList;
import static com.ixvinex.douyingyin.Orders.texts;
import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.MainTabServiceOrderActivity;
import com.ixvinex.douyingyin.activity.PlayHomeVideoActivity;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.fragment.MainTabServiceOrderFragment;
import com.ixvinex.douyingyin.model.UserBean;
import com.ralviria.common.dialog.SelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.agora.education.classroom.OneToOneClassActivity;
import io.agora.education.classroom.ReplayActivity;

/** The order list of tab 2 (上课): classroom, teacher and replays. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Ids of one order row in display order; texts joins only the visible ones, so a hidden status
     * or button simply drops out of the expected string.
     */
    private static final int[] ROW = {R.id.title, R.id.tvNickName, R.id.tv_courseType, R.id.tv_price, R.id.tv_clazzStatus, R.id.tv_study};
    private TestServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        main = Orders.student();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * One lesson of an order: id is 30 + no, so lesson(2, …) has id 32, which the watch record
     * below must send; duration is 90 and recorded fills isRecodeShow with 1 or 0.
     */
    private static String lesson(int no, String url, int recorded) {
        return "{\"id\":" + (30 + no) + ",\"clazzNo\":" + no + ",\"clazzTitle\":\"第" + no + "讲\",\"status\":1,\"duration\":90,"
                + "\"playBackUrl\":\"" + url + "\",\"isRecodeShow\":" + recorded + "}";
    }

    @Test
    public void theListEntersTheClassroomOrSaysTheClassHasNotStarted() throws Exception {
        server.answers.put("service/teacher", "{\"code\":10000,\"obj\":{\"uid\":88,\"nickname\":\"王老师\"}}");
        // Five lessons so that the collapsed list, which shows three, can be told apart from the
        // expanded one.
        String five = lesson(1, "", 0) + "," + lesson(2, "", 0) + "," + lesson(3, "", 0) + "," + lesson(4, "", 0) + "," + lesson(5, "", 0);
        RecyclerView list = orderList(server, main, order("A1", 0, 0, ",\"clazzStatus\":2", five), order("A2", 1, 0, "", ""));
        // Student 5 asks for page 1 of orders with courseStatus 0, 18 per page.
        assertSent(requests(server), "service/order", "memberUid=5", "courseStatus=0", "currentpage=1", "maxresult=18");
        View row = row(list, 0);
        // Type 0 reads 一对一, and clazzStatus 2 shows 上课中 with the button 继续上课; A2 (type 1, no
        // clazzStatus) has its status view hidden and the button 开始上课.
        assertEquals("数学A1 王老师 一对一 200 上课中 继续上课", texts(row, ROW));
        assertEquals("数学A2 王老师 小班课 200 开始上课", texts(row(list, 1), ROW));
        // three lessons until the order is expanded
        RecyclerView lessons = row.findViewById(R.id.des);
        assertEquals(3, lessons.getAdapter().getItemCount());
        row.findViewById(R.id.ll_expand).performClick();
        assertEquals(5, lessons.getAdapter().getItemCount());
        assertEquals("收起", text(row, R.id.tv_expand));

        row.findViewById(R.id.tv_study).performClick();
        // The classroom starts only after the join request is answered, so the test polls for it.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // conUid carries the signed-in student 5, not the order's conUid 6.
        assertSent(requests(server), "service/order/join", "conUid=5", "orderNo=A1");
        Activity room = Launch.next(main);
        assertTrue(room instanceof OneToOneClassActivity);
        assertEquals("一对一 房间：A1 我：小红", texts(room.getWindow().getDecorView(), R.id.tv_class_type, R.id.tv_room_name, R.id.tv_user_name));
        // Tab 0 is selected while the room is open, yet leaving the room finishes it and main
        // shows the order tab again.
        main.selectTab(0);
        room.findViewById(R.id.tv_leave).performClick();
        assertTrue(room.isFinishing());
        assertTrue(Screen.shownTab(main) instanceof MainTabServiceOrderFragment);

        // A failed join (code -1) shows the SelectDialog instead of a classroom.
        server.answers.put("service/order/join", "{\"code\":-1}");
        row(list, 1).findViewById(R.id.tv_study).performClick();
        Dialog prompt = dialog(SelectDialog.class);
        assertEquals("课程未开始 联系老师", texts(prompt.getWindow().getDecorView(), R.id.tv_title, R.id.dialog_cancel));
        prompt.findViewById(R.id.dialog_cancel).performClick();
        // The cancel button, labelled 联系老师, opens a chat with the order's proUid 88.
        assertEquals("88", shadowOf(main).getNextStartedActivity().getStringExtra("chatWithId"));

        row.findViewById(R.id.ivHead).performClick();
        // The teacher screen also starts late, and gets uid as the long 88.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent teacher = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherinfoActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(88L, teacher.getLongExtra("uid", 0));
    }

    @Test
    public void anOrganisationOrTheTeacherSeesOrdersWithoutTheClassButton() throws Exception {
        Screen.login(5, ",\"cusType\":4");
        server.answers.put("service/order", Orders.page(order("D1", 0, 0, "", "")));
        // User 5 signed in with cusType 4 opens the order screen with a student extra of uid 77.
        FragmentActivity orders = (FragmentActivity) Launch.start(new Intent(main, MainTabServiceOrderActivity.class)
                .putExtra("student", new Gson().fromJson("{\"uid\":77,\"realname\":\"小明\"}", UserBean.class)));
        View row = row(Orders.shownOrders(orders, 1), 0);
        // The query carries the student's 77 as memberUid and the signed-in 5 as uid.
        assertSent(requests(server), "service/order", "memberUid=77", "uid=5", "courseStatus=0");
        assertEquals(View.GONE, row.findViewById(R.id.tv_study).getVisibility());
        row.findViewById(R.id.iv_chat).performClick();
        assertEquals("88", shadowOf(orders).getNextStartedActivity().getStringExtra("chatWithId"));

        // the order's teacher chats with the student instead
        Screen.login(88, ",\"cusType\":3");
        // Signed in as teacher 88 with cusType 3: the query carries uid=88, the class button is
        // hidden and chat goes to the order's conUid 6.
        row = row(orderList(server, main, order("D2", 0, 0, "", "")), 0);
        assertSent(requests(server), "service/order", "uid=88");
        assertEquals(View.GONE, row.findViewById(R.id.tv_study).getVisibility());
        row.findViewById(R.id.iv_chat).performClick();
        assertEquals("6", shadowOf(main).getNextStartedActivity().getStringExtra("chatWithId"));
    }

    @Test
    public void aHeldLessonPlaysItsReplayOrRecordingAndTheHomeTabPlaysATrialLesson() throws Exception {
        // Order C1 with courseStatus 1 and three lessons: a recorded .m3u8, a recorded .mp4 and an
        // unrecorded .mp4.
        RecyclerView lessons = row(orderList(server, main, order("C1", 0, 1, "", lesson(1, "http://v/1.m3u8", 1)
                + "," + lesson(2, "http://v/2.mp4", 1) + "," + lesson(3, "http://v/3.mp4", 0))), 0).findViewById(R.id.des);
        assertEquals("第1课 第1讲 回放", texts(row(lessons, 0), R.id.tv_xh, R.id.tv_title, R.id.tv_play));
        // Lesson 3, not recorded, has its play label hidden, so its line ends at the title.
        assertEquals("第3课 第3讲", texts(row(lessons, 2), R.id.tv_xh, R.id.tv_title, R.id.tv_play));
        row(lessons, 0).findViewById(R.id.tv_play).performClick();
        Activity replay = Launch.next(main);
        assertTrue(replay instanceof ReplayActivity);
        // Lesson 1 opens ReplayActivity with its URL as whiteboardUrl; duration 90 is shown as
        // 00:01:30, i.e. one minute thirty seconds.
        assertEquals("http://v/1.m3u8", replay.getIntent().getStringExtra("whiteboardUrl"));
        assertEquals("时长 00:01:30", text(replay, R.id.tv_duration));

        // The result is dropped; the assertion after the tap checks the next call's result.
        requests(server);
        row(lessons, 1).findViewById(R.id.tv_play).performClick();
        Activity video = Launch.next(main);
        assertTrue(video instanceof PlayHomeVideoActivity);
        assertEquals("http://v/2.mp4 第2讲", video.getIntent().getStringExtra("url") + " " + video.getIntent().getStringExtra("title"));
        // Lesson 2 plays in PlayHomeVideoActivity with its url and title, and its id 32 is sent as
        // a watch record.
        assertSent(requests(server), "service/teaching/record/watch", "id=32");

        server.answers.put("service/tryCourse/list", Orders.page("{\"id\":1,\"mediaUrl\":\"http://v/try.mp4\",\"teacherName\":\"王老师\"}"));
        main = Screen.main();
        RecyclerView trials = main.findViewById(R.id.recycler);
        // A fresh MainActivity's home list is filled from tryCourse/list; a tap plays that trial's
        // mediaUrl.
        TestServer.waitFor(() -> trials.getAdapter() != null && trials.getAdapter().getItemCount() == 1);
        row(trials, 0).performClick();
        assertEquals("http://v/try.mp4", Launch.next(main).getIntent().getStringExtra("url"));
    }
}
