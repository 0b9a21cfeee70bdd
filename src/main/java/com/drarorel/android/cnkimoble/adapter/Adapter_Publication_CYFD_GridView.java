/*
 * Fills grid cells for Journal_CYFDBean items, each showing a Chinese name and a cover image whose
 * URL is ServerAddr.IMAGE_URL_NIANJIAN followed by the item id and ".jpg". Cells are recycled
 * through a ViewHolder stored as the view tag. When text_type is non-empty, its first occurrence
 * in the name is drawn in red; otherwise the plain name is shown.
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

public class Adapter_Publication_CYFD_GridView extends BaseAdapter {

    private Context context;
    private ArrayList<Journal_CYFDBean> list;
    private String text_type;

    public Adapter_Publication_CYFD_GridView(Context context, ArrayList<Journal_CYFDBean> list, String text_type) {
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
        // The position itself is both the item and the id, so callers map a clicked cell back to
        // list by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Journal_CYFDBean bean = list.get(position);

        // Reused cells keep their holder in the tag; both title and image are reset below, so
        // nothing from a previous item stays.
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
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getNameCN());
            // This is a case-sensitive search for the first match only; text_type "Year" in the
            // name "Yearbook of Year" gives start 0 and a span over 0 to 4, leaving the second
            // match plain.
            int start = bean.getNameCN().indexOf(text);

            if (start != -1) {
                builder.setSpan(redspan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(bean.getNameCN());
            }
        } else {
            holder.title.setText(bean.getNameCN());
        }

        // For example, id "ABC" gives IMAGE_URL_NIANJIAN + "ABC.jpg".
        String url = ServerAddr.IMAGE_URL_NIANJIAN + bean.getId() + ".jpg";
        ImageLoad.newInstance(context).displayImage(url, holder.iv);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView iv;
    }

}
