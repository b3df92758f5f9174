/* Stand-in for the ImmersionBar library (com.gyf.barlibrary, not served): a plain version on the
   window flags — transparent status bar, dark status-bar icons, content fitting system windows,
   keyboard resizing. Only the members the code calls. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Covers only the status bar through window flags, with none of the library's navigation-bar or
 * colour options; each with() call starts a new, empty builder.
 */
public class ImmersionBar {
    private final Activity activity;
    private boolean fitsSystemWindows;
    private boolean darkFont;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.requireActivity());
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /**
     * 状态栏透明、内容延伸到状态栏下；fitsSystemWindows 时内容让出状态栏高度。
     */
    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // Only switches the window to adjustResize; the library's keyboardEnable also watches the
        // keyboard and pads the content itself.
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // 内容根布局（还没有时用内容容器本身）让出状态栏的高度
        ViewGroup contentFrame = window.getDecorView().findViewById(android.R.id.content);
        View root = contentFrame.getChildCount() > 0 ? contentFrame.getChildAt(0) : contentFrame;
        root.setFitsSystemWindows(fitsSystemWindows);
        root.requestApplyInsets();
    }

    /**
     * 库里用于释放对界面的引用；这里不持有其它资源，窗口保持 init 时的样子
     */
    public void destroy() {
    }
}
