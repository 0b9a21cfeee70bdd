/*
 * Lists ScholarMsg entries as rows inflated from item_msg, each showing a time, the realname as
 * title, and a sentence built from the scho string, the realname and the succ_scho string. getView
 * records the position in the pos field and then reads the entry through it. Recycled rows reuse
 * the ViewHolder stored in their tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ScholarMsgBean;

import java.util.ArrayList;

public class Adapter_ScholarMsg extends BaseAdapter {

	/**
	 * Holds the position of the most recent getView call; it is written and read within that same
	 * call.
	 */
	private int pos;
	private ArrayList<ScholarMsgBean> list;
    private Context context;

	public Adapter_ScholarMsg(Context context, ArrayList<ScholarMsgBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The three setText calls below read list.get(pos), so they show the entry for the
		// position being bound.
		pos = position;
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_msg, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}

		holder.tv_time.setText(list.get(pos).time);
		// The realname is placed between the two string resources with no spaces added.
		holder.tv_content.setText(context.getString(R.string.scho)+list.get(pos).realname+context.getString(R.string.succ_scho));
		holder.tv_title.setText(list.get(pos).realname);

		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_title;
		TextView tv_content;
	}

}
