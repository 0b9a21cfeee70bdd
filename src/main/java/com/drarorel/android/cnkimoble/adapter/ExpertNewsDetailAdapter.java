/*
 * Shows an expert's news feed with two row layouts, claim notices and new-article notices, chosen
 * for each item from its newsType. getItemView asks getItemViewType for the type and hands off to
 * renderClaimView or renderArticleView. Each of these inflates its own layout and keeps a
 * ViewHolder in the tag. Because getViewTypeCount reports two types, a recycled view always comes
 * from the matching layout. Dates from both bean kinds are shortened by getMyFormatTime.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ExpertArticleNewsBean;
import com.drarorel.android.cnkimoble.bean.ExpertClaimNewsBean;
import com.drarorel.android.cnkimoble.bean.ExpertNewsBean;

import java.util.List;

public class ExpertNewsDetailAdapter extends CommonBaseAdapter<ExpertNewsBean> {

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), so that recycled
     * views reach the renderer for the layout they were built from.
     */
    private final int TYPE_COUNT = 2;

    public ExpertNewsDetailAdapter(Context mContext, List<ExpertNewsBean> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    public int getItemViewType(int position) {
        String newsType = mDataList.get(position).newsType;
        // newsType "1" maps to the claim layout and "2" to the article layout; any other value
        // falls back to the claim layout.
        switch (newsType) {
            case "1":
                return 0;
            case "2":
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View v = null;
        switch (type) {
            case 0:
                v = renderClaimView(position, convertView, parent);
                break;
            case 1:
                v = renderArticleView(position, convertView, parent);
                break;
            default:
                break;
        }

        return v;
    }

    private View renderClaimView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows of type 0 must be ExpertClaimNewsBean instances, including those with an
        // unrecognised newsType, or this cast throws ClassCastException.
        ExpertClaimNewsBean bean = (ExpertClaimNewsBean) mDataList.get(position);

        View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_listview_expert_news_claim, null);
            viewHolder = new ViewHolder();

            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time_item_expert_news_claim);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title_item_expert_news_claim);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content_item_expert_news_claim);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvTime.setText(getMyFormatTime(bean.time));
        viewHolder.tvTitle.setText(getMyString(R.string.scholar) + bean.realname + getMyString(R.string.claim_result_library));
        return view;
    }

    private View renderArticleView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows of type 1 must be ExpertArticleNewsBean instances for this cast to succeed.
        ExpertArticleNewsBean bean = (ExpertArticleNewsBean) mDataList.get(position);

        View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_listview_expert_news_article, null);
            viewHolder = new ViewHolder();

            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time_item_expert_news_article);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title_item_expert_news_article);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content_item_expert_news_article);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvTime.setText(getMyFormatTime(bean.UpdateDate));
        viewHolder.tvTitle.setText(getMyString(R.string.scholar) + bean.expertName + getMyString(R.string.public_new_article));
        // The article title is wrapped in Chinese book-title marks.
        viewHolder.tvContent.setText("《" + bean.Title + "》");
        return view;
    }

    /**
     * Keeps only the date part before the first space and rewrites yyyy-MM-dd as yy/MM/dd; for
     * example, 2019-03-15 10:20:00 becomes 19/03/15. Any exception, such as from a null time, a
     * date without two dashes or a year shorter than four characters, is swallowed and the input
     * is returned unchanged.
     */
    private String getMyFormatTime(String time) {
        try {
            String s = time.split(" ")[0];
            String[] s1 = s.split("-");
            time = s1[0].substring(2, 4) + "/" + s1[1] + "/" + s1[2];
        } catch (Exception e) {
            // ignored
        }
        return time;
    }

    private class ViewHolder {
        public TextView tvTime, tvTitle, tvContent;

    }
}
