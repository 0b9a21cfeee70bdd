/*
 * Binds SearchResultBean items to adapter_search_result rows for the advanced search list, with
 * two layouts chosen by the bean type. CRFD entries show an item title and annotations, with
 * ###…$$$ markers turned into red HTML font tags, plus a word count and the book title. All other
 * types show title, authors, source, summary, counters, badges and a "new" icon for items updated
 * on the current day by JournalData's clock. Each branch sets the visibility of the views it uses,
 * so a recycled row from the other branch is reset.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_SeniorSearch extends BaseAdapter {

    /**
     * Wrapped around keywords before Html.fromHtml, for example "a###kw$$$b" becomes "a<font
     * color=\"#FF0000\">kw</font>b", which is shown with "kw" in red.
     */
    String start = "<font color=\"#FF0000\">";
    String end = "</font>";
    private Context context;
    private ArrayList<SearchResultBean> list;

    public Adapter_SeniorSearch(Context context, ArrayList<SearchResultBean> list) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultBean bean = list.get(position);
        ViewHolder holder;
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
            holder.bottom = (RelativeLayout) convertView.findViewById(R.id.search_result_bottom);
            holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.zishu = (TextView) convertView.findViewById(R.id.zishu);
            holder.youxian = (TextView) convertView.findViewById(R.id.youxian);
            holder.hexin = (TextView) convertView.findViewById(R.id.hexin);
            holder.dujia = (TextView) convertView.findViewById(R.id.dujia);
            holder.iv_newdoc = (ImageView) convertView.findViewById(R.id.iv_newdoc);
            convertView.setTag(holder);
        }
        String type = bean.getType();
        // CRFD entries hide authors and source and show a word count in place of the download and
        // citation bar.
        if (type != null && type.equals("CRFD")) {
            holder.creator.setVisibility(View.GONE);
            holder.source.setVisibility(View.GONE);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.instruc.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between row types.
            holder.iv_newdoc.setVisibility(View.INVISIBLE);
            String titleSub = bean.getItemTitle();//标题
            // An empty item title leaves the title view unchanged, so a recycled row keeps its
            // earlier title.
            if (!titleSub.isEmpty()) {
                titleSub = titleSub.replace("###", start).replace("$$$", end);
                holder.title.setText(Html.fromHtml(titleSub));
            }
            String instruc = bean.getAnnotations();//摘要
            instruc = instruc.replace("###", start).replace("$$$", end);
            holder.instruc.setText(Html.fromHtml(instruc));
            holder.ll_bottom.setVisibility(View.GONE);
            holder.zishu.setVisibility(View.VISIBLE);
            holder.zishu.setText(context.getString(R.string.zishu) + bean.getItemWordNumber());//字数
            // The date view holds the book title here, prefixed with "-" and the source label.
            holder.date.setText("-" + context.getString(R.string.source) + bean.getBookTitle());
            //书名
        } else {
            // Views hidden by the CRFD branch are shown again, since this row view may have been
            // used for a CRFD entry.
            holder.creator.setVisibility(View.VISIBLE);
            holder.source.setVisibility(View.VISIBLE);
            holder.zishu.setVisibility(View.GONE);
            String creator = bean.getCreator();//作者
            if (creator != null && creator.contains(";")) {
                String[] creatorArray = creator.split(";");
                // Only lists of three or more authors are cut, for example "A;B;C" becomes
                // "A;B...", while "A;" and "A;B" stay as given.
                if (creatorArray.length > 2) {
                    creator = creatorArray[0] + ";" + creatorArray[1] + "...";
                }
            }
            String title = bean.getTitle();//标题
            if (title == null)
                title = "";
            holder.title.setText(Html.fromHtml(title));
            holder.creator.setText(Html.fromHtml(creator == null ? "" : creator));
            // The source is converted by CommonUtils.String2HtmlStyle before HTML parsing.
            holder.source.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(bean.getSource())));//来源
            holder.instruc.setText("        " + bean.getSummary());//简介
            holder.download_tv.setText(context.getString(R.string.xiazai) + " " + bean.getDownloadedTimes());//下载
            holder.yin_tv.setText(context.getString(R.string.beiyin) + " " + bean.getCitedTimes());//被引
            holder.date.setText(bean.getDate());//时间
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
            // This check runs after the XSKB_WWWX check above, so it decides the final visibility
            // of the bottom bar in this branch. It also restores ll_bottom and hides zishu.
            if (type != null && (type.equals("SCSD") || type.equals("Achievement"))) {
                holder.bottom.setVisibility(View.GONE);
            } else {
                holder.bottom.setVisibility(View.VISIBLE);
                holder.ll_bottom.setVisibility(View.VISIBLE);
                holder.zishu.setVisibility(View.GONE);
            }
            String updatedDate = bean.getUpdateDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date valueDate = sdf.parse(updatedDate);
                Date mydate = new Date();
                // The value from JournalData is multiplied by 1000, so it is taken as seconds and
                // turned into milliseconds.
                mydate.setTime(JournalData.getCurrentTimeMills() * 1000);
                String newday = sdf.format(valueDate);
                String oldday = sdf.format(mydate);
                // Both dates are reduced to "yyyy-MM-dd" in the default time zone, so the icon
                // shows for any update on the same calendar day, whatever the time.
                if (newday.equals(oldday)) {
                    holder.iv_newdoc.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_newdoc.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Cached row views; zishu, ll_bottom and iv_newdoc are used only to switch between the CRFD
     * and standard layouts.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView instruc;
        TextView download_tv;
        TextView yin_tv;
        TextView date;
        RelativeLayout bottom;
        LinearLayout ll_bottom;
        TextView zishu;
        TextView youxian;
        TextView hexin;
        TextView dujia;
        ImageView iv_newdoc;
    }
}
