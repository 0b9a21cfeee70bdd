/*
 * List adapter over SearchResultBean that inflates the same adapter_search_result row layout as
 * the search-result list. getView reuses a recycled row through its ViewHolder tag, or inflates a
 * new row and caches seven TextViews in it. It reads the bean at the position but writes no text
 * or visibility to the cached views, so each row shows what its layout defines.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;

import java.util.ArrayList;

public class Adapter_Search_Attention extends BaseAdapter {

    private Context context;
    private ArrayList<SearchResultBean> list;

    /**
     * Keeps the caller's list itself, so getCount reflects later changes to it after the list view
     * is refreshed.
     */
    public Adapter_Search_Attention(Context context, ArrayList<SearchResultBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // list.get throws IndexOutOfBoundsException for a position outside the list, but the list
        // view only asks for positions below getCount().
        SearchResultBean bean = list.get(position);
        ViewHolder holder;
        // Recycled views were made by the else branch, so their tag is the ViewHolder set below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            View itemView = View.inflate(context, R.layout.adapter_search_result, null);
            convertView = itemView;
            holder.title = (TextView) itemView.findViewById(R.id.title);
            holder.creator = (TextView) convertView.findViewById(R.id.creator);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.instruc = (TextView) convertView.findViewById(R.id.instruc);
            holder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
            holder.yin_tv = (TextView) convertView.findViewById(R.id.yin_tv);
            holder.date = (TextView) convertView.findViewById(R.id.date);

            // The holder goes into the tag so the next recycle of this view skips the lookups.
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * Holds the seven row views found when the layout is first inflated.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView instruc;
        TextView download_tv;
        TextView yin_tv;
        TextView date;
    }
}
