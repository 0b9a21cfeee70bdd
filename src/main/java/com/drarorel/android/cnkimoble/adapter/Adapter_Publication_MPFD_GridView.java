/*
 * Fills grid cells for Journal_MPFDBean items with a name and a cover image. The cover URL takes
 * ServerAddr.IMAGE_URL_HUIYI, then the first four characters of the articles code as a folder,
 * then the full code plus ".jpg". When text_type is non-empty, the first case-sensitive match in
 * the name is coloured red. Rows are recycled through a ViewHolder in the view tag.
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
import com.drarorel.android.cnkimoble.bean.Journal_MPFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_Publication_MPFD_GridView extends BaseAdapter {
    private Context context;
    private ArrayList<Journal_MPFDBean> list;
    /**
     * Highlight text; null is not allowed, because getView calls isEmpty on it, and "" shows the
     * plain name.
     */
    private String text_type;

    public Adapter_Publication_MPFD_GridView(Context context, ArrayList<Journal_MPFDBean> list, String text_type) {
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
        // The position acts as both the item and the id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Journal_MPFDBean bean = list.get(position);

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_publication_journalgrid, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }
        // The articles code must have at least four characters, or substring throws
        // StringIndexOutOfBoundsException before any text is set.
        String urlApeend = bean.getArticlesCode().substring(0, 4);
        // For code "ABCD0012" the URL is IMAGE_URL_HUIYI + "ABCD/ABCD0012.jpg".
        String url = ServerAddr.IMAGE_URL_HUIYI + urlApeend + "/" + bean.getArticlesCode() + ".jpg";
        if (!text_type.isEmpty()) {
            String text = text_type;
            ForegroundColorSpan redspan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getName());
            // A match near the end is still in range, because start plus the text length never
            // passes the name length when indexOf succeeds.
            int start = bean.getName().indexOf(text);

            if (start != -1) {
                builder.setSpan(redspan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(bean.getName());
            }
        } else {
            holder.title.setText(bean.getName());
        }

        ImageLoad.newInstance(context).displayImage(url, holder.iv);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView iv;
    }
}
