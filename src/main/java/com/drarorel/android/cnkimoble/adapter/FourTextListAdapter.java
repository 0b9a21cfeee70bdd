/*
 * Builds list rows of four text views for any bean type. getItemView inflates a row or reuses a
 * recycled one, keeping its views in a ViewHolder stored as the row's tag. It then hands the
 * holder and the bean at that position to the subclass's bind.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.ArrayList;

/**
 * A list whose rows (adapter_nianjian_similar) show four texts of a bean: title, creator, source and
 * issue. The subclasses say which fields of their bean go into them.
 */
public abstract class FourTextListAdapter<T> extends CommonBaseAdapter<T> {

    protected FourTextListAdapter(Context context, ArrayList<T> list) {
        super(context, list);
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so findViewById runs only once for
        // each inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_nianjian_similar, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.creator = (TextView) convertView.findViewById(R.id.creator);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.issue = (TextView) convertView.findViewById(R.id.issue);
            // Storing the holder in the tag is what lets the recycled-row branch above cast getTag
            // back to ViewHolder.
            convertView.setTag(holder);
        }
        // bind runs on both paths, so a reused row is always rewritten with the current position's
        // bean and shows nothing left over from an earlier one.
        bind(holder, getItem(position));
        return convertView;
    }

    /** Fills the row's four texts from the bean. */
    protected abstract void bind(ViewHolder holder, T bean);

    static class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView issue;
    }
}
