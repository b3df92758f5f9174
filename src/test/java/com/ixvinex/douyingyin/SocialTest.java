/*
 * Exercises the social screens with user 5 signed in: the follow and fan lists, a user's profile,
 * picking a followed user, search with history, and contacts found from the phone's address book.
 * FOLLOWS is the reply for both the follow list and the fan list, so the same two users appear in
 * each. Each test queues replies in server.answers and drives the screen. It waits for the text
 * change that marks a finished request, then checks what was sent with assertSent.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.list;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.start;
import static com.ixvinex.douyingyin.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.ContactActivity;
import com.ixvinex.douyingyin.activity.FollowActivity;
import com.ixvinex.douyingyin.activity.InviteActivity;
import com.ixvinex.douyingyin.activity.MyFollowActivity;
import com.ixvinex.douyingyin.activity.SearchUserActivity;
import com.ixvinex.douyingyin.model.ItemFollow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Users, following, fans, search and contacts. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * User 99 has st 1 and shows 互相关注 in the follow list. User 98 has no st, so it shows 已关注 there
     * but 关注 in the fan list.
     */
    private static final String FOLLOWS = "{\"code\":10000,\"obj\":{\"resultlist\":[{\"uid\":99,\"nickname\":\"老李\","
            + "\"st\":1,\"fid\":99,\"ftime\":\"2020-01-02 10:00:00\"},{\"uid\":98,\"nickname\":\"老周\",\"fid\":98}]}}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        Screen.login(5, "");
        // Clears activities left by an earlier test and reopens ButterKnife's click gate, so the
        // first tap is not swallowed.
        Screen.fresh();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void myFollowsLeadToAUserWhoIsFollowedAndChattedWith() throws Exception {
        server.answers.put("service/user/meFollow", FOLLOWS);
        Activity follows = start(FollowActivity.class);
        RecyclerView list = list(follows, R.id.recycler, 2);
        assertSent(requests(server), "service/user/meFollow", "fid=5", "currentpage=1");
        assertEquals("互相关注", text(row(list, 0), R.id.tvState));
        assertEquals("已关注", text(row(list, 1), R.id.tvState));
        // Tapping a followed user's state unfollows: the label becomes 关注, and delfollow sends the
        // followed uid as uid and the signed-in user as fid.
        click(row(list, 0).findViewById(R.id.tvState));
        TestServer.waitFor(() -> text(row(list, 0), R.id.tvState).equals("关注"));
        assertSent(requests(server), "service/user/delfollow", "uid=99", "fid=5");

        server.answers.put("service/user/target", "{\"code\":10000,\"obj\":{\"uid\":99,\"nickname\":\"老李\",\"sex\":1,"
                + "\"city\":\"北京\",\"fansCount\":3,\"follow\":0}}");
        click(row(list, 0).findViewById(R.id.ivHead));
        // The profile is started for a result with request code 996, and that intent is launched
        // here to bring the profile up.
        Activity user = Launch.start(Screen.nextForResult(follows, 996));
        TestServer.waitFor(() -> text(user, R.id.tvNickName).equals("老李"));
        assertSent(requests(server), "service/user/target", "uid=5", "tuid=99");
        // The id line joins the uid, sex 1 shown as 男, and the city.
        assertEquals("ID：99  男  北京", text(user, R.id.tvId));
        assertEquals("3\n粉丝", text(user, R.id.tvFansCount));
        click(user.findViewById(R.id.tvState));
        TestServer.waitFor(() -> text(user, R.id.tvState).equals("已关注"));
        // Following from the profile raises the shown fan count from 3 to 4 and sets RESULT_OK.
        assertEquals("4\n粉丝", text(user, R.id.tvFansCount));
        assertSent(requests(server), "service/user/follow", "uid=99", "fid=5");
        assertEquals(Activity.RESULT_OK, shadowOf(user).getResultCode());
        click(user.findViewById(R.id.tv_chat));
        assertEquals("99", shadowOf(user).getNextStartedActivity().getStringExtra("chatWithId"));

        server.answers.put("service/user/meFans", FOLLOWS);
        click(user.findViewById(R.id.tvFansCount));
        // The fan list opened from the profile asks for user 99's fans, with the signed-in user as
        // sourceUid.
        RecyclerView fansList = list(Launch.next(user), R.id.recycler, 2);
        assertSent(requests(server), "service/user/meFans", "uid=99", "sourceUid=5");
        // User 98 has no st and reads 关注 here, so a tap follows rather than unfollows.
        assertEquals("关注", text(row(fansList, 1), R.id.tvState));
        click(row(fansList, 1).findViewById(R.id.tvState));
        TestServer.waitFor(() -> text(row(fansList, 1), R.id.tvState).equals("已关注"));
        assertSent(requests(server), "service/user/follow", "uid=98", "fid=5");
    }

    @Test
    public void aFollowedUserIsPickedForAComment() throws Exception {
        server.answers.put("service/user/meFollow", FOLLOWS);
        Activity pick = start(MyFollowActivity.class);
        RecyclerView follows = list(pick, R.id.recycler, 2);
        // In this picker the extra label stays hidden, even for user 99 with st 1.
        assertEquals(View.GONE, row(follows, 0).findViewById(R.id.tvExtra).getVisibility());  // not 关注了你
        // Tapping a row ends the picker and returns the chosen ItemFollow in the follow extra.
        click(row(follows, 1));
        assertTrue(pick.isFinishing());
        assertEquals(98, ((ItemFollow) shadowOf(pick).getResultIntent().getSerializableExtra("follow")).uid);
    }

    @Test
    public void searchesAreKeptInHistoryAndFoundUsersFollowed() throws Exception {
        server.answers.put("service/user/keyword", "{\"code\":10000,\"obj\":[{\"id\":99,\"nickname\":\"王老师\"}]}");
        Activity search = start(SearchUserActivity.class);
        EditText key = search.findViewById(R.id.et_ketword);
        key.setText("  ");
        // Input of spaces only counts as empty and is refused with a toast before any search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", Screen.toast());
        key.setText("王");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = list(search, R.id.recycler, 1);
        assertEquals("王老师", text(row(found, 0), R.id.tvName));
        click(row(found, 0).findViewById(R.id.tvState));
        TestServer.waitFor(() -> text(row(found, 0), R.id.tvState).equals("已关注"));

        RecyclerView hot = search.findViewById(R.id.recycler_hot);
        assertEquals("数学", text(row(hot, 1), R.id.tvName));
        // Tapping a hot word runs a search for it, which shows up as the second keyword request.
        click(row(hot, 1));
        String sent = requests(server);
        // keyword=%E7%8E%8B is the URL-encoded 王. The request log is read once into sent, because
        // each read drains it.
        assertSent(sent, "service/user/keyword", "keyword=%E7%8E%8B", "uid=5");
        assertSent(sent, "service/user/follow", "uid=99", "fid=5");
        assertSent(sent, "service/user/keyword", "keyword=%E6%95%B0%E5%AD%A6");
        // After clearing, the history lists the newest search first: 数学, then 王.
        click(search.findViewById(R.id.iv_clear));
        RecyclerView history = list(search, R.id.recycler_history, 2);
        assertEquals("数学", text(row(history, 0), R.id.tvName));
        assertEquals("王", text(row(history, 1), R.id.tvName));
    }

    @Test
    public void invitedContactsAreFoundAndFollowed() throws Exception {
        Activity invite = start(InviteActivity.class);
        // The v3 option needs WeChat; here it only toasts that WeChat must be installed first.
        click(invite.findViewById(R.id.v3));
        assertEquals("请先安装微信", Screen.toast());

        MatrixCursor phones = new MatrixCursor(new String[]{"name", "phone"});
        // The dashes and space are dropped before sending, so 138-0000 1111 goes out as
        // phones=13800001111.
        phones.addRow(new Object[]{"老张", "138-0000 1111"});
        // Puts the fake address book under the contacts authority and grants READ_CONTACTS, so the
        // contact screen can read these rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts(phones));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        server.answers.put("service/user/phonebook", "{\"code\":10000,\"obj\":[{\"uid\":77,\"nickname\":\"老张\"}]}");
        click(invite.findViewById(R.id.v1));
        Activity contacts = Launch.next(invite);
        assertTrue(contacts instanceof ContactActivity);
        RecyclerView list = list(contacts, R.id.recycler, 1);
        assertSent(requests(server), "service/user/phonebook", "phones=13800001111", "uid=5");
        View first = row(list, 0);
        assertEquals("关注", text(first, R.id.tvState));
        server.answers.put("service/user/follow", "{\"code\":10000,\"msg\":\"关注成功\"}");
        click(first.findViewById(R.id.tvState));
        TestServer.waitFor(() -> text(row(list, 0), R.id.tvState).equals("已关注"));
        assertSent(requests(server), "service/user/follow", "uid=77", "fid=5");
    }

    /** The phone's address book: the given rows for any query. */
    private static class Contacts extends ContentProvider {
        /**
         * The same cursor answers every query.
         */
        private final Cursor rows;

        Contacts(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups, inserts, deletes and updates are no-ops that return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
