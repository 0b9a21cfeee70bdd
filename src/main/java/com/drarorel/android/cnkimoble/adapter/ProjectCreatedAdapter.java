/*
 * Renders funded projects, each as a row of labelled fields whose labels come from string
 * resources. The title is followed by a level name in red parentheses. The status text has '#' and
 * '$' removed. Organizer and creator lists have their semicolons turned into commas and lose their
 * last character.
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

/**
 * 资助项目 已立项适配器
 */
public class ProjectCreatedAdapter extends CommonBaseAdapter<ProjectAttentionBean>
{

  /**
   * The list passed in becomes the base adapter's mDataList, read by position in getItemView.
   */
  public ProjectCreatedAdapter(Context context, List<ProjectAttentionBean> data)
  {
    super(context, data);

  }

  @Override
  protected View getItemView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    ProjectAttentionBean bean = mDataList.get(position);

    // Views are inflated and looked up once per new row; recycled rows get their holder back from
    // the tag.
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = View.inflate(mContext, R.layout.item_listview_fragment_project_created, null);
      holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_project_created);
      holder.mTvState = (TextView) convertView.findViewById(R.id.tv_state_item_project_created);
      holder.mTvSource = (TextView) convertView.findViewById(R.id.tv_source_item_project_created);
      holder.mTvOrganizer = (TextView) convertView.findViewById(R.id.tv_organizer_item_project_created);
      holder.mTvCreator = (TextView) convertView.findViewById(R.id.tv_creator_item_project_created);
      holder.mTvCreateYear = (TextView) convertView.findViewById(R.id.tv_create_year_item_project_created);
      holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money_item_project_created);
      holder.mTvAchievements = (TextView) convertView.findViewById(R.id.tv_achievements_item_project_created);
      convertView.setTag(holder);
    } else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    // Title and level are both passed through ignoreEmpty before getTitleDesc switches on the
    // level.
    holder.mTvTitle.setText(getTitleDesc(ignoreEmpty(bean.Title), ignoreEmpty(bean.Level)));
    holder.mTvSource.setText(mContext.getString(R.string.source) + ignoreEmpty(bean.Nature));
    holder.mTvState.setText(getStatusDesc(ignoreEmpty(bean.Status)));
    // Organizer and creator values both go through getMultiDesc, which trims a trailing separator.
    holder.mTvOrganizer.setText(mContext.getString(R.string.commitment_unit) + getMultiDesc(ignoreEmpty(bean.Organizer)));
    holder.mTvCreator.setText(mContext.getString(R.string.commitment_person) + getMultiDesc(ignoreEmpty(bean.Creator)));
    holder.mTvCreateYear.setText(mContext.getString(R.string.project_year_) + ignoreEmpty(bean.CreateYear));
    holder.mTvMoney.setText(mContext.getString(R.string.funds) + ignoreEmpty(bean.TotalAmount));
    holder.mTvAchievements.setText(mContext.getString(R.string.achieve_count) + ignoreEmpty(bean.FundAchievements));
    return convertView;
  }

  private class ViewHolder
  {
    public TextView mTvTitle;
    public TextView mTvState;
    public TextView mTvSource;
    public TextView mTvOrganizer;
    public TextView mTvCreator;
    public TextView mTvCreateYear;
    public TextView mTvMoney;
    public TextView mTvAchievements;
  };

  private SpannableStringBuilder getTitleDesc(String title, String level)
  {
    String levelDesc;
    // Level codes "1" to "7" map to named levels; any other value is shown as is, so "9" gives
    // "(9)" and an empty level gives "()".
    switch (level)
    {
      case "1":
        levelDesc = "(" + mContext.getString(R.string.national_level) + ")";
        break;

      case "2":
        levelDesc = "(" + mContext.getString(R.string.ministerial_level) + ")";
        break;

      case "3":
        levelDesc = "(" + mContext.getString(R.string.non_research_project) + ")";
        break;

      case "4":
        levelDesc = "(" + mContext.getString(R.string.temporary_project) + ")";
        break;

      case "5":
        levelDesc = "(" + mContext.getString(R.string.province_level) + ")";
        break;

      case "6":
        levelDesc = "(" + mContext.getString(R.string.university_enterprise) + ")";
        break;

      case "7":
        levelDesc = "(" + mContext.getString(R.string.international_project) + ")";
        break;
      default:
        levelDesc = "(" + level + ")";
        break;
    }
    // The span starts at the title's length, so only the parenthesised level is red; for title
    // "AB" and levelDesc "(X)" it covers indices 2 to 5.
    SpannableStringBuilder builder = new SpannableStringBuilder(title + levelDesc);
    ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red));
    builder.setSpan(redSpan, title.length(), (title + levelDesc).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return builder;
  }

  private String getStatusDesc(String status)
  {
    // Both arguments are regexes, so '$' is escaped to match the literal character instead of end
    // of input; "#Done$" becomes "Done".
    return status.replaceAll("#", "").replaceAll("\\$", "");
  }

  private String getMultiDesc(String str)
  {
    String desc = str;
    // An empty string is returned unchanged, which also keeps substring from getting a negative
    // end.
    if (desc.length() > 0)
    {
      desc = desc.replaceAll(";", ",");
      // Drops the final character, which is expected to be the trailing separator: "A;B;" becomes
      // "A,B," and then "A,B".
      desc = desc.substring(0, desc.length() - 1);
    }
    return desc;
  }
}
