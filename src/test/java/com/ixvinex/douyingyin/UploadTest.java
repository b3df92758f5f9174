package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.MatchTest.next;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.VideoTest.list;
import static com.ixvinex.douyingyin.VideoTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

/** My works and likes, the video-app Mine page, recording, uploading, music and the shop link (jobs 86-91). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends Forms {
    @Before
    public void device() throws Exception {
        // the double-tap guard's last tap is static: forget one from an earlier test's clock
        java.lang.reflect.Field last = com.ixvinex.douyingyin.utils.CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Screen.login(5, ",\"city\":\"杭州\",\"isshop\":1,\"shopUrl\":\"http://shop/5\"");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void noFix() {
        AMapLocationClient.setLocationForTest(null);
        PoiSearch.setPoisForTest(null);
    }

    static void answer(String path, String obj) {
        VideoTest.answer(path, obj);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A tap on a button that ignores a second tap within two seconds. */
    static void submit(Activity a, int id) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2001));
        click(a, id);
    }

    /** Records until stopped, as VideoRecordActivity does; the file is what the camera wrote. */
    static Activity record(Intent intent) throws Exception {
        Activity recorder = Launch.start(intent);
        click(recorder, R.id.mCapture);
        Thread.sleep(300);
        click(recorder, R.id.mCapture);
        TestServer.waitFor(recorder::isFinishing);
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getResultIntent().getData().getPath())) {
            out.write("MP4".getBytes());
        }
        return recorder;
    }

    @Test
    public void myWorksAndLikedVideosOpenInTheFeed() throws Exception {
        answer("service/media/userVideo", "{resultlist:[{id:30,praise:7,label:'相亲'},{id:31,verify:5}]}");
        Activity mine = start(MineVideoActivity.class);
        assertEquals("5 1 5", field(req("service/media/userVideo"), "uid", "currentpage", "sourceUid"));
        RecyclerView works = list(root(mine), R.id.recycler, 3);  // and the "no more" footer
        assertEquals("7", text(row(works, 0), R.id.tv_praise_count));
        assertEquals(View.VISIBLE, row(works, 0).findViewById(R.id.iv_heart).getVisibility());
        tap(row(works, 1));
        assertEquals("视频已下架", Screen.toast());  // still opened
        Intent feed = shadowOf(mine).getNextStartedActivity();
        assertEquals("1 2", feed.getIntExtra("index", 0) + " " + ((ArrayList<?>) feed.getSerializableExtra("data")).size());

        answer("service/media/list_enjoyvideo", "{resultlist:[{id:32,targetPath:'v.mp4'}]}");
        Activity liked = start(LikeVideoActivity.class);
        assertEquals("5 1", field(req("service/media/list_enjoyvideo"), "puid", "currentpage"));
        tap(row(list(root(liked), R.id.recycler, 2), 0));
        assertEquals("CommonVideoActivity", next(liked));
    }

    @Test
    public void theMinePageShowsTheUserAndChangesTheBackground() throws Exception {
        answer("service/user/info", "{uid:5,phone:'13800000000',type:1,nickname:'小红',city:'杭州',birthday:'2000-05-01',mediaCount:3,enjoyMediaCount:12345,isshop:1,shopUrl:'http://shop/5'}");
        Activity mine = start(MainTabMineActivity.class);
        assertEquals("5", field(req("service/user/info"), "uid"));
        TestServer.waitFor(() -> text(mine, R.id.tvNickName).equals("小红"));
        assertEquals("随拍号:5 杭州 " + (Calendar.getInstance().get(Calendar.YEAR) - 2000) + "岁",
                text(mine, R.id.tvId) + " " + text(mine, R.id.tvCity) + " " + text(mine, R.id.tvBir));
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        assertEquals("作品 3 喜欢 1.2万", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        click(mine, R.id.ll_shop);
        assertEquals("http://shop/5", shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
        click(mine, R.id.iv_menu);
        assertEquals(EditInfoActivity.class.getName(), Screen.nextForResult(mine, 996).getComponent().getClassName());

        click(mine, R.id.ivCover);
        tap(VideoTest.dialog().findViewById(R.id.dialog_enter));
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("back", ".png");
        ImageIO.write(new java.awt.image.BufferedImage(4, 4, 1), "png", png);
        answer("service/user/background", "{uid:5}");
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String body = req("service/user/background").getBody().readUtf8();
        assertTrue(body.contains("filename=\"" + png.getName() + "\""));
        assertEquals("5", VideoTest.parts(body, "uid"));
        TestServer.waitFor(() -> "修改成功".equals(Screen.toast()));
    }

    @Test
    public void aRecordingIsPublishedWithItsDescriptionAndPlace() throws Exception {
        Activity product = start(ProductActivity.class);
        click(product, R.id.iv_upload_product);
        Activity recorder = record(shadowOf(product).getNextStartedActivityForResult().intent);
        Activity add = Launch.next(recorder);
        assertEquals(View.VISIBLE, add.findViewById(R.id.video_loader).getVisibility());

        submit(add, R.id.vEnter);
        assertEquals("请填写视频的描述", Screen.toast());
        type(add, R.id.et_desc, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        submit(add, R.id.vEnter);
        assertEquals("视频描述不能超过30个字", Screen.toast());

        AMapLocationClient.setLocationForTest(new AMapLocation(30.2, 120.1, "杭州"));
        PoiSearch.setPoisForTest(new ArrayList<>(Arrays.asList(new PoiItem("西湖餐厅", "湖边", 120, "杭州", "050100", new LatLonPoint(30.25, 120.15)))));
        click(add, R.id.ll_get_location);
        Intent near = Screen.nextForResult(add, AddVideoActivity.REQUEST_PoiSearch_Query);
        Activity places = Launch.start(near);
        View place = row(list(root(places), R.id.recycler, 1), 0);
        assertEquals("西湖餐厅 120m", text(place, R.id.tvTitle) + " " + text(place, R.id.tv_distance));
        tap(place);
        shadowOf(add).receiveResult(near, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("西湖餐厅", text(add, R.id.tv_location));

        type(add, R.id.et_desc, "西湖边");
        server.answers.put("service/media/editVideo", "{\"code\":10000,\"msg\":\"发布成功\"}");
        submit(add, R.id.vEnter);
        String body = req("service/media/editVideo").getBody().readUtf8();
        assertEquals("5 西湖边 0 杭州 西湖餐厅 1 30.25 120.15 in.mp4 MP4",
                VideoTest.parts(body, "uid", "title", "mactype", "city", "address", "adstype", "latitude", "longitude", "in"));
        TestServer.waitFor(add::isFinishing);
        TestServer.waitFor(() -> "发布成功".equals(Screen.toast()));
    }

    @Test
    public void aLongClipGoesToTheTrimmerAShortOneIsSentWithTheProfileCity() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        new FileOutputStream(clip).close();
        Activity add = Launch.start(new Intent(RuntimeEnvironment.getApplication(), AddVideoActivity.class).putExtra("MP4_PATH", clip.getPath()));
        click(add, R.id.layout_add);
        Intent preview = Screen.nextForResult(add, AddVideoActivity.REQUEST_VIDEO_TRIMMER);
        Activity playing = Launch.start(preview);
        click(playing, R.id.tv_enter);
        Uri chosen = shadowOf(playing).getResultIntent().getData();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(add, chosen), MediaMetadataRetriever.METADATA_KEY_DURATION, "61500");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "61500");
        shadowOf(add).receiveResult(preview, Activity.RESULT_OK, shadowOf(playing).getResultIntent());
        Intent trim = Screen.nextForResult(add, AddVideoActivity.REQUEST_VIDEO_URI);
        Activity trimmer = Launch.start(trim);
        assertEquals("0s - 60s", text(trimmer, R.id.tv_range));
        click(trimmer, R.id.tv_enter);
        TestServer.waitFor(() -> "裁剪失败".equals(Screen.toast()));  // not a video it can read

        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(add, chosen), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        shadowOf(add).receiveResult(preview, Activity.RESULT_OK, new Intent().setData(chosen));
        type(add, R.id.et_desc, "短片");
        submit(add, R.id.vEnter);
        String body = req("service/media/editVideo").getBody().readUtf8();
        assertEquals("杭州 杭州 100 clip.mp4 ", VideoTest.parts(body, "city", "address", "adstype", "clip"));
    }

    @Test
    public void musicIsSearchedPreviewedAndDownloaded() throws Exception {
        answer("service/music/getMusic", "{resultlist:[{name:'夏天',m_url:'" + server.server.url("/music/summer.mp3") + "'}]}");
        Activity music = start(SearchMusicActivity.class);
        assertEquals("20 1 ", field(req("service/music/getMusic"), "maxresult", "currentpage", "name"));
        EditText keyword = music.findViewById(R.id.et_ketword);
        keyword.setText("夏");
        assertEquals(View.VISIBLE, music.findViewById(R.id.iv_clear).getVisibility());
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("夏 1", field(req("service/music/getMusic"), "name", "currentpage"));
        View song = row(list(root(music), R.id.recycler, 1), 0);
        assertEquals("夏天", text(song, R.id.tvName));
        tap(song.findViewById(R.id.ck_play));
        assertTrue(((android.widget.CheckBox) row(list(root(music), R.id.recycler, 1), 0).findViewById(R.id.ck_play)).isChecked());
        tap(song.findViewById(R.id.tvPlay));
        req("music/summer.mp3");
        TestServer.waitFor(music::isFinishing);
        assertTrue(new File(shadowOf(music).getResultIntent().getData().getPath()).isFile());
    }

    @Test
    public void theShopLinkIsSavedThenLocked() throws Exception {
        com.ixvinex.douyingyin.model.UserInfo.getUserInfo().shopUrl = "";
        server.answers.put("service/shop/shopUrl", "{\"code\":-1,\"msg\":\"链接无效\"}");
        Activity product = start(ProductActivity.class);
        type(product, R.id.et_shopurl, " http://shop/5 ");
        submit(product, R.id.vEnter);
        assertEquals("5 http://shop/5", field(req("service/shop/shopUrl"), "uid", "shopurl"));
        TestServer.waitFor(() -> "链接无效".equals(Screen.toast()));
        assertTrue(product.findViewById(R.id.vEnter).isEnabled());

        answer("service/shop/shopUrl", "{count:0}");
        submit(product, R.id.vEnter);
        req("service/shop/shopUrl");
        TestServer.waitFor(() -> !product.findViewById(R.id.vEnter).isEnabled());
        assertFalse(product.findViewById(R.id.et_shopurl).isEnabled());
    }
}
