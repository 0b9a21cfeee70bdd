package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * The followed meetings: name, sponsor, city and dates.
 */
public class Adapter_Meet_Attention extends BaseAdapter {

    private final Context context;
    private final ArrayList<MeetBean> list;

    public Adapter_Meet_Attention(Context context, ArrayList<MeetBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MeetBean getItem(int position) {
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
        MeetBean bean = getItem(position);
        holder.title.setText(ODataFieldValueUtil.getValidText(bean.CONFERENCENAME));
        holder.creator.setText(ODataFieldValueUtil.getValidText(bean.SPONSORUNIT));
        holder.source.setText(ODataFieldValueUtil.getValidText(bean.CITY));
        holder.issue.setText(ODataFieldValueUtil.getValidText(bean.BEGINDATE));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
