package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;

/**
 * A list whose rows (adapter_nianjian_similar) show four texts of a bean: title, creator, source and
 * issue. The subclasses say which fields of their bean go into them.
 */
public abstract class FourTextListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final ArrayList<T> list;

    protected FourTextListAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_nianjian_similar, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.creator = (TextView) convertView.findViewById(R.id.creator);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.issue = (TextView) convertView.findViewById(R.id.issue);
            convertView.setTag(holder);
        }
        bind(holder, getItem(position));
        return convertView;
    }

    /** Fills the row's four texts from the bean. */
    protected abstract void bind(ViewHolder holder, T bean);

    static class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
