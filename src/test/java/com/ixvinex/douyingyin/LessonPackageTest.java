/*
 * Tests the student's paid side: the service hall's teacher grid and label filter, buying
 * small-class and per-teacher gold lesson packages with diamonds, listing the remaining lesson
 * hours, and refunding purchase records. Each test signs in user 5 with 100 diamonds and gives a
 * fresh TestServer its answers through TeacherSideTest.answer. A test then starts a screen, waits
 * for its list to fill, taps rows and checks both what is shown and the request parameters sent.
 * The diamond balance read from UserInfo after a purchase shows the app's own deduction.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.AnchorTest.SERVICE;
import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.TeacherSideTest.answer;
import static com.ixvinex.douyingyin.TeacherSideTest.dialogTip;
import static com.ixvinex.douyingyin.TeacherSideTest.filled;
import static com.ixvinex.douyingyin.TeacherSideTest.tapDialog;
import static com.ixvinex.douyingyin.TeacherSideTest.to;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.BuyClassActivity;
import com.ixvinex.douyingyin.activity.BuyServiceHighActivity;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.CommonAnchorActivity;
import com.ixvinex.douyingyin.activity.MyCourseActivity;
import com.ixvinex.douyingyin.activity.ServiceHallActivity;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.ConfigBeanNew;
import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The service hall, lesson packages, my lesson hours, purchases and refunds. */
@RunWith(RobolectricTestRunner.class)
public class LessonPackageTest {
    /**
     * Package 41 has 10 lessons plus 2 free ones for 80; package 42 has 30 lessons for 500. The
     * small-class test and the gold test both use this list.
     */
    private static final String PACKAGES = "[{\"id\":41,\"type\":1,\"levelName\":\"小学\",\"clazz\":10,\"freeClazz\":2,"
            + "\"totalPrice\":80},{\"id\":42,\"type\":1,\"levelName\":\"初中\",\"clazz\":30,\"totalPrice\":500}]";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        // The 100 diamonds cover package 41 (80) but not package 42 (500).
        Screen.login(5, ",\"diamond\":100");
        Screen.fresh();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static View item(Activity a, int pos) {
        return Screen.row(a.findViewById(R.id.recycler), pos);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // texts measured as they are drawn
    public void theServiceHallListsALevelsServicesAndFiltersByLabel() throws Exception {
        // One level, 21, with two labels: id 3 and id 0 ("全部"). The first label is the one applied
        // when the hall opens.
        ConfigBeanNew config = new Gson().fromJson("{\"id\":1,\"name\":\"小学\",\"productLableLevelList\":[{\"id\":21,"
                + "\"name\":\"一年级\",\"productLabelLevelRelList\":[{\"productLabelId\":3,\"labelName\":\"数学\"},"
                + "{\"productLabelId\":0,\"labelName\":\"全部\"}]}]}", ConfigBeanNew.class);
        // anchorLevel 1 should show as "资深讲师", and the long repeated name pushes the card's texts
        // to their widest for the overlap check.
        answer(server, "service/anchor/list", "{\"resultlist\":[" + SERVICE.replace("\"model\":0", "\"anchorLevel\":1")
                .replace("王老师", "王老师王老师王老师王老师王老师王老师王老师王老师") + "]}");
        Activity hall = Launch.start(to(ServiceHallActivity.class)
                .putExtra("ConfigBean", config));
        filled(hall);
        assertEquals("资深讲师", text(item(hall, 0), R.id.tv_anchorLevel));
        // in the two-column grid, no text of a row lies over another
        ViewGroup card = (ViewGroup) item(hall, 0);
        for (int i = 0; i < card.getChildCount(); i++) {
            for (int j = i + 1; j < card.getChildCount(); j++) {
                View a = card.getChildAt(i), b = card.getChildAt(j);
                // Each pair of children is checked once, and views with no text are skipped
                // because their empty bounds say nothing about overlap.
                if (a instanceof TextView && b instanceof TextView && ((TextView) a).length() > 0 && ((TextView) b).length() > 0) {
                    assertFalse(a + " over " + b, Rect.intersects(new Rect(a.getLeft(), a.getTop(), a.getRight(), a.getBottom()),
                            new Rect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom())));
                }
            }
        }
        // The first request uses label 3, the config's first label for level 21.
        assertSent(requests(server), "service/anchor/list", "levelId=21", "productLabelId=3", "productTypeId=1", "favUid=5");
        // The "全部" label has productLabelId 0 and is sent as an empty productLabelId.
        click(row(hall.findViewById(R.id.recycler_filter), 1));  // 全部
        assertSent(requests(server), "service/anchor/list", "levelId=21", "productLabelId=");
        click(item(hall, 0));
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(CommonAnchorActivity.class.getName(), next.getComponent().getClassName());
        // Id 11 is the service id in SERVICE; the tapped teacher's service list travels in the
        // "data" extra.
        assertEquals(11, ((ArrayList<AnchorServiceBean>) next.getSerializableExtra("data")).get(0).id);
    }

