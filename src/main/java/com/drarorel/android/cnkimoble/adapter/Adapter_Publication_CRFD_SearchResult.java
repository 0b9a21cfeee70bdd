/*
 * Fills one list row per Journal_CRFDBean in a search-result list, showing the book title, press,
 * publication date, place and a cover image fetched by URL. getView reuses recycled rows through a
 * ViewHolder kept as the view tag, then rewrites every field, so no value from a previous row
 * survives. When text_type is non-empty, the first place it occurs in the title is coloured red.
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
import com.drarorel.android.cnkimoble.bean.Journal_CRFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_Publication_CRFD_SearchResult extends BaseAdapter {
    private Context context;
    private ArrayList<Journal_CRFDBean> list;
    /**
     * Search text to highlight in titles; it must be non-null, because getView calls isEmpty on
     * it, and an empty string turns highlighting off.
     */
    private String text_type;

    public Adapter_Publication_CRFD_SearchResult(Context context, ArrayList<Journal_CRFDBean> list, String text_type) {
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
        // Returns null, so a click handler has to read list by position itself rather than through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Journal_CRFDBean bean = list.get(position);
        if (convertView != null) {
            // A recycled row already carries the holder set when it was inflated, so its child
            // views are not looked up again.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_publication_conferencelist, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.chuban = (TextView) convertView.findViewById(R.id.chuban);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.place = (TextView) convertView.findViewById(R.id.place);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv4);

            convertView.setTag(holder);
        }
        holder.chuban.setText(context.getString(R.string.press) + "：" + bean.getPublisher());
        holder.date.setText(context.getString(R.string.pub_date) + "：" + bean.getPublishDate());
        holder.place.setText(context.getString(R.string.area) + bean.getPublicationPlace());

        if (!text_type.isEmpty()) {
            String text = text_type;
            ForegroundColorSpan redspan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getBookTitle());
            // Only the first match is coloured, and the match is case-sensitive; for text_type
            // "bio" and title "Marine biology", start is 7 and the span covers 7 to 10.
            int start = bean.getBookTitle().indexOf(text);
            if (start != -1) {
                builder.setSpan(redspan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(bean.getBookTitle());
            }
        } else {
            holder.title.setText(bean.getBookTitle());
        }

        // The cover URL is built from the base URL and the book id, e.g. id "X1" gives base +
        // "/crfdpic/small/X1fm_small.jpg".
        String url = CnkiExpress.getBaseUrl() + "/crfdpic/small/" + bean.getBookId() + "fm_small.jpg";
        ImageLoad.newInstance(context).displayImage(url, holder.iv);
        return convertView;
    }

    class ViewHolder {
        TextView title;// 标题
        TextView chuban;// 出版单位
        TextView date;// 时间
        TextView place;// 地点
        ImageView iv;// 封面
    }
}
