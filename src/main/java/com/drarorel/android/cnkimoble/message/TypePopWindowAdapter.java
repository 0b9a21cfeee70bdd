/*
 * List adapter that shows each string of its data list as one row of a popup list. It inflates the
 * row layout only for new views and keeps the row's TextView in a ViewHolder stored as the view's
 * tag.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

public class TypePopWindowAdapter extends CommonBaseAdapter<String> {
    public TypePopWindowAdapter(Context context, List<String> mDataList) {
        super(context, mDataList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when no recycled view is offered; a recycled row already
        // carries its holder in the tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_popwindow_cnki_articles, null);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_item_popwindow_cnki_articles);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // The text is set on every call, so a recycled row always shows the string for its current
        // position.
        holder.tvType.setText(mDataList.get(position));
        return convertView;
    }

    private class ViewHolder {
        public TextView tvType;

    }
}
