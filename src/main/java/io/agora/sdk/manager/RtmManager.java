/*
 * Process-wide singleton that tracks only a connected flag. login sets the flag unless the static
 * test switch makes logins fail, and reset clears it. ClassContext reads the flag before allowing
 * a class to be entered.
 */
package io.agora.sdk.manager;

import io.agora.base.Callback;

/**
 * 声网 RTM 的登录状态。没有配置声网项目，连不到对端：登录在本机完成（已连接、频道里没有别人）。
 */
public class RtmManager {
    private static RtmManager instance;

    /**
     * Static, so it affects every later login until it is switched back.
     */
    private static boolean loginFails;

    private boolean connected;

    /** For tests only: logins then fail, as with no network (false: they succeed again). */
    public static void setLoginFails(boolean fails) {
        loginFails = fails;
    }

    public static synchronized RtmManager instance() {
        if (instance == null) {
            instance = new RtmManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    /** callback 可以为 null。 */
    public void login(String token, int uid, Callback<Void> callback) {
        if (loginFails) {
            if (callback != null) {
                callback.onFailure(new IllegalStateException("rtm login failed"));
            }
            return;
        }
        // A failed login returns before this line and leaves the flag as it was, so an earlier
        // successful login stays connected.
        connected = true;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void reset() {
        connected = false;
    }
}
