/*
 * A list adapter that binds (label, value) pairs to single-text popup rows, with the label shown
 * and the value used as the item id. Row taps go to one optional listener, which receives the
 * position, the row and the adapter. The public edit fields are state for callers, and endEdit
 * puts them back to their defaults.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class GeneralPopupWindowListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * The first element of each pair is the shown label; the second must be an Integer, since
	 * getItemId casts it.
	 */
	List<Pair<String , Object>> bookclass;

	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener{
		void onItemClickListener(int position, View v, ViewGroup parent, GeneralPopupWindowListAdapter adapter) ;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private int right_margin = 0;
	public boolean editing = false;
	public boolean text_editing = false;
	/**
	 * -1 means no row is being edited.
	 */
	public int in_edit_position = -1;


	public GeneralPopupWindowListAdapter(Context context, List<Pair<String , Object>> bookclass) {
		mInflater = LayoutInflater.from(context);

		this.bookclass = bookclass;
	}

	public void endEdit() {
		in_edit_position = -1;
		editing = false;
		text_editing = false;
	}

	@Override
	public int getCount() {
		return bookclass.size();
	}

	@Override
	public String getItem(int position) {
		return bookclass.get(position).first;
	}

	@Override
	public long getItemId(int position) {
		// The cast to int throws ClassCastException if the second value is not an Integer, and a
		// null value throws NullPointerException.
		return (int) bookclass.get(position).second;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView name;

		// The TextView is kept as the row's tag, so a recycled row skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.general_popup_window_row, null);
			name = (TextView) convertView.findViewById(R.id.general_popup_window_row_content);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}

		name.setText(bookclass.get(position).first);

		final View rowView = convertView;
		final ViewGroup rowParent = parent;
		// The listener is set again on every bind, because a recycled row must report its new
		// position rather than the one it had before.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClickListener(position, v, rowParent, GeneralPopupWindowListAdapter.this);
				}

			}
		});

		return convertView;
	}

}