    @Test
    public void aSmallClassPackageIsPaidWithDiamondsWhenTheyCoverIt() throws Exception {
        answer(server, "service/classpacakge/list", PACKAGES);
        Activity chooser = Launch.start(to(BuyClassActivity.class));
        click(chooser.findViewById(R.id.iv_smallclass));
        Activity buy = Launch.next(chooser);
        filled(buy);
        // "12" is clazz 10 plus freeClazz 2 for package 41.
        assertEquals("12", text(item(buy, 0), R.id.tv_totalClass));
        click(item(buy, 1).findViewById(R.id.ll_root));
        click(buy.findViewById(R.id.tv_buy));  // 500 > 100 diamonds
        // Confirming the top-up dialog opens the charge list with request code 996.
        tapDialog(R.id.dialog_enter);
        assertEquals(ChargeListActivity.class.getName(), Screen.nextForResult(buy, 996).getComponent().getClassName());
        // Package 41 at 80 fits into 100 diamonds, so it is bought directly, the screen closes and
        // 100 minus 80 leaves 20.
        click(item(buy, 0).findViewById(R.id.ll_root));
        click(buy.findViewById(R.id.tv_buy));
        TestServer.waitFor(buy::isFinishing);
        assertEquals(20, UserInfo.getUserInfo().diamond, 0.01);
        String sent = requests(server);
        // The small-class list is asked for with type=0 and model=1.
        assertSent(sent, "service/classpacakge/list", "type=0", "uid=5", "model=1");
        assertSent(sent, "service/userpackage/add", "uid=5", "classPackageId=41");
    }

    @Test
    public void aGoldPackageIsBoughtForThatTeacherOnceChosen() throws Exception {
        answer(server, "service/classpacakge/gold/list", PACKAGES);
        AnchorServiceBean service = new Gson().fromJson(SERVICE, AnchorServiceBean.class);
        Activity buy = Launch.start(to(BuyServiceHighActivity.class)
                .putExtra("SERVICE", service));
        assertTrue(text(buy, R.id.tv_tip).contains("王老师"));
        filled(buy);
        click(buy.findViewById(R.id.tv_buy));
        // Buying with no package selected only shows this toast.
        assertEquals("请选择购买的套餐", Screen.toast());
        click(item(buy, 0).findViewById(R.id.ll_root));
        click(buy.findViewById(R.id.tv_buy));
        TestServer.waitFor(buy::isFinishing);
        String sent = requests(server);
        assertSent(sent, "service/classpacakge/gold/list", "anchorId=11", "uid=5", "model=0");
        // The gold purchase names the teacher through anchorId 11 from the service passed in the
        // intent, along with the chosen package 41.
        assertSent(sent, "service/userpackage/goldPackage/add", "conUid=5", "anchorId=11", "classPackageId=41");
    }

