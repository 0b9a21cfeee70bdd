/*
 * Fills a home-screen list in which each row is one cell holding a title bean and a list of paper
 * beans. getView builds the row header from the title bean, showing its name and an update-count
 * line, and then calls refresh, which inflates one child view per paper into the row's inner
 * LinearLayout. A tap on the header area goes to the listener set through
 * setmOnTitleClickListener, along with the row position. A tap on a child paper opens that paper's
 * detail through CheckLiteratureType. When a cell has no papers, both the header area and the
 * child container are hidden.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.bean.HomeListBean3;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.DateUtil;

import java.util.List;

@SuppressWarnings("unused")
public class Adapter_Home_ListView extends BaseAdapter {
	
	/**
	 *  标题 条目点击 接口
	 */
	public interface OnTitleClickListener {
		
		/**
		 * Receives the list position of the row whose header area was tapped.
		 */
		void OnTitleClickListener(int pos);
		
	}
	
	/**
	 * Stays null until setmOnTitleClickListener is called, and header taps are ignored while it is
	 * null.
	 */
	private OnTitleClickListener mOnTitleClickListener;
	
	public void setmOnTitleClickListener(OnTitleClickListener mOnTitleClickListener) {
		this.mOnTitleClickListener = mOnTitleClickListener;
	}
	
	/**
	 * The adapter keeps the caller's list reference rather than a copy, and getView and refresh
	 * both read it by index.
	 */
	List<AdapterListCell> mData;
	private Context context;

	class ViewHolder{
		LinearLayout detail;
		TextView title,thisDayUpdate;
	}
	
	public Adapter_Home_ListView(Context context,List<AdapterListCell> mData){		
		this.mData = mData;
		this.context=context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;	
	}
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the passed convertView is not used, so nothing
		// from a previously shown position carries over.
		convertView=View.inflate(context, R.layout.item_viewpager_fastnews_home, null);
		
		HomeListBean3.HomeTitleBean3 titleBean3 = mData.get(pos).getTitleBean3();
		
		TextView title=(TextView) convertView.findViewById(R.id.title);
		RelativeLayout rl=(RelativeLayout) convertView.findViewById(R.id.rl);
		LinearLayout detail=(LinearLayout) convertView.findViewById(R.id.child_listitem);
		TextView saiTime = (TextView) convertView.findViewById(R.id.thisday_update);
		// pos is final, so the listener gets the position this row was built for.
		rl.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				if (mOnTitleClickListener != null) {
					mOnTitleClickListener.OnTitleClickListener(pos);
				}	
			}
		});
		
		
		String today_update = context.getString(R.string.today_update) ;
		String dapter = context.getString(R.string.dapter) ;
		// A null count hides the line, and so does a count below 1, such as "0" or "-2". A count
		// of "3" shows today_update + "3" + dapter. The raw string is shown rather than the parsed
		// number, so "03" appears as "03".
		if (titleBean3.getUPDATECOUNT()!=null) {
			try {
				// A count that is not a valid long throws here and is caught, which leaves the
				// line's visibility as the layout inflates it.
				Long count = Long.valueOf(Long.parseLong(titleBean3.getUPDATECOUNT()));
				
				if (count < 1) {
					saiTime.setVisibility(View.GONE);
				}else {
					saiTime.setText(today_update + titleBean3.getUPDATECOUNT() + dapter);
					saiTime.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {
				
			}
		}
		else {
			saiTime.setVisibility(View.GONE);
		}
		
		// A null or empty name leaves the title text as the layout inflates it.
		if (titleBean3.getName()!=null) {
			if(!titleBean3.getName().isEmpty()){
				title.setText(titleBean3.getName());
			}
		}
		// refresh rereads the cell at pos and rebuilds its paper views.
		refresh(detail,pos);
		// This only prints. Header taps are handled on rl, and paper taps on each child view.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("onclick");
				
			}
		});
		
		
		List<PagerDirector_lBean> pagerDirectorlist = mData.get(pos).getPagerDirectorlist();
		// Uses the same emptiness test as refresh, so the header area and the child container are
		// hidden together.
		if (pagerDirectorlist==null||pagerDirectorlist.size()==0) {
			rl.setVisibility(View.GONE);
		}
		else {
			rl.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}
	
	/**
	 * 刷新期刊论文展示
	 */
	private void refresh(LinearLayout detail , int listPosition){
		// A null or empty list hides the container without touching its children.
		List<PagerDirector_lBean> pagerDirectorlist = mData.get(listPosition).getPagerDirectorlist();
		
		if (pagerDirectorlist==null||pagerDirectorlist.size()==0) {
			detail.setVisibility(View.GONE);
		}
		else {
			// Children are cleared first, so the container holds exactly one view per paper, in
			// list order.
			detail.removeAllViews();
					for (int i = 0; i <pagerDirectorlist.size(); i++) {
						View view =  LayoutInflater.from(context).inflate(R.layout.adapter_homefragment_listview2,null,false);
						TextView tvTitle=(TextView) view.findViewById(R.id.title);
						TextView tvCreator=(TextView) view.findViewById(R.id.creator);
						TextView tv_source=(TextView) view.findViewById(R.id.source);
						TextView tv_issue=(TextView) view.findViewById(R.id.issue);
						TextView tv_xx=(TextView) view.findViewById(R.id.down);
						TextView tv_download=(TextView) view.findViewById(R.id.download);
						TextView tv_summary=(TextView) view.findViewById(R.id.summary);
						TextView tv_hexing=(TextView) view.findViewById(R.id.hexin);
						TextView tv_youxian=(TextView) view.findViewById(R.id.youxian);
						TextView tv_dujia=(TextView) view.findViewById(R.id.dujia);
						ImageView iv_update = (ImageView) 
								view.findViewById(R.id.iv_update);
						
						final PagerDirector_lBean pagerDirector_lBean = pagerDirectorlist.get(i);
						
						//  题名
						tvTitle.setText(pagerDirector_lBean.getTitle());
						//作者
						String creator = pagerDirector_lBean.getCreator();
						// More than two authors are cut to the first two: "A;B;C" becomes
						// "A;B...", while "A;B" is kept. split drops trailing empty strings, so
						// "A;B;" gives two parts and stays unchanged.
						if(creator.contains(";")){
							String[] strings = creator.split(";");
							if(strings.length > 2){
								creator = strings[0]+";"+strings[1]+"...";								
							}
						}
						tvCreator.setText(creator);
						//期刊
						tv_source.setText(pagerDirector_lBean.getSource());
						//发表时间
						String date = pagerDirector_lBean.getDate();
						// The fabiao_time string resource is prefixed to the date exactly as the
						// bean gives it.
						tv_issue.setText(context.getString(R.string.fabiao_time) + date);
						
						if (TextUtils.isEmpty(pagerDirector_lBean.getSummary())) {
							tv_summary.setText("");
						} 
						else {
							// Eight leading spaces indent the summary. A null or empty summary
							// clears the text instead.
							tv_summary.setText("        "+pagerDirector_lBean.getSummary());
							
						}
						
						
						
						//判断是否为优先出版
						if (pagerDirector_lBean.getIsPublishAhead() == null || 
								pagerDirector_lBean.getIsPublishAhead().isEmpty()) {
							// This badge and the two below are shown for any non-empty string. The
							// value itself is not inspected, so "0" still shows the badge.
							tv_youxian.setVisibility(View.GONE);
						}
						else {
							tv_youxian.setVisibility(View.VISIBLE);
						}
						
						//判断文献是否是 核心 出版物
						if (pagerDirector_lBean.getCoreJournal() ==null||
								pagerDirector_lBean.getCoreJournal().isEmpty()) {
							tv_hexing.setVisibility(View.GONE);
						}else {
							tv_hexing.setVisibility(View.VISIBLE);
						}
						//判断文献是否拥有独家资源
						if (pagerDirector_lBean.getJournalDbCodes() == null||
								pagerDirector_lBean.getJournalDbCodes().isEmpty()) {
							tv_dujia.setVisibility(View.GONE);
						}else {
							tv_dujia.setVisibility(View.VISIBLE);
						}
						
						//判断该文献是否是 新增 今天的才显示
						String updateDate = pagerDirector_lBean.getUpdateDate();
						// A null or empty updateDate leaves the icon's visibility as the layout
						// inflates it.
						if (!TextUtils.isEmpty(updateDate)) {
							//更新时间到现在的时间
							long time = DateUtil.getTimeAsSecondFromFormat2(updateDate);
							long diffTime = JournalData.getCurrentTimeMills() - time ;
						
							// The icon shows only when the difference is above 0 and below 86400
							// (24 * 60 * 60). An update time later than the current time gives a
							// negative difference and hides the icon, and so does a difference of
							// exactly 86400.
							if(diffTime>0L && diffTime<24 * 60 * 60L){
								iv_update.setVisibility(View.VISIBLE);
							}
							else {
								iv_update.setVisibility(View.GONE);
							}
						}
									
						
						
						
						// The bean is captured as final, so each child opens its own paper. The
						// type comes from getType(), while id, title, creator and file name are
						// read from public fields.
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								PagerDirector_lBean pdBean = pagerDirector_lBean;
								String literatureType = pdBean.getType();
								String id = pdBean.Id;
								String title = pdBean.Title;
								String creator = pdBean.Creator;
								String fileName = pdBean.FileName;
								
								CheckLiteratureType.toLiteraDetailWithTrack(context, id, literatureType,
										fileName, title,creator , 1);
							}
						});
						// Children are appended in the same order as pagerDirectorlist.
						detail.addView(view);
					}
		}
	}
}
