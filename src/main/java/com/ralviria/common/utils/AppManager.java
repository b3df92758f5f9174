/*
 * Keeps one process-wide stack of live activities, with the most recently added one on top.
 */
package com.ralviria.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 存活 Activity 的栈，栈顶为最新打开的界面。
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each activity in the stack at most once and moves a re-added one to
        // the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Stack<Activity> getAllStack() {
        // Hands out the live stack itself, so whatever the caller changes changes the manager's
        // state.
        return activityStack;
    }

    /**
     * 栈为空时返回 null
     */
    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
