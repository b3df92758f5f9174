/*
 * Watches downward scrolls of a linear list and asks the subclass for the next page once the last
 * item is on screen.
 */
package com.ixvinex.douyingyin.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表向下滑到最后一项时加载下一页
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;

    public EndLessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int count = layoutManager.getItemCount();
        // Every qualifying scroll event fires again with the next number, and the counter is never
        // reset. The first call asks for page 2, the next for 3.
        if (dy > 0 && count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            onLoadMore(++currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
