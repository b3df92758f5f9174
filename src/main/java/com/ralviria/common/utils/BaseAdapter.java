/*
 * Base for single-layout RecyclerView adapters: every row inflates the same layout into a
 * BaseHolder, and subclasses fill it in convert. Click and long-click listeners are attached on
 * every bind and report the row's current adapter position. The list is used as given, so the add
 * and remove helpers here, which notify RecyclerView, keep the UI in step.
 */
package com.ralviria.common.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单布局列表适配器：数据列表与调用方共享，子类只需实现 convert。
 */
public abstract class BaseAdapter<T, H extends BaseHolder> extends RecyclerView.Adapter<BaseHolder> {
    private final int layoutId;
    /**
     * The caller's list, not a copy; changing it from outside needs a matching notify call.
     */
    private final List<T> data;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onItemLongClickListener;

    public BaseAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because all rows share layoutId.
        return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the bound position goes stale after
                // rows above are inserted or removed.
                int pos = holder.getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or before layout, so such
                // clicks are dropped.
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
        // after the item click, so a row's own click listener set in convert is kept
        convert(holder, position);
        // Passing null when no listener is set clears a long-click listener left over from an
        // earlier bind of this recycled holder.
        holder.itemView.setOnLongClickListener(onItemLongClickListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onItemLongClickListener.onItemClick(v, pos);
                }
                // Returning true consumes the long press so the normal click does not fire as
                // well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    protected abstract void convert(BaseHolder helper, int position);

    public void addData(T item) {
        data.add(item);
        // The new item is at the end, so its index is the new size minus one.
        notifyItemInserted(data.size() - 1);
    }

    /**
     * 移除最后一项
     */
    public void removeData() {
        if (!data.isEmpty()) {
            removeData(data.size() - 1);
        }
    }

    public void removeData(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound, because convert receives a position; e.g.
            // removing index 2 from five items rebinds indices 2 and 3.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
