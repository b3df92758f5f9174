/*
 * Checks the message screens (notices and news, mentions, comments, likes, gifts and the gift
 * ranking) against canned JSON answers under Robolectric. Each test puts bodies in server.answers
 * keyed by path and launches a screen. It then waits through row for the list to fill and asserts
 * on row texts, dot visibility, the query the screen sent and the activity or toast a tap leads
 * to. A fresh server is started before and stopped after every test, so answers never carry over
 * between tests.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.ChatTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvinex.douyingyin.activity.*;
import com.ixvinex.douyingyin.fragment.*;
import com.ralviria.common.view.EmptyView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Prefix of a successful answer: code 10000 and the opening of obj; each use appends the obj
     * value plus one closing brace, e.g. OK + "[...]}" for the ranking's bare array.
     */
    private static final String OK = "{\"code\":10000,\"obj\":";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTest.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Launches cls with a userId extra; the requests checked below show that null and "" both
     * leave uid 100 in the query, while "7" replaces it.
     */
    private static Activity open(Class<? extends Activity> cls, String userId) throws Exception {
        return Launch.start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("userId", userId));
    }

    /** The given row of the list under root, once the server's answer has filled it. */
    private static View row(View root, int index) throws Exception {
        RecyclerView list = root.findViewById(R.id.recycler);
        TestServer.waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // Takes the first fragment of that type among the activity's top-level fragments, so a
        // pager's page must already be attached; failing fast names the missing type instead of a
        // later null view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private String request(String path) throws Exception {
        return ChatTest.request(server, path);
    }

    @Test
    public void theNotificationCentreListsNoticesAndNewsAndOpensANoticeByItsType() throws Exception {
        // Two notices: type 4 with status 0 and type 1 with status 1; status decides the unread
        // dot below, and type decides what a tap does.
        server.answers.put("service/notice", OK + "{\"resultlist\":[{\"title\":\"机构审核\",\"type\":4,\"status\":0},"
                + "{\"title\":\"上课提醒\",\"type\":1,\"status\":1}]}}");
        server.answers.put("service/news", OK + "{\"resultlist\":[{\"title\":\"官方公告\",\"content\":\"c\"}]}}");
        FragmentActivity a = (FragmentActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), NewsNoticeActivity.class));
        View audit = row(page(a, NoticeFragment.class), 0);
        assertEquals("机构审核", text(audit, R.id.tvTitle));
        assertEquals(View.VISIBLE, audit.findViewById(R.id.dot).getVisibility());
        assertEquals(View.GONE, row(page(a, NoticeFragment.class), 1).findViewById(R.id.dot).getVisibility());
        assertEquals("官方公告", text(row(page(a, NewsFragment.class), 0), R.id.tvTitle));
        String notice = request("service/notice");
        // The first page is requested for uid 100, page 1, 15 rows.
        assertTrue(notice, notice.contains("uid=100") && notice.contains("currentpage=1") && notice.contains("maxresult=15"));

        audit.performClick();
        // Type 4 opens JigouActivity, read as the next intent started from the host's shadow.
        assertEquals(JigouActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        row(page(a, NoticeFragment.class), 1).performClick();
        // Type 1 opens nothing checked here; the host finishes instead.
        assertTrue(a.isFinishing());
    }

    /**
     * One record shared by the mention and comment tests: status 2, cuid 5, and content "nice#$&",
     * of which only "nice" is shown.
     */
    private static final String AT = OK + "{\"resultlist\":[{\"nickname\":\"ann\",\"content\":\"nice#$&\",\"cuid\":5,"
            + "\"createtime\":\"2020-01-01 10:00:00\",\"status\":2}]}}";

    @Test
    public void mentionsOfMeAreListedAndADeletedVideoSaysSo() throws Exception {
        server.answers.put("service/message/call", AT);
        Activity a = open(AtActivity.class, null);
        View at = row(a.getWindow().getDecorView(), 0);
        assertEquals("@ann", text(at, R.id.tvNickName));
        assertEquals(View.VISIBLE, at.findViewById(R.id.dot).getVisibility());
        assertTrue(request("service/message/call").contains("callUid=100"));
        // The record has no video field, and tapping the thumbnail gives the deleted-video toast.
        at.findViewById(R.id.iv).performClick();
        assertEquals("视频已删除或下架", ChatTest.toast());
    }

    @Test
    public void commentsOnMyWorksOrOnAnotherUsersAreListed() throws Exception {
        server.answers.put("service/message/comment", AT);
        View c = row(open(CommentActivity.class, "").getWindow().getDecorView(), 0);
        assertEquals("回复了你的评论", text(c, R.id.tvDescribe));
        assertEquals("nice", text(c, R.id.tvContent));
        RecyclerView list = (RecyclerView) c.getParent();
        // The assertion after the rebind shows the texts are replaced, not appended, so each
        // appears once.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(c), 0);  // bound again, as after a scroll
        assertEquals("回复了你的评论 nice", text(c, R.id.tvDescribe) + " " + text(c, R.id.tvContent));
        assertTrue(request("service/message/comment").contains("muid=100"));
        c.findViewById(R.id.ivHead).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // cuid 5 from AT becomes the uid extra, as a string.
        assertEquals("5", profile.getStringExtra("uid"));

        open(CommentActivity.class, "7");
        assertTrue(request("service/message/comment").contains("muid=7"));
    }

    @Test
    public void likesIReceivedAreListedAndAFailedAnswerShowsTheEmptyView() throws Exception {
        server.answers.put("service/message/praise", OK + "{\"resultlist\":[{\"pNickname\":\"bob\",\"puid\":6,"
                + "\"praiseTime\":\"2020-01-01 10:00:00\",\"status\":2}]}}");
        assertEquals("@bob", text(row(open(PraiseActivity.class, null).getWindow().getDecorView(), 0), R.id.tvNickName));
        assertTrue(request("service/message/praise").contains("uid=100"));
        open(PraiseActivity.class, "7");
        assertTrue(request("service/message/praise").contains("uid=7"));

        // code -1 with a null obj: the list stays empty and the EmptyView is shown instead.
        server.answers.put("service/message/praise", "{\"code\":-1,\"obj\":null}");
        Activity failed = open(PraiseActivity.class, null);
        EmptyView empty = ChatTest.find(failed.getWindow().getDecorView(), EmptyView.class);
        // The empty view appears only after the failed answer arrives, so the test polls for it.
        TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.recycler)).getChildCount());
    }

    @Test
    public void heartGiftListsGiftsReceivedAndSent() throws Exception {
        server.answers.put("service/message/myGift", OK + "{\"resultlist\":[{\"sname\":\"ann\",\"giftName\":\"玫瑰\",\"diamond\":5}]}}");
        server.answers.put("service/gift/mySend", OK + "{\"resultlist\":[{\"gname\":\"bob\",\"giftName\":\"跑车\"}]}}");
        FragmentActivity a = (FragmentActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), HeartGiftActivity.class));
        View got = row(page(a, GiftGetFragment.class), 0);
        // The row joins sname, "送了你" and giftName; diamond 5 becomes "价值5钻石".
        assertEquals("ann 送了你 玫瑰", text(got, R.id.tvNickName));
        assertEquals("价值5钻石", text(got, R.id.tvValue));
        assertTrue(request("service/message/myGift").contains("uid=100"));
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The sent-gift row is read only after the pager has moved to its second page.
        assertEquals("送给 bob 跑车", text(row(page(a, GiftPostFragment.class), 0), R.id.tvNickName));
    }

    @Test
    public void theGiftRankingListsUsersAndOpensTheirProfile() throws Exception {
        // The ranking's obj is a bare array, not a resultlist page, hence one closing brace.
        server.answers.put("service/gift/ranking", OK + "[{\"uid\":5,\"nickname\":\"ann\",\"giftCount\":3}]}");
        Activity a = open(GiftRankingActivity.class, null);
        View first = row(a.getWindow().getDecorView(), 0);
        assertEquals("ann", text(first, R.id.tvName));
        assertEquals("3", text(first, R.id.tvContent));
        // A tap on the whole row, not only the avatar, opens the profile with uid "5".
        first.performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("5", profile.getStringExtra("uid"));
    }
}
