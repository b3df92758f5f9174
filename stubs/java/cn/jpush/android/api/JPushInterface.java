/* Stand-in for the JPush SDK (Jiguang push, not served): accepts alias calls and delivers
   nothing, as on a phone with no push service. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
