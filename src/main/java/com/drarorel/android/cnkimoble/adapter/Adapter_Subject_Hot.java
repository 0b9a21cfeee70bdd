/*
 * A CommonBaseAdapter over SubjectHotBean. The parent holds mContext and mDataList and asks
 * getItemView for each row, which shows the bean's name.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.SubjectHotBean;

import java.util.ArrayList;

/**
 * The hot subject words of the subject search, one name a row, drawn like the search
 * suggestions.
 */
public class Adapter_Subject_Hot extends CommonBaseAdapter<SubjectHotBean> {

    public Adapter_Subject_Hot(Context context, ArrayList<SubjectHotBean> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A new adapter_searchlink row is inflated on every call and convertView is not reused.
        convertView = View.inflate(mContext, R.layout.adapter_searchlink, null);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // The name is taken from mDataList at this position, the list the parent holds.
        name.setText(mDataList.get(position).getName());
        return convertView;
    }
}
