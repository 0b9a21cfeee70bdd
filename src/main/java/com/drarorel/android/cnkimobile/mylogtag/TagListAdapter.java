/*
 * Shows a list of tag-name and on/off pairs, one row per MyPair, with a checked or unchecked icon
 * chosen from its flag; setData swaps the backing list.
 */
package com.drarorel.android.cnkimobile.mylogtag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class TagListAdapter extends BaseAdapter {

    private List<MyPair<String, Boolean>> mData;
    private Context mContext;

    public TagListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Raw List: every element must be a MyPair<String, Boolean>, or getView fails with a
     * ClassCastException.
     */
    public void setData(List data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MyPair<String, Boolean> getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled: a ViewHolder is built only for fresh views and is read back from the
        // view's tag otherwise.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_taglist_cell, viewGroup, false);

            ViewHolder holder = new ViewHolder();

            holder.mTag = (TextView) view.findViewById(R.id.tag_list_cell_title);
            holder.mCheck = (ImageView) view.findViewById(R.id.tag_list_cell_check);

            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.mTag.setText(mData.get(i).k);
        // v is unboxed here, so a null flag throws.
        holder.mCheck.setImageResource(mData.get(i).v ? R.mipmap.library_re_checked : R.mipmap.library_re_unchecked);

        return view;
    }

    private class ViewHolder {
        TextView mTag;
        ImageView mCheck;
    }
}
