package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * Shows the labels of (label, id) pairs in a popup list; the list is held by reference, not
 * copied.
 */
public class GeneralPopupWindowListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private int right_margin =0;

	
	public boolean editing = false;
	public boolean text_editing = false;
	public int in_edit_position = -1;
	
	public void endEdit(){
		in_edit_position = -1;
		editing = false;
		text_editing = false;
	}
	
	List<Pair<String,Object>> bookclass;



	public GeneralPopupWindowListAdapter(Context context, List<Pair<String,Object>> items) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		
		
		bookclass = items;
	
	}

	public int getCount() {
		// Gets the number of items in the list
		
		return bookclass.size();
	}
	
	public String getItem(int position) {
		// Gets the label of the item at the given position
		
		return bookclass.get(position).first;
	}

	/**
	 * The pair's second value must be an Integer, otherwise the cast throws ClassCastException.
	 */
	public long getItemId(int position) {
		// Gets the id stored with the item at the current position in the list
		return (int)(bookclass.get(position).second);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Gets a view that displays the data at the specified position in the
		// data set.

		TextView holder;

		// Inflates only when no recycled row is given; the TextView is kept as the tag so reused
		// rows skip findViewById.
		if (convertView == null) {
			// Make a new view to hold the data fields from result at the
			// current position
			convertView = mInflater.inflate(R.layout.general_popup_window_row,
					null);

			holder = (TextView) convertView
					.findViewById(R.id.general_popup_window_row_content);

			convertView.setTag(holder);

		} else {

			// A recycled view must come from this adapter, since its tag is taken to be the row
			// TextView.
			holder = (TextView) convertView.getTag();

		}

		// Set the item label in the UI.
		holder.setText(bookclass.get(position).first);

		return convertView;
	}
}
