/*
 * All content passed to setContentView goes into baseRootLayout, below the optional head bar and
 * divider, and replaces whatever was there. Two loading indicators are offered:
 * CustomProgressDialog through showProgressDialog and hideProgressDialog, and a lazily built
 * ProgressDialog through showDialog and hideDialog, which keeps it up for at least a second.
 * Subclasses choose whether the head bar, divider and immersion bar appear by overriding the
 * is-methods, which onCreate reads.
 */
package com.ralviria.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.R;
import com.ralviria.common.dialog.CustomProgressDialog;
import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.HeadBar;

import android.app.ProgressDialog;

/**
 * Base activity that places the content of setContentView under an optional HeadBar and divider,
 * keeps itself in AppManager's stack while it lives, and releases its handler, toast, dialog and
 * status bar in onDestroy. The activity counterpart of CommonBaseFragment.
 */
public class CommonBaseActivity extends AppCompatActivity {
    /**
     * Bound to the main looper; onDestroy removes all its callbacks, so a delayed dismiss never
     * runs after the activity is gone.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private Toast toast;

    /**
     * Written by showProgressDialog and showDialog; read only by hideDialog.
     */
    private long dialogStartShowTime;

    private ProgressDialog progressDialog;

    private HeadBar baseHeadBar;

    private LinearLayout baseRootLayout;

    // 沉浸式状态栏
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initImmersionBar runs inside super.onCreate, before a subclass has set up fields in its
        // own onCreate.
        if (isImmersionBarEnabled()) {
            mImmersionBar = ImmersionBar.with(this);
            initImmersionBar(mImmersionBar);
        }
        // Calls super directly because the overrides below add views to baseRootLayout, which is
        // still null here.
        super.setContentView(R.layout.common_activity_base);
        baseRootLayout = findViewById(R.id.baseRootLayout);
        baseHeadBar = findViewById(R.id.baseHeadBar);
        View VLineView = findViewById(R.id.baseVLine);
        // isShowHeadBar is called during onCreate, so an override must not rely on state the
        // subclass sets after super.onCreate.
        baseHeadBar.setVisibility(isShowHeadBar() ? View.VISIBLE : View.GONE);
        // The divider shows only when both the head bar and the line are enabled.
        VLineView.setVisibility(isShowHeadBar() && isShowHeadBarLine() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against baseRootLayout without attaching gives the root LinearLayout
        // parameters; addView then fills the container.
        setContentView(getLayoutInflater().inflate(layoutResID, baseRootLayout, false));
    }

    @Override
    public void setContentView(View view) {
        // Removing first means a second call replaces the content instead of stacking it; this
        // works only after onCreate has set baseRootLayout.
        baseRootLayout.removeAllViews();
        baseRootLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    protected boolean isEmpty(String msg) {
        return TextUtils.isEmpty(msg);
    }

    protected boolean isNotEmpty(String msg) {
        return !TextUtils.isEmpty(msg);
    }

    protected boolean isSame(String msgL, String msgR) {
        return TextUtils.equals(msgL, msgR);
    }

    protected boolean isNotSame(String msgL, String msgR) {
        return !TextUtils.equals(msgL, msgR);
    }

    /**
     * 获取标题栏
     */
    protected HeadBar getHeadBar() {
        return baseHeadBar;
    }

    /**
     * 是否启用沉浸式状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 是否显示标题栏: shown unless a screen says otherwise
     */
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * 是否显示标题栏分割线
     */
    protected boolean isShowHeadBarLine() {
        return false;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
    }

    /**
     * 跳转到activity
     */
    protected void jump2Activity(Class cls) {
        // A null class is ignored.
        if (cls != null) {
            startActivity(new Intent(this, cls));
        }
    }

    protected void showLog(Object o) {
        // A null value is logged as " no ".
        LogTool.e("Log-> " + (o == null ? " no " : o.toString()));
    }

    /**
     * 显示toast
     */
    public void showToast(String msg) {
        // One Toast is reused; each call inflates a new view, sets the text and shows it centered.
        if (toast == null) {
            toast = new Toast(this);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.toast_layout_userdefine, null);
        TextView txtToast = toastLayout.findViewById(R.id.txt_toast);
        txtToast.setText(msg);
        toast.setView(toastLayout);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Drops any dismiss still pending from hideDialog; the dialog is dismissed directly just
        // below.
        handler.removeCallbacksAndMessages(null);
        if (toast != null) {
            toast.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void showProgressDialog(String title) {
        // Records the start time too, the same field showDialog sets.
        dialogStartShowTime = DateUtil.getCurrentTimeInMillis();
        CustomProgressDialog.showLoading(this, title, false);
    }

    protected void showProgress(String msg) {
        CustomProgressDialog.showProgress(msg);
    }

    protected void hideProgressDialog() {
        CustomProgressDialog.stopLoading();
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        // Built once and reused; the back key cancels it but a touch outside does not.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("请稍后...");
        }
        dialogStartShowTime = DateUtil.getCurrentTimeInMillis();
        progressDialog.show();
    }

    /**
     * 隐藏Dialog: keeps it up at least 1000 ms, as CommonBaseFragment does.
     */
    public void hideDialog() {
        // Example: shown 300 ms ago gives timeRange 300, so the dismiss is posted 700 ms later;
        // shown 1500 ms ago dismisses at once.
        long timeRange = DateUtil.getCurrentTimeInMillis() - dialogStartShowTime;
        if (timeRange <= 1000) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }, 1000 - timeRange);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 添加fragment
     */
    public void addFragment(int resId, Fragment fragment) {
        // An already added fragment is skipped so the same instance is not added twice; committing
        // with state loss allowed lets this run after the state has been saved.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(resId, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示fragment
     */
    public void showFragment(Fragment fragment) {
        // Only fragments already added can be shown; others are ignored, and hideFragment follows
        // the same rule.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    /**
     * hide fragment
     */
    public void hideFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
