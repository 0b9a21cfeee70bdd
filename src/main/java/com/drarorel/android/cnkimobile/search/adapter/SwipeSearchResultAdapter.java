/*
 * Binds search-result rows into swipeable list items. generateView inflates the row layout, caches
 * its child views in a ViewHolder and stores that holder as the view's tag. fillValues later reads
 * the tag back, wires the swipe menu's collection and download buttons to the inherited listener,
 * and fills text and badge visibility from the cell's string map. fillValues therefore needs views
 * built by generateView. setTypeNameArray supplies the map that the type label lookup reads, and
 * setKey decides whether that label is shown.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.journalinfo.JournalUtil;
import com.drarorel.android.cnkimobile.search.SearchUtils;
import com.daimajia.swipe.SwipeLayout;

import java.util.Map;

/**
 * 检索结果列表适配器
 */
public class SwipeSearchResultAdapter extends AbsGeneralSearchResultAdapter {
	/**
	 * Maps the config form of a cell's type to the text shown in the type label; setTypeNameArray
	 * replaces it as a whole.
	 */
	private ArrayMap<String, String> mTypeNameMap;
	
	public SwipeSearchResultAdapter(Context context) {
		super(context);
	}

	public void setTypeNameArray(ArrayMap<String, String> nameMap){
		mTypeNameMap = nameMap;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.list_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View v = View.inflate(mContext, R.layout.adapter_swipe_search_result_re,
				null);
		holder.swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// Registers the list_menu child as the view revealed by dragging from the right edge; it
		// holds the collection and download buttons.
		holder.swipeLayout.setDrag(SwipeLayout.DragEdge.Right,
				holder.swipeLayout.findViewById(R.id.list_menu));
		holder.collectionBtn = (TextView) v.findViewById(R.id.collection);
		holder.downloadBtn = (TextView) v.findViewById(R.id.download);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.creator = (TextView) v.findViewById(R.id.creator);
		holder.source = (TextView) v.findViewById(R.id.source);
		holder.summary = (TextView) v.findViewById(R.id.instruc);
		holder.downloadTimes = (TextView) v.findViewById(R.id.download_tv);
		holder.citeTimes = (TextView) v.findViewById(R.id.yin_tv);
		holder.date = (TextView) v.findViewById(R.id.date);

		holder.youxian = (TextView) v.findViewById(R.id.youxian);
		holder.hexin = (TextView) v.findViewById(R.id.hexin);
		holder.exclusive = (TextView) v.findViewById(R.id.dujia);
		holder.nianqi = (TextView) v.findViewById(R.id.qishu); //年期
		holder.epub = (TextView) v.findViewById(R.id.epub);
		
		holder.bottom = (RelativeLayout) v.findViewById(R.id.search_result_bottom);
		holder.type = (TextView) v.findViewById(R.id.type);
		//newdoc更新文献
		holder.iv_newdoc = (ImageView) v.findViewById(R.id.iv_newdoc);
		
		holder.ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
		holder.zishu = (TextView) v.findViewById(R.id.zishu);
		holder.bHasSubscribeImg = (ImageView) v.findViewById(R.id.has_subscribed);
		holder.mLiteratureStatus = (TextView) v.findViewById(R.id.literaturestatus);
		// fillValues casts this tag back to a ViewHolder to reach the children without looking
		// them up again, so any view passed to it must come from this method.
		v.setTag(holder);

		return v;
	}

