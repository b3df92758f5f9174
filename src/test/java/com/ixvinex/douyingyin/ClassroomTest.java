/*
 * Tests that tapping a row's "开始上课" button in a student's order list either opens the classroom
 * activity for the row's room type or shows a toast and opens nothing. They also cover the checks
 * made before joining: RTM sign-in, free seats and runtime permissions. The last two tests cover
 * tab 3's public classes, its banners and its paging. Each test gets a fresh TestServer with
 * canned answers and a MainActivity from Orders.student(). The static switches
 * RtmManager.setLoginFails and ClassContext.setOthersOnline change how a join behaves, so tearDown
 * puts both back.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Orders.PERMISSIONS;
import static com.ixvinex.douyingyin.Orders.order;
import static com.ixvinex.douyingyin.Orders.orderList;
import static com.ixvinex.douyingyin.Orders.texts;
import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.WebViewHongBaoActivity;
import com.ixvinex.douyingyin.model.PublicClassBean;
import com.ralviria.common.view.ProxyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.agora.education.RoomManager;
import io.agora.education.classroom.LargeClassActivity;
import io.agora.education.classroom.OneToOneClassActivity;
import io.agora.education.classroom.SmallClassActivity;
import io.agora.education.classroom.strategy.context.ClassContext;
import io.agora.education.util.CryptoUtil;
import io.agora.sdk.manager.RtmManager;

/** Entering a classroom through RoomManager and the public classes of tab 3. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    /**
     * Serves the canned answers in its answers map and records each request for requests(server)
     * to return; it is started in setUp and stopped in tearDown.
     */
    private TestServer server;
    /**
     * The student's main screen; classrooms and permission requests started from it are read back
     * through its shadow.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        main = Orders.student();
        RoomManager.instance().close(); // RTM signed out, as at start-up
    }

    @After
    public void tearDown() throws Exception {
        // These settings are static, so they are reset here; otherwise a failed sign-in or a full
        // room would carry over into the next test.
        RtmManager.setLoginFails(false);
        ClassContext.setOthersOnline(0);
        server.stop();
    }

    /** Taps row pos's "开始上课": the classroom it started, or null (then a toast says why). */
    private Intent enter(RecyclerView list, int pos) throws Exception {
        // The count is read before the click, so the wait below can tell a toast caused by this
        // tap from any earlier one.
        int toasts = ShadowToast.shownToastCount();
        row(list, pos).findViewById(R.id.tv_study).performClick();
        // Stops waiting at whichever outcome comes first: a started activity or a new toast. peek
        // leaves the intent in place for the next line.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        // get removes the intent, so the next enter only sees activities started by its own tap;
        // it returns null when only a toast appeared.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachRoomTypeOpensItsClassroomAndOthersAreRefused() throws Exception {
        // Rows 0 to 3 have room types 0, 1, 2 and 7; row 4 has type 1 but an empty room name.
        RecyclerView list = orderList(server, main, order("R0", 0, 0, "", ""), order("R1", 1, 0, "", ""),
                order("R2", 2, 0, "", ""), order("R7", 7, 0, "", ""), order("", 1, 0, "", ""));
        Intent one = enter(list, 0);
        assertEquals(OneToOneClassActivity.class.getName(), screen(one));
        // For R0 the channel id is "0" followed by the md5 of "R0".
        assertEquals("0" + CryptoUtil.md5("R0"), one.getStringExtra("channelId"));
        assertEquals(5, one.getIntExtra("userId", 0));
        // Launch.start actually creates the small classroom so its views can be read; the other
        // two classrooms are checked only as intents.
        Activity small = Launch.start(enter(list, 1));
        assertTrue(small instanceof SmallClassActivity);
        assertEquals("小班课 房间：R1", texts(small.getWindow().getDecorView(), R.id.tv_class_type, R.id.tv_room_name));
        Intent large = enter(list, 2);
        assertEquals(LargeClassActivity.class.getName(), screen(large));
        assertEquals(2, large.getIntExtra("classType", 0));

        // The result is dropped, so the check after row 3 covers only the requests made by that
        // tap.
        requests(server);
        assertNull(enter(list, 3));
        assertEquals("课堂类型不能为空", Screen.toast());
        // Row 3 is refused for its type, yet its join request with orderNo=R7 was still sent, so
        // the join call comes before the room-type check.
        assertSent(requests(server), "service/order/join", "orderNo=R7");
        assertNull(enter(list, 4));
        assertEquals("房间名不能为空", Screen.toast());
    }

    @Test
    public void theJoinNeedsRtmSignInAFreeSeatAndPermissions() throws Exception {
        // P0, P1 and P2 have room types 0, 1 and 2, and are used for the seat limits below.
        RecyclerView list = orderList(server, main, order("P0", 0, 0, "", ""), order("P1", 1, 0, "", ""), order("P2", 2, 0, "", ""));
        RtmManager.setLoginFails(true);
        assertNull(enter(list, 0));
        assertEquals("课堂服务未登录，请稍后重试", Screen.toast());
        RtmManager.setLoginFails(false);

        // one seat in a one-to-one class, sixteen in a small class, no limit in a large one
        ClassContext.setOthersOnline(1);
        // With one other user online, the one-to-one room is full but the small class still opens.
        // With sixteen, the small class is full and only the large class opens.
        assertNull(enter(list, 0));
        assertEquals("课堂人数已满", Screen.toast());
        assertEquals(SmallClassActivity.class.getName(), screen(enter(list, 1)));
        ClassContext.setOthersOnline(16);
        assertNull(enter(list, 1));
        assertEquals("课堂人数已满", Screen.toast());
        assertEquals(LargeClassActivity.class.getName(), screen(enter(list, 2)));
        // Set back to zero so the permission part below is not refused for seats.
        ClassContext.setOthersOnline(0);

        // without the permissions the join asks for them, and goes on only once they are granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        int denied = PackageManager.PERMISSION_DENIED;
        answerPermissions(list, new int[]{denied, denied, denied});
        assertEquals("缺少相机、麦克风或存储权限", Screen.toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // new int[3] holds three zeros, and PERMISSION_GRANTED is 0, so this answer grants all
        // three permissions and the join then starts the one-to-one room.
        answerPermissions(list, new int[3]);
        assertEquals(OneToOneClassActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
    }

    /** Taps row 0's "开始上课" without the permissions: it asks for them, and the user answers. */
    private void answerPermissions(RecyclerView list, int[] answer) throws Exception {
        Screen.click(row(list, 0).findViewById(R.id.tv_study));
        // Robolectric records the permission request as a started activity intent, so it is
        // awaited the same way a classroom is.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertArrayEquals(PERMISSIONS, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Only the first answer decides whether the app is granted all of PERMISSIONS, so callers
        // pass arrays that are either all granted or all denied.
        if (answer[0] == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // Hands the answer back in the same shape a system permission dialog returns: the
        // request's extras plus the results array.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtras(ask).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answer));
        // Gives the screen time to handle the result, showing the toast or starting the classroom.
        Launch.settle(100);
    }

    @Test
    public void publicClassesShowBannersAndJoinALargeClass() throws Exception {
        // The first class has room type 2 and full labels; the second has type 5, which is refused
        // when tapped.
        server.answers.put("service/public_class", Orders.page("{\"nickname\":\"李老师\",\"roomType\":2,\"roomName\":\"初中数学公开课\","
                + "\"productLabelName\":\"数学\",\"productParentLabelLevelName\":\"初中\",\"productLabelParentLevelId\":6}",
                "{\"nickname\":\"张老师\",\"roomType\":5,\"roomName\":\"物理课\"}"));
        // Of the two ads, only id 3 (isindex 2) becomes a banner. So there is one flipper child,
        // and only adid=3 is counted.
        server.answers.put("service/advertising/img2url", "{\"code\":10000,\"obj\":[{\"id\":3,\"title\":\"暑期活动\","
                + "\"url\":\"http://h/3\",\"isindex\":2},{\"id\":4,\"title\":\"首页广告\",\"isindex\":1}]}");
        main.selectTab(3);
        View tab = Screen.shownTab(main).getView();
        RecyclerView list = tab.findViewById(R.id.recycler);
        ViewFlipper banners = tab.findViewById(R.id.iv_banner);
        // The adapter is expected to report three items for the two classes served.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && banners.getChildCount() == 1);
        String sent = requests(server);
        assertSent(sent, "service/public_class", "maxresult=18", "currentpage=1");
        // The banner is counted with type=1 when it is shown, and with type=2 after it is clicked.
        assertSent(sent, "service/advertising/countAdvertising", "uid=5", "adid=3", "type=1");
        assertFalse(sent.contains("adid=4"));
        View first = row(list, 0);
        // texts joins the two views' texts with a space: "初中数学" from the parent level and label,
        // then nickname, label and "公开课".
        assertEquals("初中数学 李老师数学公开课", texts(first, R.id.tv_productParentLabelLevelName, R.id.tv_nickname));

        banners.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewHongBaoActivity.class.getName() + " http://h/3", screen(web) + " " + web.getStringExtra("url"));
        assertSent(requests(server), "service/advertising/countAdvertising", "adid=3", "type=2");

        first.performClick();
        Activity room = Launch.next(main);
        assertTrue(room instanceof LargeClassActivity);
        assertEquals("初中数学公开课", ((PublicClassBean) room.getIntent().getSerializableExtra("PublicClassBean")).roomName);
        assertEquals("大班课 我：小红", texts(room.getWindow().getDecorView(), R.id.tv_class_type, R.id.tv_user_name));
        Screen.click(row(list, 1));
        assertEquals("课堂类型不能为空", Screen.toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPageOfPublicClassesThatFailsIsAskedForAgain() throws Exception {
        // Eighteen entries fill a page exactly, since the request asks for maxresult=18, so the
        // list can ask for page 2.
        server.answers.put("service/public_class", Orders.page(java.util.Collections.nCopies(18, "{\"nickname\":\"李老师\"}")
                .toArray(new String[0])));
        main.selectTab(3);
        View tab = Screen.shownTab(main).getView();
        RecyclerView list = tab.findViewById(R.id.recycler);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 18);
        requests(server);
        // From now on every page request fails.
        server.answers.put("service/public_class", "{\"code\":-1,\"obj\":null}");
        ProxyLayout<?> pull = ChatTest.find(tab, ProxyLayout.class);
        // Both rounds expect currentpage=2, so a failed page is asked for again instead of the
        // page number moving past it.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(17);
            // Called to make sure row 17, the last one, is laid out before the drag.
            row(list, 17);
            // A drag up from y 1000 to y 100 on the pull layout, with the last row shown, triggers
            // the load of the next page.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
            Launch.settle(200);
            assertSent(requests(server), "service/public_class", "currentpage=2");
        }
    }
}
