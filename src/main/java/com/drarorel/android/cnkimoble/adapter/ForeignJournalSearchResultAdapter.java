/*
 * Binds foreign-journal search results into list rows, reusing recycled views through a ViewHolder
 * in the view tag. Titles are highlighted against the search key when one is set. Author,
 * year/volume/issue and download count are written by LiteratureTextDescUtil.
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
import com.drarorel.android.cnkimoble.bean.ForeignJournalSearchResultBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.List;

/**
 * 外文刊搜索页结果adapter
 */
public class ForeignJournalSearchResultAdapter extends CommonBaseAdapter<ForeignJournalSearchResultBean>
{
    /**
     * Stays null until setSearchKey is called; while it is null, titles are shown without
     * highlighting.
     */
    private String mSearchKey;

    public ForeignJournalSearchResultAdapter(Context mContext, List<ForeignJournalSearchResultBean> mDataList)
    {
        super(mContext, mDataList);
    }

    public void setSearchKey(String searchKey)
    {
        this.mSearchKey = searchKey;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        View view;
        ForeignJournalSearchResultBean bean = mDataList.get(position);
        // The child views are inflated and looked up only for a new row; a recycled row supplies
        // them from its tag.
        if (convertView == null)
        {
            view = View.inflate(mContext, R.layout.adapter_foreign_journal_search_fragment, null);
            viewHolder = new ViewHolder();

            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title_adapter_journal_search_fragment);
            viewHolder.tvAuthor = (TextView) view.findViewById(R.id.tv_author_adapter_journal_search_fragment);
            viewHolder.tvDownloads = (TextView) view.findViewById(R.id.tv_downloads_adapter_journal_search_fragment);
            viewHolder.tvYearIssue = (TextView) view.findViewById(R.id.tv_year_issue_adapter_journal_search_fragment);

            view.setTag(viewHolder);
        } else
        {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mSearchKey != null)
        {
            // Highlighting runs on the text from getValidText, so matches are marked in exactly
            // what is displayed.
            String validText = ODataFieldValueUtil.getValidText(bean.Title);
            CharSequence title = TextColorUtil.highlight(validText, mSearchKey, Color.parseColor("#FFE71212"), true);
            viewHolder.tvTitle.setText(title);
        } else
        {
            viewHolder.tvTitle.setText(ODataFieldValueUtil.getValidText(bean.Title));
        }
        LiteratureTextDescUtil.setLiteratureAuthorDesc(viewHolder.tvAuthor, mContext, bean.Creator);
        // Year, VOLUME and ISSUE are all passed, so the description can show volume and issue
        // together.
        LiteratureTextDescUtil.setLiteratureYearIssueDesc(viewHolder.tvYearIssue, mContext, bean.Year, bean.VOLUME, bean.ISSUE, true);
        LiteratureTextDescUtil.setLiteratureDownloadsDesc(viewHolder.tvDownloads, mContext, bean.DownloadedTimes);
        return view;
    }


    /**
     * Holds the four child views found once per inflated row.
     */
    private class ViewHolder
    {
        public TextView tvTitle, tvAuthor, tvYearIssue, tvDownloads;
    }
}
