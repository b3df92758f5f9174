/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served), built on
   androidx SwipeRefreshLayout, which holds the content: pulling down while nothing inside can
   scroll up refreshes; pulling up while nothing inside can scroll down loads more.
   finishRefresh/finishLoadmore end them. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout swipe;
    private boolean enableLoadmore = true, autoLoadmore = true, loading;
    private OnLoadmoreListener loadmoreListener;
    private RefreshHeader header;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        // the content may be wrapped: look for any scrolling view inside
        swipe.setOnChildScrollUpCallback((parent, child) -> canScroll(swipe, -1));
        super.addView(swipe, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** children (from a layout or added later) go into the SwipeRefreshLayout */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        swipe.addView(child, index, params);
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // The header is never drawn; only its colours are copied onto the spinner, at each
            // touch down. The library shows the header as a view above the content.
            if (header instanceof ClassicsHeader) {
                ClassicsHeader h = (ClassicsHeader) header;
                if (h.getAccentColorId() != 0) swipe.setColorSchemeResources(h.getAccentColorId());
                if (h.getPrimaryColorId() != 0) swipe.setProgressBackgroundColorSchemeResource(h.getPrimaryColorId());
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && enableLoadmore && !loading
                && !swipe.isRefreshing() && loadmoreListener != null
                && downY - ev.getY() > (autoLoadmore ? ViewConfiguration.get(getContext()).getScaledTouchSlop() : DensityUtil.dp2px(60))
                && !canScroll(swipe, 1)) {
            // Load-more starts only when a finger lifts after an upward pull at the end of the
            // content, and no footer is shown. The library also starts it, with auto load-more on,
            // when the list is merely scrolled to its end.
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        swipe.setEnabled(enable);
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** true: any pull up at the end loads more; false: only a pull of 60dp does */
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        autoLoadmore = enable;
        return this;
    }

    /** no over-scrolling content here: nothing to switch */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        swipe.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        this.header = header;
        return this;
    }

    /**
     * The footer is ignored and nothing shows under the content while more is loading.
     */
    public SmartRefreshLayout setRefreshFooter(ClassicsFooter footer) {
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    /**
     * success is ignored and no success or failure state is shown, unlike the library's header.
     */
    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        if (delayed > 0) {
            postDelayed(() -> swipe.setRefreshing(false), delayed);
        } else {
            swipe.setRefreshing(false);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }
}
