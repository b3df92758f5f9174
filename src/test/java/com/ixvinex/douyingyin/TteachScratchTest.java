package com.ixvinex.douyingyin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TteachScratchTest {
    @Test
    public void t() throws Exception {
        TestServer server = new TestServer().start(); io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { throw new RuntimeException("RX", e); });
        Screen.login(5, ",\"diamond\":1000");
        com.ixvinex.douyingyin.activity.MainActivity main = Screen.main();
        main.selectTab(2);
        Launch.settle(500);
        server.stop();
    }
}
