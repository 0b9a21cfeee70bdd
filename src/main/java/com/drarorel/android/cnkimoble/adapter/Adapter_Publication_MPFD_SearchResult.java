/*
 * Binds conference search results into list rows, reusing each row's child views through a
 * ViewHolder kept in the row's tag. For each bean, getView fills the conference name, date and
 * sponsor, and hides a related view when a value is empty. It then builds a cover image URL from
 * the article code and paints the first match of the search term in the title red. The term is set
 * once in the constructor and stays the same for the adapter's life.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

/**
 * 搜索结果列表
 */
public class Adapter_Publication_MPFD_SearchResult extends BaseAdapter {
    private Context context;
    private ArrayList<Journal_MPFDBean> list;
    /**
     * Search term to highlight in titles. An empty string turns highlighting off. It must not be
     * null, because getView calls isEmpty on it.
     */
    private String text_type;

    public Adapter_Publication_MPFD_SearchResult(Context context, ArrayList<Journal_MPFDBean> list,
                                                 String text_type) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Journal_MPFDBean bean = list.get(position);
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // below run only once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_publication_conferencelist, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.chuban = (TextView) convertView.findViewById(R.id.chuban);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.place = (TextView) convertView.findViewById(R.id.place);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv4);
            holder.publish = (TextView) convertView.findViewById(R.id.publish);
            holder.publish_name = (TextView) convertView.findViewById(R.id.publish_name);
            holder.publish_date = (TextView) convertView.findViewById(R.id.publish_date);
            convertView.setTag(holder);
        }
        // 展示内容
        if (!TextUtils.isEmpty(bean.getConferenceName())) {
            holder.publish_name.setText(bean.getConferenceName());
            holder.chuban.setVisibility(View.VISIBLE);
        } else {
            holder.chuban.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getConferenceDate())) {
            holder.publish_date.setText(bean.getConferenceDate());
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getSponsor())) {
            holder.publish.setText(bean.getSponsor());
            holder.place.setVisibility(View.VISIBLE);
        } else {
            holder.place.setVisibility(View.GONE);
        }

        // 图片
        String code = bean.getArticlesCode().substring(0, 4);
        String imageUrl = ServerAddr.IMAGE_URL_HUIYI + code + "/" + bean.getArticlesCode() + ".jpg";
        // 标题 title
        if (!text_type.isEmpty()) {
            String content = text_type;
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(
                    R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getName());
            // Only the first, case-sensitive match is coloured. With the name "Deep learning" and
            // the term "learn", index is 5 and the red span covers characters 5 up to 10.
            int index = bean.getName().indexOf(content);
            if (index != -1) {
                builder.setSpan(span, index, index + content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(bean.getName());
            }

        } else {
            holder.title.setText(bean.getName());
        }

        ImageLoad.newInstance(context).displayImage(imageUrl, holder.iv);
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so rebinding avoids repeated lookups.
     */
    class ViewHolder {
        ImageView iv;
        TextView title;
        TextView chuban;
        TextView date;
        TextView place;
        TextView publish;
        TextView publish_name;
        TextView publish_date;
    }

}
