package com.ixvinex.douyingyin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixvinex.douyingyin.activity.*;
import com.ixvinex.douyingyin.fragment.*;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.MatchResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideosSmokeTmp {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private <T extends Activity> T start(Class<T> c, Intent i) {
        if (i == null) i = new Intent();
        i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c);
        ActivityController<T> ac = Robolectric.buildActivity(c, i);
        ac.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        ac.setup();
        for (int k = 0; k < 20; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("OK " + c.getSimpleName());
        return ac.get();
    }

    private void tryStart(Class<? extends Activity> c, Intent i) {
        try { start(c, i); } catch (Throwable t) { System.out.println("FAIL " + c.getSimpleName()); t.printStackTrace(System.out); }
    }

    @Test
    public void all() throws Exception {
        ArrayList<ItemVideo> list = new ArrayList<>();
        for (int k = 0; k < 2; k++) { ItemVideo v = new ItemVideo(); v.id = k + 1; v.title = "t" + k; v.targetPath = "http://x/" + k + ".mp4"; list.add(v); }
        Intent i = new Intent(); i.putExtra("data", list); i.putExtra("index", 1);
        tryStart(CommonVideoActivity.class, i);
        Intent single = new Intent(); single.putExtra("data", list); single.putExtra("single", true);
        tryStart(CommonVideoActivity.class, single);
        tryStart(MineVideoActivity.class, null);
        tryStart(LikeVideoActivity.class, null);
        tryStart(MainTabMineActivity.class, null);
        tryStart(AddVideoActivity.class, null);
        tryStart(NearByActivity.class, null);
        tryStart(VideoRecordActivity.class, null);
        tryStart(PlayPreViewActivity.class, null);
        tryStart(TrimmerActivity.class, null);
        tryStart(SearchMusicActivity.class, null);
        tryStart(ProductActivity.class, null);
        tryStart(SearchFriendActivity.class, null);
        MatchResultBean m = new MatchResultBean(); m.targetPath = "http://x/m.mp4"; m.uid = 5;
        Intent mi = new Intent(); mi.putExtra("MatchResult", m);
        tryStart(MatchingSuccessActivity.class, mi);
        tryStart(HeartModelActivity.class, null);
        tryStart(GiftPacksActivity.class, null);
        tryStart(HeartGiftActivity.class, null);
        Intent pi = new Intent(); pi.putExtra("url", "rtmp://x"); pi.putExtra("isLive", true);
        tryStart(PlayerActivity.class, pi);
        Fragment[] fs = {new MainTabFriendsFragment(), new MainTabSpeedDatingFragment(), new MainTabFollowFragment(), new MainTabAnchorFragment()};
        for (Fragment f : fs) {
            try {
                MineVideoActivity host = start(MineVideoActivity.class, null);
                host.getSupportFragmentManager().beginTransaction().add(R.id.container, f).commitNow();
                for (int k = 0; k < 10; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
                System.out.println("OK " + f.getClass().getSimpleName() + " " + (f.getView() != null));
            } catch (Throwable t) { System.out.println("FAIL " + f.getClass().getSimpleName()); t.printStackTrace(System.out); }
        }
    }
}
