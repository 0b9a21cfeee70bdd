package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SubjectHotBean;

import java.util.ArrayList;

/**
 * The hot subject words of the subject search, one name a row, drawn like the search
 * suggestions.
 */
public class Adapter_Subject_Hot extends BaseAdapter {

    private final Context context;
    private final ArrayList<SubjectHotBean> list;

    public Adapter_Subject_Hot(Context context, ArrayList<SubjectHotBean> list) {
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
        convertView = View.inflate(context, R.layout.adapter_searchlink, null);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
