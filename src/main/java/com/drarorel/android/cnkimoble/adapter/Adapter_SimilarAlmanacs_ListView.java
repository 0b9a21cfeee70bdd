/*
 * Shows related almanac entries in a list, one adapter_almanacs_similar row per
 * LiteratureSimilarBean. getView reuses a recycled row through its ViewHolder tag, or inflates a
 * new one. It reads the bean's public Title, Creator, Source and Date fields directly. Each field
 * is written to its TextView and made visible when non-empty, or the view is hidden, so rows with
 * missing data collapse.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;

import java.util.ArrayList;

/**
 * 年鉴文献详情--相关年鉴
 */
public class Adapter_SimilarAlmanacs_ListView extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; getCount and getItem read it on every call.
     */
    ArrayList<LiteratureSimilarBean> listBean;


    public Adapter_SimilarAlmanacs_ListView(Context context, ArrayList<LiteratureSimilarBean> listBean) {
        super();
        this.listBean = listBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listBean.size();
    }

    @Override
    public LiteratureSimilarBean getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiteratureSimilarBean bean = getItem(position);
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            View itemView = View.inflate(context, R.layout.adapter_almanacs_similar, null);
            convertView = itemView;
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.creator = (TextView) convertView.findViewById(R.id.creator);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.issue = (TextView) convertView.findViewById(R.id.issue);
            convertView.setTag(holder);
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing title hides the view instead of
        // showing blank space.
        if (!TextUtils.isEmpty(bean.Title)) {
            // VISIBLE is set explicitly because a recycled row may have hidden this view for an
            // earlier bean.
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(bean.Title);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.Creator)) {
            holder.creator.setVisibility(View.VISIBLE);
            holder.creator.setText(bean.Creator);
        } else {
            holder.creator.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.Source)) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(bean.Source);
        } else {
            holder.source.setVisibility(View.GONE);
        }
        // The issue view shows the bean's Date field.
        if (!TextUtils.isEmpty(bean.Date)) {
            holder.issue.setVisibility(View.VISIBLE);
            holder.issue.setText(bean.Date);
        } else {
            holder.issue.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the four row views found when the row is first inflated.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
