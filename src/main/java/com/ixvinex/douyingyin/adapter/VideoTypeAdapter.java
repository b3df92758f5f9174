/*
 * Backs a list of media types, showing each name in a row whose background marks the one chosen
 * index. New rows are inflated with a holder stored in the view's tag, and recycled rows read it
 * back.
 */
package com.ixvinex.douyingyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.MediaType;

import java.util.ArrayList;
import java.util.List;

public class VideoTypeAdapter extends BaseAdapter {

	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int choosedIndex = -1;

	public int getChoosedIndex() {
		return choosedIndex;
	}

	/**
	 * Notifies at once so the list redraws with the new highlight.
	 */
	public void setChoosedIndex(int choosedIndex) {
		this.choosedIndex = choosedIndex;
		notifyDataSetChanged();
	}

	private List<MediaType> mDataList;

	private Context mContext;

	public VideoTypeAdapter(List<MediaType> mDataList, Context context) {
		super();
		this.mDataList = mDataList;
		mContext = context;
	}

	/**
	 * A null list becomes an empty one; this does not notify, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setDataList(List<MediaType> dataList) {
		mDataList = (dataList == null) ? new ArrayList<>() : dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public MediaType getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder vh = null;

		// Inflates and caches child views only for a new row; a recycled row takes its holder back
		// from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.layout_video_type_item,
					null);
			vh = new ViewHolder();

			vh.tv_type_name = convertView.findViewById(R.id.tv_type_name);
			vh.layout_query_type = convertView
					.findViewById(R.id.layout_query_type);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MediaType dataBean = getItem(position);

		vh.tv_type_name.setText(dataBean.name);
		// Exactly one position gets the selected background; every other row is reset to normal so
		// recycled views never keep a stale highlight.
		if (choosedIndex == position) {
			vh.layout_query_type
					.setBackgroundResource(R.drawable.shape_cor25_query_type_selected);
		} else {
			vh.layout_query_type
					.setBackgroundResource(R.drawable.shape_cor25_query_type_normal);
		}

		return convertView;
	}

	public List<MediaType> getDataList() {
		return mDataList;
	}

	class ViewHolder {

		View layout_query_type;
		TextView tv_type_name;
	}
}
