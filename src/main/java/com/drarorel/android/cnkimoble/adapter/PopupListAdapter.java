/*
 * Builds each popup row fresh from item_pw_search_listview. The subclass fills the title from the
 * item at that position, and the divider is hidden only for the final position.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * The choices of a popup list, a row (item_pw_search_listview) each, whose title bindTitle fills;
 * no divider under the last row.
 */
public abstract class PopupListAdapter<T> extends CommonBaseAdapter<T> {

    protected PopupListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // convertView is always replaced by a new inflation, so recycled rows are never reused and
        // no divider state carries over from another position.
        convertView = View.inflate(mContext, R.layout.item_pw_search_listview, null);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        bindTitle(title, mDataList.get(position));
        View line = convertView.findViewById(R.id.view_line_item_ppw_property);
        // With 3 items, positions 0 and 1 show the line and position 2 hides it; INVISIBLE keeps
        // the line's space, so every row has the same height.
        line.setVisibility(position == mDataList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /** Shows the choice in the row's title. */
    protected abstract void bindTitle(TextView title, T item);
}
