package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ConferenceListBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The papers of a conference: title, author, conference and date.
 */
public class Adapter_ConferenceLiebiao_ListView extends BaseAdapter {

    private final Context context;
    private final ArrayList<ConferenceListBean> list;

    public Adapter_ConferenceLiebiao_ListView(Context context, ArrayList<ConferenceListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ConferenceListBean getItem(int position) {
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
        ConferenceListBean bean = getItem(position);
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.Title));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.Creator));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.ConferenceName));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.Date));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
