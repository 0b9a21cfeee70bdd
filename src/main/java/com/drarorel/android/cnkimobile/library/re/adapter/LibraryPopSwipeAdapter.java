/*
 * Backs a popup menu list whose entries are string resource ids, and getView turns each id into
 * its display text. Rows are recycled through convertView, with a ViewHolder tag holding the
 * single TextView.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.List;

/**
 * 弹出菜单列表适配器，每项为字符串资源id
 */

public class LibraryPopSwipeAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<Integer> mData;

    public LibraryPopSwipeAdapter(Context context, List<Integer> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Null data shows no entries.
        return null != mData ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer resource id, not the resolved text.
        return null != mData ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates only when no recycled row is supplied; passing false for attachToRoot applies
        // the parent's layout params without adding the row to the parent.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.library_pop_swipe_list_cell, parent, false);
            vh.mtv = (TextView) convertView.findViewById(R.id.library_pop_swipe_list_cell_txt);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Resolves the text through the application singleton's resources rather than mContext;
        // mData is non-null here whenever getCount returned more than zero.
        vh.mtv.setText(CnkiApplication
                               .getInstance()
                               .getResources()
                               .getString(mData.get(position)));
        return convertView;
    }

    private class ViewHolder {

        public TextView mtv;
    }

}
