/*
 * List adapter that shows each SimilarInfo as title, author, source and date. It reuses recycled
 * item views through a ViewHolder kept in each view's tag.
 */
package com.drarorel.android.cnkimobile.person.similar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class AdapterSimilar extends BaseAdapter {

    private Context mContext;

    private List<SimilarInfo> mData;

    public AdapterSimilar(Context context) {
        this.mContext = context;
    }

    public void setData(List<SimilarInfo> data) {
        // Stores the caller's list object itself, so later changes to that list appear after
        // notifyDataSetChanged.
        this.mData = data;
    }

    public List<SimilarInfo> getData() {
        return mData;
    }

    public int getCount() {
        // A null list counts as empty, so no rows show before setData.
        return mData != null ? mData.size() : 0;
    }

    public SimilarInfo getItem(int position) {
        // Returns null when no list is set; with a list, an out-of-range position throws from the
        // list.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A view is inflated and its four text views cached only when no recycled view is passed
        // in; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.adapter_boshi_similar, null);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.creator = (TextView) view.findViewById(R.id.creator);
            viewHolder.source = (TextView) view.findViewById(R.id.source);
            viewHolder.issue = (TextView) view.findViewById(R.id.issue);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reads mData directly and relies on the list view asking only for positions below
        // getCount.
        SimilarInfo item = mData.get(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.creator.setText(item.getAuthor());
        viewHolder.source.setText(item.getSource());
        viewHolder.issue.setText(item.getDate());
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
