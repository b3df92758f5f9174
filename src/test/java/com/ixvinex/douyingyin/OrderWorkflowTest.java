/*
 * Drives the student's older order list end to end under Robolectric, against a TestServer started
 * before and stopped after each test. The list is loaded with three orders in different states and
 * each row's labels are checked. Then one button per row is tapped, and every step is confirmed by
 * the request it sends.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Orders.dialog;
import static com.ixvinex.douyingyin.Orders.oldList;
import static com.ixvinex.douyingyin.Orders.oldOrder;
import static com.ixvinex.douyingyin.Orders.tapForToast;
import static com.ixvinex.douyingyin.Orders.texts;
import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.dialog.SelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.agora.education.classroom.SmallClassActivity;

/** The older order workflow, ServiceOrderListFragment: join, end, confirm and cancel; its reviews are in ReviewTest. */
@RunWith(RobolectricTestRunner.class)
public class OrderWorkflowTest {
    /**
     * The title view comes first and the three buttons follow, so each expected row string below
     * reads status first, then the button labels left to right.
     */
    static final int[] ROW = {R.id.tv_title, R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3};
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

    @Test
    public void theStudentJoinsEndsConfirmsAndCancelsOrders() throws Exception {
        // S1, S2 and S3 differ only in their state fields, and that is what gives each row its own
        // set of buttons.
        RecyclerView list = oldList(server, main, oldOrder("S1", "\"proState\":3"),
                oldOrder("S2", "\"proState\":4,\"conState\":4"), oldOrder("S3", "\"proState\":8"));
        assertSent(requests(server), "service/order/anchor/list", "state=0", "uid=5", "currentpage=1", "maxresult=18");
        View row = row(list, 0);
        assertEquals("课程进行中 联系老师 加入直播间 结束课程", texts(row, ROW));
        assertEquals("开始时间:2020-01-06 10:15:00 小班课 30钻石/节课 王老师",
                texts(row, R.id.tv_edittime, R.id.tv_model, R.id.tv_price, R.id.tvNickName));
        assertEquals("等待学生确认 确认完成 联系老师 联系客服", texts(row(list, 1), ROW));
        assertEquals("直播间已创建 取消课程 加入直播间", texts(row(list, 2), ROW));

        // No answer for the join endpoint has been set yet, so the first tap only toasts. Once an
        // answer with a room name is put in, the same tap opens the classroom.
        tapForToast(row.findViewById(R.id.tv_btn2), "等待老师创建直播间，稍后请到课程列表页面加入直播间");
        assertSent(requests(server), "service/order/join", "uid=5", "orderNo=S1");
        server.answers.put("service/order/join", "{\"code\":10000,\"obj\":{\"roomName\":\"S1\",\"roomType\":\"1\"}}");
        click(row.findViewById(R.id.tv_btn2));
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity room = Launch.next(main);
        assertTrue(room instanceof SmallClassActivity);
        assertEquals("房间：S1", text(room, R.id.tv_room_name));

        // Ending needs the notice dialog's confirm. After it, the list is requested again from
        // page 1.
        click(row.findViewById(R.id.tv_btn3));
        tapForToast(dialog(NoticeDialog.class).findViewById(R.id.dialog_enter), "请求成功");
        String sent = requests(server);
        assertSent(sent, "service/order/end", "conUid=5", "orderNo=S1");
        assertSent(sent, "service/order/anchor/list", "currentpage=1");

        // Confirming completion goes straight to the pay request with no dialog. Cancelling takes
        // a reason from the bottom sheet and then a confirm, so the S3 request carries the chosen
        // reason as its remark.
        click(row(list, 1).findViewById(R.id.tv_btn1));
        click(row(list, 2).findViewById(R.id.tv_btn1));
        dialog(BaseBottomSheetDialog.class).findViewById(R.id.tv_enter).performClick();
        dialog(SelectDialog.class).findViewById(R.id.dialog_enter).performClick();
        // The requests are settled before they are read, so both the pay and the cancel request
        // are among them.
        Launch.settle(300);
        sent = requests(server);
        assertSent(sent, "service/order/anchor/pay", "uid=5", "orderNo=S2");
        assertSent(sent, "service/order/anchor/cancel", "uid=5", "orderNo=S3", "remark=%E6%97%B6%E9%97%B4%E5%86%B2%E7%AA%81");
    }
}
