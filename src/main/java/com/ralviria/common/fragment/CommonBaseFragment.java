/*
 * Base fragment that wraps each subclass view in a shared shell with an optional head bar and
 * divider, and offers common helpers. onCreateView first sets up the immersion bar if enabled,
 * then inflates common_fragment_base, sets the head bar's visibility from overridable flags, and
 * adds the view returned by the one-argument onCreateView hook. Helpers cover toasts, child
 * fragment transactions committed with state loss allowed, and two progress UIs: static
 * CustomProgressDialog calls, and a lazily built ProgressDialog whose hide waits until it has been
 * visible for at least one second. onDestroy drops pending handler work and releases the toast,
 * dialog and immersion bar before calling super.
 */
package com.ralviria.common.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.R;
import com.ralviria.common.dialog.CustomProgressDialog;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.HeadBar;

public class CommonBaseFragment extends Fragment {
    /**
     * Runs on the main thread. hideDialog uses it for the delayed dismiss, and onDestroy clears
     * anything still pending.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One Toast is reused, so a new message replaces the old one instead of queueing behind it.
     */
    private Toast toast;

    /**
     * Set by showDialog and showProgressDialog; only hideDialog reads it.
     */
    private long dialogStartShowTime;

    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private ProgressDialog progressDialog;

    private HeadBar baseHeadBar;

    // 沉浸式状态栏
    private ImmersionBar mImmersionBar;

    /**
     * 是否为空
     *
     * @param msg
     * @return
     */
    protected boolean isEmpty(String msg) {
        return TextUtils.isEmpty(msg);
    }

    /**
     * 不为空
     *
     * @return
     */
    protected boolean isNotEmpty(String msg) {
        return !TextUtils.isEmpty(msg);
    }

    /**
     * 是否相同
     *
     * @param msgL
     * @param msgR
     * @return
     */
    protected boolean isSame(String msgL, String msgR) {
        return TextUtils.equals(msgL, msgR);
    }

    /**
     * 是否不相同
     *
     * @param msgL
     * @param msgR
     * @return
     */
    protected boolean isNotSame(String msgL, String msgR) {
        return !TextUtils.equals(msgL, msgR);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The immersion bar exists only when enabled, which is why onDestroy checks it for null.
        if (isImmersionBarEnabled()) {
            mImmersionBar = ImmersionBar.with(this);
            initImmersionBar(mImmersionBar);
        }

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.common_fragment_base, container, false);

        // 根布局（不包括标题栏）
        LinearLayout baseRootLayout = rootView.findViewById(R.id.baseFragmentRootLayout);
        baseHeadBar = rootView.findViewById(R.id.baseFragmentHeadBar);
        View VLineView = rootView.findViewById(R.id.baseFragmentVLine);

        // Hiding the head bar also hides the divider, whatever isShowHeadBarLine returns.
        if (isShowHeadBar()) {
            baseHeadBar.setVisibility(View.VISIBLE);
            VLineView.setVisibility(isShowHeadBarLine() ? View.VISIBLE : View.GONE);
        } else {
            baseHeadBar.setVisibility(View.GONE);
            VLineView.setVisibility(View.GONE);
        }

        // Subclass content fills the root layout below the head bar. A null view leaves the shell
        // empty.
        View view = onCreateView(inflater);
        if (view != null) {
            baseRootLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        return rootView;
    }

    /**
     * 获取标题栏
     *
     * @return
     */
    protected HeadBar getHeadBar() {
        // Null until onCreateView has run.
        return baseHeadBar;
    }

    /**
     * 是否启用沉浸式状态栏
     *
     * @return
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Hook for subclasses to supply their content view; the default adds nothing.
     */
    protected View onCreateView(LayoutInflater inflater) {
        return null;
    }

    /**
     * 是否显示标题栏
     *
     * @return
     */
    protected boolean isShowHeadBar() {
        return false;
    }

    /**
     * 是否显示标题栏分割线
     *
     * @return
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
     *
     * @param cls
     */
    protected void jump2Activity(Class cls) {
        // A null class is ignored without starting anything.
        if (cls != null) {
            Intent in = new Intent(getContext(), cls);
            startActivity(in);
        }
    }

    /**
     * A null object logs a fixed marker instead of calling toString.
     */
    protected void showLog(Object o) {
        if (o == null) {
            LogTool.e("Log->" + " no ");
            return;
        }

        LogTool.e("Log-> " + " " + o.toString());
    }

    /**
     * 显示toast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        // The Toast object is reused, but a fresh layout is inflated and set as its view on every
        // call.
        if (toast == null) {
            toast = new Toast(getActivity());
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout toastLayout = (LinearLayout) inflater.inflate(R.layout.toast_layout_userdefine, null);
        TextView txtToast = (TextView) toastLayout.findViewById(R.id.txt_toast);
        txtToast.setText(msg);
        toast.setView(toastLayout);
        toast.show();
    }

    @Override
    public void onDestroy() {
        // Removing callbacks first stops a delayed dismiss from hideDialog running after the
        // fragment is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (toast != null) {
            toast.cancel();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

        super.onDestroy();
    }

    protected void showProgressDialog(String title) {
        // Records the start time, but hideProgressDialog stops the loading dialog at once, without
        // the one-second minimum that hideDialog applies.
        dialogStartShowTime = DateUtil.getCurrentTimeInMillis();
        CustomProgressDialog.showLoading(getContext(), title, false);
    }

    protected void showProgress(String msg) {
        CustomProgressDialog.showProgress(msg);
    }

    protected void hideProgressDialog() {
        CustomProgressDialog.stopLoading();
    }

    /**
     * 显示Dialog
     *
     */
    public void showDialog() {
        // Built once. Back can cancel it, but a touch outside cannot.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setCancelable(true);

            progressDialog.setMessage("请稍后...");
        }
        // Reset on every show, so the one-second minimum counts from the latest show.
        dialogStartShowTime = DateUtil.getCurrentTimeInMillis();
        progressDialog.show();
    }

    /**
     * 隐藏Dialog
     */
    public void hideDialog() {
        // Keeps the dialog visible for at least 1000 ms. If shown 300 ms ago, the dismiss is
        // posted 700 ms later; past 1000 ms it is dismissed now. If showDialog was never called,
        // the start time is 0 and the dismiss is immediate.
        long timeRange = DateUtil.getCurrentTimeInMillis() - dialogStartShowTime;
        if (timeRange <= 1000) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }, 1000 - timeRange);
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();

        }
    }

    /**
     * 添加fragment
     *
     * @param resId
     */
    public void addFragment(int resId, Fragment fragment) {
        // Skips a fragment that is already added, avoiding a second add of the same instance.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(resId, fragment);
        // Commits even after the state has been saved, without throwing, at the cost that the
        // change may be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示fragment
     *
     * @param fragment
     */
    public void showFragment(Fragment fragment) {
        // Show and hide only act on fragments that are already added to this fragment.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * replace fragment
     *
     * @param layoutId
     * @param fragment
     */
    public void replaceFragment(int layoutId, Fragment fragment) {
        // Unlike add, replace does not check isAdded; it only skips null.
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(layoutId, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * hide fragment
     *
     * @param fragment
     */
    public void hideFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fragment);
        ft.commitAllowingStateLoss();
    }
}
