/*
 * Caches child views looked up by id, and forwards taps and long presses on the whole item to one
 * listener as adapter positions.
 */
package com.ixvinex.douyingyin.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder：缓存子 View，点击和长按按位置回调。
 */
public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final SparseArray<View> views = new SparseArray<>();
    private onItemCommonClickListener commonClickListener;

    public CommonViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Each id is looked up only once. The cast is unchecked, so asking for the wrong type
        // throws ClassCastException at the caller.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setCommonClickListener(onItemCommonClickListener commonClickListener) {
        this.commonClickListener = commonClickListener;
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition is NO_POSITION while the item is being removed or a data change is
        // still waiting for layout, so such taps are dropped.
        if (commonClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            commonClickListener.onItemClickListener(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (commonClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            commonClickListener.onItemLongClickListener(getAdapterPosition());
            // Returning true consumes the long press so no click follows; with no listener the
            // event passes on.
            return true;
        }
        return false;
    }

    public interface onItemCommonClickListener {
        void onItemClickListener(int position);

        void onItemLongClickListener(int position);
    }
}
