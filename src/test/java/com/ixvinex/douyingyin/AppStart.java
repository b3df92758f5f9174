package com.ixvinex.douyingyin;

import android.app.Activity;

import com.ixvinex.douyingyin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test of the suite: start.sh runs it to start the app against the backend stand-in and save
 * each tab of the main screen as PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // the user allows storage when the splash asks
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Launch.launcher();
        // Half a second lets the splash move on to the main screen.
        Launch.settle(500);
        MainActivity main = (MainActivity) Launch.next(splash);
        // Five tabs, numbered 0 to 4.
        for (int tab = 0; tab < 5; tab++) {
            main.selectTab(tab);
            // 1.5 s lets each tab's requests answer and draw before the PNG is saved.
            Launch.settle(1500);
            System.out.println("screen saved: " + Launch.screenshot(main, "tab" + tab).getAbsolutePath());
        }
    }
}
