/*
 * Fills grid cells for first-published journals, each showing a cover image, the title and a
 * year/issue line. The cover is loaded by Glide from a URL derived from the journal Id. Recycled
 * cells are reused through a ViewHolder kept in the view tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.journalinfo.JournalImageUtil;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.CNKIFirstPubJournalBean;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;

import java.util.List;

public class CNKIFirstPubAdapter extends CommonBaseAdapter<CNKIFirstPubJournalBean> {

    public CNKIFirstPubAdapter(Context mContext, List<CNKIFirstPubJournalBean> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        CNKIFirstPubJournalBean bean = mDataList.get(position);

        View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_gridview_cnki_first_pub_home, null);
            viewHolder = new ViewHolder();

            viewHolder.iv = (ImageView) view.findViewById(R.id.iv_item_cnki_first_pub_home);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title_item_cnki_first_pub_home);
            viewHolder.tvYearIssue = (TextView) view.findViewById(R.id.tv_year_issue_item_cnki_first_pub_home);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The image URL is derived from the bean Id and loaded on every bind, so a recycled cell
        // is repainted with this row's cover.
        String imgUrl = JournalImageUtil.getJournalImageUrl(bean.Id);
        ImageLoadUtils.getInstance().glideLoad(mContext, imgUrl, viewHolder.iv);
        viewHolder.tvTitle.setText(ignoreEmpty(bean.Title));
        // Concatenates year, the base class's year suffix, issue and issue suffix with no spaces;
        // for example, year 2020 and issue 05 give 2020, the year suffix, 05, then the issue
        // suffix.
        viewHolder.tvYearIssue.setText(ignoreEmpty(bean.year) + getStringYear() + ignoreEmpty(bean.issue) + getStringIssue());
        return view;
    }

    private class ViewHolder {
        public  ImageView iv;

        public  TextView tvTitle, tvYearIssue;
    }
}
