/*
 * Shows related standard entries in a list, one adapter_nianjian_similar row per
 * BiaoZhun_DetailBean. getView reuses a recycled row through its ViewHolder tag, or inflates a new
 * row and caches four TextViews. Title, creator, source and date are written through the bean's
 * getters on every bind, so a recycled row's old text is always replaced. No view is ever hidden,
 * so empty values show as blank lines.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;

import java.util.ArrayList;

/**
 * 标准年鉴--相关年鉴adapter
 */
public class Adapter_SimilarBiaoZhun_ListView extends BaseAdapter {
    private Context context;
    ArrayList<BiaoZhun_DetailBean> listBean2;


    /**
     * Keeps the caller's list itself; the field name differs from the parameter but holds the same
     * reference.
     */
    public Adapter_SimilarBiaoZhun_ListView(Context context, ArrayList<BiaoZhun_DetailBean> listBean) {
        super();
        this.listBean2 = listBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listBean2.size();
    }

    @Override
    public BiaoZhun_DetailBean getItem(int position) {
        // Used by getView as well as callers, so a click handler can get the bean for a tapped
        // row.
        return listBean2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions come from the list view and lie below getCount().
        BiaoZhun_DetailBean bean2 = getItem(position);
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            View itemView = View.inflate(context, R.layout.adapter_nianjian_similar, null);
            convertView = itemView;
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.creator = (TextView) convertView.findViewById(R.id.creator);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.issue = (TextView) convertView.findViewById(R.id.issue);
            convertView.setTag(holder);
        }
        holder.title.setText(bean2.getTitle());
        holder.creator.setText(bean2.getCreator());
        holder.source.setText(bean2.getSource());
        // The issue view holds the bean's date.
        holder.issue.setText(bean2.getDate());
        return convertView;
    }

    /**
     * Caches the row views so each recycled row skips findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
