/*
 * Robolectric tests of the video feed screens, driven through canned server answers. Each test
 * opens a feed, either from a mention list, from a single-video list built by feed(), or through
 * CommonVideoActivity.comeIn. It then taps controls and checks the form fields the app posted and
 * the counts, icons, toasts and screens that follow. The helpers find dialogs, bottom-sheet
 * fragments and lists only after they exist, so the steps must run in the order shown. Every test
 * starts signed in as user 5 with 100 diamonds, and the gift tests count on that balance.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixvinex.douyingyin.activity.*;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.regex.*;

/** The video feed: praise, comments with @ and replies, follow, gifts, share, download, report, delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends Forms {
    /**
     * Lenient JSON for one video: video 30 by author 8, who is not the signed-in user 5. The tests
     * check that praise goes from 5 to 6, the 12345 comments show as 1.2万, and shares go from 3 to
     * 4.
     */
    static final String VIDEO = "{id:30,uid:8,nickname:'阿花',praise:5,comment:12345,share:3}";

    @Before
    public void signIn() {
        // Runs before each test and signs in user 5, with the extra JSON fragment giving the
        // account 100 diamonds; the balance test needs 2 × 60 to go over this.
        Screen.login(5, ",\"diamond\":100");
    }

    /** A success answer, obj in lenient JSON. */
    static void ok(String path, String obj) {
        // Parsing and printing again turns unquoted keys and single quotes into standard JSON
        // before it is registered as the answer for that path.
        answer(path, JsonParser.parseString(obj).toString());
    }

    static void tap(View v) {
        Screen.click(v);
    }

    /**
     * Only the most recently shown dialog, so call it right after the step that opens the dialog
     * you want; the decor view lets findViewById search the whole window.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The window of the dialog fragment shown under that tag. */
    static View sheet(FragmentActivity a, String tag) {
        // Showing a DialogFragment commits a pending transaction, so without this
        // findFragmentByTag can still return null; callers look the sheet up again after each step
        // that may replace it.
        a.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The list once it holds count rows. */
    static RecyclerView list(View parent, int id, int count) throws Exception {
        RecyclerView list = parent.findViewById(id);
        // Rows arrive from the server asynchronously, so this waits for an adapter whose item
        // count equals count exactly: a list with more rows than expected never matches.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static RecyclerView rows(Activity a, int count) throws Exception {
        return list(a.getWindow().getDecorView(), R.id.recycler, count);
    }

    /** The simple name of the activity that a started last. */
    static String next(Activity a) {
        // Pops the next started intent, and the greedy pattern drops everything up to the last
        // dot, e.g. ".activity.ChatWithUserActivity" becomes "ChatWithUserActivity".
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Values of multipart form fields (a file: its name and content), joined by spaces. */
    static String parts(String body, String... names) {
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            // Matches the part header name="…", then an optional filename, then any further header
            // lines, a blank line and a one-line value; group 2 is the file name and group 4 the
            // value, so a file part gives "a.png content".
            Matcher m = Pattern.compile("name=\"" + name + "\"(; filename=\"(.*)\")?\r\n(.+\r\n)*\r\n(.*)\r\n").matcher(body);
            // The field name is the failure message, so a missing part is named in the report.
            assertTrue(name, m.find());
            values.append(values.length() > 0 ? " " : "").append(m.group(2) == null ? "" : m.group(2) + " ").append(m.group(4));
        }
        return values.toString();
    }

    /** The feed as the video lists open it: their list and the tapped index. */
    static FragmentActivity feed(String video) throws Exception {
        ArrayList<ItemVideo> list = new ArrayList<>();
        list.add(new Gson().fromJson(video, ItemVideo.class));
        // The one-item ArrayList travels as a Serializable extra with index 0, the same extras a
        // video list passes when a row is tapped.
        return (FragmentActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), CommonVideoActivity.class)
                .putExtra("data", list).putExtra("index", 0).putExtra("title", ""));
    }

    @Test
    public void aMentionOpensItsVideoToPraiseFollowGiftAndChat() throws Exception {
        ok("service/message/call", "{resultlist:[{mid:30,content:'@小红 看',callNikeName:'小红',picturePath:'p.png'}]}");
        ok("service/gift/consumable", "{resultlist:[{key:7,value:10,gType:4},{key:8,gType:1}]}");
        // Answers the detail request that the tapped mention triggers for video 30.
        ok("service/media/info", VIDEO);
        Activity at = start(AtActivity.class);
        tap(row(rows(at, 1), 0).findViewById(R.id.iv));
        Activity feed = Launch.next(at);
        // The detail request carries the video id as mid and the signed-in viewer as tuid.
        assertEquals("30 5", field(req("service/media/info"), "mid", "tuid"));
        TestServer.waitFor(() -> feed.findViewById(R.id.tv_name) != null);
        assertEquals("阿花 1.2万", text(feed, R.id.tv_name) + " " + text(feed, R.id.tv_msg_count));

        ok("service/media/praise", "1");
        click(feed, R.id.img_praise);
        // Praise sends the viewer as uid and the author 8 as tuid; the shown count then goes from
        // 5 to 6.
        assertEquals("5 30 8", field(req("service/media/praise"), "uid", "mid", "tuid"));
        TestServer.waitFor(() -> text(feed, R.id.tv_praise_count).equals("6"));

        ImageView attention = feed.findViewById(R.id.img_attention);
        ok("service/user/follow", "{}");
        click(feed, R.id.img_attention);
        // Here the roles are swapped: the author 8 is uid and the viewer 5 is fid. The icon then
        // switches to the followed drawable.
        assertEquals("8 5", field(req("service/user/follow"), "uid", "fid"));
        TestServer.waitFor(() -> shadowOf(attention.getDrawable()).getCreatedFromResId() == R.drawable.icon_att_added);

        click(feed, R.id.img_gift);
        View sheet = dialog();
        tap(row(list(sheet, R.id.listView, 1), 0));  // only gifts of type 4 are offered
        // Raises the quantity from 1 to 2, which is the scount checked below.
        tap(sheet.findViewById(R.id.iv_jia));
        ok("service/gift/send", "{diamond:80}");
        tap(sheet.findViewById(R.id.btn_give));
        assertEquals("7 5 8 2 30", field(req("service/gift/send"), "gid", "suid", "guid", "scount", "mid"));
        // 80 equals the starting 100 minus 2 gifts at 10 each.
        TestServer.waitFor(() -> UserInfo.getUserInfo().diamond == 80);

        click(feed, R.id.img_chat);
        assertEquals("ChatWithUserActivity", next(feed));
    }

    @Test
    public void commentsListAndSendWithAMentionOrAsAReply() throws Exception {
        // totalrecord 2 feeds the title, but the second entry is not shown as a row, since the
        // list is awaited at exactly 1 row.
        ok("service/media/list_comment", "{totalrecord:2,resultlist:[{id:71,cuid:9,nickname:'小明',content:'真好看'},{content:'#$&'}]}");
        FragmentActivity feed = feed(VIDEO);
        click(feed, R.id.img_msg);
        View comments = sheet(feed, "CommentBottomSheetFragment");
        assertEquals("5 30", field(req("service/media/list_comment"), "puid", "mid"));
        RecyclerView list = list(comments, R.id.listView, 1);
        assertEquals("2评论 真好看", text(comments, R.id.tv_title) + " " + text(row(list, 0), R.id.tvContent));

        // typed text, then @ a followed user picked in MyFollowActivity: both are sent
        comments.findViewById(R.id.et_comment).requestFocus();
        // Focusing the comment field in the sheet opens a separate EditTextBottomDialog, which
        // holds the text that is actually sent.
        View edit = sheet(feed, "EditTextBottomDialog");
        ((EditText) edit.findViewById(R.id.et_comment)).setText("好看");
        tap(edit.findViewById(R.id.iv_a));
        Intent pick = shadowOf(feed).getNextStartedActivityForResult().intent;
        ok("service/user/meFollow", "{resultlist:[{uid:12,nickname:'小张'}]}");
        Activity follows = Launch.start(pick);
        assertEquals("5", field(req("service/user/meFollow"), "fid"));
        tap(row(rows(follows, 1), 0));
        // The follow picker's result is handed back by hand, and idling the main looper lets the
        // feed handle it before the edit sheet is read again.
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, shadowOf(follows).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        edit = sheet(feed, "EditTextBottomDialog");
        assertEquals("@小张 好看", text(edit, R.id.et_comment));
        ok("service/media/comment", "1");
        tap(edit.findViewById(R.id.layout_send));
        // The mention is put before the typed text; tuid is the mentioned user 12, muid is the
        // author 8, and cid stays null for a top-level comment.
        assertEquals("@小张 好看 12 30 8 null", field(req("service/media/comment"), "content", "tuid", "mid", "muid", "cid"));

        tap(row(list, 0).findViewById(R.id.llComment));
        tap(row(dialog().findViewById(R.id.recycler), 0));  // 回复
        EditText reply = sheet(feed, "EditTextBottomDialog").findViewById(R.id.et_comment);
        assertEquals("回复@小明", reply.getHint().toString());
        reply.setText("谢谢");
        tap(sheet(feed, "EditTextBottomDialog").findViewById(R.id.layout_send));
        // A reply sends the replied comment's id 71 as cid and its writer 9 as pid.
        assertEquals("谢谢 71 9", field(req("service/media/comment"), "content", "cid", "pid"));
    }

    @Test
    public void shareDownloadReportAndDeleteOnesOwnVideo() throws Exception {
        // Giving the video uid 5 makes it the viewer's own, which is why the delete entry v7 is
        // visible.
        FragmentActivity feed = feed(VIDEO.replace("uid:8", "uid:5"));
        click(feed, R.id.img_share);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.v7).getVisibility());
        ok("service/share/call", "1");
        tap(dialog().findViewById(R.id.v3));  // WeChat: no client here, the share is still counted
        assertEquals("30 5 1", field(req("service/share/call"), "mid", "uid", "type"));
        // The share count goes from 3 to 4 once the share answer arrives.
        TestServer.waitFor(() -> text(feed, R.id.tv_share_count).equals("4"));

        click(feed, R.id.img_share);
        // The watermark answer points at the test server, so the app's file download can be
        // observed there.
        ok("service/download/watermark", "{url:'" + server.server.url("/files/30.mp4") + "'}");
        tap(dialog().findViewById(R.id.v6));
        assertEquals("30", field(req("service/download/watermark"), "mid"));
        req("files/30.mp4");
        TestServer.waitFor(() -> "视频已经保存到相册".equals(toast()));

        click(feed, R.id.img_share);
        tap(dialog().findViewById(R.id.v5));
        // Button -1 is the positive button, which confirms the report and opens the reason picker
        // for result.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(-1));
        Intent report = shadowOf(feed).getNextStartedActivityForResult().intent;
        ok("service/user/lodge", "1");
        shadowOf(feed).receiveResult(report, Activity.RESULT_OK, new Intent().putExtra("title", "色情低俗"));
        // The reason title returned by the picker is posted together with the video and viewer
        // ids.
        assertEquals("30 5 色情低俗", field(req("service/user/lodge"), "mid", "uid", "title"));

        click(feed, R.id.img_share);
        tap(dialog().findViewById(R.id.v7));
        ok("service/media/del", "1");
        tap(dialog().findViewById(R.id.dialog_enter));
        assertEquals("30 5", field(req("service/media/del"), "mid", "uid"));
        TestServer.waitFor(feed::isFinishing);  // it was the last video
    }

    @Test
    public void missingAndEducationVideosBalanceAndSignIn() throws Exception {
        // An answer with code -1 instead of a success answer marks the video as gone.
        server.answers.put("service/media/info", "{\"code\":-1}");
        Activity at = start(AtActivity.class);
        CommonVideoActivity.comeIn((BaseActivity) at, new ItemVideo());
        Activity single = Launch.next(at);
        TestServer.waitFor(() -> "视频已删除或下架".equals(toast()));
        // Moves the main looper clock forward 2 seconds so that the delayed finish after the toast
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(single.isFinishing());

        // productLabelId 3 makes the feed refuse praise and comments, as the two toasts show.
        FragmentActivity lesson = feed(VIDEO.replace("id:30", "id:30,productLabelId:3"));
        click(lesson, R.id.img_praise);
        assertEquals("教育视频无法点赞", toast());
        click(lesson, R.id.img_msg);
        assertEquals("无法对教育视频进行评论", toast());
        click(lesson, R.id.img_share);
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.v7).getVisibility());  // not one's own

        // A single gift priced 60, so two of them cost more than the 100 diamond balance.
        ok("service/gift/consumable", "{resultlist:[{key:7,value:60,gType:4}]}");
        FragmentActivity feed = feed(VIDEO);
        click(feed, R.id.img_gift);
        View sheet = dialog();
        tap(row(list(sheet, R.id.listView, 1), 0));
        tap(sheet.findViewById(R.id.iv_jia));
        tap(sheet.findViewById(R.id.btn_give));  // 2 x 60 > 100
        assertEquals("账户余额不足，请充值", text(dialog(), R.id.dialog_tip));

        // Clearing the login info signs the user out, so praise now leads to the login screen
        // instead of a request.
        UserInfo.getUserInfo().setInfoByLogin(null);
        click(feed, R.id.img_praise);
        assertEquals("LoginMainActivity", next(feed));
    }
}
