/*
 * Binds journal search results to recycled rows that show the title, author, citation count,
 * download count, and year and issue. The text for each line except the title is produced by
 * LiteratureTextDescUtil. When a search key has been set, the title is drawn with that key
 * highlighted through TextColorUtil; otherwise the title is shown plain.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.JournalDetailSearchResultBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.List;

public class JournalDetailSearchResultAdapter extends CommonBaseAdapter<JournalDetailSearchResultBean> {

    /**
     * Null means no highlighting. setSearchKey only stores the value, so rows already on screen
     * change only when the list binds them again.
     */
    private String mSearchKey;

    public JournalDetailSearchResultAdapter(Context ctx, List<JournalDetailSearchResultBean> datas) {
        super(ctx, datas);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        JournalDetailSearchResultBean item = mDataList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_journal_search_fragment, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_adapter_journal_search_fragment);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author_adapter_journal_search_fragment);
            holder.tvCities = (TextView) convertView.findViewById(R.id.tv_cities_adapter_journal_search_fragment);
            holder.tvDownloads = (TextView) convertView.findViewById(R.id.tv_downloads_adapter_journal_search_fragment);
            holder.tvYearIssue = (TextView) convertView.findViewById(R.id.tv_year_issue_adapter_journal_search_fragment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches run the title through getValidText first, so the highlighted title and the
        // plain title start from the same text.
        if (mSearchKey != null) {
            String title = ODataFieldValueUtil.getValidText(item.Title);
            holder.tvTitle.setText(TextColorUtil.highlight(title, mSearchKey, Color.parseColor("#FFE71212"), true));
        } else {
            holder.tvTitle.setText(ODataFieldValueUtil.getValidText(item.Title));
        }

        // These helpers write directly into the TextView they are given, so each bind overwrites
        // whatever the recycled row showed before.
        LiteratureTextDescUtil.setLiteratureAuthorDesc(holder.tvAuthor,mContext, item.Creator);

        LiteratureTextDescUtil.setLiteratureCitiesDesc(holder.tvCities,mContext, item.CitedTimes);
        LiteratureTextDescUtil.setLiteratureDownloadsDesc(holder.tvDownloads,mContext, item.DownloadedTimes);
        LiteratureTextDescUtil.setLiteratureYearIssueDesc(holder.tvYearIssue,mContext, item.Year,item.Issue);

        return convertView;
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }

    /**
     * Holds the child views looked up once when a row is inflated; it is stored as the row's tag
     * so reused rows can skip the lookups.
     */
    private class ViewHolder {
        public TextView tvTitle;
        public TextView tvAuthor;
        public TextView tvCities;
        public TextView tvDownloads;
        public TextView tvYearIssue;
    }
}
