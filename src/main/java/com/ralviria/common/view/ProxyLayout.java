/*
 * Takes over a target view's place in its parent and wraps it with loading, empty, content and
 * error layers inside a pull-to-refresh container. The constructor moves the target into a content
 * container, gives this layout the target's old layout params, and stacks the four layers in one
 * RelativeLayout. The child order is loading, empty, content, error, so later ones draw on top.
 * Each show method sets one layer visible and the rest gone, and showNoneView hides all four.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralviria.common.utils.LogTool;

/**
 * 默认 摸板是个相对布局，所以需要排列子布局的时候不要加gravity规则，直接加margin即可
 */
public class ProxyLayout<T extends View> extends PullToRefreshLayout {

    private RelativeLayout contentView;
    private LoadingView loadingView;
    private ErrorView errorView;
    private RelativeLayout rootLayout;

    /**
     * The layers are created before showContentView so its visibility settings reach them. They
     * are added to rootLayout only at the end.
     */
    public ProxyLayout(Context context, T targetView) {
        super(context);
        rootLayout = new RelativeLayout(getContext());
        addView(rootLayout, getParams());
        contentView = new RelativeLayout(getContext());
        emptyView = new EmptyView(getContext());
        errorView = new ErrorView(getContext());
        loadingView = new LoadingView(getContext());

        showContentView();
        // Reinserting this layout at the target's old index keeps its sibling order in the parent.
        ViewGroup parentViewGroup = (ViewGroup) targetView.getParent();
        if (parentViewGroup != null) {
            final int indexOfChild = parentViewGroup.indexOfChild(targetView);
            parentViewGroup.removeView(targetView);
            parentViewGroup.addView(this, indexOfChild);
        }
        // The params are read before the next lines overwrite them, so this layout inherits the
        // size and rules the target had. A target without params gets match-parent on both axes.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams == null) {
            LogTool.e("layoutParams == null");
            layoutParams = getParams();
        }
        targetView.setLayoutParams(getParams());
        setLayoutParams(layoutParams);
        // The target must already be out of its old parent, which the block above ensures, because
        // a view can belong to only one parent.
        contentView.addView(targetView);
        rootLayout.addView(loadingView, getParams());
        rootLayout.addView(emptyView, getParams());
        rootLayout.addView(contentView, getParams());
        rootLayout.addView(errorView, getParams());
    }

    private ViewGroup.LayoutParams getParams() {
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private LinearLayout emptyView;

    /**
     * The new empty view starts hidden until showEmptyView. It is re-added last, so it now draws
     * above the error layer.
     */
    public void setEmptyView(LinearLayout mEmptyView) {
        if (emptyView != null) {
            rootLayout.removeView(emptyView);
            emptyView = mEmptyView;
            emptyView.setVisibility(GONE);
            rootLayout.addView(emptyView, getParams());
        }
    }

    /**
     * Adds a view next to the target inside the content container, so it shows and hides together
     * with the target.
     */
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (contentView != null) {
            contentView.addView(view, params);
        }
    }

    public void addContentView(View view) {
        if (contentView != null) {
            contentView.addView(view);
        }
    }

    /**
     * Leaves only rootLayout's blank area.
     */
    public void showNoneView() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * Like the other show methods, this changes only visibility; no view is added or removed.
     */
    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    public void showEmptyView() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    public void showErrorView() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    public void showContentView() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }
}
