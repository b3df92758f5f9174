/*
 * Drives CommonAnchorActivity, opened with a one-item service list, against TestServer answers set
 * per test. Each test checks what the screen shows, which dialogs and activities open, and which
 * parameters reach the server. User 5 is logged in with 100 diamonds, so SERVICE, owned by uid 8,
 * belongs to someone else unless a test swaps the uid. Shared helpers come from Screen and
 * TeacherSideTest, and requests(server) gives the text of the traffic that assertSent searches.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.TeacherSideTest.answer;
import static com.ixvinex.douyingyin.TeacherSideTest.dialogTip;
import static com.ixvinex.douyingyin.TeacherSideTest.dialogWith;
import static com.ixvinex.douyingyin.TeacherSideTest.filled;
import static com.ixvinex.douyingyin.TeacherSideTest.tapDialog;
import static com.ixvinex.douyingyin.TeacherSideTest.to;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.CommonAnchorActivity;
import com.ixvinex.douyingyin.activity.FavActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.ReportActivity;
import com.ixvinex.douyingyin.fragment.MainTabServiceOrderFragment;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import io.agora.education.classroom.OneToOneClassActivity;

/** The service feed: following, favourites, gifts, comments, sharing, reporting, booking. */
@RunWith(RobolectricTestRunner.class)
public class AnchorTest {
    /**
     * The fields show up in the requests: id 11 as anchorId, productId and mid; uid 8 as the
     * follow and gift target; parent level 2 and label 3 as levelId=2 and labelId=3. With fav 1
     * the feed opens as already favourited.
     */
    static final String SERVICE = "{\"id\":11,\"uid\":8,\"nickname\":\"王老师\",\"price\":50,\"model\":0,"
            + "\"productLabelName\":\"数学\",\"productLabelParentLevelId\":2,\"productLabelId\":3,\"fav\":1}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // No example data here; each test answers only the paths it needs.
        server = new TestServer().start();
        Screen.login(5, ",\"diamond\":100");
        Screen.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The feed as FavActivity, MyCourseActivity and ServiceHallFragment open it: a list and an index. */
    private static Activity feed(String service) throws Exception {
        // Wraps the single service in a JSON array. The TypeToken keeps the generic ArrayList type
        // for Gson.
        ArrayList<AnchorServiceBean> list = new Gson().fromJson("[" + service + "]",
                new TypeToken<ArrayList<AnchorServiceBean>>() { }.getType());
        return Launch.start(to(CommonAnchorActivity.class)
                .putExtra("data", list).putExtra("index", 0).putExtra("title", ""));
    }

    /** Books from the feed: the balances arrive, then the booking sheet opens. */
    private static Dialog book(Activity feed) throws Exception {
        click(feed.findViewById(R.id.tvValue));
        return dialogWith(R.id.tv_buy);
    }

    @Test
    public void favouritesOpenTheFeedWhereFollowAndFavouriteWork() throws Exception {
        // The server's favourites list answer gets SERVICE as its one row.
        answer(server, "service/anchor/fav", "{\"resultlist\":[" + SERVICE + "]}");
        Activity fav = Launch.start(to(FavActivity.class));
        filled(fav);
        assertEquals("王老师", text(row(fav.findViewById(R.id.recycler), 0), R.id.tvNickName));
        click(row(fav.findViewById(R.id.recycler), 0));
        Activity feed = Launch.next(fav);
        assertEquals("王老师", text(feed, R.id.tv_name));
        // Shows as favourited because SERVICE carries fav 1.
        assertEquals("已收藏", text(feed, R.id.tv_praise_count));

        // following works inside CommonAnchorActivity, not only inside MainActivity
        ImageView attention = feed.findViewById(R.id.img_attention);
        click(attention);
        // The icon changes only once the follow request has been answered, so the wait also covers
        // the network round trip.
        TestServer.waitFor(() -> shadowOf(attention.getDrawable()).getCreatedFromResId() == R.drawable.icon_att_added_teacher);
        // Given the raw envelope directly rather than through answer().
        server.answers.put("service/anchor/fav/delete", "{\"code\":10000,\"obj\":\"ok\"}");
        click(feed.findViewById(R.id.img_praise));
        TestServer.waitFor(() -> text(feed, R.id.tv_praise_count).equals("收藏"));
        String sent = requests(server);
        assertSent(sent, "service/anchor/fav", "uid=5", "currentpage=1");
        // The follow names the service owner as uid=8 and the logged-in user as fid=5.
        assertSent(sent, "service/user/follow", "uid=8", "fid=5");
        assertSent(sent, "service/anchor/fav/delete", "anchorProductId=11");
    }

