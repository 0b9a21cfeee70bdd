/*
 * Binds author search results into rows showing name, top-level unit, research field and one
 * combined index line. generateView inflates the author layout and stores a ViewHolder as its tag;
 * fillValues reads it back, hides all four views, then shows only those whose values appear in the
 * cell's key/value map. The H-index and the two counts are collected during the scan and joined
 * once it ends.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.Map;

public class AuthorSearchResultAdapter extends AbsBaseSearchResultAdapter {
    public AuthorSearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View convertView = View.inflate(mContext, R.layout.adapter_search_result_author, null);
        holder.mAuthorTv = (TextView) convertView.findViewById(R.id.search_result_author_name);
        holder.mUnitTv = (TextView) convertView.findViewById(R.id.search_result_author_unit);
        holder.mSearchFieldTv = (TextView) convertView.findViewById(R.id.search_result_author_searchfield);
        holder.mIndexTv = (TextView) convertView.findViewById(R.id.search_result_author_index);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // The holder comes from the tag set in generateView, so convertView must have been built
        // by this adapter.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (mDataList == null) return;

        // Every view is hidden first because a recycled row still shows the previous author's
        // values.
        holder.mAuthorTv.setVisibility(View.GONE);
        holder.mUnitTv.setVisibility(View.GONE);
        holder.mSearchFieldTv.setVisibility(View.GONE);
        holder.mIndexTv.setVisibility(View.GONE);

        if ((position >= (mDataList.size()))
                || (position < 0)) {
            return;
        }

        Object obj = mDataList.get(position);
        if (obj == null) {
            return;
        }

        SearchResultListCell resultList = null;
        try {
            // Class.cast throws ClassCastException when the item is not a SearchResultListCell; it
            // is caught and printed, resultList stays null and the row stays blank.
            resultList = SearchResultListCell.class.cast(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultList == null) {
            return;
        }

        Map<String, String> dataList = resultList.getDataList();

        if (dataList == null) {
            return;
        }

        String hIndex = null;
        String articleTotle = null;
        String downloadTotle = null;
        
        // Keys are matched exactly and case-sensitively, and unknown keys are ignored. The H-index
        // and the counts are only stored here, so the map's iteration order does not change the
        // order they are shown in.
        for (Map.Entry<String, String> entry : dataList.entrySet()) {

            String key = entry.getKey();
            String val = entry.getValue();
            
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            switch (key) {
                case "EXPERTNAME":
                    if (!TextUtils.isEmpty(val)) {
                        holder.mAuthorTv.setVisibility(View.VISIBLE);
                        // Only the name goes through HTML conversion, so markup in it renders as
                        // styling while the unit and field are shown as plain text.
                        holder.mAuthorTv.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(val)));
                    }
                    break;

                case "UNITLEVEL1":
                    if (!TextUtils.isEmpty(val)) {
                        holder.mUnitTv.setVisibility(View.VISIBLE);
                        holder.mUnitTv.setText(val);
                    }
                    break;

                case "ARTICLECNT":
                    articleTotle = val;
                    break;

                case "DOWNLOADCNT":
                    downloadTotle = val;
                    break;

                case "RESEARCHFIELD168":
                    if (!TextUtils.isEmpty(val)) {
                        holder.mSearchFieldTv.setVisibility(View.VISIBLE);
                        holder.mSearchFieldTv.setText(val);
                    }
                    break;

                case "HINDEX":
                    hIndex = val;
                    break;
            }

        }

        // Each present value is formatted into its resource pattern and the pieces are joined by
        // spaces in the fixed order H-index, articles, downloads. For example HINDEX "5" and
        // DOWNLOADCNT "30" with no ARTICLECNT give the H-index text, a space, then the download
        // text.
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(hIndex)) {
            sb.append(String.format(mResource.getString(R.string.h_idnex), hIndex));
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(articleTotle)) {
            sb.append(String.format(mResource.getString(R.string.article_total), articleTotle));
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(downloadTotle)) {
            sb.append(String.format(mResource.getString(R.string.dowload_total), downloadTotle));
        }
        // The index line stays hidden only when none of the three values is present.
        if (!TextUtils.isEmpty(sb.toString())) {
            holder.mIndexTv.setVisibility(View.VISIBLE);
            holder.mIndexTv.setText(sb.toString());
        }
    }

    /**
     * Caches the four TextViews found in generateView so fillValues does not search the layout
     * again.
     */
    class ViewHolder {
        TextView mAuthorTv;
        TextView mUnitTv;
        TextView mSearchFieldTv;
        TextView mIndexTv;
    }
}
