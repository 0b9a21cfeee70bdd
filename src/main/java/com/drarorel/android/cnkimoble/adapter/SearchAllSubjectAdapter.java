/*
 * Shows each SubjectDataBean in the given list as a row holding its name in a single text view,
 * reusing row views through a holder.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.util.ArrayList;

public class SearchAllSubjectAdapter extends BaseAdapter
{

  /**
   * May be null; getCount then reports zero, so getView is not called and needs no null check of
   * its own.
   */
  private ArrayList<SubjectDataBean> data;
  private Context context;

  public SearchAllSubjectAdapter(Context context, ArrayList<SubjectDataBean> data)
  {
    this.context = context;
    this.data = data;
  }

  @Override
  public int getCount()
  {
    return data == null ? 0 : data.size();
  }

  @Override
  public Object getItem(int i)
  {
    // Returns null instead of throwing when the list is null or the index is past its end.
    if (data == null || i >= data.size())
      return null;
    return data.get(i);
  }

  @Override
  public long getItemId(int i)
  {
    // The position itself serves as the row id, so ids are not stable if the list changes.
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup)
  {
    SubjectDataBean bean = data.get(i);
    ViewHolder viewHolder;
    // A recycled view already carries its holder in its tag; only new rows are inflated and looked
    // up.
    if (view != null)
    {
      viewHolder = (ViewHolder) view.getTag();
    } else
    {
      viewHolder = new ViewHolder();
      view = View.inflate(context, R.layout.adapter_subject_listview, null);
      viewHolder.name = (TextView) view.findViewById(R.id.name);
      view.setTag(viewHolder);
    }
    viewHolder.name.setText(bean.getName());
    return view;
  }

  class ViewHolder
  {
    TextView name;
  }
}
