/*
 * Base for login flows. A subclass's login sends the request and routes the server reply into
 * loginDataDeal. That method records the login type and id in the shared LoginInfo, copies the
 * user into the UserInfo singleton and adjusts MainActivity's tabs if that activity is on the
 * stack. For a logged-in user it then binds the push alias and signs into the IM SDK before
 * calling onSuccess; otherwise onSuccess comes straight away. A failed reply clears the login id
 * and goes to onError.
 */
package com.ixvinex.douyingyin.api;

import android.app.Activity;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.api.LoginInfo;
import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.hx.HxSdkHelper;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.JPushOperatorHelper;
import com.ixvinex.douyingyin.view.MenuTabView;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public abstract class LoginRunnable {
    /**
     * Activity whose UI thread runs onSuccess after the asynchronous IM login; it is dereferenced
     * inside the IM callbacks, so it must not be null on that path.
     */
    protected CommonBaseActivity baseActivity;

    public LoginRunnable(CommonBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * loginType is stored even on failure; success needs both isSuccess and a non-null userInfo,
     * so isSuccess true with a null userInfo takes the failure branch and reports msg.
     */
    public final void loginDataDeal(boolean isSuccess, int loginType, Map<String, Object>map,UserInfo userInfo, String msg){
        LoginInfo.getLoginInfo().loginType=loginType;
        if (isSuccess && userInfo != null) {
            LoginInfo.getLoginInfo().loginId=userInfo.uid;
            UserInfo.getUserInfo().setInfoByLogin(userInfo);
            {
                // Only the first MainActivity found on the stack is updated, after which the loop
                // breaks.
                Stack<Activity> activities = AppManager.getInstance().getAllStack();
                if (activities != null) {
                    Iterator<Activity> iterator = activities.iterator();
                    while (iterator.hasNext()) {
                        Activity activity = iterator.next();
                        if (activity instanceof MainActivity) {
                            // Tab 1 is hidden for teachers and shown for everyone else; tab 2
                            // shows MyCourse when isJiGou holds, otherwise Order.
                            if(UserInfo.getUserInfo().isTeacher())
                                ((MainActivity) activity).hideTab(1,View.GONE);
                            else
                                ((MainActivity) activity).hideTab(1,View.VISIBLE);
                            if(UserInfo.getUserInfo().isJiGou())
                                ((MainActivity) activity).setTab(2, MenuTabView.TabMenu.MyCourse);
                            else
                                ((MainActivity) activity).setTab(2, MenuTabView.TabMenu.Order);
                            break;
                        }
                    }
                }
            }
            // Checked after setInfoByLogin, so it reflects the new user; when true, loginIM calls
            // onSuccess itself, so onSuccess is not called here.
            if(UserInfo.getUserInfo().isLogin()) {
                bindPush();
                loginIM();
            }
            else
                onSuccess();
        } else {
            // Reset to 0 so a failed attempt leaves no stale id from an earlier login.
            LoginInfo.getLoginInfo().loginId=0;
            onError(msg);
        }
    }

    public abstract void onSuccess();

    public abstract void onError(String msg);

    public abstract void onStart();

    public abstract void login(int loginType, Map<String, Object> map) ;

    /**
     * The push alias is the uid written as a decimal string.
     */
    private void bindPush() {
        JPushOperatorHelper.getInstance().bindAlias(String.valueOf(UserInfo.getUserInfo().uid));
    }

    /**
     * With an existing IM session, data is loaded and onSuccess runs on the calling thread.
     * Otherwise it logs in with the uid as both user name and password and reports from the
     * callback.
     */
    protected final void loginIM() {
        if (HxSdkHelper.getInstance().isLoggedInBefore()) {
            LogTool.e("isLoggedInBefore");
            HxSdkHelper.getInstance().loadHxData();
            UserInfo.getUserInfo().isImOK=true;
            onSuccess();
        } else {
            HxSdkHelper.getInstance().login(String.valueOf(UserInfo.getUserInfo().uid), String.valueOf(UserInfo.getUserInfo().uid), new EMCallBack() {

                @Override
                public void onSuccess() {
                    LogTool.e("loginIM   onSuccess");
                    UserInfo.getUserInfo().isImOK=true;
                    HxSdkHelper.getInstance().loadHxData();
                    // The result is posted to the activity's UI thread before onSuccess runs.
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Qualified with LoginRunnable.this because a bare onSuccess() here
                            // would call the EMCallBack's own method again.
                            LoginRunnable.this.onSuccess();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(final int code, final String message) {
                    LogTool.e("loginIM   onError code " + code + "  message  " + message);
                    // An IM failure is recorded only in isImOK; the login still completes through
                    // onSuccess, not onError.
                    UserInfo.getUserInfo().isImOK=false;
                    baseActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            LoginRunnable.this.onSuccess();
                        }
                    });
                }
            });
        }
    }
}
