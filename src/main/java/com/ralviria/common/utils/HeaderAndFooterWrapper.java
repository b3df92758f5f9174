/*
 * Wraps another RecyclerView adapter and appends footer views after its items. Positions below the
 * inner count go straight to the inner adapter, and each footer gets its own view type from a
 * reserved range. Inner change events are forwarded with the same positions, which stay valid
 * because footers only follow the inner items. In a GridLayoutManager each footer spans the whole
 * row.
 */
package com.ralviria.common.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 给已有适配器在末尾加 footer 视图（如"没有更多了"）；网格布局下 footer 占满一行。
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer i uses view type 200000 + i, a range the inner adapter's own view types must not
     * reach.
     */
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private final RecyclerView.Adapter inner;
    private final List<View> footViews = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is turned into a full refresh rather than forwarded as a move.
                notifyDataSetChanged();
            }
        });
    }

    public void addFootView(View view) {
        // Footers appear in the order they are added, the i-th at position inner count + i.
        footViews.add(view);
    }

    public int getFootersCount() {
        return footViews.size();
    }

    private boolean isFooter(int position) {
        return position >= inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            // E.g. with 10 inner items, position 11 is footer 1 and gets type 200001.
            return BASE_ITEM_TYPE_FOOTER + position - inner.getItemCount();
        }
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_FOOTER && viewType < BASE_ITEM_TYPE_FOOTER + footViews.size()) {
            View view = footViews.get(viewType - BASE_ITEM_TYPE_FOOTER);
            if (view.getLayoutParams() == null) {
                // A footer without layout params gets full width and its own height.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The footer View itself becomes the holder's itemView, so each footer is shown by one
            // holder only.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footers carry their own content and need no binding.
        if (!isFooter(position)) {
            inner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // The old lookup still sizes inner items, and footers take the full span count, e.g. 3
            // of 3.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }
}
