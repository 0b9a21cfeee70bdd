/*
 * Wraps one inflated row view and caches its children by id, so each id goes through findViewById
 * only once per row view. getHolder either inflates the layout and tags the new view with a new
 * holder, or returns the holder stored in a recycled view's tag. Each setter finds its child
 * through getView and returns this, so calls can be chained.
 */
package com.android.app.ui.adapter.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder 抽取
 * 
 */
public class ViewHolder {

	private View mConvertView;

	/**
	 * Maps a view id to its child view. getView fills it lazily on first request.
	 */
	private SparseArray<View> viewSparseArray;

	private ViewHolder(View convertView) {
		this.mConvertView = convertView;
		viewSparseArray = new SparseArray<View>();
	}

	public static ViewHolder getHolder(View convertView, LayoutInflater inflater, int layoutId) {

		ViewHolder holder;
		// A recycled view must have been made by this method, since its tag is cast back to
		// ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return holder;
	}

	/**
	 * 在View 中获取要操作的View
	 * 
	 * @param viewId
	 * @return
	 */
	public <T extends View> T getView(int viewId) {

		View view = viewSparseArray.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			viewSparseArray.put(viewId, view);
		}
		// The cast is unchecked, so the caller's target type decides the result. Asking for a
		// TextView on an ImageView id fails with ClassCastException at the caller.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public ViewHolder setText(int viewId, String content) {

		TextView tv = getView(viewId);
		tv.setText(content);
		return this;
	}

	public ViewHolder setVisibility(int viewId, boolean isVisible) {

		// false means GONE rather than INVISIBLE, so the hidden view also gives up its space in
		// the layout.
		if (isVisible) {
			getView(viewId).setVisibility(View.VISIBLE);
		} else {
			getView(viewId).setVisibility(View.GONE);
		}

		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {

		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
		return this;

	}

	public ViewHolder setBackgroundResource(int viewId, int resId) {

		View view = getView(viewId);
		view.setBackgroundResource(resId);
		return this;
	}

	public ViewHolder setEnabled(int viewId, boolean enable) {
		View view = getView(viewId);
		view.setEnabled(enable);
		return this;
	}

}
