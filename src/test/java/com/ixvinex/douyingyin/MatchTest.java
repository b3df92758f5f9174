/*
 * Tests the matching features and the older tabs. A guest is matched after a search, flowers are
 * sent and a WeChat-style id is revealed; heart mode lists, deletes and uploads match videos; the
 * gift packs and received gifts screens are shown; and the friends, follow, live and service-hall
 * tabs are checked. Helpers such as ok, req, field and tap come from Forms and the statically
 * imported VideoTest members. The device() setup runs before each test: it signs in user 5, makes
 * media report a length and grants camera, audio and storage permissions. Tabs that no screen
 * hosts are placed into MineVideoActivity's container by host.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.toast;
import static com.ixvinex.douyingyin.VideoTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.ixvinex.douyingyin.activity.*;
import com.ixvinex.douyingyin.fragment.*;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ralviria.common.api.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.time.Duration;

/** Speed dating, matching, heart mode, and the older tabs: service hall, live, follow, friends. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends Forms {
    @Before
    public void device() {
        LoginInfo.getLoginInfo().loginId = 5;  // as signing in leaves it
        Screen.login(5, "");
        phone();
    }

    /** The phone has the app's music (Robolectric knows no media by itself) and lets it record. */
    static void phone() {
        // Every media source is reported with a length of 60000 ms, so players built on
        // MediaPlayer can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** An old tab (nothing in the app hosts it) in a plain screen of the app, once that has loaded. */
    static FragmentActivity host(Fragment tab) throws Exception {
        // MineVideoActivity is only a host. Its own list is waited for first, so its loading is
        // finished before the tab replaces the container.
        FragmentActivity a = (FragmentActivity) start(MineVideoActivity.class);
        rows(a, 1);
        // commitNow attaches the tab at once, and idling the main looper runs the work the tab
        // posts while starting.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.container, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Activity search(int type) throws Exception {
        // A count of 3 is shown as "剩余超值大礼包3次", which the wait below uses to know the screen has
        // loaded.
        ok("service/matching/getMatchingCount", "{count:3}");
        Activity searching = Launch.start(new Intent(RuntimeEnvironment.getApplication(), SearchFriendActivity.class).putExtra("type", type));
        TestServer.waitFor(() -> text(searching, R.id.tv_matchingcount).equals("剩余超值大礼包3次"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));  // the animation, then the gifts
        return searching;
    }

    /** Records until stopped; the file is what the camera wrote. */
    static Activity record(Intent intent) throws Exception {
        Activity recorder = Launch.start(intent);
        click(recorder, R.id.mCapture);
        // Some real time passes between the start and stop taps on the capture button.
        Thread.sleep(300);
        click(recorder, R.id.mCapture);
        TestServer.waitFor(recorder::isFinishing);
        // The recorder returns only a path. Writing "MP4" there gives the upload a body, which
        // later shows up as the media_file part.
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getResultIntent().getData().getPath())) {
            out.write("MP4".getBytes());
        }
        return recorder;
    }

    @Test
    public void aFemaleGuestIsMatchedAndFlowersRevealHerWechatId() throws Exception {
        ok("service/matching/getPageData", "[{imgPath:'a.png'},{imgPath:'b.png'}]");
        // Two entries with image paths give two views in the tag cloud.
        FragmentActivity tab = host(new MainTabSpeedDatingFragment());
        TestServer.waitFor(() -> ((android.view.ViewGroup) tab.findViewById(R.id.tag_cloud)).getChildCount() == 2);
        tap(tab.findViewById(R.id.iv_heart));
        assertEquals("HeartModelActivity", next(tab));
        tap(tab.findViewById(R.id.ll_female));
        tap(tab.findViewById(R.id.btn_start));
        // The type chosen with the female option selected is carried into the search; the match
        // request shows it as 2.
        int type = shadowOf(tab).getNextStartedActivity().getIntExtra("type", 0);

        // The gift with key 5 and value 9 is what makes the search go on to matching; its value
        // shows on the matched screen as "9".
        ok("service/gift", "{resultlist:[{key:3,value:1},{key:5,value:9}]}");
        ok("service/matching/match", "{id:40,uid:8,targetPath:'v.mp4'}");
        Activity searching = search(type);
        assertEquals("5 2", field(req("service/matching/match"), "uid", "type"));
        TestServer.waitFor(searching::isFinishing);
        Activity matched = Launch.next(searching);
        assertEquals("9", text(matched, R.id.tv_gift_value));

        tap(matched.findViewById(R.id.iv_start));
        ok("service/gift/send", "{diamond:91}");
        ok("service/matching/getWxh", "{wxh:'ahua88'}");
        tap(matched.findViewById(R.id.rl_imageview));
        // Gift 5 goes from user 5 to the matched uid 8, one at a time, for match 40.
        assertEquals("5 5 8 1 40", field(req("service/gift/send"), "gid", "suid", "guid", "scount", "mid"));
        TestServer.waitFor(() -> matched.findViewById(R.id.img_gif).getVisibility() == View.VISIBLE);  // gift5 plays
        // Five seconds let the gift animation finish before the id is asked for with the same
        // users, gift and match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("5 8 5 40", field(req("service/matching/getWxh"), "suid", "guid", "gid", "mid"));
        TestServer.waitFor(() -> text(matched, R.id.tv_wxh).equals("微信号:ahua88"));
        tap(matched.findViewById(R.id.btn_copy));
        ClipboardManager clip = (ClipboardManager) matched.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("ahua88", clip.getPrimaryClip().getItemAt(0).getText());
        // Copying the id also opens the app with the asserted package name.
        assertEquals("com.tencent.mm", shadowOf(matched).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void noFlowerGiftARefusedMatchAndUnpaidFlowers() throws Exception {
        ok("service/gift", "{resultlist:[{key:3,value:1}]}");
        // Without a key-5 gift, the search screen stays open and no match request is sent.
        assertFalse(search(1).isFinishing());
        assertFalse(Screen.requests(server).contains("matching/match"));

        ok("service/gift", "{resultlist:[{key:5,value:9}]}");
        // A refused match shows the server's msg as a toast.
        server.answers.put("service/matching/match", "{\"code\":-1,\"msg\":\"今日次数已用完\"}");
        search(1);
        TestServer.waitFor(() -> "今日次数已用完".equals(toast()));

        // When sending the gift fails, the screen opens the charge list for result 996 instead.
        server.answers.put("service/gift/send", "{\"code\":-1}");
        Activity matched = Launch.start(new Intent(RuntimeEnvironment.getApplication(), MatchingSuccessActivity.class)
                .putExtra("MatchResult", new com.ixvinex.douyingyin.model.MatchResultBean()));
        tap(matched.findViewById(R.id.rl_imageview));
        TestServer.waitFor(() -> shadowOf(matched).peekNextStartedActivityForResult() != null);
        assertEquals(ChargeListActivity.class.getName(), Screen.nextForResult(matched, 996).getComponent().getClassName());
    }

    @Test
    public void heartModeListsDeletesChecksRecordsAndUploads() throws Exception {
        // Status 1 shows as "审核未通过" and status 2 as "审核中".
        ok("service/matching/getMyMatchingMedia", "[{id:41,verfity:1},{id:42,verfity:2}]");
        Activity heart = start(HeartModelActivity.class);
        RecyclerView mine = rows(heart, 2);
        assertEquals("审核未通过 审核中", text(row(mine, 0), R.id.tv_verfity) + " " + text(row(mine, 1), R.id.tv_verfity));
        ok("service/matching/delMyMatchingMedia", "1");
        tap(row(mine, 0).findViewById(R.id.iv_del));
        tap(dialog().findViewById(R.id.dialog_enter));
        assertEquals("41 5 android", field(req("service/matching/delMyMatchingMedia"), "mid", "uid", "system"));
        // After the delete, the list is reloaded with one row left.
        rows(heart, 1);

        // The upload checks the id field first and the agreement box second, each with its own
        // toast and nothing else started.
        click(heart, R.id.iv_upload);
        assertEquals("请选择填写微信号码", toast());
        type(heart, R.id.et_weixin, "ahua88");
        click(heart, R.id.iv_upload);
        assertEquals("您还没有阅读并同意服务协议", toast());
        ((CheckBox) heart.findViewById(R.id.cb_approve)).setChecked(true);
        ((RadioButton) heart.findViewById(R.id.rb_boy)).setChecked(true);
        // With both checks passed and rb_boy chosen, the tap starts the recorder for result 996,
        // and the sent subtitle part is 1.
        click(heart, R.id.iv_upload);
        Intent recording = Screen.nextForResult(heart, 996);
        Intent video = shadowOf(record(recording)).getResultIntent();
        server.answers.put("service/media/editMatchMedia", "{\"code\":10000,\"msg\":\"上传成功\"}");
        // Handing the recorder's result back starts the multipart upload, whose media_file part is
        // the file named in.mp4.
        shadowOf(heart).receiveResult(recording, Activity.RESULT_OK, video);
        String body = req("service/media/editMatchMedia").getBody().readUtf8();
        assertEquals("5 1 ahua88 in.mp4 MP4", parts(body, "uid", "subtitle", "wxh", "media_file"));
        TestServer.waitFor(() -> "上传成功".equals(toast()));
        // After a successful upload, the heart list is asked for again.
        req("service/matching/getMyMatchingMedia");
    }

    @Test
    public void heartModeGiftPacksAndReceivedGifts() throws Exception {
        ok("service/matching/getMatchingPayPoint", "[{name:'超值包',count:100,money:30,send:1}]");
        ok("service/matching/getMatchingCount", "{count:2}");
        ok("service/message/myGift", "{resultlist:[{sname:'阿花',giftName:'玫瑰'}]}");
        Activity heart = start(HeartModelActivity.class);
        click(heart, R.id.iv_gift_packs);
        Activity packs = Launch.next(heart);
        View pack = row(rows(packs, 1), 0);
        // The money value 30 is shown as "￥30.0"; the count is "100点".
        assertEquals("超值包 100点 ￥30.0", text(pack, R.id.tv_name) + " " + text(pack, R.id.tv_num) + " " + text(pack, R.id.tv_money));
        // the count comes with its own answer
        TestServer.waitFor(() -> "剩余超值大礼包2次".equals(text(packs, R.id.tv_matchingcount)));
        click(heart, R.id.fab);
        Activity gifts = Launch.next(heart);
        assertEquals("收到的礼物", ((ViewPager) gifts.findViewById(R.id.viewPager)).getAdapter().getPageTitle(0));
        assertEquals("阿花 送了你 玫瑰", text(row(rows(gifts, 1), 0), R.id.tvNickName));
    }

    @Test
    public void friendsTabsListAndFilterDatingVideos() throws Exception {
        ok("service/media/dating", "{resultlist:[{id:50,nickname:'阿花'}]}");
        FragmentActivity tab = host(new MainTabFriendsFragment());
        // Loading the tab sends two requests in turn: the first with like 0 and page 1, the next
        // with like 1.
        assertEquals("5 0 1 1", field(req("service/media/dating"), "uid", "like", "currentpage")
                + " " + field(req("service/media/dating"), "like"));
        ViewPager pages = tab.findViewById(R.id.viewPager);
        tap(row(list(pages.getChildAt(0), R.id.recycler, 1), 0));
        assertEquals("CommonVideoActivity", next(tab));

        tap(tab.findViewById(R.id.ll_filter));
        ((RadioButton) dialog().findViewById(R.id.rb_girl)).setChecked(true);
        ((android.widget.EditText) dialog().findViewById(R.id.et_minAge)).setText("20");
        tap(dialog().findViewById(R.id.tv_enter));
        // The filter applies only to the shown page: girl becomes sex 2 with minAge 20, still like
        // 0 and page 1.
        assertEquals("2 20 0 1", field(req("service/media/dating"), "sex", "minAge", "like", "currentpage"));
        pages.setCurrentItem(1);
        tap(tab.findViewById(R.id.ll_filter));
        tap(dialog().findViewById(R.id.tv_reset));
        // Reset on the second page sends the default ages 15 to 40 with like 1 and an empty sex.
        assertEquals("15 40 1 ", field(req("service/media/dating"), "minAge", "maxAge", "like", "sex"));
    }

    @Test
    public void followedVideosLiveAnchorsAndTheOldServiceHall() throws Exception {
        ok("service/media/fansVideo", "{resultlist:[{id:60,title:'晚安'}]}");
        FragmentActivity follow = host(new MainTabFollowFragment());
        assertEquals("5", field(req("service/media/fansVideo"), "uid"));
        View video = row(rows(follow, 1), 0);
        assertEquals("晚安", text(video, R.id.tvValue));
        tap(video);
        assertEquals("CommonVideoActivity", next(follow));

        ok("service/anchor/anchorInfo", "[{nickname:'主播A',rtpmAdress:'rtmp://live/1'},{nickname:'主播B'}]");
        FragmentActivity live = host(new MainTabAnchorFragment());
        // Live anchors are asked for on page 1, fifteen at a time.
        assertEquals("1 15", field(req("service/anchor/anchorInfo"), "currentpage", "maxresult"));
        RecyclerView anchors = rows(live, 2);
        assertEquals("主播A", text(row(anchors, 0), R.id.tvNickName));
        tap(row(anchors, 1));  // not streaming: nothing opens
        assertNull(shadowOf(live).getNextStartedActivity());
        tap(row(anchors, 0));
        Activity player = Launch.next(live);
        assertEquals("rtmp://live/1", player.getIntent().getStringExtra("url"));
        // Only the anchor with a stream address opens the player, and it plays that address.
        assertTrue(((IjkVideoView) player.findViewById(R.id.player)).isPlaying());

        // the old service hall: a partner may not teach, a student is asked to apply
        UserInfo.getUserInfo().cusType = 1;
        FragmentActivity hall = host(new MainTabServiceFragment());
        tap(hall.findViewById(R.id.ll_add_service));
        // cusType 1 only gets this tip in a dialog.
        assertEquals("抱歉您已是合伙人，无法成为老师", text(dialog(), R.id.dialog_tip));
        UserInfo.getUserInfo().cusType = 0;
        tap(hall.findViewById(R.id.ll_add_service));
        tap(dialog().findViewById(R.id.tv_enter));
        // With cusType 0, confirming the dialog opens the application screen for becoming a
        // teacher.
        assertEquals("AnchorAskForActivity", next(hall));
    }
}
