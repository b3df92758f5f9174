/* Stand-in for the ShareInstall SDK (install attribution, not served): receives the install info. */
package com.sh.sdk.shareinstall.listener;

public interface AppGetInfoListener {
    void onGetInfoFinish(String data);
}
