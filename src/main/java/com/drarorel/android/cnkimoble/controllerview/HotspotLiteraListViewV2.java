/*
 * Shows a vertical stack of hotspot cards, each listing up to five literature rows drawn from a cn
 * list and an en list, with a one-time load-more step per card. startGetData stores the progress
 * listener and asks the user-data manager to pick a mode, and each mode is posted to a Handler
 * after a 200 ms delay. The logged-in and visitor paths first draw cached cards and stop there if
 * the listener says the cache is fresh. Otherwise topics come from the server (logged-in) or from
 * cached hot topics (visitor) and go to a loop handler, whose result is drawn, cached and
 * reported. The offline path only draws the cache. startGetData uses the manager built in
 * initData, and every path calls the listener, so a listener must be passed in.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.HotspotLiteraLoopHandler;
import com.drarorel.android.cnkimobile.hot.HotTopicManager;
import com.drarorel.android.cnkimoble.adapter.SubjectListItemAdapter;
import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.bean.HotspotLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotspotLiteraListViewV2 extends BaseControllerView{
	/**
	 * Delay applied to every load message before mHandlerLoadData runs the matching load method.
	 */
	private static final long delayMills=200;
	/**
	 * Message codes, one per data mode; each is only posted by the matching
	 * CommonUserDataGetManager callback built in initData.
	 */
	private static final int what_get_logined_data=15;
	private static final int what_get_visitor_data=16;
	private static final int what_get_outline_data=17;
	/**
	 * Topics parsed from the server on the logged-in path; cleared and refilled on each successful
	 * response.
	 */
	private List<BaseLiteraListItemBean> mDataList;

	private LinearLayout mLinContent;
	private CommonUserDataGetManager mUserDataGetManager;
	private BaseLiteraListView.RequestProgressListener mProgressListener;
	/**
	 * Rows on a card's first page, also passed to the loop handler as its page size.
	 */
	private static final int ITEM_PAGE_COUNT=5;
	/**
	 * Tag of the newest fillData run; loop results carrying any other tag are dropped, so only the
	 * latest run is drawn.
	 */
	private String mBackString;
	private HotspotLiteraLoopHandler mLoopHandler;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerLoadData=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case what_get_logined_data:
				toGetLoginedData();
				break;
			case what_get_visitor_data:
				toGetVisitorData();
				break;
			case what_get_outline_data:
				toGetOutlineData();
				break;

			default:
				break;
			}
		};
	};
	public HotspotLiteraListViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HotspotLiteraListViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotspotLiteraListViewV2(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_subject_list_view;
	}
	
	@Override
	protected void initView() {
		mLinContent=(LinearLayout) findViewById(R.id.lin_content_subject_list);
	}
	
	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void initData() {
		// The manager's callbacks post delayed messages instead of loading directly, so each load
		// method runs on this view's Handler after delayMills.
		mDataList=new ArrayList<BaseLiteraListItemBean>();
		mUserDataGetManager=new CommonUserDataGetManager(){

			@Override
			public void getLoginedData() {
				mHandlerLoadData.sendEmptyMessageDelayed(what_get_logined_data, delayMills);
			}
			@Override
			public void getVisitorData() {
				mHandlerLoadData.sendEmptyMessageDelayed(what_get_visitor_data, delayMills);
			}
			@Override
			public void getOutlineData() {
				mHandlerLoadData.sendEmptyMessageDelayed(what_get_outline_data, delayMills);
			}
			
		};
	}
	
	private void toGetLoginedData() {
		// Cached cards are drawn first; a bean is drawn only with a non-empty cn list and a
		// non-null en list, because addItemData reads both sizes.
		final List<BaseLiteraListItemBean> dataList=MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(), getCacheLiteKey());
		mLinContent.removeAllViews();
		int count=0;
		for (int i = 0; i < dataList.size(); i++) {
			BaseLiteraListItemBean baseLiteraListItemBean=dataList.get(i);
			if (baseLiteraListItemBean.cnLiteraList!=null&&baseLiteraListItemBean.cnLiteraList.size()>0&&baseLiteraListItemBean.enLiteraList!=null) {
				addItemData(dataList.get(i));
				count++;
			}
		}
		// count is the number of drawn cards; when the listener says the cache is still good, no
		// request is made and the cached cards stay.
		if (!mProgressListener.isCacheDataOutdated(count)) {
			return;
		}
		mProgressListener.onRequest();
		String userToken = UserInfoUtil.getUserToken();
		// On success the parsed topics replace mDataList and start the literature loop; on failure
		// the listener gets -1 and the cached cards remain on screen.
		MyLibraryAttentionRequestUtil.getCommonLiteData(MyLibraryServerAddr.url_hotspot, userToken, new OkHttpUtil.MyOkHttpCallBack() {
			
			@Override
			public void onSucc(String response) {
				LogSuperUtil.i("hotspot_literature_list", "定制的数据response="+response);
				mDataList.clear();
				mDataList.addAll(parse2LiteDataList(response));
				fillData(mDataList);
			}
			
			@Override
			public void onFail(String ex) {
				mProgressListener.onResponse(-1);
				LogSuperUtil.i("hotspot_literature_list", "no_network");
			}
		});
	}

	private void toGetVisitorData() {
		final List<BaseLiteraListItemBean> dataList=MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(), getCacheLiteKey());
		mLinContent.removeAllViews();
		int count=0;
		for (int i = 0; i < dataList.size(); i++) {
			BaseLiteraListItemBean baseLiteraListItemBean=dataList.get(i);
			if (baseLiteraListItemBean.cnLiteraList!=null&&baseLiteraListItemBean.cnLiteraList.size()>0&&baseLiteraListItemBean.enLiteraList!=null) {
				addItemData(dataList.get(i));
				count++;
			}
		}
		if (!mProgressListener.isCacheDataOutdated(count)) {
			return;
		}
		mProgressListener.onRequest();
		// Visitor topics are rebuilt from cached hot topics instead of being fetched from the
		// server.
		fillData(getVisitorAttentionDataList());
	}
	
	private void toGetOutlineData() {
		// Offline mode never asks whether the cache is outdated; it reports the number of cached
		// beans, including any the filter below leaves undrawn.
		mProgressListener.onRequest();
		final List<BaseLiteraListItemBean> dataList = MyLibraryCacheDataManager.getLiteraListCacheData(getBeanClass(), getCacheLiteKey());
		mLinContent.removeAllViews();
		for (int i = 0; i < dataList.size(); i++) {
			BaseLiteraListItemBean baseLiteraListItemBean=dataList.get(i);
			if (baseLiteraListItemBean.cnLiteraList!=null&&baseLiteraListItemBean.cnLiteraList.size()>0&&baseLiteraListItemBean.enLiteraList!=null) {
				addItemData(baseLiteraListItemBean);
			}
		}
		mProgressListener.onResponse(dataList.size());
	}
	
	/**
	 * Counts drawn cards, which after filtering can be fewer than the beans loaded.
	 */
	public int getItemCount(){
		return mLinContent.getChildCount();
	}

	public void startGetData(BaseLiteraListView.RequestProgressListener progressListener) {
		mProgressListener=progressListener;
		mUserDataGetManager.startGetUserData();
	}
	
	private void fillData(List<BaseLiteraListItemBean> dataList) {
		// The current system time becomes the run's tag; a later fillData overwrites it, so
		// onResult from an earlier loop returns early.
		mBackString=""+DateUtil.getCurrentTimeBySystem();
		mLoopHandler=new HotspotLiteraLoopHandler(mBackString, new HotspotLiteraLoopHandler.LiteraListLoopCallBack() {
			@Override
			public void onResult(String backString, List<BaseLiteraListItemBean> finishedDatas) {
				if (!mBackString.equals(backString)) {
					return;
				}
				//显示并保存数据
				mLinContent.removeAllViews();
				// The container is rebuilt from scratch, so cards from the cache render are
				// replaced rather than duplicated.
				for (int i = 0; i < finishedDatas.size(); i++) {
					BaseLiteraListItemBean baseLiteraListItemBean=finishedDatas.get(i);
					if (baseLiteraListItemBean.cnLiteraList!=null&&baseLiteraListItemBean.cnLiteraList.size()>0&&baseLiteraListItemBean.enLiteraList!=null) {
						addItemData(baseLiteraListItemBean);
					}
				}
				// The whole finished list is cached, filtered-out beans included; the next cache
				// render applies the same filter again.
				MyLibraryCacheDataManager.saveLiteraListData2Cache(finishedDatas, getCacheLiteKey());
				// Reports drawn cards, not the size of finishedDatas.
				mProgressListener.onResponse(mLinContent.getChildCount());
			}
		}){
			@Override
			protected String getODataCustomQuery(BaseLiteraListItemBean dataBean){
				HotspotLiteraListItemBean data=(HotspotLiteraListItemBean)dataBean;
				// SimpleDateFormat uses the device's default time zone, so the day boundary
				// follows local time.
				SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMdd");
				long currentTimeMills=CommonUtils.getCurrentTime();
				// 48 hours before now
				long beforTimeMills=currentTimeMills-172800000;
				String before48Hour=formatter.format(beforTimeMills);
				String query="("+data.seaformal+") and UpdateDate Ge "+before48Hour;
				return query;
			}
		};
		mLoopHandler.setLiteData(dataList, ITEM_PAGE_COUNT);
		mLoopHandler.startLoop();
	}
	
	protected List<BaseLiteraListItemBean> parse2LiteDataList(String response){
		LogSuperUtil.i("hotspot_literature_list", "response="+response);
		List<BaseLiteraListItemBean> dataList=new ArrayList<BaseLiteraListItemBean>();
		try {
			// Bad JSON or a missing key throws and is swallowed; items parsed before the failure
			// are still returned, and an error on the first item gives an empty list.
			JSONObject jsonobject=new JSONObject(response);
			// A response without a data array yields an empty list, so the loop then runs with no
			// topics.
			if (jsonobject.has("data")) {
				JSONArray dataArray = jsonobject.getJSONArray("data");
				// Deduplicates by spotid, keeping the first occurrence; contains is a linear scan,
				// so this costs quadratic time in the array length.
				List<String> spotIds=new ArrayList<String>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObject = dataArray.getJSONObject(i);
					HotspotLiteraListItemBean itemBean=new HotspotLiteraListItemBean();
					itemBean.sortcode=dataObject.getString("sortcode");
					itemBean.spotid=dataObject.getString("spotid");
					if (spotIds.contains(itemBean.spotid)) {
						continue;
					}else {
						spotIds.add(itemBean.spotid);
					}
					itemBean.title=dataObject.getString("title");
					itemBean.expression=dataObject.getString("expression");
					itemBean.seaformal=dataObject.getString("seaformal");
					itemBean.time=dataObject.getString("time");
					dataList.add(itemBean);
				}
			}
		} catch (Exception e) {
		}
		return dataList;
	}
	
	private void addItemData(final BaseLiteraListItemBean itemBean) {
		// One inflated card per topic; it is appended to mLinContent only after all listeners and
		// rows are set.
		View inflate=inflate(mContext, R.layout.item_subject_list, null);
		TextView tvSubjectName=(TextView) inflate.findViewById(R.id.tv_from_subject_item_subject_list);
		// The cast requires a HotspotLiteraListItemBean; any other bean type throws
		// ClassCastException here.
		tvSubjectName.setText(getResources().getString(R.string.from_hotspot_)+((HotspotLiteraListItemBean)itemBean).title);
		tvSubjectName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookAllLiterature(itemBean);
			}
		});
		
		inflate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookAllLiterature(itemBean);
			}
		});
		
		ListView listView=(ListView) inflate.findViewById(R.id.listview_item_subject_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same list the adapter holds, so rows added by load-more are
				// clickable too.
				onClickItem(itemBean.pagerDirectorLBeanList.get(position));
			}
		});
		final int cnCount = itemBean.cnLiteraList.size();
		final int enCount = itemBean.enLiteraList.size();
		// Builds the first page of at most five rows, cn first. Examples: cn 4, en 3 gives 3 cn +
		// 2 en; cn 6, en 1 gives 4 cn then 1 en; cn 3, en 1 gives all 4; cn 2, en 7 gives 2 cn + 3
		// en.
		itemBean.pagerDirectorLBeanList=new ArrayList<PagerDirector_lBean>();
		if (cnCount>=3) {
			if (cnCount+enCount>=5) {
				if (enCount>=2) {
					itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, 3));
					itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, 2));
				}else {
					// The en rows go in first and cn rows are inserted at index 0 so cn stays on
					// top; the outer test (total at least five) guarantees cnCount covers
					// 5-enCount.
					itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList);
					itemBean.pagerDirectorLBeanList.addAll(0, itemBean.cnLiteraList.subList(0, 5-enCount));
				}
			}else {
				itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList);
				itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList);
			}
		}else {
			// Reached only with one or two cn rows, since callers draw only beans with a non-empty
			// cn list; en rows fill the rest, clamped to what exists.
			int enSize=5-cnCount;
			enSize=enSize>enCount?enCount:enSize;
			itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(0, cnCount));
			itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(0, enSize));
		}
		final SubjectListItemAdapter itemAdapter=new SubjectListItemAdapter(mContext, itemBean.pagerDirectorLBeanList);
		listView.setAdapter(itemAdapter);
		final ImageView ivRefresh=(ImageView) inflate.findViewById(R.id.iv_refresh_item_subject_list);
		final LinearLayout linLoadMore=(LinearLayout) inflate.findViewById(R.id.lin_more_item_subject_list);
		final LinearLayout linAllLiterature=(LinearLayout) inflate.findViewById(R.id.lin_all_literature_item_subject_list);
		// Fewer than five rows means everything is shown; exactly five shows load-more only when
		// more rows exist, so cn 3 + en 2 gets the all-literature link instead.
		int dataSize = itemBean.pagerDirectorLBeanList.size();
		if (dataSize<ITEM_PAGE_COUNT) {
			linLoadMore.setVisibility(View.GONE);
			linAllLiterature.setVisibility(View.VISIBLE);
		}else if (dataSize==ITEM_PAGE_COUNT) {
			if ((cnCount+enCount)==ITEM_PAGE_COUNT) {
				linLoadMore.setVisibility(View.GONE);
				linAllLiterature.setVisibility(View.VISIBLE);
			}else {
				linLoadMore.setVisibility(View.VISIBLE);
				linAllLiterature.setVisibility(View.GONE);
			}
		}else if(dataSize>ITEM_PAGE_COUNT){
			int i=1/0;
			linLoadMore.setVisibility(View.GONE);
			linAllLiterature.setVisibility(View.VISIBLE);
		}
		
		linLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spins the refresh icon once about its centre for 800 ms; the extra rows are only
				// appended when the animation ends.
				RotateAnimation rotateAnimation=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
						0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(800);
				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// First page held every cn row and en rows up to index 5-cnCount, so up to
						// five more en rows follow. Example: cn 2, en 9 appends en 3..7.
						if (cnCount<3) {
							int start=5-cnCount;
							int end=start+5;
							end=end>itemBean.enLiteraList.size()?itemBean.enLiteraList.size():end;
							itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(start, end));
						}else if (cnCount<6) {
							// Appends the cn rows left after the first page's 5-enCount, at the
							// end of the list.
							if (enCount<=2) {
								int start=5-enCount;
								itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(start, itemBean.cnLiteraList.size()));
							}else if(enCount<=4){
								// Example: cn 4, en 4 appends cn 3 and en 2..3, giving seven rows.
								itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, cnCount));
								itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, enCount));
							}else {
								itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, cnCount));
								// Caps the total added at five. Example: cn 4, en 10 adds cn 3 and
								// en 2..5.
								int enEnd=2+(5-(cnCount-3));
								enEnd=enEnd>enCount?enCount:enEnd;
								itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, enEnd));
							}
						}else{
							// Example: cn 12, en 1 first showed cn 0..3 and en 0; this appends cn
							// 4..8.
							if (enCount<=2) {
								int start=5-enCount;
								int end=start+5;
								end=end>cnCount?cnCount:end;
								itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(start, end));
							}else if(enCount<=4){
								// Example: cn 8, en 3 appends en 2, then inserts cn 3..6 at index
								// 3.
								itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, enCount));
								int end=10-enCount;
								end=end>cnCount?cnCount:end;
								// Chinese items are inserted after the first three Chinese rows so
								// the list stays Chinese first, English after.
								itemBean.pagerDirectorLBeanList.addAll(3, itemBean.cnLiteraList.subList(3, end));
							}else {
								// Both lists are long enough here, so a fixed five rows are added:
								// cn 3..5 and en 2..3.
								itemBean.pagerDirectorLBeanList.addAll(itemBean.cnLiteraList.subList(3, 6));
								itemBean.pagerDirectorLBeanList.addAll(itemBean.enLiteraList.subList(2, 4));
							}
						}
						// Rows are appended to the bean's own list and load-more is hidden
						// afterwards, so each card expands only once.
						itemAdapter.notifyDataSetChanged();
						linLoadMore.setVisibility(View.GONE);
						linAllLiterature.setVisibility(View.VISIBLE);
						ivRefresh.clearAnimation();
					}
				});
				ivRefresh.startAnimation(rotateAnimation);
			}
		});
		
		linAllLiterature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookAllLiterature(itemBean);
			}
		});
		
		mLinContent.addView(inflate);
	}
	
	private void onClickItem(PagerDirector_lBean pagerDirector_lBean) {
		String Type = pagerDirector_lBean.Type;
		String id = pagerDirector_lBean.Id;
		String title = pagerDirector_lBean.Title;
		String creator = pagerDirector_lBean.Creator;
		String filename = pagerDirector_lBean.FileName;
		// Forwards the row's fields and a fixed 4 to CheckLiteratureType to open the detail page.
		CheckLiteratureType.toLiteraDetailWithTrack(mContext, id, Type, filename, title, creator, 4);
	}
	
	private void lookAllLiterature(BaseLiteraListItemBean itemBean) {
		// The topic's detail page is opened by its seaformal alone; title and ids are not passed.
		String seaformal = ((HotspotLiteraListItemBean)itemBean).seaformal;
		HotTopicManager.getInstance().toHotspotDetail(seaformal,mContext);
	}
	
	
	protected List<BaseLiteraListItemBean> getVisitorAttentionDataList() {
		List<HotTopic> cacheDataList = MyLibraryCacheDataManager.getHotspotCacheDataList();
		List<BaseLiteraListItemBean> itemDataList=new ArrayList<BaseLiteraListItemBean>();
		for (int i=0;i<cacheDataList.size();i++) {
			// Only seaformal and title are copied; the literature lists stay unset on these beans.
			BaseLiteraListItemBean itemBean=new HotspotLiteraListItemBean();
			((HotspotLiteraListItemBean)itemBean).seaformal=cacheDataList.get(i).seaformal;
			((HotspotLiteraListItemBean)itemBean).title=cacheDataList.get(i).title;
			itemDataList.add(itemBean);
		}
		return itemDataList;
	}
	
	protected Class getBeanClass(){
		// Given to the cache reader so stored entries come back as hotspot beans, which the casts
		// in this class require.
		return HotspotLiteraListItemBean.class;
	}
	
	private String getCacheLiteKey() {
		// One fixed key is shared by every read and the save in onResult, so all three modes see
		// the same stored list.
		return "key_cache_data_fastnews_hotspot";
	}
}
