/*
 * Binds general literature search results into rows showing title, authors, source, summary,
 * counts, badges and status. generateView inflates the layout and caches its views in a ViewHolder
 * tag; fillValues reads the SearchResultListCell at the position and sets each view from named
 * entries in its data map, showing or hiding it, so a recycled row carries nothing over.
 * setTypeNameArray and setKey configure the type label and must be called before rows are bound.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.journalinfo.JournalUtil;
import com.drarorel.android.cnkimobile.search.SearchUtils;
import com.daimajia.swipe.SwipeLayout;

import java.util.Map;

public class GeneralSearchResultAdapter extends AbsBaseSearchResultAdapter {
    /**
     * Maps a config type, derived from the row's own type by
     * SearchUtils.convertOdataType2ConfigType, to the name shown in the type label.
     */
    private ArrayMap<String, String> mTypeNameMap = null;
    
    /**
     * Decides whether the type label appears: only the value "Literature" shows it, and any other
     * value or an empty key hides it.
     */
    private String mKey;

    public GeneralSearchResultAdapter(Context context) {
        super(context);
    }

    public void setTypeNameArray(ArrayMap<String, String> map) {
        mTypeNameMap = map;
    }

    @Override
    protected View generateView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View convertView = View.inflate(mContext, R.layout.adapter_search_result_re, null);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.creator = (TextView) convertView.findViewById(R.id.creator);
        holder.source = (TextView) convertView.findViewById(R.id.source);
        holder.summary = (TextView) convertView.findViewById(R.id.instruc);
        holder.downloadTimes = (TextView) convertView.findViewById(R.id.download_tv);
        holder.citeTimes = (TextView) convertView.findViewById(R.id.yin_tv);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.youxian = (TextView) convertView.findViewById(R.id.youxian);
        holder.hexin = (TextView) convertView.findViewById(R.id.hexin);
        holder.exclusive = (TextView) convertView.findViewById(R.id.dujia);
        holder.nianqi = (TextView) convertView.findViewById(R.id.qishu);
        holder.epub = (TextView) convertView.findViewById(R.id.epub);
        holder.bottom = (RelativeLayout) convertView.findViewById(R.id.search_result_bottom);
        holder.type = (TextView) convertView.findViewById(R.id.type);
        holder.iv_newdoc = (ImageView) convertView.findViewById(R.id.iv_newdoc);
        holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
        holder.zishu = (TextView) convertView.findViewById(R.id.zishu);
        holder.bHasSubscribeImg = (ImageView) convertView.findViewById(R.id.has_subscribed);
        holder.mLiteratureStatus = (TextView) convertView.findViewById(R.id.literaturestatus);

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void fillValues(int position, View convertView) {
        if (mDataList == null) return;
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Positions outside the list are skipped without touching the row.
        if ((position < mDataList.size()) && (position >= 0)) {
            Object obj = mDataList.get(position);
            if (obj == null) {
                return;
            }
            SearchResultListCell resultList = null;
            try {
                // An item that is not a SearchResultListCell makes Class.cast throw; the exception
                // is printed and the row is left as it was.
                resultList = SearchResultListCell.class.cast(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultList == null) {
                return;
            }
            
            String type = resultList.getType();
            Map<String, String> dataList = resultList.getDataList();
            if (dataList == null) {
                return;
            }
            
            String creator = dataList.get("Creator");
            // Shortens a multi-author list to its first name plus a suffix before display.
            creator = getCreator(creator);
            String title = dataList.get("Title");
            String source = dataList.get("Source");
            String summary = dataList.get("Summary");
            // Reads mTypeNameMap directly, so setTypeNameArray must have been given a map before
            // any row is filled.
            String typeName = mTypeNameMap.get(SearchUtils.convertOdataType2ConfigType(type));

            //根据key值，判断是否显示类型
            if(!TextUtils.isEmpty(mKey)){
                if(mKey.equals("Literature")){
                    setTextView(holder.type, typeName);
                } else {
                    holder.type.setVisibility(View.GONE);
                }
            } else {
                holder.type.setVisibility(View.GONE);
            }

            setHtmlTextView(holder.title, title);
            setHtmlTextView(holder.creator, creator);
            setHtmlTextView(holder.source, source);
            setHtmlTextView(holder.summary, summary);

            String downloadTimesString = dataList.get("DownloadedTimes");
            // An empty, non-numeric or zero count hides the view; for example "12" shows the
            // download label, a space and 12, while "abc" fails to parse, leaves times at 0 and
            // hides it.
            int times = 0;
            try {
                if (!TextUtils.isEmpty(downloadTimesString)) {
                    times = Integer.parseInt(downloadTimesString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (times < 1) {
                downloadTimesString = "";
            } else {
                downloadTimesString = mResource.getString(R.string.xiazai) + " " + times;
            }
            setTextView(holder.downloadTimes, downloadTimesString);

            String citeTimesString = dataList.get("CitedTimes");
            int citeTimes = 0;
            try {
                if (!TextUtils.isEmpty(citeTimesString)) {
                    citeTimes = Integer.parseInt(citeTimesString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (citeTimes < 1) {
                citeTimesString = "";
            } else {
                // Same rule as the download count, with the cited label in front of the number.
                citeTimesString = mResource.getString(R.string.beiyin) + " " + citeTimes;
            }
            setTextView(holder.citeTimes, citeTimesString);

            String youxian = dataList.get("IsPublishAhead");
            // These three badges depend only on whether their entry is present and non-empty; the
            // value itself is not inspected.
            if (TextUtils.isEmpty(youxian)) {
                holder.youxian.setVisibility(View.GONE);
            } else {
                holder.youxian.setVisibility(View.VISIBLE);
            }

            String hexin = dataList.get("CoreJournal");
            if (TextUtils.isEmpty(hexin)) {
                holder.hexin.setVisibility(View.GONE);
            } else {
                holder.hexin.setVisibility(View.VISIBLE);
            }

            String dujia = dataList.get("JournalDbCodes");
            if (TextUtils.isEmpty(dujia)) {
                holder.exclusive.setVisibility(View.GONE);
            } else {
                holder.exclusive.setVisibility(View.VISIBLE);
            }
            String epub = dataList.get("FILETYPE");
            if (!TextUtils.isEmpty(epub)) {
                // Upper-casing first makes the match case-insensitive, so "epub" or "Pdf,Epub"
                // both show the EPUB badge.
                if(epub.toUpperCase().contains("EPUB")){
                    holder.epub.setVisibility(View.VISIBLE);
                } else {
                    holder.epub.setVisibility(View.GONE);
                }
            } else {
                holder.epub.setVisibility(View.GONE);
            }

            // 今日更新显示新标志
            String updateTime = dataList.get("UpdateDate");
            // The paint belongs to the title view, which may be recycled, so bold is switched on
            // or off each time; INVISIBLE rather than GONE keeps the marker's space so the layout
            // does not shift.
            TextPaint tp = holder.title.getPaint();
            if (JournalUtil.isTodayUpdate(updateTime)) {
                holder.iv_newdoc.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                holder.iv_newdoc.setVisibility(View.INVISIBLE);
                tp.setFakeBoldText(false);
            }

            // 期刊更新显示年和期
            if (JournalUtil.isJournal(type)) {
                String year = dataList.get("Year");
                String issue = dataList.get("Issue");
                if (TextUtils.isEmpty(year) || TextUtils.isEmpty(issue)) {
                    holder.nianqi.setVisibility(View.GONE);
                } else {
                    // For example Year "2020" and Issue "3" give "2020", the year suffix, "3",
                    // then the issue suffix.
                    holder.nianqi.setText(year + mResource.getString(R.string.year) + issue
                            + mResource.getString(R.string.qi));
                    holder.nianqi.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nianqi.setVisibility(View.GONE);
            }
            
            // Hidden first so only a value of exactly 1 shows the subscribed marker; 0 and other
            // numbers leave it hidden.
            holder.bHasSubscribeImg.setVisibility(View.GONE);
            String subscribeString = dataList.get("subscribe");
            if(!TextUtils.isEmpty(subscribeString)){
                int subscribeStatus = Integer.valueOf(subscribeString);
                switch(subscribeStatus){
                    case 0:
                        break;
                    case 1:
                        holder.bHasSubscribeImg.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            // literature Status
            String literatureStatus = dataList.get("LiteratureStatus");
            handleLiteratureStatus(holder, literatureStatus);
        }
    }

    /**
     * Hides the label first, then shows it only for codes "2", "4" and "6", each with its own
     * string; other codes, empty or null leave it hidden.
     */
    private void handleLiteratureStatus(ViewHolder holder, String statusStr) {
        holder.mLiteratureStatus.setVisibility(View.GONE);
        if (TextUtils.isEmpty(statusStr)) {
            return;
        }
        switch (statusStr) {
            case "1":
                break;
            case "2":
                holder.mLiteratureStatus.setVisibility(View.VISIBLE);
                holder.mLiteratureStatus.setText(R.string.withdraw);
                break;
            case "3":
                break;
            case "4":
                holder.mLiteratureStatus.setVisibility(View.VISIBLE);
                holder.mLiteratureStatus.setText(R.string.retraction);
                break;
            case "5":
                break;
            case "6":
                holder.mLiteratureStatus.setVisibility(View.VISIBLE);
                holder.mLiteratureStatus.setText(R.string.follow);
                break;
            default:
                break;
        }
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Turns "、" into ";" and splits on ";". "A、B、C" gives three names, so the result is "A" plus
     * the with_more string; "A;" splits to one name and returns "A"; a name with no separator is
     * returned unchanged; null or empty returns "".
     */
    private String getCreator(String creator) {
        if (TextUtils.isEmpty(creator)) return "";
        StringBuilder sb = new StringBuilder();
        String replace = creator.replace(";", ";").replace("、", ";");
        if (replace.contains(";")) {
            String[] split = replace.split(";");
            if (split.length > 1) {
                sb.append(split[0]).append(mResource.getString(R.string.with_more));
                replace = sb.toString();
            } else if (split.length == 1) {
                replace = split[0];
            }
        }
        return replace;
    }

    /**
     * Holds the views found in generateView; fields not assigned there stay null.
     */
    class ViewHolder {
        TextView title;
        TextView creator;
        TextView source;
        TextView summary;
        TextView downloadTimes;
        TextView citeTimes;
        RelativeLayout bottom;
        TextView date;
        TextView youxian;
        TextView hexin;
        TextView exclusive;
        TextView nianqi;
        TextView zishu;
        TextView epub;
        TextView type;
        TextView downloadBtn;
        TextView collectionBtn;
        ImageView iv_newdoc;
        LinearLayout ll_bottom;
        SwipeLayout swipeLayout;
        ImageView bHasSubscribeImg;
        TextView mLiteratureStatus;
    }
}
