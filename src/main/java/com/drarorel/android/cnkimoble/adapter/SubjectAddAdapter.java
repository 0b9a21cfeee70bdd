/*
 * Binds a list of ThirdDataBean entries into rows of name, total count and update count, inflating
 * a fresh row on every getView call instead of reusing convertView.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ThirdDataBean;

import java.util.ArrayList;

public class SubjectAddAdapter extends BaseAdapter {
    private Context context;
    private  ArrayList<ThirdDataBean> list;
    public SubjectAddAdapter(Context context,ArrayList<ThirdDataBean> list) {
        this.context=context;
        this.list=list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because each call inflates anew, views start from the layout's own state and nothing
        // carries over between rows.
        convertView = View.inflate(context, R.layout.adapter_attention_add, null);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView totalReadNum = (TextView) convertView.findViewById(R.id.total_num);
        TextView updateNum = (TextView) convertView.findViewById(R.id.update_num);
        totalReadNum.setText(list.get(position).getAllcount());
        try {

            // The update count string is parsed as a long. Below 1 the badge is hidden; otherwise
            // it shows the original string. A value that does not parse is caught, and the badge
            // keeps its inflated visibility.
            if (Long.valueOf(Long.parseLong(list.get(position).getUpdatecount())) < 1) {
                updateNum.setVisibility(View.GONE);
            } else {
                updateNum.setVisibility(View.VISIBLE);
                updateNum.setText(list.get(position).getUpdatecount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name is set after the try block, so a bad update count still leaves the name shown.
        name.setText(list.get(position).getName());


        return convertView;
}

}
