/* Stand-in for Meituan's Walle channel reader (not served): no channel is written into this
   build, so there is none to read. */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        // Always null here; Walle gives null only when the APK holds no channel.
        return null;
    }
}
