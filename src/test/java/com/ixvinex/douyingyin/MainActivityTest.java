/*
 * Runs the app from its manifest launcher through the splash screen into MainActivity, against a
 * server holding example data. The tests check the five tabs, the requests each tab makes, and how
 * sign-in and user type change the tabs. paths() drains the recorded requests, so a test calls it
 * once to drop earlier traffic and again after an action to see what that action requested. The
 * settle pauses let server answers reach the screen before assertions.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.SplashActivity;
import com.ixvinex.douyingyin.api.PhoneLoginRunnable;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ixvinex.douyingyin.view.MenuTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().withExampleData().start();
        // the user allowed storage at the splash's request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private Set<String> paths() throws InterruptedException {
        Set<String> paths = new HashSet<>();
        RecordedRequest request;
        // Stops after 300 ms with no new request; encoded paths carry no query, and the queue is
        // left empty.
        while ((request = server.server.takeRequest(300, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            paths.add(request.getRequestUrl().encodedPath());
        }
        return paths;
    }

    private static String label(MainActivity main, int index) {
        ViewGroup tabs = main.findViewById(R.id.ll_tabs);
        return ((TextView) tabs.getChildAt(index).findViewById(R.id.tab_tv_message)).getText().toString();
    }

    private static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.recycler);
        // A list with no adapter counts as 0 rows, so an unfilled list fails the count check
        // instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private MainActivity start() throws Exception {
        Activity splash = Launch.launcher();
        assertTrue(splash instanceof SplashActivity);
        // 300 ms lets the splash start MainActivity; the following second lets the home tab's
        // answers arrive.
        Launch.settle(300);
        MainActivity main = (MainActivity) Launch.next(splash);
        Launch.settle(1000);
        return main;
    }

    @Test
    public void theLauncherOpensMainActivityWithFiveTabsAndTheHomeTabFilled() throws Exception {
        MainActivity main = start();
        ViewGroup tabs = main.findViewById(R.id.ll_tabs);
        assertEquals(5, tabs.getChildCount());
        String[] labels = {"首页", "选课", "上课", "公开课", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], label(main, i));
        }
        Set<String> paths = paths();
        assertTrue(paths.toString(), paths.contains("/service/config/v/1"));
        assertTrue(paths.contains("/service/teacher/recommend"));
        assertTrue(paths.contains("/service/tryCourse/list"));
        // the grade config went into the cache for the 选课 tab
        assertTrue(!CacheUtil.getInstance().getString("Key_grade_config").isEmpty());
        // The home tab's list inside main_container has three rows.
        assertEquals(3, rows(main.findViewById(R.id.main_container)));
    }

    @Test
    public void aPushNoticeOpensTheNoticesThroughTheSplash() throws Exception {
        // Push-notice extras: the splash passes mid on to MainActivity, which then opens the
        // notices screen.
        android.content.Intent launch = new android.content.Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(com.ixvinex.douyingyin.utils.UmenPushManager.FORM_NOTICE_OPEN, true).putExtra("mid", 7L);
        Activity splash = Launch.start(launch);
        Launch.settle(300);
        android.content.Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(7L, toMain.getLongExtra("mid", 0));
        Activity main = Launch.start(toMain);
        assertEquals(com.ixvinex.douyingyin.activity.NewsNoticeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabOpensAndFillsFromTheServer() throws Exception {
        // Registered before start, because the server is already answering once the app runs.
        server.answers.put("service/order", "{\"code\":10000,\"obj\":{\"resultlist\":[{\"orderNo\":\"45\",\"courseName\":\"测试的课程\",\"proNickname\":\"王老师\",\"courseStatus\":0,\"orderCourseInfoList\":[]}]}}");
        MainActivity main = start();
        // Drops the start-up requests, so each later check sees only what selecting a tab
        // requested.
        paths();
        main.selectTab(1);
        Launch.settle(1000);
        assertTrue(paths().contains("/service/course"));
        main.selectTab(2);
        Launch.settle(1000);
        assertTrue(paths().contains("/service/order"));
        main.selectTab(3);
        Launch.settle(1000);
        assertTrue(paths().contains("/service/public_class"));
        View message = null;
        // If several fragments match, the last one in the list is used.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.ixvinex.douyingyin.fragment.MainTabMessageFragment) {
                message = fragment.getView();
            }
        }
        assertEquals("three classes and the list's footer", 4, rows(message));
    }

    @Test
    public void theMineTabShowsTheUserSignedInMeanwhileWhenTheMainScreenComesBack() throws Exception {
        com.ralviria.common.api.LoginInfo.getLoginInfo().loginId = 0;
        // Built directly, bypassing the splash, with loginId 0 so 我的 shows 未登录.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.selectTab(4);
        TextView name = Screen.shownTab(main).getView().findViewById(R.id.tv_nickname);
        assertEquals("未登录", name.getText().toString());
        // signed in on the login screen, then back: 我的 shows the account's user from the server
        com.ralviria.common.api.LoginInfo.getLoginInfo().loginId = 9;
        server.answers.put("service/user/info", "{\"code\":10000,\"obj\":{\"uid\":9,\"nickname\":\"小明\",\"phone\":\"13800000000\",\"type\":1}}");
        paths();
        controller.pause().resume();
        TestServer.waitFor(() -> "小明".equals(name.getText().toString()));
        assertTrue(paths().contains("/service/user/info"));
    }

    @Test
    public void signingInRelabelsTheTabsByUserType() throws Exception {
        MainActivity main = start();
        // cusType 3 hides tab 1 and keeps 上课; the second sign-in with cusType 4 shows it and
        // relabels tab 2.
        server.answers.put("service/user/login", "{\"code\":10000,\"obj\":{\"uid\":9,\"phone\":\"13800000000\",\"type\":1,\"cusType\":3}}");
        login(main);
        ViewGroup tabs = main.findViewById(R.id.ll_tabs);
        assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
        assertEquals("上课", label(main, 2));

        server.answers.put("service/user/login", "{\"code\":10000,\"obj\":{\"uid\":10,\"phone\":\"13800000001\",\"type\":1,\"cusType\":4}}");
        login(main);
        assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
        assertEquals("已购课程", label(main, 2));
        assertEquals(10, UserInfo.getUserInfo().uid);

        // Selecting a tab marks its label selected and clears the others.
        main.selectTab(2);
        assertTrue(tabs.getChildAt(2).findViewById(R.id.tab_tv_message).isSelected());
        assertTrue(!tabs.getChildAt(0).findViewById(R.id.tab_tv_message).isSelected());
        // Setting tab 2 to Order restores the 上课 label even for a cusType 4 user.
        main.setTab(2, MenuTabView.TabMenu.Order);
        assertEquals("上课", label(main, 2));
    }

    private void login(MainActivity main) throws InterruptedException {
        final boolean[] done = {false};
        // Signs in without the login screen; both callbacks end the wait, so a failed sign-in
        // surfaces in the assertions that follow.
        new PhoneLoginRunnable(main) {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(String msg) {
                done[0] = true;
            }

            @Override
            public void onStart() {
            }
        }.login(3, new HashMap<String, Object>());
        TestServer.waitFor(() -> done[0]);
    }
}
