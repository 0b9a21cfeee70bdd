/*
 * Builds list rows for Journal_CYFDBean search results, where each row shows the Chinese name, the
 * editor company and the publishing time with fixed Chinese labels, plus a cover image. The cover
 * URL and the highlight rule match the grid adapter for the same bean: IMAGE_URL_NIANJIAN plus id
 * plus ".jpg", and the first case-sensitive match of text_type in the name coloured red. Rows are
 * recycled through a ViewHolder stored as the view tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_CYFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

/**
 * 期刊搜索结果
 */
public class Adapter_Publication_CYFD_SearchResult extends BaseAdapter {

    private Context context;
    private ArrayList<Journal_CYFDBean> list;
    /**
     * Search text for highlighting; null is not allowed, since getView calls isEmpty on it, and ""
     * shows the name without colour.
     */
    private String text_type;

    public Adapter_Publication_CYFD_SearchResult(Context context, ArrayList<Journal_CYFDBean> list, String text_type) {
        super();
        this.context = context;
        this.list = list;
        this.text_type = text_type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null and getItemId gives 0 for every row, so item identity must come from
        // the position and list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Journal_CYFDBean bean = list.get(position);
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
        // These labels are literal strings rather than resources, so they stay the same whatever
        // the device language.
        holder.zhuban.setText("主编单位：" + bean.getEditorCompany());
        holder.zhouqi.setText("出版日期：" + bean.getPublishingTime());
        if (!text_type.isEmpty()) {
            String text = text_type;
            ForegroundColorSpan redspan = new ForegroundColorSpan(context
                    .getResources().getColor(R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean
                    .getNameCN());
            // When text_type is longer than the name or absent from it, indexOf yields -1 and the
            // plain name is shown.
            int start = bean.getNameCN().indexOf(text);
            if (start != -1) {
                builder.setSpan(redspan, start, start + text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(bean.getNameCN());
            }
        } else {
            holder.title.setText(bean.getNameCN());
        }

        String url = ServerAddr.IMAGE_URL_NIANJIAN + bean.getId() + ".jpg";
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
