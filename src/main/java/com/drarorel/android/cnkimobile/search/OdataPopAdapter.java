/*
 * Backs a popup list of options, showing each item's getText() value in its own row and drawing
 * the row at selectedPosition in blue and all others in grey.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class OdataPopAdapter<T extends IText> extends BaseAdapter
{

	private List<T> list;
	private Context context;
	// 选中的位置
	private int selectedPosition;

	/**
	 * selectedPosition is set only here, so a different highlight needs a new adapter.
	 */
	public OdataPopAdapter(Context context, List<T> list, int selectedPosition)
	{
		this.context = context;
		this.list = list;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, and convertView is not reused.
		convertView = View.inflate(context, R.layout.adapter_pw_search, null);
		String text = list.get(position).getText();
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		if (position == selectedPosition)
		{
			tv.setTextColor(Color.rgb(42, 131, 211));
		}
		else
		{
			tv.setTextColor(Color.rgb(102, 102, 102));
		}
		tv.setText(text);
		return convertView;
	}

}
