/*
 * Exercises the video side of the app: the user's works and liked lists, the Mine page and its
 * background upload, recording and publishing with a place, clip trimming, music search and
 * download, and saving the shop link. Each test logs in as uid 5 in 杭州 with a shop link, after
 * MatchTest.phone(). The tests lean on inherited and imported helpers: ok answers a path, start
 * opens a screen and req fetches a recorded request. field and parts pick named values from a
 * request, joined by spaces. Injected location and POI results are reset after every test, so no
 * later test sees a fix.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.toast;
import static com.ixvinex.douyingyin.VideoTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.material.tabs.TabLayout;
import com.ixvinex.douyingyin.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.*;

/** My works and likes, the video-app Mine page, recording and publishing, music, the shop link. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends Forms {
    @Before
    public void device() {
        MatchTest.phone();
        // The city 杭州 and shopUrl set here are what the short-clip upload and the Mine page's shop
        // tap expect.
        Screen.login(5, ",\"city\":\"杭州\",\"isshop\":1,\"shopUrl\":\"http://shop/5\"");
    }

    @After
    public void noFix() {
        // Both hooks are static, so they are nulled after each test rather than left for the next
        // test class.
        AMapLocationClient.setLocationForTest(null);
        PoiSearch.setPoisForTest(null);
    }

    /** A tap on a button that ignores a second tap within two seconds. */
    static void submit(Activity a, int id) throws InterruptedException {
        // Sleeps just past the two-second window so the debounced button takes the tap. It costs
        // real time where TeacherSideTest.tap resets the timer.
        Thread.sleep(2001);
        click(a, id);
    }

    static String upload(String path, String... fields) throws Exception {
        // Reads the multipart body of the request to path as UTF-8 and returns the named fields as
        // one space-joined string.
        return parts(req(path).getBody().readUtf8(), fields);
    }

    @Test
    public void myWorksAndLikedVideosOpenInTheFeed() throws Exception {
        // Two videos: row 0 with 7 likes and a label, row 1 with verify 5.
        ok("service/media/userVideo", "{resultlist:[{id:30,praise:7,label:'相亲'},{id:31,verify:5}]}");
        Activity mine = start(MineVideoActivity.class);
        assertEquals("5 1 5", field(req("service/media/userVideo"), "uid", "currentpage", "sourceUid"));
        // Two videos plus the footer make three rows.
        RecyclerView works = rows(mine, 3);  // and the "no more" footer
        assertEquals("7", text(row(works, 0), R.id.tv_praise_count));
        assertEquals(View.VISIBLE, row(works, 0).findViewById(R.id.iv_heart).getVisibility());
        tap(row(works, 1));
        // Row 1 raises this toast, yet the feed still opens.
        assertEquals("视频已下架", toast());  // and still opened
        Intent feed = shadowOf(mine).getNextStartedActivity();
        // The feed gets the whole list (size 2) and the tapped position (1), not just the tapped
        // video.
        assertEquals("1 2", feed.getIntExtra("index", 0) + " " + ((ArrayList<?>) feed.getSerializableExtra("data")).size());

        ok("service/media/list_enjoyvideo", "{resultlist:[{id:32,targetPath:'v.mp4'}]}");
        Activity liked = start(LikeVideoActivity.class);
        // The liked list asks with puid rather than uid.
        assertEquals("5 1", field(req("service/media/list_enjoyvideo"), "puid", "currentpage"));
        tap(row(rows(liked, 2), 0));
        assertEquals("CommonVideoActivity", next(liked));
    }

    @Test
    public void theMinePageShowsTheUserAndChangesTheBackground() throws Exception {
        // enjoyMediaCount 12345 is shown as "1.2万" in the likes tab, and a 2000 birthday drives
        // the age check below.
        ok("service/user/info", "{uid:5,phone:'1',type:1,nickname:'小红',city:'杭州',birthday:'2000-05-01',mediaCount:3,enjoyMediaCount:12345,shopUrl:'http://shop/5'}");
        Activity mine = start(MainTabMineActivity.class);
        assertEquals("5", field(req("service/user/info"), "uid"));
        TestServer.waitFor(() -> text(mine, R.id.tvNickName).equals("小红"));
        // The age is worked out from the current year when the test runs, so the expectation does
        // not drift from year to year.
        assertEquals("随拍号:5 杭州 " + (Calendar.getInstance().get(Calendar.YEAR) - 2000) + "岁",
                text(mine, R.id.tvId) + " " + text(mine, R.id.tvCity) + " " + text(mine, R.id.tvBir));
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        assertEquals("作品 3 喜欢 1.2万", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        click(mine, R.id.ll_shop);
        assertEquals("http://shop/5", shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
        click(mine, R.id.iv_menu);
        assertEquals(EditInfoActivity.class.getName(), Screen.nextForResult(mine, 996).getComponent().getClassName());

        click(mine, R.id.ivCover);
        // Confirming the cover dialog opens the image picker.
        tap(dialog().findViewById(R.id.dialog_enter));
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("back", ".png");
        // Written with desktop image IO, so the picked file is a real PNG on disk.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, 1), "png", png);
        // Registered before the result is delivered, because delivering it starts the upload at
        // once.
        ok("service/user/background", "{uid:5}");
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The file part is followed by text that varies, so everything after ".png " is cut off
        // before comparing.
        assertEquals("5 " + png.getName(), upload("service/user/background", "uid", "file").replaceAll("\\.png .*", ".png"));
        TestServer.waitFor(() -> "修改成功".equals(toast()));
    }

    @Test
    public void aRecordingIsPublishedWithItsDescriptionAndPlace() throws Exception {
        Activity product = start(ProductActivity.class);
        click(product, R.id.iv_upload_product);
        // The upload slot starts the recorder for result. MatchTest.record takes that intent, and
        // Launch.next opens the add screen that comes after it.
        Activity add = Launch.next(MatchTest.record(shadowOf(product).getNextStartedActivityForResult().intent));
        assertEquals(View.VISIBLE, add.findViewById(R.id.video_loader).getVisibility());
        submit(add, R.id.vEnter);
        // A publish with no description is stopped by this toast.
        assertEquals("请填写视频的描述", toast());

        AMapLocationClient.setLocationForTest(new AMapLocation(30.2, 120.1, "杭州"));
        // One POI 120 m away, with coordinates that differ from the fix, so the upload can show
        // which of the two it sends.
        PoiSearch.setPoisForTest(new ArrayList<>(Arrays.asList(new PoiItem("西湖餐厅", "湖边", 120, "杭州", "050100", new LatLonPoint(30.25, 120.15)))));
        click(add, R.id.ll_get_location);
        Intent near = Screen.nextForResult(add, AddVideoActivity.REQUEST_PoiSearch_Query);
        Activity places = Launch.start(near);
        View place = row(rows(places, 1), 0);
        assertEquals("西湖餐厅 120m", text(place, R.id.tvTitle) + " " + text(place, R.id.tv_distance));
        tap(place);
        // The places screen was launched on its own, so its result is carried back to the add
        // screen by hand.
        shadowOf(add).receiveResult(near, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("西湖餐厅", text(add, R.id.tv_location));

        type(add, R.id.et_desc, "西湖边");
        server.answers.put("service/media/editVideo", "{\"code\":10000,\"msg\":\"发布成功\"}");
        submit(add, R.id.vEnter);
        // The latitude and longitude sent are the POI's (30.25, 120.15), not the fix's (30.2,
        // 120.1). city is the fix's city, and address is the POI title.
        assertEquals("5 西湖边 0 杭州 西湖餐厅 1 30.25 120.15 in.mp4 MP4", upload("service/media/editVideo",
                "uid", "title", "mactype", "city", "address", "adstype", "latitude", "longitude", "in"));
        TestServer.waitFor(() -> add.isFinishing() && "发布成功".equals(toast()));
    }

    @Test
    public void aLongClipGoesToTheTrimmerAShortOneIsSentWithTheProfileCity() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // An empty file: the trimmer cannot read it, which is why the trim below fails.
        clip.createNewFile();
        Activity add = Launch.start(new Intent(RuntimeEnvironment.getApplication(), AddVideoActivity.class).putExtra("MP4_PATH", clip.getPath()));
        click(add, R.id.layout_add);
        Intent preview = Screen.nextForResult(add, AddVideoActivity.REQUEST_VIDEO_TRIMMER);
        Activity playing = Launch.start(preview);
        click(playing, R.id.tv_enter);
        Intent chosen = shadowOf(playing).getResultIntent();
        // 61500 ms (61.5 s) is registered for both the chosen Uri and the clip path, so either
        // source the screen checks reports the same duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(add, chosen.getData()), 9, "61500");  // duration
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()), 9, "61500");
        shadowOf(add).receiveResult(preview, Activity.RESULT_OK, chosen);
        // A clip this long is sent to the trimmer, whose range runs from 0 to
        // RecordActivity.maxTime in seconds.
        Activity trimmer = Launch.start(Screen.nextForResult(add, AddVideoActivity.REQUEST_VIDEO_URI));
        assertEquals("0s - " + RecordActivity.maxTime / 1000 + "s", text(trimmer, R.id.tv_range));
        click(trimmer, R.id.tv_enter);
        TestServer.waitFor(() -> "裁剪失败".equals(toast()));  // not a video it can read

        // The same Uri now reports 20000 ms (20 s). Delivering it again skips the trimmer and
        // leaves the form ready to publish.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(add, chosen.getData()), 9, "20000");
        shadowOf(add).receiveResult(preview, Activity.RESULT_OK, chosen);
        type(add, R.id.et_desc, "短片");
        submit(add, R.id.vEnter);
        // With no location picked, city and address both come from the profile's 杭州, and adstype
        // is 100.
        assertEquals("杭州 杭州 100 clip.mp4 ", upload("service/media/editVideo", "city", "address", "adstype", "clip"));
    }

    @Test
    public void musicIsSearchedPreviewedAndDownloaded() throws Exception {
        // The song's url points back at the mock server; that path has no answer, so the download
        // receives the NO_DATA body.
        ok("service/music/getMusic", "{resultlist:[{name:'夏天',m_url:'" + server.server.url("/music/summer.mp3") + "'}]}");
        Activity music = start(SearchMusicActivity.class);
        // Opening the screen already asks for page 1 of 20 with an empty name.
        assertEquals("20 1 ", field(req("service/music/getMusic"), "maxresult", "currentpage", "name"));
        EditText keyword = music.findViewById(R.id.et_ketword);
        keyword.setText("夏");
        // The clear icon appears as soon as the keyword is non-empty.
        assertEquals(View.VISIBLE, music.findViewById(R.id.iv_clear).getVisibility());
        keyword.onEditorAction(3);  // search
        assertEquals("夏 1", field(req("service/music/getMusic"), "name", "currentpage"));
        View song = row(rows(music, 1), 0);
        assertEquals("夏天", text(song, R.id.tvName));
        tap(song.findViewById(R.id.ck_play));
        // The row is looked up again instead of reusing song, because the list may rebind its rows
        // after the tap.
        assertTrue(((CheckBox) row(rows(music, 1), 0).findViewById(R.id.ck_play)).isChecked());
        tap(song.findViewById(R.id.tvPlay));
        // Waits for the download request to reach the server before waiting for the screen to
        // close.
        req("music/summer.mp3");
        TestServer.waitFor(music::isFinishing);
        // The screen returns the downloaded file's Uri, and that file exists.
        assertTrue(new File(shadowOf(music).getResultIntent().getData().getPath()).isFile());
    }

    @Test
    public void theShopLinkIsSavedThenLocked() throws Exception {
        // Cleared so the shop-link form starts out editable; setUp had set a link.
        com.ixvinex.douyingyin.model.UserInfo.getUserInfo().shopUrl = "";
        server.answers.put("service/shop/shopUrl", "{\"code\":-1,\"msg\":\"链接无效\"}");
        Activity product = start(ProductActivity.class);
        // The padding is trimmed before sending, as the expected shopurl shows.
        type(product, R.id.et_shopurl, " http://shop/5 ");
        submit(product, R.id.vEnter);
        assertEquals("5 http://shop/5", field(req("service/shop/shopUrl"), "uid", "shopurl"));
        TestServer.waitFor(() -> "链接无效".equals(toast()));
        // A failed save (code -1) shows the server's message and leaves the button enabled for
        // another try.
        assertTrue(product.findViewById(R.id.vEnter).isEnabled());

        ok("service/shop/shopUrl", "{}");
        submit(product, R.id.vEnter);
        req("service/shop/shopUrl");
        // After a successful save both the button and the link field are disabled.
        TestServer.waitFor(() -> !product.findViewById(R.id.vEnter).isEnabled());
        assertFalse(product.findViewById(R.id.et_shopurl).isEnabled());
    }
}
