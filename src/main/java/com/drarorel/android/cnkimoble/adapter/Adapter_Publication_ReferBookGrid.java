/*
 * Binds reference book search results into grid cells that show a title and a small cover image,
 * reusing cells through a ViewHolder tag. When the search term is non-empty, getView colours the
 * title red from the first "#" up to the first "$" and then removes the markers. If the markers
 * are missing or out of order, they are removed by plain replacement. setContent swaps the term
 * that later getView calls check.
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
import com.drarorel.android.cnkimoble.bean.ReferenceBookSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

/**
 * @Description: 参考书列表
 */
public class Adapter_Publication_ReferBookGrid extends BaseAdapter {
    private Context context;
    private ArrayList<ReferenceBookSearchBean> list;
    /**
     * Works only as a switch for highlighting. When it is non-empty, the coloured range comes from
     * the markers in the title, not from a search for this string. It must not be null.
     */
    private String content;

    public Adapter_Publication_ReferBookGrid(Context context, ArrayList<ReferenceBookSearchBean> list,
                                             String content) {
        this.context = context;
        this.list = list;
        this.content = content;
    }

    /** 设置搜索内容 */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReferenceBookSearchBean bean = list.get(position);
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_publication_referbookgrid, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }
        if (!content.isEmpty() && !TextUtils.isEmpty(bean.BookTitle)) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(
                    R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.BookTitle);

            // A null or empty BookTitle is shown by the outer else branch and never reaches here.
            int start = bean.BookTitle.indexOf("#");
            int end = bean.BookTitle.indexOf("$");
            // The markers must appear in order. For "Guide to #Java$ tips", start is 9 and end is
            // 14, so the span covers "#Java". For "a$b#c", end (1) is not after start (3), so the
            // title shows as "abc" with no colour.
            if (start != -1 && end > start) {
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each "#" and "$" marker is deleted on its own, so the text between several
                // marks is kept.
                TextFormatUtil.stripMarks(builder);
                holder.title.setText(builder);
            } else {
                holder.title.setText(bean.BookTitle.replace("#", "").replace("$", ""));
            }
        } else {
            // With no search term, the raw title is shown, markers included.
            holder.title.setText(bean.BookTitle);
        }
        // The cover URL is the server base plus the Id followed directly by "fm_small.jpg". For
        // example, Id "X1" gives base + "/crfdpic/small/X1fm_small.jpg".
        String url = CnkiExpress.getBaseUrl() + "/crfdpic/small/" + bean.Id + "fm_small.jpg";
        ImageLoad.newInstance(context).displayImage(url, holder.iv);
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView title;
    }

}
