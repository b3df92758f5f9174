/* Stand-in for the Hyphenate (Easemob) chat SDK (not served): chats are kept in memory on this device. */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
