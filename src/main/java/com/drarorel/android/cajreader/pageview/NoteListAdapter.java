/*
 * Binds a list of NoteObject entries to rows showing type, title, description, page and date, each
 * with a delete button. The constructor copies the given list, so later changes to the caller's
 * list are not shown. Deleting a row removes the note through PageRender, then from the copy, then
 * refreshes the list.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cajreader.R;
import com.drarorel.android.cajreader.note.NoteObject;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {
	List<NoteObject> elements = null;
	LayoutInflater mInflater;
	Context mContext;
 	public NoteListAdapter(Context c, List<NoteObject> objs) {
 		mContext = c;
 		mInflater = LayoutInflater.from(c);
 		// A null list gives an empty adapter.
 		elements = new ArrayList<>();
        if (objs != null) {
        	elements.addAll(objs);
        }
 	}
	
	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever a note above is deleted.
		return position;
	}
	
	/**
	 * The note goes to PageRender before the local copy shrinks, so elements.get(position) still
	 * finds it.
	 */
	private void remove(int position){
		PageRender.removeNote(elements.get(position));//删除批注
		elements.remove(position);//删除列表
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Row views are reused, and the holder saved as the tag avoids repeated findViewById
		// calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cajreader_notelist_row, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.note_type);
			holder.title = (TextView) convertView.findViewById(R.id.note_title);
			holder.desc = (TextView) convertView.findViewById(R.id.note_desc);
			holder.page = (TextView) convertView.findViewById(R.id.note_page);
			holder.date = (TextView) convertView.findViewById(R.id.note_date);
			holder.button = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundColor(0xffebeff2);
		
		NoteObject result = elements.get(position);
		holder.title.setText(result.getTitle());
		holder.desc.setText(result.getDesc());
		// The page number is inserted into the text_search_result_page format string.
		holder.page.setText(String.format(mContext.getResources().getString(R.string.text_search_result_page), result.getPage()));
		holder.date.setText(result.getDate());
		holder.type.setText(mContext.getResources().getString(result.getTypeStringResId()));
		// The position is stored on the button and read back on click, so a recycled row deletes
		// the note it currently shows rather than the one it was first built for.
		holder.button.setTag(position);
		holder.button.setOnClickListener(new View.OnClickListener() {//监听事件
			@Override
			public void onClick(View v) {
				int position =(Integer) v.getTag();
				remove(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView type;
		TextView title;
		TextView desc;
		TextView page;
		TextView date;
		Button button;
	}
}
