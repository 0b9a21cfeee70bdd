/*
 * Binds followed research projects to recycled rows that show the title with its level, the
 * source, the contributing unit, the start date and the end date, each after a label string. The
 * title line is built by getTitleDesc, which turns a level code into a label in parentheses and
 * colours that suffix.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionBean;

import java.util.List;

public class ProjectAdapter extends CommonBaseAdapter<ProjectAttentionBean> {
    public ProjectAdapter(Context ctx, List<ProjectAttentionBean> datas) {
        super(ctx, datas);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        ProjectAttentionBean bean = mDataList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_fragment_project_attention, null);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_project);
            holder.mTvSource = (TextView) convertView.findViewById(R.id.tv_source_item_project);
            holder.mContributor = (TextView) convertView.findViewById(R.id.tv_contributor_item_project);
            holder.mBeginTime = (TextView) convertView.findViewById(R.id.tv_begin_time_item_project);//项目开始时间
            holder.mEndTime = (TextView) convertView.findViewById(R.id.tv_end_time_item_project);//项目结束时间
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Title and level pass through ignoreEmpty before they reach getTitleDesc, which switches
        // on the level string.
        holder.mTvTitle.setText(getTitleDesc(ignoreEmpty(bean.Title),ignoreEmpty(bean.Level)));
        // The source and start-date labels are followed by a space, while the contributor and
        // end-date labels are joined directly to their values.
        holder.mTvSource.setText(mContext.getString(R.string.source) + " " + ignoreEmpty(bean.Nature));
        holder.mContributor.setText(mContext.getString(R.string.commitment_unit) + ignoreEmpty(bean.Contributor));
        holder.mBeginTime.setText(mContext.getString(R.string.publish_date_) + " " + ignoreEmpty(bean.Date));
        holder.mEndTime.setText(mContext.getString(R.string.end_date) + ignoreEmpty(bean.EndDate));

        return convertView;
    }

    private class ViewHolder {
        public TextView mTvTitle;
        public TextView mTvSource;
        public TextView mContributor;
        public TextView mBeginTime;
        public TextView mEndTime;
    }

    /**
     * Codes "1" to "7" map to fixed level strings from resources; any other value is shown
     * unchanged inside the parentheses. For example, the title "AB" with level "9" gives "AB (9)".
     */
    private SpannableStringBuilder getTitleDesc(String title, String levelStr) {
        String Level="";
        switch (levelStr){
            case "1":Level ="("+mContext.getResources().getString(R.string.national_level)+")";
                break;
            case "2":Level ="("+mContext.getResources().getString(R.string.ministerial_level)+")";
                break;
            case "3":Level ="("+mContext.getResources().getString(R.string.non_research_project)+")";
                break;
            case "4":Level ="("+mContext.getResources().getString(R.string.temporary_project)+")";
                break;
            case "5":Level ="("+mContext.getResources().getString(R.string.province_level)+")";
                break;
            case "6":Level ="("+mContext.getResources().getString(R.string.university_enterprise)+")";
                break;
            case "7":Level ="("+mContext.getResources().getString(R.string.international_project)+")";
                break;
            default:
                Level ="("+ levelStr+")";
                break;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(title + " " + Level);
        // The span starts at title.length(), so it covers the separating space and the whole level
        // in parentheses. For "AB (9)" that is indices 2 to 6, which leaves "AB" in the default
        // colour; the exclusive flags keep text inserted later at either edge uncoloured.
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)), title.length(), (title + " " + Level).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

}
