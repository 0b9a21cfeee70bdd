package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ForeignJournalContentsBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The contents of a foreign journal issue: title, authors and pages.
 */
public class Adapter_ForeignJournal_Contents extends BaseAdapter {

    private final Context context;
    private final ArrayList<ForeignJournalContentsBean> list;

    public Adapter_ForeignJournal_Contents(Context context, ArrayList<ForeignJournalContentsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ForeignJournalContentsBean getItem(int position) {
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
        ForeignJournalContentsBean bean = getItem(position);
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.Title));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.Creator));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.PAGES));
        holder.issue.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
