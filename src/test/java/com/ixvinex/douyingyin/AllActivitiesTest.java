/*
 * Launches every activity listed in the app's package info under Robolectric, each with the extras
 * its callers would send, and checks that it reaches RESUMED, or finishes when it is named in
 * FINISH. setUp starts a TestServer with example data, logs in user 5 as a teacher, grants
 * permissions, lets media play and caches a banner ad. It also sends RxJava and uncaught thread
 * errors into the shared thrown list. The test must fill the extras table before the loop, because
 * start looks up extras by simple class name; an activity with no entry gets an empty bundle.
 * Failures are collected with the app's own stack frames and reported together in one assertion.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.model.*;
import com.ixvinex.douyingyin.utils.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.*;

/** Every activity of the manifest starts with the extras its callers send and reaches RESUMED. */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {
    /**
     * Lenient JSON with unquoted keys and single quotes, which Gson's fromJson reads. It builds a
     * one-label tree: education level 11 with child level 12, linked to label 3, the same label id
     * the login gives the teacher.
     */
    private static final String GRADE = "{labels:[{id:3,name:'数学'}],edu:[{id:11,name:'初中',anchorServiceLabelLevelList:"
            + "[{id:12,parentId:11,name:'初一',anchorServiceLabelLevelRelList:[{levelId:12,anchorServiceLabelId:3}]}]}]}";
    /**
     * Owner uid 88 is the uid the service/user/target answer returns, so the service's owner and
     * the peer of chats and calls are the same user.
     */
    private static final String SERVICE = "{id:7,uid:88,nickname:'王老师',model:1,price:30}";
    private static final String BANK = "{uid:5,bank:1,accountName:'小红',accountNum:'6222001234'}";
    /**
     * Call extension data: uid 5 is the logged-in user and ruid 88 the peer. Every value is a
     * string, including the ids.
     */
    private static final String EXT = "{receiverId:'88',receiverNick:'王老师',uid:'5',ruid:'88',mid:'300',type:'2'}";
    /** Activities that close themselves at start by design: they count if onCreate passed. */
    private static final Set<String> FINISH = new HashSet<>(Arrays.asList(
            "SplashActivity",        // starts MainActivity once the banners are loaded, then finishes
            "WXPayEntryActivity"));  // WeChat's result page: no WeChat result in the intent, so it closes
    /**
     * Created and started anew in each setUp and stopped in tearDown, so no answers carry over
     * between tests.
     */
    private TestServer server;
    /**
     * Synchronized because RxJava schedulers and other threads add to it while the test thread
     * reads and clears it.
     */
    private final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
    /**
     * Simple activity name to a flat key, value, key, value array, filled by table().
     */
    private final Map<String, Object[]> extras = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new TestServer().withExampleData().start();
        // a teacher (publishing a service needs one); the peer of calls and chats
        Screen.login(5, ",\"cusType\":3,\"anchorLevel\":1,\"anchorLabelIds\":[\"3\"],\"diamond\":1000");
        // Uses the full code/obj envelope, so it replaces whatever the example data held for this
        // path.
        server.answers.put("service/user/target", "{\"code\":10000,\"obj\":{\"uid\":88,\"nickname\":\"王老师\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // the phone can play the app's raw sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the splash opens the ad page only when an ad is cached
        CacheUtil.getInstance().put("Key_BannerAD", "{\"id\":1,\"imgpath\":\"ad.png\"}");
        // Errors raised off the test thread are kept here instead of being lost. start checks the
        // list after settling, so a crash in a background callback fails the activity that caused
        // it.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(thrown::add);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
    }

    @After
    public void tearDown() throws Exception {
        // Resets both handlers so the capture does not leak into later test classes running in the
        // same JVM.
        io.reactivex.plugins.RxJavaPlugins.reset();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The cached ad would otherwise send later tests' splash screens to the ad page.
        CacheUtil.getInstance().remove("Key_BannerAD");
        server.stop();
    }

    /**
     * Parses lenient JSON into the given bean class, using a fresh Gson on each call.
     */
    private static <T> T b(Class<T> cls, String json) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * A second call for the same activity replaces the first. An odd-length array makes start read
     * past the end; that exception is caught and reported as the activity's failure.
     */
    private void e(String activity, Object... keysAndValues) {
        extras.put(activity, keysAndValues);
    }

    /** The extras each activity's callers put (comeIn/start/receive, new Intent(.., X.class)). */
    private void table() throws Exception {
        // The video path is a real but empty temp file. The web URL points at the test server, so
        // web-view activities load from it.
        String video = File.createTempFile("rec", ".mp4").getAbsolutePath(), web = server.server.url("/h5").toString();
        GradeConfigBean grade = b(GradeConfigBean.class, GRADE);
        e("ImagePickActivity", "isMulti", true, "maxCount", 9);
        e("ImageShowActivity", "images", new ArrayList<>(Arrays.asList("http://img/a.png")), "position", 0);
        e("LocationShowActivity", "latitude", 39.9, "longitude", 116.4, "locationAddress", "东城区");
        e("SearchFriendActivity", "type", 1);
        e("MatchingSuccessActivity", "MatchResult", b(MatchResultBean.class, "{id:1,uid:88,picturePath:'p.png'}"), "type", 1, "giftValue", 10);
        // All three screens get the same grade tree under the same key.
        for (String a : new String[]{"AnchorAskForActivity", "AnchorAskForActivityNew", "ServicePublishActivity"}) {
            e(a, "ConfigBeanList", grade);
        }
        e("ServiceEditActivity", "MyServiceBean", b(MyServiceBean.class, "{id:4,uid:5,productLabelName:'数学',price:45,"
                + "productLabelParentLevelId:11,productLabelLevelId:'12'}"), "GradeConfigBean", grade);
        // no caller: what onCreate reads
        e("ServiceHallActivity", "ConfigBean", b(ConfigBeanNew.class, "{id:1,name:'家教',productLableLevelList:[{id:2,name:'初中'}]}"));
        e("BuyServicelowersActivity", "ITEM", b(AnchorServiceBean.class, SERVICE));
        e("BuyServiceHighActivity", "SERVICE", b(AnchorServiceBean.class, SERVICE));
        e("CommonAnchorActivity", "data", new ArrayList<>(Arrays.asList(b(AnchorServiceBean.class, SERVICE))), "index", 0, "title", "");
        e("CommonVideoActivity", "data", new ArrayList<>(Arrays.asList(b(ItemVideo.class, "{id:3,uid:88}"))),
                "index", 0, "title", "");
        e("TeacherinfoActivity", "TeacherBean", b(TeacherBean.class, "{uid:88,nickname:'王老师',degree:2,labelDesc:'数学',teachLabel:'3',"
                + "levelDesc:'初一',teachLevel:'12',display:true}"), "uid", 88L, "type", "-1", "labelId", "3",
                "labelName", "数学", "levelId", "12", "levelName", "初一", "nickname", "王老师", "imgPath", "h.png", "isShowFilter", true);
        e("UserCourseActivity", "uid", 88, "nickname", "王老师", "imgPath", "h.png");
        e("BuyClazzActivity", "teacherServiceBean", b(TeacherClazzBean.class, "{id:9,uid:88,name:'数学',price:200,clazz:10,"
                + "teacherClazzList:[{clazzNo:1}]}"), "proUid", 88L, "levelId", 12, "labelId", 3);
        e("StudentManagerActivity", "show", true, "existList", new ArrayList<UserBean>());
        e("MainTabServiceOrderActivity", "student", b(UserBean.class, "{uid:66,realname:'小明',grade:7}"));
        e("CommentInfoActivity", "OrderBean", b(OrderBean.class, "{id:1,orderNo:'N1',proNickName:'王老师',state:3}"));
        e("HongBaoActivity", "banner", b(BannerAd.class, "{id:1,title:'红包',imgpath:'b.png',url:'" + web + "'}"));
        e("CashoutActivity", "cash", 100f, "account", b(BankBean.class, BANK));
        e("BankInfoActivity", "ACCOUNT", b(BankBean.class, BANK));
        e("WalletManageActivity", "code", 0xb1);
        e("ReportActivity", "uid", "88", "nickname", "王老师");
        for (String a : new String[]{"PraiseActivity", "FollowActivity", "FansActivity", "CardRecordActivity", "CommentActivity"}) {
            e(a, "userId", "5");
        }
        e("UserInfoActivity", "uid", "88");
        e("UserCardActivity", "uid", 88L);
        e("ChatWithUserActivity", "chatWithNick", "王老师", "chatWithId", "88", "chatWithImage", "t.png");
        e("HxVoiceCallActivity", "ChatWithId", "88", "ExtJson", EXT, "IsComing", false, "CallType", 30001, "Duration", 5);
        e("HxVideoCallActivity", "ChatWithId", "88", "ExtJson", EXT, "IsComing", true, "CallType", 30002);
        String phone = "13800000000";
        e("ForgotOrUpdatePasswordActivity", "phone", phone, "type", "修改密码");
        e("UpdatePhoneActivity", "type", "1");
        e("BindPhoneActivity", "phone", phone);
        e("SetPasswordActivity", "PHONE_NO", phone, "SMS_CODE", "1234", "YQ_UID", "");
        e("SetNewPasswordActivity", "PHONE_NO", phone, "SMS_CODE", "1234");
        for (String a : new String[]{"WebViewActivity", "WebViewHongBaoActivity", "WebViewGameActivity", "WebViewXianJinActivity",
                "WebViewXianJinActivity20190220", "ImageViewActivity"}) {
            e(a, "url", web);
        }
        e("PlayerActivity", "url", "rtmp://live/88", "isLive", true);
        e("PlayHomeVideoActivity", "url", web, "title", "方程", "isLive", false);
        e("AddVideoActivity", "MP4_PATH", video);
        e("PlayPreViewActivity", "VIDEO_PATH", video);
        e("TrimmerActivity", "EXTRA_VIDEO_PATH", video);
        e("ReplayActivity", "whiteboardUid", "u1", "whiteboardSdkToken", "t", "whiteboardStartTime", 1000L,
                "whiteboarduration", 60000L, "whiteboardEndTime", "", "whiteboardUrl", web, "videoID", 1L);
        // type++ numbers the three classrooms in array order: OneToOneClassActivity gets classType
        // 0 and channelId "0abc", SmallClassActivity 1 and "1abc", LargeClassActivity 2 and
        // "2abc".
        int type = 0;
        for (String a : new String[]{"OneToOneClassActivity", "SmallClassActivity", "LargeClassActivity"}) {
            e(a, "roomName", "数学", "channelId", type + "abc", "userName", "小红", "userId", 5, "classType", type++,
                    "rtcToken", "r", "whiteboardSdkToken", "w");
        }
    }

    @Test
    public void everyActivityReachesResumed() throws Exception {
        table();
        Application app = RuntimeEnvironment.getApplication();
        List<String> failures = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // GET_ACTIVITIES returns activities and aliases; an alias has targetActivity set, so it
        // maps to the class it points at.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            // Set.add returns false for a name already tested, so each class is launched once.
            if (!seen.add(name)) continue; // the activity-alias
            // The part after the last dot is the key for both the extras table and FINISH.
            String simple = name.substring(name.lastIndexOf('.') + 1), why = start(app, name, simple);
            if (why != null) failures.add(simple + ": " + why);
        }
        // Guards against an almost empty activity list, which would otherwise pass with nothing
        // tested.
        assertTrue(seen.size() > 100);
        assertTrue(failures.size() + " of " + seen.size() + " failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Null if it got to RESUMED (or finished by design) and nothing was thrown, else why not. */
    private String start(Application app, String name, String simple) {
        // Cleared so that errors left over from the previous activity are not blamed on this one.
        thrown.clear();
        ActivityController<? extends Activity> controller = null;
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Intent intent = new Intent(app, cls);
            Object[] kv = extras.getOrDefault(simple, new Object[0]);
            Bundle bundle = new Bundle();
            // putObject stores each value according to its runtime type. That is why the table
            // writes 88L where a caller puts a long and "88" where it puts a string.
            for (int i = 0; i < kv.length; i += 2) bundle.putObject((String) kv[i], kv[i + 1]);
            intent.putExtras(bundle);
            controller = Robolectric.buildActivity(cls, intent);
            // setup() drives the activity through create, start, resume and making it visible
            // before returning it.
            Activity activity = controller.setup().get();
            Launch.settle(300); // answers from the server arrive
            // Checked only after settling, so errors thrown while handling server answers count as
            // well as those thrown during setup.
            if (!thrown.isEmpty()) throw thrown.get(0);
            // A mismatch fails in either direction. For example, a SplashActivity that stays open
            // reports "did not finish", and any activity outside FINISH that closes reports
            // "finished itself".
            if (activity.isFinishing() != FINISH.contains(simple)) return activity.isFinishing() ? "finished itself" : "did not finish";
            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
            // A finishing activity skips the stage check, since it may already be past RESUMED.
            if (!activity.isFinishing() && stage != Stage.RESUMED) return stage.toString();
            controller.pause().stop().destroy();
            // Cleared so the finally block does not destroy the activity a second time.
            controller = null;
            return null;
        } catch (Throwable e) {
            StringBuilder out = new StringBuilder();
            // Walks the cause chain. The first throwable gets no prefix; each cause is indented
            // under "caused by".
            for (Throwable t = e; t != null; t = t.getCause()) {
                out.append(t == e ? "" : "\n  caused by ").append(t);
                // Keeps at most four frames per throwable, and only from the app's and these
                // libraries' packages, so the report stays short enough to read.
                Arrays.stream(t.getStackTrace()).filter(s -> s.getClassName().matches("(com\\.ixvinex|com\\.ralviria|io\\.agora).*"))
                        .limit(4).forEach(s -> out.append("\n    at ").append(s));
            }
            return out.toString();
        } finally {
            try {
                // Reached with a non-null controller only when the try block returned early or
                // threw. Errors while tearing down are swallowed so they cannot replace the reason
                // already returned.
                if (controller != null) controller.pause().stop().destroy(); // its later work must not hit the next one
            } catch (Throwable ignored) {
            }
        }
    }
}