    @Test
    public void myLessonHoursOpenTheGoldTeachersServiceOrGoBackToChoose() throws Exception {
        // A package with servicerId 0 applies to every ordinary teacher of its level. The gold one
        // is tied to teacher 8 with level 2 and label 3.
        answer(server, "service/userpackage/find/normal", "[{\"servicerId\":0,\"levelName\":\"小学\",\"lastClazz\":3}]");
        answer(server, "service/userpackage/find/gold", "[{\"servicerId\":8,\"levelName\":\"小学\",\"labelName\":\"数学\","
                + "\"servicerName\":\"王老师\",\"lastClazz\":2,\"labelId\":3,\"levelId\":2}]");
        answer(server, "service/anchor/info", SERVICE);
        Activity mine = Launch.start(to(MyCourseActivity.class));
        TestServer.waitFor(() -> ((RecyclerView) mine.findViewById(R.id.recycler)).getAdapter() != null);
        assertEquals("试用范围：所有小学普通讲师", text(item(mine, 0), R.id.tv_fanwei));
        assertEquals("试用范围：小学-数学 王老师", text(item(mine, 1), R.id.tv_fanwei));
        // Using the gold hours first fetches that teacher's service, with the package's labelId,
        // levelId and servicerId, and only then opens it.
        click(item(mine, 1).findViewById(R.id.tv_use));
        TestServer.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(11, ((ArrayList<AnchorServiceBean>) Launch.next(mine).getIntent().getSerializableExtra("data")).get(0).id);
        assertSent(requests(server), "service/anchor/info", "labelId=3", "levelId=2", "servicerId=8", "model=0");
        // Using the ordinary hours opens nothing; the screen returns RESULT_OK and closes so the
        // caller can choose a teacher.
        click(item(mine, 0).findViewById(R.id.tv_use));
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        assertTrue(mine.isFinishing());

        // the gold lessons fail to come: the normal ones still show
        server.answers.put("service/userpackage/find/gold", "{\"code\":-1,\"obj\":null}");
        Activity normal = Launch.start(to(MyCourseActivity.class));
        // Screen.list waits for the list to hold one row, the ordinary package alone.
        assertEquals("试用范围：所有小学普通讲师", text(Screen.row(Screen.list(normal, R.id.recycler, 1), 0), R.id.tv_fanwei));
    }

    @Test
    public void refundsDependOnTheRecordsStateAndType() throws Exception {
        // Record 61 is unused (status 0), 62 is used (status 1) and 63 is used with type 2; each
        // leads to a different refund path below.
        answer(server, "service/userpackage/record", "{\"resultlist\":[{\"id\":61,\"status\":0,\"price\":80,\"type\":1,"
                + "\"servicerId\":8,\"servicerName\":\"王老师\",\"levelName\":\"小学\",\"labelName\":\"数学\"},"
                + "{\"id\":62,\"status\":1,\"price\":80,\"type\":1},{\"id\":63,\"status\":1,\"type\":2}]}");
        answer(server, "service/userpackage/back/info", "{\"money\":30}");
        Activity mine = Launch.start(to(MyCourseActivity.class));
        ViewGroup bar = mine.findViewById(R.id.ll_rightContainer);
        // The purchase records button is the last child of the right-hand bar.
        click(bar.getChildAt(bar.getChildCount() - 1));  // 购买记录
        Activity history = Launch.next(mine);
        filled(history);
        assertEquals("未使用", text(item(history, 0), R.id.tv_state));
        click(item(history, 2).findViewById(R.id.tv_refund));
        // A type-2 record only shows this tip; no refund request is made.
        assertEquals("试听课时暂不支持退款！", dialogTip(R.id.dialog_tip));
        click(item(history, 1).findViewById(R.id.tv_refund));
        // For the used record 62, back/info is asked first, and its money 30 is shown as "30.0" in
        // the confirm dialog.
        assertEquals("该订单已使用，可退款30.0钻石，是否确定退款？", dialogTip(R.id.dialog_cancel));
        click(item(history, 0).findViewById(R.id.tv_refund));
        // Record 61 is unused, so confirming the dialog sends the refund for id 61 without asking
        // back/info for it.
        tapDialog(R.id.dialog_enter);
        String sent = requests(server);
        assertSent(sent, "service/userpackage/record", "uid=5", "currentpage=1", "maxresult=15");
        assertSent(sent, "service/userpackage/back/info", "id=62");
        assertSent(sent, "service/userpackage/back", "id=61");

        // a gold teacher's package shows its level; the row reused for an ordinary one does not
        View row = item(history, 0);
        assertEquals("小学-数学", text(row, R.id.tv_levelName));
        RecyclerView list = history.findViewById(R.id.recycler);
        // Rebinding row 0's holder to record 62, which has no level or label, must clear
        // tv_levelName instead of keeping 61's "小学-数学".
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("", text(row, R.id.tv_levelName));
    }
}