    @Test
    public void aFreeHourMakesTheOrderAndEntersTheClassroom() throws Exception {
        // freeClazz 1 is shown on the booking sheet and makes the order go out with type=3.
        answer(server, "service/userpackage/lastclazz", "{\"lastClazz\":2,\"audiClazz\":0,\"freeClazz\":1}");
        answer(server, "service/order/anchor/add/clazz", "{\"orderNo\":\"N1\"}");
        // The roomName from this answer becomes the roomName extra of the classroom intent.
        answer(server, "service/order/join", "{\"orderNo\":\"N1\",\"roomName\":\"r1\",\"roomType\":\"0\"}");
        Activity feed = feed(SERVICE);
        Dialog booking = book(feed);
        assertEquals("1", text(booking.getWindow().getDecorView(), R.id.tv_freeClazz));
        click(booking.findViewById(R.id.tv_buy));
        // The feed closes itself after starting the classroom, so waiting for isFinishing means
        // the join answer has been handled.
        TestServer.waitFor(feed::isFinishing);
        Intent room = shadowOf(feed).getNextStartedActivity();
        assertEquals(OneToOneClassActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r1", room.getStringExtra("roomName"));
        String sent = requests(server);
        assertSent(sent, "service/userpackage/lastclazz", "uid=5", "type=0", "levelId=2", "labelId=3", "model=0");
        assertSent(sent, "service/order/anchor/add/clazz", "anchorId=11", "num=1", "type=3");
        assertSent(sent, "service/order/join", "orderNo=N1");
    }

    @Test
    public void anOrderAlreadyBoughtGoesToTheClassesTab() throws Exception {
        // The main screen is started first so the tab it switches to can be checked afterwards.
        MainActivity main = Screen.main();
        answer(server, "service/userpackage/lastclazz", "{\"lastClazz\":2,\"audiClazz\":0,\"freeClazz\":0}");
        // Code 1 with this message does not end as an error: the feed closes and the classes-order
        // tab is shown.
        server.answers.put("service/order/anchor/add/clazz", "{\"code\":1,\"msg\":\"您已购买了授课,请去订单中点继续听课\"}");
        Activity feed = feed(SERVICE);
        click(book(feed).findViewById(R.id.tv_buy));
        TestServer.waitFor(feed::isFinishing);
        assertTrue(Screen.shownTab(main) instanceof MainTabServiceOrderFragment);
        // With no free hours left, type=0 is sent instead of the type=3 used when a free hour
        // exists.
        assertSent(requests(server), "service/order/anchor/add/clazz", "num=1", "type=0");
    }

    @Test
    public void goldBookingChecksTheBalanceAndOwnServicesCannotBeBooked() throws Exception {
        // Setting the owner to uid 5, the logged-in user, makes booking stop at a toast before the
        // booking sheet opens.
        Activity own = feed(SERVICE.replace("\"uid\":8", "\"uid\":5"));
        click(own.findViewById(R.id.tvValue));
        assertEquals("不能购买自己的课时", Screen.toast());

        answer(server, "service/userpackage/lastclazz", "{\"lastClazz\":0,\"audiClazz\":0,\"freeClazz\":0}");
        // anchorLevel 1 switches the balance request to type=1 with serviceId=8, the owner's uid.
        Activity gold = feed(SERVICE.replace("\"model\":0", "\"model\":0,\"anchorLevel\":1"));
        Dialog booking = book(gold);
        // Two taps on the plus raise the count to three hours.
        click(booking.findViewById(R.id.iv_jia));
        click(booking.findViewById(R.id.iv_jia));
        click(booking.findViewById(R.id.tv_buy));  // 3 hours at 50 is more than the 100 diamonds
        assertEquals("账户余额不足，请充值", dialogTip(R.id.dialog_tip));
        // Confirming the low-balance tip opens the top-up list.
        tapDialog(R.id.dialog_enter);
        assertEquals(ChargeListActivity.class.getName(), shadowOf(gold).getNextStartedActivity().getComponent().getClassName());
        assertSent(requests(server), "service/userpackage/lastclazz", "type=1", "serviceId=8");
    }

    @Test
    public void chatGiftsCommentsSharesAndReportsWork() throws Exception {
        // One gift with key 7. The send answer returns the new balance of 90, which the app writes
        // into the stored user info.
        answer(server, "service/gift", "{\"resultlist\":[{\"key\":7,\"value\":10}]}");
        answer(server, "service/gift/send", "{\"diamond\":90}");
        answer(server, "service/anchor/comment", "{\"totalrecord\":1,\"resultlist\":[{\"content\":\"讲得好\"}]}");
        Activity feed = feed(SERVICE);
        click(feed.findViewById(R.id.img_chat));
        // Chat opens with the service owner, uid 8, as a string extra.
        assertEquals("8", shadowOf(feed).getNextStartedActivity().getStringExtra("chatWithId"));
        click(feed.findViewById(R.id.img_gift));
        Dialog gifts = dialogWith(R.id.btn_give);
        click(row(gifts.findViewById(R.id.listView), 0));
        click(gifts.findViewById(R.id.btn_give));
        // Waits on the stored balance, which changes only after the gift/send answer has been
        // handled.
        TestServer.waitFor(() -> UserInfo.getUserInfo().diamond == 90);
        click(feed.findViewById(R.id.img_msg));
        TestServer.waitFor(() -> text(feed, R.id.tv_msg_count).equals("1"));  // the count the comments came with
        Dialog comments = dialogWith(R.id.et_comment);
        assertEquals("讲得好", text(row(comments.findViewById(R.id.listView), 0), R.id.tvContent));
        EditText box = comments.findViewById(R.id.et_comment);
        // Focusing the comment box brings up the EditTextBottomDialog sheet, whose send button is
        // tapped. An empty send only shows a toast.
        box.requestFocus();
        click(VideoTest.sheet((FragmentActivity) feed, "EditTextBottomDialog").findViewById(R.id.layout_send));
        assertEquals("请先说点什么吧", Screen.toast());
        // Focuses again so the sheet returns, then types into the sheet's own field rather than
        // the box.
        box.requestFocus();
        View edit = VideoTest.sheet((FragmentActivity) feed, "EditTextBottomDialog");
        ((EditText) edit.findViewById(R.id.et_comment)).setText("好课");
        // Earlier traffic is kept here and joined with a later requests call, so the final checks
        // see both stretches.
        String before = requests(server);
        click(edit.findViewById(R.id.layout_send));
        // The box is emptied once the post has been answered.
        TestServer.waitFor(() -> box.getText().length() == 0);
        String posted = requests(server);
        // The comment goes out as URL-encoded UTF-8.
        assertSent(posted, "service/anchor/comment/add", "content=%E5%A5%BD%E8%AF%BE", "uid=5", "productId=11");
        assertSent(posted, "service/anchor/comment", "productId=11", "currentpage=1");
        click(feed.findViewById(R.id.img_share));
        tapDialog(R.id.v3);  // WeChat: not installed, the share is still counted
        TestServer.waitFor(() -> text(feed, R.id.tv_share_count).equals("1"));
        click(feed.findViewById(R.id.img_share));
        // The report option asks for confirmation, then starts ReportActivity for a result.
        tapDialog(R.id.v5);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent report = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The title handed back as the result becomes title=spam in the lodge request.
        shadowOf(feed).receiveResult(report, Activity.RESULT_OK, new Intent().putExtra("title", "spam"));
        String sent = before + requests(server);
        // Gift 7 goes from user 5 to owner 8, counted once, against service id 11.
        assertSent(sent, "service/gift/send", "gid=7", "suid=5", "guid=8", "scount=1", "mid=11");
        assertSent(sent, "service/anchor/comment", "productId=11", "currentpage=1");
        assertSent(sent, "service/share/call", "mid=11", "uid=5", "type=1");
        assertSent(sent, "service/user/lodge", "mid=11", "uid=5", "title=spam");
    }
}
