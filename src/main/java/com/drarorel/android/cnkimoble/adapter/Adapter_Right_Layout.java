/*
 * Shows filter entries as rows holding a name and a bracketed count, leaving the count blank for
 * the entry whose name equals the text_all string resource. A fresh row is inflated on every
 * getView call, so the passed convertView is never reused.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.FilterBean;

import java.util.ArrayList;

public class Adapter_Right_Layout extends BaseAdapter {

	private ArrayList<FilterBean> list;
    private Context context;

	public Adapter_Right_Layout(Context context, ArrayList<FilterBean> list) {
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

		FilterBean info = list.get(position);

		// convertView is overwritten here, so each call pays for a full inflation and two view
		// lookups.
		convertView = View.inflate(context, R.layout.adapter_right_layout,
				null);
		TextView tv = (TextView) convertView.findViewById(R.id.name);
		TextView tv_item2 = (TextView) convertView.findViewById(R.id.num);
		tv.setText(info.getName());
		// The name is compared with the string resolved from the application resources; any other
		// entry shows its count in brackets, so a count of 12 appears as "(12)".
		if (CnkiApplication.getInstance().getResources().getString(R.string.text_all).equals(info.getName())){
			tv_item2.setText("");
		} else {
			tv_item2.setText("("+info.getNum()+")");
		}


		return convertView;
	}

}
