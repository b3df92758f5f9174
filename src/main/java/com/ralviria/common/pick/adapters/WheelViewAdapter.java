package com.ralviria.common.pick.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel, which may pass a previously created view back in as cachedView
 * for reuse.
 */
public interface WheelViewAdapter {

	/**
	 * 获取项目
	 * @param index 项目索引
	 * @param cachedView 缓存视图
	 * @param parent 父view对象
	 * @return item view(项目)
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取数据项
	 * @return data size(数据项)
	 */
	int getItemsCount();

	/**
	 * 获取空项目
	 * @param cachedView 缓存视图
	 * @param parent 父view
	 * @return empty item view(空项目)
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册
	 * @param observer the observer to register(注册观察者)
	 */
	void registerDataSetObserver(DataSetObserver observer);


	/**
	 * Counterpart of registerDataSetObserver; unregister an observer once it is no longer needed.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
