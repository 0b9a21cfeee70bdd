package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ConferenceBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The conferences of a series: name, society, venue and date.
 */
public class Adapter_Conference_Series_ListView extends BaseAdapter {

    private final Context context;
    private final ArrayList<ConferenceBean> list;

    public Adapter_Conference_Series_ListView(Context context, ArrayList<ConferenceBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ConferenceBean getItem(int position) {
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
        ConferenceBean bean = getItem(position);
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.ConferenceName));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.SocietyName));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.ConferenceVenue));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.ConferenceDate));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
