/*
 * Base RecyclerView adapter that inflates one layout into a CommonViewHolder for every row and
 * passes each row's item to the subclass's bindData. The list is kept by reference, so edits to it
 * show after a notify call.
 */
package com.ixvinex.douyingyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.view.CommonViewHolder;

import java.util.List;

/**
 * 单一布局的通用适配器，子类只需实现 bindData。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context context;
    /**
     * May be null, in which case the adapter reports zero rows.
     */
    protected List<T> dataList;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        // Called only for positions below getItemCount, so a null list never gets here.
        bindData(holder, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Runs on every bind, including recycled holders, with the item at that row.
     */
    public abstract void bindData(CommonViewHolder holder, T data);
}
