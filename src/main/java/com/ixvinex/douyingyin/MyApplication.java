/*
 * Startup goes through Tinker's TinkerApplication, which is given the real application class and
 * loader class.
 */
package com.ixvinex.douyingyin;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyApplication extends TinkerApplication {

    public MyApplication() {
        super(7, "com.ixvinex.douyingyin.DouYingApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