	@Override
	public void fillValues(final int pos, View v) {
		if (mDataList == null) return;
		
		ViewHolder holder = (ViewHolder) v.getTag();
		// In LayDown mode the menu stays fixed underneath while the row surface slides over it.
		holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(pos));
		// Listeners are set again on every fill so a recycled row reports its current position,
		// not one captured earlier. Each click notifies the listener if one is set, then closes
		// the row with animation.
		holder.collectionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSwipeListener != null) {
					mSwipeListener.collection(pos);
				}
				swipeLayout.close(true);
			}
		});
		holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSwipeListener != null) {
					mSwipeListener.download(pos);
				}
				swipeLayout.close(true);
			}
		});
		
		// An out-of-range position, a null item, an item that is not a SearchResultListCell, or a
		// cell without a map returns early. The row then keeps its earlier text and badges; only
		// the button listeners are updated.
		if(pos<mDataList.size() && pos>= 0){
		    Object objData = mDataList.get(pos);
            if(objData == null){
                return;
            }
		    SearchResultListCell cell = null;
	         // A failed cast is caught and leaves cell null, so the check below returns.
	         try {
	             cell = SearchResultListCell.class.cast(objData);
            } catch (Exception e) {
                e.printStackTrace();
            }
	        if(cell == null){
	            return;
	        }
			String type = cell.getType();
			Map<String, String> map = cell.getDataList();
			if(map == null){
				return;
			}
			
			// getCreator shortens a list of several authors to the first name plus a suffix.
			String creator = getCreator(map.get("Creator"));
			String title = map.get("Title");
			String source = map.get("Source");
			String summary = map.get("Summary");
			String typeStr = mTypeNameMap.get(SearchUtils.convertOdataType2ConfigType((type)));
			// The type label shows only when the key set through setKey equals "Literature". An
			// empty or null key hides it.
			if(!TextUtils.isEmpty(mKey)){
				if(mKey.equals("Literature")){
					setTextView(holder.type,typeStr);
				} else {
					holder.type.setVisibility(View.GONE);
				}
			} else {
				holder.type.setVisibility(View.GONE);
			}
			setHtmlTextView(holder.title, title);
			setHtmlTextView(holder.creator, creator);
			setHtmlTextView(holder.source, source);
			setHtmlTextView(holder.summary, summary);
			int downloadTimes = 0;
			try {
				String timesStr = map.get("DownloadedTimes");
				if(!TextUtils.isEmpty(timesStr)) {
					downloadTimes = Integer.parseInt(timesStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Missing or unparsable values stay 0, and any count below 1 gives an empty string.
			// For example, "12" gives the xiazai string, a space, then 12.
			String download = downloadTimes < 1 ? "" : mResource.getString(R.string.xiazai) + " " + downloadTimes;
			setTextView(holder.downloadTimes, download);
			
			int citedTimes = 0;
			try {
				String timesStr = map.get("CitedTimes");
				if(!TextUtils.isEmpty(timesStr)) {
					citedTimes = Integer.parseInt(timesStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cited = citedTimes < 1 ? "" : mResource.getString(R.string.beiyin) + " " + citedTimes;
			setTextView(holder.citeTimes, cited);

			// 优先发表
			String isPublishAhead = map.get("IsPublishAhead");
			// Any non-empty value shows the badge; the value itself is not inspected.
			if (TextUtils.isEmpty(isPublishAhead)) {
				holder.youxian.setVisibility(View.GONE);
			} else {
				holder.youxian.setVisibility(View.VISIBLE);
			}

			// 核心
			String coreJournal = map.get("CoreJournal");
			if (TextUtils.isEmpty(coreJournal)) {
				holder.hexin.setVisibility(View.GONE);
			} else {
				holder.hexin.setVisibility(View.VISIBLE);
			}

			// 独家
			String exclsiveCode = map.get("JournalDbCodes");
			if (TextUtils.isEmpty(exclsiveCode)) {
				holder.exclusive.setVisibility(View.GONE);
			} else {
				holder.exclusive.setVisibility(View.VISIBLE);
			}

			// epub
			String epub = map.get("FILETYPE");
			// The match is case-insensitive and by substring, so "pdf,epub" shows the badge.
			if(!TextUtils.isEmpty(epub) && epub.toUpperCase().contains("EPUB")) {
				holder.epub.setVisibility(View.VISIBLE);
			} else {
				holder.epub.setVisibility(View.GONE);
			}
			
			//newdoc更新文献
			String updateDate = map.get("UpdateDate");
			// Bold is set or cleared on every fill because a recycled row would otherwise keep the
			// previous item's bold title.
			TextPaint paint = holder.title.getPaint();
			boolean isTodayUpdate = JournalUtil.isTodayUpdate(updateDate);
			
			if(isTodayUpdate){
				holder.iv_newdoc.setVisibility(View.VISIBLE);
				paint.setFakeBoldText(true);
			}else{
				// INVISIBLE keeps the icon's space, so the row layout does not shift between new
				// and old items.
				holder.iv_newdoc.setVisibility(View.INVISIBLE);
				paint.setFakeBoldText(false);
			}
			
			// 年期
			if(JournalUtil.isJournal(type)){
				String year = map.get("Year");
				String qi = map.get("Issue");
				// Both parts are required. For year 2020 and issue 3 the text is 2020, the year
				// string, 3, then the qi string.
				if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(qi)){
					holder.nianqi.setText(year + mResource.getString(R.string.year) + qi + mResource.getString(R.string.qi));
					holder.nianqi.setVisibility(View.VISIBLE);
				}else{
					holder.nianqi.setVisibility(View.GONE);
				}
			}else{
				holder.nianqi.setVisibility(View.GONE);
			}
			// The icon is hidden first, so only a parsed value of 1 shows it; 0 or any other
			// number leaves it hidden.
			holder.bHasSubscribeImg.setVisibility(View.GONE);
			String sIsSubscribed = map.get("subscribe");
			if (!TextUtils.isEmpty(sIsSubscribed)){
				int nIsSubscribed = Integer.valueOf(sIsSubscribed);
				if (nIsSubscribed == 0){
					// not subscribed
				} else if (nIsSubscribed == 1){
					// subscribed
					holder.bHasSubscribeImg.setVisibility(View.VISIBLE);
				}
			}
			// 设置文献状态
			String literatureStatus = map.get("LiteratureStatus");
			handleLiteratureStatus(holder, literatureStatus);
		}
	}

	/**
	 * The label is hidden first, then shown with a message only for codes "6", "4" and "2". Codes
	 * "5" and "3", other values, and empty or null input leave it hidden.
	 */
	private void handleLiteratureStatus(ViewHolder holder, String literatureStatus) {
		holder.mLiteratureStatus.setVisibility(View.GONE);
		if (TextUtils.isEmpty(literatureStatus)) {
			return;
		}
		switch (literatureStatus) {
			case "6":
				holder.mLiteratureStatus.setVisibility(View.VISIBLE);
				holder.mLiteratureStatus.setText(R.string.follow);
				break;
			case "5":
				break;
			case "4":
				holder.mLiteratureStatus.setVisibility(View.VISIBLE);
				holder.mLiteratureStatus.setText(R.string.retraction);
				break;
			case "3":
				break;
			case "2":
				holder.mLiteratureStatus.setVisibility(View.VISIBLE);
				holder.mLiteratureStatus.setText(R.string.withdraw);
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the row's child views, found once in generateView and reused by fillValues.
	 */
	class ViewHolder {
		SwipeLayout swipeLayout;
		TextView collectionBtn;
		TextView downloadBtn;
		TextView title;
		TextView creator;
		TextView source;
		TextView summary;
		TextView downloadTimes;
		TextView citeTimes;
		TextView date;
		TextView youxian;
		TextView hexin;
		TextView exclusive;
		TextView epub;
		TextView nianqi;
		TextView zishu;
		RelativeLayout bottom;
		TextView type;
		//newdoc更新来源提示
		ImageView iv_newdoc;
		ImageView bHasSubscribeImg;

		LinearLayout ll_bottom;
		TextView mLiteratureStatus;
	}

	/**
	 * Row clicks are not handled here; the swipe menu buttons get their own listeners in
	 * fillValues.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Selects whether the type label is shown; fillValues compares it against "Literature".
	 */
	private String mKey;
	
	public void setKey(String key){
		mKey = key;
	}
	
	/**
	 * Both separators become ";" before splitting. With several parts the first is returned plus
	 * with_more, so "A;B、C" gives A followed by with_more. "A;" splits into one part and gives
	 * "A". Input without a separator is returned as is, and empty or null input gives "".
	 */
	private String getCreator(String creator){
		if(TextUtils.isEmpty(creator)) return "";
		
		String ret = creator.replace(";", ";").replace("、", ";");
		if(ret.contains(";")){
			String[] creatorStrs = ret.split(";");
			if(creatorStrs.length > 1){
				ret = creatorStrs[0] + mResource.getString(R.string.with_more);
			} else if(creatorStrs.length == 1){
				ret = creatorStrs[0];
			}
		}
		
		return ret;
	}
}
