/*
 * Renders organization messages as rows with a time, a title and a content line, reusing row views
 * through a ViewHolder kept in the view tag. The imageid field chooses the text: "1" and "-1"
 * replace the title and the content with localized passed or failed audit notices. Any other value
 * shows the message's own name and content.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.OrganMsgBean;

import java.util.ArrayList;

public class Adapter_organMsg extends BaseAdapter {
    private Context context;
    private ArrayList<OrganMsgBean> list;
    private int pos;

    public Adapter_organMsg(Context context, ArrayList<OrganMsgBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The size is read from the caller's list each time, so changes to that list show up on
        // the next refresh.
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
        // A recycled row carries the holder that was set as its tag when it was first inflated.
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
        // The time is shown the same way for every imageid.
        mHolder.tv_time.setText(list.get(position).time);

        // For example, imageid "1" gives the title audit_passed and the content succ_organ, while
        // "-1" gives audit_fail and fail_organ.
        if (list.get(position).imageid.equals("1")) {
            mHolder.tv_content.setText(context.getString(R.string.succ_organ));
            mHolder.tv_title.setText(context.getString(R.string.audit_passed));
        } else {
            if (list.get(position).imageid.equals("-1")) {
                mHolder.tv_content.setText(context.getString(R.string.fail_organ));
                mHolder.tv_title.setText(context.getString(R.string.audit_fail));
            } else {
                mHolder.tv_content.setText(list.get(position).content);
                mHolder.tv_title.setText(list.get(position).name);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
    }
}
