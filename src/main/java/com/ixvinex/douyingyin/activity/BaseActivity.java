/*
 * Common base for the app's screens. onCreate publishes this object as activity, then colours the
 * head bar and pads it by the status bar height when a subclass asks for a full-screen status bar.
 * Requests register their Disposable through addDisposable, and onDestroy clears them. For
 * permissions, showPermissionDialog leads to toSetting, which records the request code;
 * onActivityResult then routes that code to onResult4Permission. Sign-in, navigation, toast,
 * keyboard and headset helpers are added on top for subclasses.
 */
package com.ixvinex.douyingyin.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.PermissionChecker;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.utils.AndroidUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's activities: holds itself as `activity`, tracks the requests it started, and
 * handles permissions, sign-in and navigation, as BaseFragment does for fragments.
 */
public abstract class BaseActivity extends CommonBaseActivity {
    public BaseActivity activity;

    protected OrderBean orderBean;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The request code the settings page was opened with, or -1.
     */
    private int settingRequestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so code run during the parent's setup already sees it
        // set.
        activity = this;
        super.onCreate(savedInstanceState);
        if (getHeadBar() != null) {
            getHeadBar().setTv_titleColor(R.color.common_colorBlack);
            // 沉浸式状态栏时标题栏下移状态栏的高度
            if (isFullStateBar()) {
                getHeadBar().setPadding(0, AndroidUtil.getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    /**
     * @return 是否沉浸式状态栏 重写该方法沉浸式会使得标题栏padding状态栏高度
     */
    protected boolean isFullStateBar() {
        return false;
    }

    /**
     * Activities that hold fragments leave the status bar to them.
     */
    protected boolean isContainFragment() {
        return false;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Only an activity that hosts no fragments sets up its own immersion bar.
        // HeartGiftActivity returns true from isContainFragment and so skips it.
        return !isContainFragment();
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(true).keyboardEnable(true).init();
    }

    /**
     * The requests started for this activity end with it.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void destroyActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // clear disposes every tracked request, so their callbacks stop reaching this finishing
        // activity. It runs before the parent's teardown.
        disposables.clear();
        super.onDestroy();
    }

    public void showToastAPP(String msg) {
        // Built with the application context, so the toast does not depend on this activity
        // staying alive.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected boolean isNotLogin() {
        // Sign-in state is read from the shared UserInfo object, not kept per activity.
        return !UserInfo.getUserInfo().isLogin();
    }

    protected void toLogin() {
        jump2Activity(LoginMainActivity.class);
    }

    protected void toLogin(int requestCode) {
        jump2Activity(LoginMainActivity.class, requestCode);
    }

    protected void jump2Activity(Intent intent) {
        // A null intent is ignored rather than started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 跳转页面，带返回值
     */
    protected void jump2Activity(Intent intent, int requestCode) {
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    protected void jump2Activity(Class toThis, int requestCode) {
        if (toThis != null) {
            startActivityForResult(new Intent(this, toThis), requestCode);
        }
    }

    /**
     * Runtime permissions exist from Android 6.0 (M); older versions grant them at install.
     */
    protected boolean isPermissionOK() {
        // Short-circuits before Android 6.0: on API 22, for example, the result is true without a
        // PermissionChecker being created. Only a failed check shows the toast.
        boolean isOK = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || new PermissionChecker(activity).checkPermission();
        if (!isOK) {
            showToast("某些权限未被批准 !!!");
        }
        return isOK;
    }

    protected void showPermissionDialog(final int requestCode, String msg) {
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setMsg(msg);
        // The dialog cannot be cancelled, so its only way out is the button that opens the
        // settings page.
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

    /**
     * Opens this app's page in the system settings; the result comes back as requestCode.
     */
    protected void toSetting(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        // Recorded before starting, so onActivityResult can tell this return apart from other
        // results.
        settingRequestCode = requestCode;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings page that showPermissionDialog opened.
        if (requestCode == settingRequestCode) {
            // Reset to -1 so that a later, unrelated result carrying the same code is not taken
            // for a return from settings.
            settingRequestCode = -1;
            onResult4Permission(requestCode);
        }
    }

    /**
     * 权限通道结果
     */
    protected void onResult4Permission(int requestCode) {
    }

    /**
     * The chat account was signed in elsewhere: the user is already signed out here.
     */
    public void showKickDialog() {
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setMsg("您的账号已在其他设备登录，请重新登录");
        // Not cancelable; the only button leads to the login screen.
        noticeDialog.setCancelable(false);
        noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                toLogin();
            }
        });
        noticeDialog.show();
    }

    /**
     * 加入微信群: pages that offer it override this.
     */
    public void joinWx() {
    }

    protected void hideSoftInput() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // hide; nothing is done in that case.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected boolean isBlueToothIsOpen() {
        // getDefaultAdapter is null on devices without Bluetooth. The result is true only when the
        // adapter exists, is enabled and has a headset profile connected.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    protected boolean isHeadsetOn(AudioManager audioManager) {
        // A wired headset, Bluetooth SCO or A2DP each counts as a headset.
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
    }
}
