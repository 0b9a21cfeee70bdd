/*
 * Renders subject update notices as rows, reusing views through a ViewHolder kept in the view tag.
 * Each row shows the time, the subject name as its title, and a sentence built around the update
 * count.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.AttentBean;

import java.util.ArrayList;

public class Adapter_subjectMsg extends BaseAdapter {
    private Context context;
    private ArrayList<AttentBean> list;
    private int pos;

    public Adapter_subjectMsg(Context context, ArrayList<AttentBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count comes straight from the caller's list, so changes appear on the next refresh.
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
        this.pos = position;
        ViewHolder mHolder;
        // A recycled row already holds its ViewHolder in its tag, so its children are not looked
        // up again.
        if (convertView != null) {
            mHolder = (ViewHolder) convertView.getTag();
        } else {
            mHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_msg, null);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(mHolder);
        }
        mHolder.tv_time.setText(list.get(position).time);
        mHolder.tv_title.setText(list.get(position).name);
        // The count is joined between two fixed pieces of text as it is. For example, an
        // updatecount of 3 places "3" between them.
        mHolder.tv_content.setText("今日更新" + list.get(position).updatecount + "篇");

        return convertView;
    }

    class ViewHolder {
        TextView tv_time;//时间
        TextView tv_title;//标题
        TextView tv_content;//内容
    }
}
