/*
 * Tests reviewing a finished class from the order list and from the older order workflow, and
 * opening a review that already exists. setUp starts the server with three quick tags for
 * service/config/fastcomment and signs in a student through Orders. Each test builds an order
 * list, opens a bottom sheet with sheet, ticks stars and tags, submits, and checks the sent
 * request with assertSent. The one-element tags array lets sheet hand back the sheet's tag list
 * alongside the dialog.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Orders.dialog;
import static com.ixvinex.douyingyin.Orders.oldList;
import static com.ixvinex.douyingyin.Orders.oldOrder;
import static com.ixvinex.douyingyin.Orders.order;
import static com.ixvinex.douyingyin.Orders.orderList;
import static com.ixvinex.douyingyin.Orders.tapForToast;
import static com.ixvinex.douyingyin.Orders.texts;
import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.CommentInfoActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Reviews with stars and quick tags: the order list's sheets, the older workflow's and its review detail. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Started anew before each test and stopped after it.
     */
    private TestServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        // The tags' list positions 0, 1 and 2 are sent as ids 1, 2 and 3 in fastComment.
        server.answers.put("service/config/fastcomment", "{\"code\":10000,\"obj\":[\"耐心\",\"专业\",\"有趣\"]}");
        main = Orders.student();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The review sheet a tap on button opens, once its quick tags have come. */
    private static Dialog sheet(View button, RecyclerView[] tags) throws Exception {
        click(button);
        Dialog sheet = dialog(BaseBottomSheetDialog.class);
        tags[0] = sheet.findViewById(R.id.recycler_hot);
        // The tag list fills from the fastcomment reply after the sheet opens, so callers reading
        // rows of tags[0] depend on this wait.
        TestServer.waitFor(() -> tags[0].getAdapter() != null && tags[0].getAdapter().getItemCount() > 0);
        return sheet;
    }

    @Test
    public void aStudentReviewsTheTeacherWithStarsAndTagsThenSeesTheReview() throws Exception {
        RecyclerView list = orderList(server, main, order("B1", 0, 1, ",\"comment\":0", ""));
        RecyclerView[] tags = new RecyclerView[1];
        Dialog sheet = sheet(row(list, 0).findViewById(R.id.tv_study), tags);
        // Tapping star 4 also checks the lower stars (star 2 is asserted) and labels the rating
        // 优秀.
        sheet.findViewById(R.id.ck_star4).performClick();
        assertTrue(((CheckBox) sheet.findViewById(R.id.ck_star2)).isChecked());
        assertEquals("王老师 优秀", texts(sheet.getWindow().getDecorView(), R.id.tv_nickname, R.id.tv_star));
        View submit = sheet.findViewById(R.id.tv_buy);
        // Submit is enabled only while a tag is ticked: ticking tag 0 enables it, and unticking
        // the same tag disables it again.
        row(tags[0], 0).findViewById(R.id.ck_hot).performClick();
        assertTrue(submit.isEnabled());
        row(tags[0], 0).findViewById(R.id.ck_hot).performClick();
        assertFalse(submit.isEnabled());
        // Ticks the tags at positions 0 and 2, which are sent as fastComment=1%2C3, the
        // URL-encoded form of 1,3.
        row(tags[0], 0).findViewById(R.id.ck_hot).performClick();
        row(tags[0], 2).findViewById(R.id.ck_hot).performClick();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("good");
        // Drains earlier requests so that the next read holds only what the submit sends.
        requests(server);
        tapForToast(submit, "请求成功");
        assertSent(requests(server), "service/orderComment/add", "uid=5", "orderNo=B1", "fastComment=1%2C3", "content=good", "star=4");
        // After a successful review, the row's button reads 查看评价 and opens the stored review
        // instead.
        assertEquals("查看评价", text(row(list, 0), R.id.tv_study));

        server.answers.put("service/orderComment/list", "{\"code\":10000,\"obj\":[{\"star\":4,\"content\":\"good\",\"fastComment\":\"1,3\"}]}");
        // Reopening shows the stored review: its content, star 4 checked but not star 5, and only
        // tags 1 and 3 resolved to their names.
        Dialog review = sheet(row(list, 0).findViewById(R.id.tv_study), tags);
        assertSent(requests(server), "service/orderComment/list", "orderNo=B1");
        assertEquals("good", text(review.getWindow().getDecorView(), R.id.tv_content_student));
        assertTrue(((CheckBox) review.findViewById(R.id.ck_star4)).isChecked());
        assertFalse(((CheckBox) review.findViewById(R.id.ck_star5)).isChecked());
        assertEquals("耐心 有趣", text(row(tags[0], 0), R.id.ck_hot) + " " + text(row(tags[0], 1), R.id.ck_hot));
    }

    @Test
    public void inTheOlderWorkflowBothSidesReviewAndTheDetailOpens() throws Exception {
        // S4 has conComment 0, so its row offers 评价. S5 has conComment 1, so the same button opens
        // the review detail instead.
        RecyclerView list = oldList(server, main, oldOrder("S4", "\"proState\":4,\"conState\":5,\"conComment\":0"),
                oldOrder("S5", "\"proState\":4,\"conState\":5,\"conComment\":1"));
        assertEquals("课程已完成 评价 联系老师", texts(row(list, 0), OrderWorkflowTest.ROW));
        RecyclerView[] tags = new RecyclerView[1];
        Dialog sheet = sheet(row(list, 0).findViewById(R.id.tv_btn1), tags);
        assertEquals("王老师 2020-01-06 周一 09:30-10:15", texts(sheet.getWindow().getDecorView(), R.id.tv_nickname, R.id.tv_date));
        sheet.findViewById(R.id.ck_star3).performClick();
        requests(server);
        // In this sheet stars alone are not enough: with no tag ticked, submit shows 必须选择评价 and no
        // orderComment request goes out.
        tapForToast(sheet.findViewById(R.id.tv_buy), "必须选择评价");
        assertFalse(requests(server).contains("orderComment"));
        row(tags[0], 1).findViewById(R.id.ck_hot).performClick();
        tapForToast(sheet.findViewById(R.id.tv_buy), "请求成功");
        // The tag at position 1 is sent as fastComment=2, and the rating goes out as star1 rather
        // than star.
        assertSent(requests(server), "service/orderComment/add", "uid=5", "orderNo=S4", "fastComment=2", "star1=3");

        click(row(list, 1).findViewById(R.id.tv_btn1));
        Activity detail = Launch.next(main);
        assertTrue(detail instanceof CommentInfoActivity);
        assertEquals("S5", ((OrderBean) detail.getIntent().getSerializableExtra("OrderBean")).orderNo);
        ArrayList<View> title = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(title, "评价详情", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());

        // the teacher rates the student on four counts
        Screen.login(88, ",\"cusType\":3");
        // Signed in as user 88 with cusType 3, the same list shows the teacher's side: the row
        // offers 联系学生 and shows the student's nickname.
        View row = row(oldList(server, main, oldOrder("T1", "\"proState\":4,\"conState\":5,\"proComment\":0")), 0);
        assertEquals("课程已完成 评价 联系学生 小红", texts(row, OrderWorkflowTest.ROW) + " " + text(row, R.id.tvNickName));
        click(row.findViewById(R.id.tv_btn1));
        sheet = dialog(BaseBottomSheetDialog.class);
        // The teacher's sheet has separate star rows. Row 1 at 5 and row 2 at 2 are labelled 非常好
        // and 一般, and the untouched rows 3 and 4 are sent as 0.
        sheet.findViewById(R.id.ck1_star5).performClick();
        sheet.findViewById(R.id.ck2_star2).performClick();
        assertEquals("非常好 　一般", texts(sheet.getWindow().getDecorView(), R.id.tv_ck1, R.id.tv_ck2));
        ((EditText) sheet.findViewById(R.id.et_content)).setText("ok");
        tapForToast(sheet.findViewById(R.id.tv_buy), "请求成功");
        assertSent(requests(server), "service/orderComment/add", "uid=88", "orderNo=T1", "content=ok", "star1=5", "star2=2",
                "star3=0", "star4=0");
        // The second button starts a chat with the student, uid 5.
        click(row.findViewById(R.id.tv_btn2));
        assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra("chatWithId"));
    }
}
