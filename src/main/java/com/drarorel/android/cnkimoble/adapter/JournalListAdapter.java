/*
 * Shows the articles of a journal, one recycled row per Journal_ListBean, with its title, authors
 * and print page number. Each row view is inflated once, and its child views are kept in a
 * ViewHolder stored as the row's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;

import java.util.List;

public class JournalListAdapter extends CommonBaseAdapter<Journal_ListBean> {

    public JournalListAdapter(Context ctx, List<Journal_ListBean> datas) {
        super(ctx, datas);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        Journal_ListBean item = mDataList.get(position);
        ViewHolder holder = null;
        // A reused row supplies its ViewHolder through its tag; only a new row is inflated and
        // searched by id.
        if (convertView != null) {
            holder =(ViewHolder) convertView.getTag();
        }else{
            holder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.item_listview_journal_list,null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_item_journal_list);
            holder.creator = (TextView) convertView.findViewById(R.id.tv_author_item_journal_list);
            holder.pager_count = (TextView) convertView.findViewById(R.id.tv_pager_count_item_journal_list);
            convertView.setTag(holder);
        }
        // The bean fields are set exactly as given, without the ignoreEmpty step that the other
        // adapters here apply.
        holder.title.setText(item.Title);
        holder.creator.setText(item.Creator);
        holder.pager_count.setText(item.PrintPageNumber);

        return convertView;
    }
    class ViewHolder{
        //题名
        TextView title;
        //作者
        TextView creator;
        //页码
        TextView pager_count;
    }
}
