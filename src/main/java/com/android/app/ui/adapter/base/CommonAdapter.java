/*
 * Base adapter for a list of T drawn with a single layout id. Subclasses implement only convert.
 * getView gets a holder from ViewHolder.getHolder, which reuses or inflates the row view, passes
 * it to convert with the position and item, and returns the holder's root view.
 */
package com.android.app.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用adapter 简化代码 统一模式
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected List<T> mDataList;
	private int layoutId;

	protected LayoutInflater inflater;
	protected Context mContext;

	public CommonAdapter(Context context, List<T> dataList, int layoutId) {
		this.mContext = context;
		this.mDataList = dataList;
		this.inflater = LayoutInflater.from(mContext);
		this.layoutId = layoutId;
	}

	public void setDataList(List<T> dataList) {
		this.mDataList = dataList;
		// The attached list view is told to redraw, so the row count and contents follow the new
		// list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		// A null list returns null here, but getCount then reports 0, so the list view asks for no
		// item.
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getHolder(convertView, inflater,
				layoutId);
		// convert gets a holder that may come from a recycled row, so it must set every child view
		// it uses.
		convert(position, holder, mDataList.get(position));

		return holder.getConvertView();
	}

	/**
	 * 具体实体转换
	 * 
	 * @param position
	 * @param holder
	 * @param item
	 */
	public abstract void convert(int position, ViewHolder holder, T item);
}
