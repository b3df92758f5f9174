/*
 * A static, synchronized registry of activities to be finished together; each activity is added at
 * most once.
 */
package com.ixvinex.douyingyin.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下一组界面，以便一起关闭
 */
public class CacheActivity {

    private static final List<Activity> activityList = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭记下的全部界面并清空
     */
    public static synchronized void finishActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // The list is cleared after finishing so it holds no finished activities, and the next
        // group starts empty.
        activityList.clear();
    }
}
