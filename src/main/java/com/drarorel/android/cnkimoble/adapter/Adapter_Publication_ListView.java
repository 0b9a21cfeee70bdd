/*
 * Builds list rows for JournalDetailBean items, showing the title, an author line, a type line and
 * a cover image from CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/" + id + ".jpg". There is no
 * search highlighting here; the title is set as plain text. Rows are recycled through a ViewHolder
 * stored as the view tag, and every field is rewritten on each call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_Publication_ListView extends BaseAdapter {

    private Context context;
    private ArrayList<JournalDetailBean> list;

    public Adapter_Publication_ListView(Context context, ArrayList<JournalDetailBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0, so clicks must be resolved through the position
        // and list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JournalDetailBean bean = list.get(position);
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_publication_journallist, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
            holder.zhouqi = (TextView) convertView.findViewById(R.id.zhouqi);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }
        holder.title.setText(bean.getTitle());
        // Labels come from string resources and are joined to the value with a full-width colon,
        // as in label + "：" + author.
        holder.zhuban.setText(context.getString(R.string.jouranl_author) + "：" + bean.getAuthor());
        holder.zhouqi.setText(context.getString(R.string.cycle) + "：" + bean.getType());


        // This is the same cover path as the grid adapter for this bean, so both views show the
        // same image for a journal.
        String url = CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/" + bean.getId() + ".jpg";

        ImageLoad.newInstance(context).displayImage(url, holder.iv);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView zhuban;
        TextView zhouqi;
        ImageView iv;
    }


}
