/* Stand-in for the Umeng analytics SDK (not served): accepts page events and sends nothing. */
package com.umeng.analytics;

public class MobclickAgent {
    /**
     * Records nothing, unlike Umeng, which logs the page.
     */
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
