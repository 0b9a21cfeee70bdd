package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;

/**
 * The choices of a publication filter popup (years, types), one text a row; no divider under
 * the last row.
 */
public class PWBookListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> list;

    public PWBookListAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.item_pw_search_listview, null);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(list.get(position));
        View line = convertView.findViewById(R.id.view_line_item_ppw_property);
        line.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
