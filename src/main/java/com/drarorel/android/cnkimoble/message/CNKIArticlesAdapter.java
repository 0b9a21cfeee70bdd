/*
 * Binds each CNKIArticleBean in the shared list to a row view. The row shows the title, creator,
 * source in 《》 brackets, a year and issue description, cited and downloaded counts, and a send
 * control. The list is the same mDataList that CNKIArticlesActivity appends to, so the activity's
 * notifyDataSetChanged calls redraw these rows. Tapping send calls the activity's sendArticle with
 * the row position, which returns that record and closes the screen.
 */
package com.drarorel.android.cnkimoble.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.util.LanguageTextUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.List;

public class CNKIArticlesAdapter extends CommonBaseAdapter<CNKIArticleBean> {

    private CNKIArticlesActivity mActivity;

    /**
     * dataList is a raw List. The activity passes its own mDataList, so both hold the same rows.
     */
    public CNKIArticlesAdapter(CNKIArticlesActivity cnkiArticlesActivity, List dataList) {
        super(cnkiArticlesActivity, dataList);
        mActivity = cnkiArticlesActivity;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        CNKIArticleBean cnkiArticleBean = mDataList.get(position);
        // Row views are recycled. A new view is inflated and its children are looked up once, then
        // cached as a ViewHolder tag for later binds.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_cnki_articles, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_cnki_articles);
            holder.tvAuthor = (TextView) convertView
                    .findViewById(R.id.tv_author_item_cnki_articles);
            holder.tvSource = (TextView) convertView
                    .findViewById(R.id.tv_resource_item_cnki_articles);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_item_cnki_articles);
            holder.tvCities = (TextView) convertView
                    .findViewById(R.id.tv_cities_item_cnki_articles);
            holder.tvDownloads = (TextView) convertView
                    .findViewById(R.id.tv_downloads_item_cnki_articles);
            holder.rlSend = (RelativeLayout) convertView
                    .findViewById(R.id.rl_send_item_cnki_articles);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(ODataFieldValueUtil.getValidText(cnkiArticleBean.Title));
        holder.tvAuthor.setText(ignoreEmpty(cnkiArticleBean.Creator));
        // An empty or null source shows nothing at all rather than empty brackets.
        holder.tvSource.setText(TextUtils.isEmpty(cnkiArticleBean.Source) ? "" : "《"
                + cnkiArticleBean.Source + "》");
        holder.tvDate.setText(LanguageTextUtil.getYearIssueDesc(mContext, cnkiArticleBean.Year,
                cnkiArticleBean.Issue));
        // Each count is shown as the label, a colon and the value, with "0" given as the fallback
        // argument to ignoreEmpty.
        holder.tvCities.setText(mContext.getResources().getString(R.string.message_article_citied_times)
                + ": " + ignoreEmpty(cnkiArticleBean.CitedTimes, "0"));
        holder.tvDownloads.setText(mContext.getResources().getString(R.string.message_article_downloaded_times)
                + ": " + ignoreEmpty(cnkiArticleBean.DownloadedTimes, "0"));
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first created for.
        holder.rlSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.sendArticle(position);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so rebinding a recycled row needs no further findViewById calls.
     */
    private class ViewHolder {
        public TextView tvTitle;
        public TextView tvAuthor;
        public TextView tvSource;
        public TextView tvDate;
        public TextView tvCities;
        public TextView tvDownloads;
        public RelativeLayout rlSend;
    }
}
