/*
 * Binds a list of MyLibraryFastNewsBean items to rows inflated from adapter_fastnews_attention,
 * reusing each row's views through a ViewHolder kept as the row's tag. getView shortens long
 * creator lists and hides an empty summary. It hides the bottom block for one item type and marks
 * items updated within the last day with a badge and a bold title. getItem and getItemId return
 * null and 0, so callers must read items from the list they passed in.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.MyLibraryFastNewsBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;

import java.util.ArrayList;

public class Adapter_Attention_Search extends BaseAdapter
{

	private Context context;
	/**
	 * Held by reference; getCount reads its size on every call, so a null list fails as soon as
	 * the list view asks for a count.
	 */
	private ArrayList<MyLibraryFastNewsBean> list;
	public Adapter_Attention_Search(Context context,
			ArrayList<MyLibraryFastNewsBean> list)
	{
       this.context = context;
       this.list = list;
       
	}
	 
	@Override
	public int getCount()
	{
		return list.size();
		
	}

	@Override
	public Object getItem(int position)
	{
		
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			MyLibraryFastNewsBean bean = list.get(position);
			// A reused row already carries its ViewHolder as tag, so the view lookups run only
			// once per inflated row.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag(); 
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.adapter_fastnews_attention, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                
				holder.creator = (TextView) convertView
						.findViewById(R.id.creator);
				holder.source=(TextView) convertView.findViewById(R.id.source);
				holder.instruc=(TextView) convertView.findViewById(R.id.instruc);
				holder.download_tv=(TextView) convertView.findViewById(R.id.download_tv);
				holder.yin_tv=(TextView) convertView.findViewById(R.id.yin_tv);
				holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tv_update_time_item_fastnews);
				holder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom_content);
				holder.ivNewDoc = (ImageView) convertView.findViewById(R.id.iv_new_doc_item_fastnews);
				convertView.setTag(holder); 
			}
			
				// A creator string with more than two ';'-separated names keeps the first two and
				// adds "...": "A;B;C" becomes "A;B...", while "A;B" stays unchanged.
				String creator = bean.Creator;
				if (null != creator && creator.contains(";")) {
					String[] cs = creator.split(";");
					if (cs.length > 2) {
						creator = cs[0] + ";" + cs[1] + "...";
					}
				}
			
				String source=bean.Source;
				String summary=bean.Summary;
				
				holder.title.setText(bean.Title);
				holder.creator.setText(creator);
				holder.source.setText(source);
				// The summary is indented by eight spaces; a null summary would read "
				// null", but the check below hides the view in that case.
				holder.instruc.setText("        "+summary);
				if (summary != null && !summary.isEmpty()) {
					holder.instruc.setVisibility(View.VISIBLE);
				} else {
					holder.instruc.setVisibility(View.GONE);
				}
				
				// Items of type "XSKB_WWWX" hide bottom_content and all other types show it; both
				// branches set visibility because rows are reused.
				if(bean.Type.equals("XSKB_WWWX"))
				{
					holder.bottom.setVisibility(View.GONE);
				}
				else
				{
					holder.bottom.setVisibility(View.VISIBLE);
				}
				
				holder.download_tv.setText("下载： " + bean.DownloadedTimes); // 下载数量
				holder.yin_tv.setText("被引： " + bean.CitedTimes); // 被引数量
				
				String updateDate = bean.UpdateDate;
				
				// Pivot is the current time, converted by DateUtil, minus 86,400,000 ms
				// (24*60*60*1000), that is one day back.
				long pivotTime = DateUtil.getTimeFromSecond(CommonUtils.getCurrentTimeAsSecond())- 1 * 24 * 60 * 60 * 1000;
				
				long docTime = DateUtil.getTimeFromFormat2(updateDate);
				
				if (TextUtils.isEmpty(updateDate))
				{
					holder.tvUpdateTime.setVisibility(View.GONE);
				}
				else
				{	
					holder.tvUpdateTime.setText(updateDate);
					holder.tvUpdateTime.setVisibility(View.VISIBLE);

					// Example: a document updated 6 hours ago gives docTime - pivotTime of about
					// 18 hours, which is at least 0, so it gets the badge and a bold title; one
					// updated 30 hours ago gives a negative value and is shown normally.
					if (docTime - pivotTime >= 0) {//当前文献时间--新文献
						holder.ivNewDoc.setVisibility(View.VISIBLE);
						holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					} else {
						holder.ivNewDoc.setVisibility(View.GONE);
						holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					}
				}
				return convertView;
		}
	
	/**
	 * Caches the row's child views so getView binds data without repeated findViewById calls.
	 */
	class ViewHolder
	{
		TextView title,creator,source,instruc,download_tv,yin_tv;
		ImageView ivNewDoc;
		TextView tvUpdateTime;
		RelativeLayout bottom;
	}

}
