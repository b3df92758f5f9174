/*
 * Base fragment for the app's screens. It keeps a reference to its hosting BaseActivity and adds
 * shared behavior on top of CommonBaseFragment. It sets the immersive status bar style and the
 * title color, logs page start and end to MobclickAgent on resume and pause, and wraps activity
 * starts in null checks. Permission helpers check permissions, show a notice dialog that sends the
 * user to the app settings screen, and route the matching activity result to onResult4Permission
 * for subclasses.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.fragment.CommonBaseFragment;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.PermissionUtils;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.BaseActivity;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.PermissionChecker;
import com.ixvinex.douyingyin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends CommonBaseFragment {
    public BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException. The
        // activity field is null until this runs.
        activity = (BaseActivity)context;
    }

    /**
     * @return 是否沉浸式状态栏 重写该方法沉浸式会使得标题栏padding状态栏高度
     */
    protected boolean isFullStateBar(){
        // Subclasses return true to push the head bar down by the status bar height in
        // onViewCreated.
        return false;
    }

    /**
     * 沉浸式的内容，可在子类重写
     */
    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        // Content is not padded for system windows, status bar icons are dark, and the
        // keyboard-aware mode is on.
        mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(true).keyboardEnable(true).init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getHeadBar() != null){
            getHeadBar().setTv_titleColor(R.color.common_colorBlack);
            if(isFullStateBar()){
            // The padding equals the status bar height, so the title bar starts just below the
            // status bar.
            getHeadBar().setPadding(0,AndroidUtil.getStatusBarHeight(activity),0,0);
            }
        }


    }

    protected void destroyActivity(){
        if(activity != null){
            activity.destroyActivity();
        }
    }

    protected boolean isNotLogin() {
        return !UserInfo.getUserInfo().isLogin();
    }

    protected boolean isPermissionOK() {
        PermissionChecker permissionChecker = new PermissionChecker(activity);
        boolean isOK = true;
        // Below Android M (API 23) the runtime check is skipped and the method always returns
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !permissionChecker.checkPermission()) {
            isOK = false;
        }
        if(!isOK){
            ToastUtils.s(activity,"某些权限未被批准 !!!");
        }
        return isOK;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause. Both calls use the concrete subclass name, so each
        // screen is counted separately.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * The dialog cannot be cancelled. Confirming dismisses it and opens the app settings screen
     * with the given requestCode.
     */
    protected void showPermissionDialog(final int requestCode, String msg) {
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setMsg(msg);
        noticeDialog.setCancelable(false);
        noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                toSetting(requestCode);
            }
        });
        noticeDialog.show();
    }

    protected void toSetting(int requestCode) {
        PermissionUtils.toAppSetting(BaseFragment.this, requestCode ,activity.getPackageName());
    }


    /**
     * 跳转页面
     * @param toThis
     */
    @Override
    protected void jump2Activity(Class toThis){
        if(toThis != null){
            Intent intent = new Intent(getContext(), toThis);
            startActivity(intent);
        }
    }

    protected void jump2Activity(Intent intent){
        if(intent != null){
            startActivity(intent);
        }
    }


    /**
     * 跳转页面，带返回值
     * @param imento
     * @param requestCode
     */
    protected void jump2Activity(Intent imento, int requestCode){
        if(imento != null){
            startActivityForResult(imento, requestCode);
        }
    }

    /**
     * 跳转页面，带返回值
     * @param toThis
     */
    protected void jump2Activity(Class toThis, int requestCode){
        if(toThis != null){
            Intent intent = new Intent(getContext(), toThis);
            startActivityForResult(intent, requestCode);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 996 is forwarded, so callers of showPermissionDialog must use that
        // code for onResult4Permission to run.
        if (996 == requestCode) {
            onResult4Permission(requestCode);
        }
    }

    /**
     * 权限通道结果
     * @param requestCode
     */
    protected void onResult4Permission(int requestCode) {

    }

    /**
     * Any exception, such as one from a null view or a null context, is caught and printed, so
     * hiding the keyboard never throws to the caller.
     */
    protected void hideSoftInput(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
