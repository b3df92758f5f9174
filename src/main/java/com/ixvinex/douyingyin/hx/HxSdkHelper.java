/*
 * A singleton that wraps the Hyphenate client for login, the logged-in check, loading stored
 * conversations, and connection listeners. It keeps no state, and each method calls
 * EMClient.getInstance() directly.
 */
package com.ixvinex.douyingyin.hx;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;

/**
 * 环信账号：登录、连接监听
 */
public class HxSdkHelper {

    private static final HxSdkHelper instance = new HxSdkHelper();

    public static HxSdkHelper getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        // The result arrives asynchronously through callBack rather than as a return value.
        EMClient.getInstance().login(userName, password, callBack);
    }

    /**
     * True when the SDK remembers a login from an earlier session.
     */
    public boolean isLoggedInBefore() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /** 登录后加载本地会话 */
    public void loadHxData() {
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    public void addConnectListener(EMConnectionListener listener) {
        EMClient.getInstance().addConnectionListener(listener);
    }

    public void removeConnectListener(EMConnectionListener listener) {
        EMClient.getInstance().removeConnectionListener(listener);
    }
}
