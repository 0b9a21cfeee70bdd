/*
 * Fills grid cells for JournalDetailBean items with a title and a cover image. The cover URL comes
 * from CnkiExpress.getBaseUrl() plus "/fengmian/CJFD/big/", the journal id and ".jpg". If
 * text_type is non-empty, its first case-sensitive occurrence in the title is shown in red. Cells
 * are recycled through a ViewHolder kept in the view tag, and both title and image are set on
 * every call.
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
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_Publication_GridView extends BaseAdapter {

    private Context context;
    private ArrayList<JournalDetailBean> list;
    /**
     * Highlight text; it must be non-null, since getView calls isEmpty on it, and "" means no
     * highlight.
     */
    private String text_type;

    public Adapter_Publication_GridView(Context context, ArrayList<JournalDetailBean> list, String text_type) {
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
        // The position serves as both item and id, so selection handlers index list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final JournalDetailBean bean = list.get(position);

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_publication_journalgrid, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }

        if (!text_type.isEmpty()) {
            String text = text_type;
            ForegroundColorSpan redspan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getTitle());
            // For example, text_type "Phys" in "Applied Physics" gives start 8 and colours
            // characters 8 to 12; a title without "Phys" gets -1 and is shown plain.
            int start = bean.getTitle().indexOf(text);

            if (start != -1) {
                builder.setSpan(redspan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(bean.getTitle());
            }
        } else {
            holder.title.setText(bean.getTitle());
        }

        // For id "ABCD" the URL is base + "/fengmian/CJFD/big/ABCD.jpg".
        String urlCover = CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/" + bean.getId() + ".jpg";

        ImageLoad.newInstance(context).displayImage(urlCover, holder.iv);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView iv;
    }

}
