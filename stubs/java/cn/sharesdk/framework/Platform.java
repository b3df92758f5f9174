/* Stand-in for the ShareSDK library (not served): a share/sign-in platform as on a phone without
   its client. isClientValid() is false; share() and showUser() report onError to the listener,
   later on the main thread, unless a test has set the outcome with setOutcomeForTest. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb(null, null, null, null);
    private PlatformDb testUser;
    private boolean testShareCompletes;

    Platform(String name) {
        this.name = name;
    }

    /** For tests only: showUser() then signs in as user (null: fails again), share() completes if shareCompletes. */
    public void setOutcomeForTest(PlatformDb user, boolean shareCompletes) {
        testUser = user;
        testShareCompletes = shareCompletes;
    }

    public boolean isClientValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb(null, null, null, null);
    }

    /**
     * Ignored here. In ShareSDK, true turns off sign-in through the installed client.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, testShareCompletes, null);
    }

    public void showUser(String account) {
        report(ACTION_USER_INFOR, testUser != null, testUser);
    }

    private void report(final int action, final boolean ok, final PlatformDb user) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (ok) {
                    if (user != null) db = user;
                    l.onComplete(Platform.this, action, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, action, new Throwable(name + " 客户端未安装"));
                }
            }
        });
    }

    /** What to share. Nothing leaves the device, so the values are not kept. */
    public static class ShareParams {
        public void setTitle(String title) {}

        public void setTitleUrl(String titleUrl) {}

        public void setText(String text) {}

        public void setImageUrl(String imageUrl) {}

        public void setUrl(String url) {}

        public void setImagePath(String imagePath) {}

        public void setImageData(Bitmap imageData) {}

        public void setShareType(int shareType) {}
    }
}
