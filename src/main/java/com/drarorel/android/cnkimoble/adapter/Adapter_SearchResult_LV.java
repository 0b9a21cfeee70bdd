/*
 * Builds the rows of a search-result list from a list of SearchResultBean, one inflated
 * adapter_search_result view per row, with child views cached in a ViewHolder stored as the view's
 * tag. setParm supplies the search field, and getView reads it to decide whether the title's
 * ###…$$$ keyword markers become a red span or are just removed. Every row gets text from the
 * bean, and each optional badge or section is set to VISIBLE or GONE on every call. Recycled rows
 * therefore never keep the state of the bean they showed before.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;

import java.util.ArrayList;

/**
 * 搜索结果适配器
 */
public class Adapter_SearchResult_LV extends BaseAdapter {

    /**
     * Used to inflate rows and to read the red colour resource.
     */
    private Context context;
    private ArrayList<SearchResultBean> list;
    /**
     * Search field name; getView calls classify.isEmpty(), so setParm must run before the first
     * row is drawn.
     */
    private String classify;
    private String parm;

    public Adapter_SearchResult_LV(Context context, ArrayList<SearchResultBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the search field and its parameter; call it before the list is shown and again when
     * the search changes.
     */
    public void setParm(String classify, String parm) {
        this.classify = classify;
        this.parm = parm;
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
        // Positions come from the list view, so they stay within 0 to getCount() - 1.
        SearchResultBean bean = list.get(position);
        ViewHolder holder;
        // A non-null convertView was built by the else branch below, so its tag is always a
        // ViewHolder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            View itemView = View.inflate(context, R.layout.adapter_search_result, null);
            convertView = itemView;
            holder.title = (TextView) itemView.findViewById(R.id.title);
            holder.creator = (TextView) convertView.findViewById(R.id.creator);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.instruc = (TextView) convertView.findViewById(R.id.instruc);
            holder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
            holder.yin_tv = (TextView) convertView.findViewById(R.id.yin_tv);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.youxian = (TextView) convertView.findViewById(R.id.youxian);
            holder.hexin = (TextView) convertView.findViewById(R.id.hexin);
            holder.dujia = (TextView) convertView.findViewById(R.id.dujia);
            holder.nianqi = (TextView) convertView.findViewById(R.id.qishu);
            holder.bottom = (RelativeLayout) convertView.findViewById(R.id.search_result_bottom);
            convertView.setTag(holder);
        }
        String creator = bean.getCreator();
        // Keeps at most two authors: "A;B;C" becomes "A;B...", "A;" splits to ["A"] and becomes
        // "A", and "A;B" is left as it is.
        if (creator.contains(";")) {
            String[] creatorArray = creator.split(";");
            if (creatorArray.length > 2) {
                creator = creatorArray[0] + ";" + creatorArray[1] + "...";
            } else if (creatorArray.length == 1) {
                creator = creatorArray[0];
            }
        }
        // Keywords are coloured unless no field is set or the search is by author.
        if (!classify.isEmpty() && !"Creator".equals(classify)) {
            ForegroundColorSpan rs = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
            SpannableStringBuilder stext = new SpannableStringBuilder(bean.getTitle());
            // The title marks the keyword as "###kw$$$". The span runs from the first '#' to the
            // first '$'. SpannableStringBuilder moves the span when text is deleted. For example,
            // "a###kw$$$b" becomes "akwb", with "kw" in red.
            int highlightStart = bean.getTitle().indexOf("###");
            int highlightEnd = bean.getTitle().indexOf("$");
            // When there is no "###", or no "$" after it, the else branch shows the title with
            // every '#' and '$' removed and no colour.
            if (highlightStart != -1 && highlightEnd > highlightStart) {
                stext.setSpan(rs, highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bean.getTitle().contains("#")) {
                    // Each marker character is removed on its own, so the text between several
                    // marked words is kept.
                    TextFormatUtil.stripMarks(stext);//删除多余部分
                    holder.title.setText(stext);
                }
            } else {
                // For example, "x###y" has no '$' after the marker and shows as "xy".
                holder.title.setText(bean.getTitle().replace("#", "").replace("$", ""));
            }
        } else {
            // Searches by author, and searches with no field set, show the title with its markers
            // removed and no highlight.
            holder.title.setText(bean.getTitle().replace("#", "").replace("$", ""));
        }
        holder.creator.setText(creator);
        holder.source.setText(bean.getSource());
        // The leading spaces indent the summary like the first line of a paragraph.
        holder.instruc.setText("        " + bean.getSummary());
        holder.download_tv.setText("下载： " + bean.getDownloadedTimes());
        holder.yin_tv.setText("被引： " + bean.getCitedTimes());
        holder.date.setText(bean.getDate());
        // Hidden first, so a recycled row that showed a journal issue does not keep showing it for
        // other types.
        holder.nianqi.setVisibility(View.GONE);
        if ("CJFD".equals(bean.getType()) || "CAPJ".equals(bean.getType())) {
            // Only a six-character year-issue is shown, for example "202103" becomes "2021年03期，".
            if (bean.getYearIssue() != null && bean.getYearIssue().length() == 6) {
                holder.nianqi.setVisibility(View.VISIBLE);
                String year = bean.getYearIssue().substring(0, 4);
                String issue = bean.getYearIssue().substring(4, 6);
                holder.nianqi.setText(year + "年" + issue + "期，");
            } else {
                holder.nianqi.setVisibility(View.GONE);
            }
        }
        // The advance-publication, core-journal and exclusive badges each appear only when their
        // bean field is non-null and non-empty.
        if (bean.getIsPublishAhead() != null && !bean.getIsPublishAhead().isEmpty()) {
            holder.youxian.setVisibility(View.VISIBLE);
        } else {
            holder.youxian.setVisibility(View.GONE);
        }
        if (bean.getCoreJournal() != null && !bean.getCoreJournal().isEmpty()) {
            holder.hexin.setVisibility(View.VISIBLE);
        } else {
            holder.hexin.setVisibility(View.GONE);
        }
        if (bean.getJournalDbCodes() != null && !bean.getJournalDbCodes().isEmpty()) {
            holder.dujia.setVisibility(View.VISIBLE);
        } else {
            holder.dujia.setVisibility(View.GONE);
        }
        // Rows of type XSKB_WWWX have no download, citation or date bar.
        if (bean.getType() != null && bean.getType().equals("XSKB_WWWX")) {
            holder.bottom.setVisibility(View.GONE);
        } else {
            holder.bottom.setVisibility(View.VISIBLE);
        }
        if (bean.getSummary() != null && !bean.getSummary().isEmpty()) {
            holder.instruc.setVisibility(View.VISIBLE);
        } else {
            holder.instruc.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView instruc;
        TextView download_tv;
        TextView yin_tv;
        TextView date;
        TextView youxian;
        TextView hexin;
        TextView dujia;
        TextView nianqi;
        RelativeLayout bottom;
    }
}
