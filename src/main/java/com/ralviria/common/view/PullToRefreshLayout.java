/*
 * Configures a SmartRefreshLayout with the classic header and footer and turns pull-down refresh
 * and pull-up load-more off until a caller enables them. A pull-down calls the DragListener's
 * drag2Downer, and a pull-up calls its drag2Upper, each only if a listener is set. The caller ends
 * either animation with dragFinish. Auto load-more and overscroll bounce and drag are off, and the
 * header and footer start in Lighter colours.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralviria.common.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PullToRefreshLayout extends SmartRefreshLayout {

    private ClassicsHeader classicsHeader;
    private ClassicsFooter classicsFooter;


    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * May be null; both gesture callbacks read it when they fire.
     */
    private DragListener dragListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load-more then fires only on an actual pull-up.
        setEnableAutoLoadmore(false);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (dragListener != null) {
                    dragListener.drag2Downer(PullToRefreshLayout.this);
                }
            }
        });
        setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (dragListener != null) {
                    dragListener.drag2Upper(PullToRefreshLayout.this);
                }
            }
        });
        // Both gestures stay off until setCanRefresh or setCanLoadMore enables them.
        setCanRefresh(false);
        setCanLoadMore(false);
        // The header and footer must exist before setLoaderColorMode runs below, since it calls
        // methods on both.
        classicsHeader = new ClassicsHeader(getContext());
        classicsFooter = new ClassicsFooter(getContext());
        setRefreshHeader(classicsHeader);
        setRefreshFooter(classicsFooter);
        setEnableOverScrollBounce(false);//是否启用越界回弹
        setEnableOverScrollDrag(false);//关闭越界拖动
        setLoaderColorMode(ColorModel.Lighter);
    }


    public enum ColorModel {
        Lighter, Darker
    }

    /**
     * 设置刷新头和加载尾的颜色
     */
    public void setLoaderColorMode(ColorModel colorMode) {
        // Darker uses gray accent and black primary. Any other value, null included, takes the
        // Lighter branch with the two colours swapped.
        if (colorMode == ColorModel.Darker) {
            classicsHeader.setAccentColorId(R.color.common_colorGray);
            classicsHeader.setPrimaryColorId(R.color.common_colorBlack);

            classicsFooter.setAccentColorId(R.color.common_colorGray);
            classicsFooter.setPrimaryColorId(R.color.common_colorBlack);
        } else {
            classicsHeader.setAccentColorId(R.color.common_colorBlack);
            classicsHeader.setPrimaryColorId(R.color.common_colorGray);

            classicsFooter.setAccentColorId(R.color.common_colorBlack);
            classicsFooter.setPrimaryColorId(R.color.common_colorGray);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        setEnableLoadmore(canLoadMore);
    }

    /**
     * The flag turns pull-down refresh on or off.
     */
    public void setCanRefresh(boolean canLoadMore) {
        setEnableRefresh(canLoadMore);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        return super.finishRefresh(delayed, success);
    }


    private void drag2DownerFinish() {
        finishRefresh();
    }

    private void drag2UpperFinish() {
        finishLoadmore();
    }

    /**
     * Ends both animations at once, so the caller need not track which gesture started.
     */
    public void dragFinish() {
        drag2DownerFinish();
        drag2UpperFinish();
    }

    private ViewGroup.LayoutParams getParams() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return layoutParams;
    }

    public interface DragListener {

        void drag2Downer(PullToRefreshLayout pullToRefreshLayout);

        void drag2Upper(PullToRefreshLayout pullToRefreshLayout);
    }
}
