/*
 * Binds almanac search results into list rows, reusing recycled row views through a ViewHolder
 * stored as the view tag. When a search key has been set, the title is highlighted where it
 * matches the key. Author, year/volume, downloads and page count are formatted by
 * LiteratureTextDescUtil.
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
import com.drarorel.android.cnkimoble.bean.AlmanacSearchResultBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.List;

public class AlmanacSearchAdapter extends CommonBaseAdapter<AlmanacSearchResultBean> {

    /**
     * Set through setSearchKey; while it stays null, titles are shown without highlighting.
     */
    private String mSearchKey;

    public AlmanacSearchAdapter(Context context, List<AlmanacSearchResultBean> list) {
        super(context, list);
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        View view;
        AlmanacSearchResultBean bean = mDataList.get(position);
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag gives the child views without another findViewById.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.adapter_almanac_search_fragment, null);
            viewHolder = new ViewHolder();

            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title_adapter_journal_search_fragment);
            viewHolder.tvAuthor = (TextView) view.findViewById(R.id.tv_author_adapter_journal_search_fragment);
            viewHolder.tvPrintPageNumber = (TextView) view.findViewById(R.id.tv_printpagenumber_adapter_journal_search_fragment);
            viewHolder.tvDownloads = (TextView) view.findViewById(R.id.tv_downloads_adapter_journal_search_fragment);
            viewHolder.tvYearIssue = (TextView) view.findViewById(R.id.tv_year_issue_adapter_journal_search_fragment);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mSearchKey != null) {
            // The title is cleaned by getValidText first, so highlighting runs on the same text
            // that is displayed.
            String validText = ODataFieldValueUtil.getValidText(bean.Title);
            CharSequence title = TextColorUtil.highlight(validText, mSearchKey, Color.parseColor("#FFE71212"), true);
            viewHolder.tvTitle.setText(title);
        } else {
            viewHolder.tvTitle.setText(ODataFieldValueUtil.getValidText(bean.Title));
        }
        LiteratureTextDescUtil.setLiteratureAuthorDesc(viewHolder.tvAuthor, mContext, bean.Creator);
        // Almanac entries supply Year and Volume to the year/issue description but no issue value.
        LiteratureTextDescUtil.setLiteratureYearIssueDesc(viewHolder.tvYearIssue, mContext, bean.Year, bean.Volume, "", true);
        LiteratureTextDescUtil.setLiteratureDownloadsDesc(viewHolder.tvDownloads, mContext, bean.DownloadedTimes);
        // The page count is shown as the yeshu label followed by a space and PrintPageNumber.
        LiteratureTextDescUtil.setLiteratureTextView(viewHolder.tvPrintPageNumber, mContext.getResources().getString(R.string.yeshu) + " ", bean.PrintPageNumber);
        return view;
    }

    private class ViewHolder {
        public TextView tvTitle, tvAuthor, tvPrintPageNumber, tvYearIssue, tvDownloads;

    }
}
