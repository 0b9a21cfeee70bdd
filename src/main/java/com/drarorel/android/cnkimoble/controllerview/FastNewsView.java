/*
 * Shows a horizontally paged strip of cards with recently updated literature for followed
 * subjects, authors, hot spots and saved search themes, plus an "n/total" counter. startGetData
 * first shows cached cards. It then starts four independent requests when the cache is older than
 * today's midnight or a refresh is forced, and loop handlers fill in their results. Each request
 * registers a pending flag with MultiRequestHandler and clears it on finish or failure. Once no
 * flags are pending, the handler concatenates the four lists, caches them and rebuilds the pager;
 * mBackString tags each round so results from an older round are dropped.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.CommonFillDataLoopHandler;
import com.drarorel.android.cnkimobile.data.FastNewsLoopHandler;
import com.drarorel.android.cnkimobile.data.ThemeLiteraListLoopHandler;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.search.SearchConstant;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.HomeFastNewsBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ThemeLiteraListItemBean;
import com.drarorel.android.cnkimoble.manager.DebugLogManager;
import com.drarorel.android.cnkimoble.manager.HomeCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.view.CustomViewPager;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.server.MyLibraryServerAddr;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastNewsView extends BaseControllerView implements OnClickListener {

	private CustomViewPager mViewPager;
	private TextView mTvMoreAttention;

	private FastNewsViewAdapter mAdapter;
	private List<HomeFastNewsBean> mFastData;

	/**
	 * Offset from the previous onPageScrolled call; comparing it with the new offset tells whether
	 * the drag is heading toward the next or the previous page.
	 */
	private int mPositionOffsetPixels;

	/**
	 * The pager's own layout params, edited in place so the pager is inset by mMargin on both
	 * sides.
	 */
	private LinearLayout.LayoutParams mLayoutParams;
	private int mMargin;
	/**
	 * Screen density, used to turn the fixed 120-unit literature row height into pixels.
	 */
	private float mDensity;
	public FastNewsView(Context context) {
		super(context);
	}

	public FastNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FastNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_fastnews_home;
	}

	@Override
	protected void initView() {
		mTvMoreAttention = (TextView) mControllerview.findViewById(R.id.tv_more_attention_home);
		mViewPager = (CustomViewPager) mControllerview.findViewById(R.id.viewpager_fastnews_view);
		//设置viewPager左右显示两边区域
		mLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		// Example: if this dimension resolves to 20 px, the pager is inset 20 px left and right
		// and neighbouring pages are drawn 10 px apart.
		mMargin = getResources().getDimensionPixelOffset(R.dimen.dp10);
		LogSuperUtil.i("home_fastnews","mMargin="+mMargin);

		mViewPager.setPageMargin(mMargin/2);
		mLayoutParams.leftMargin = mMargin;
		mLayoutParams.rightMargin = mMargin;
	}

	@Override
	protected void initData() {
		mTvMoreAttention.setText("--");
		mDensity = ScreenInfomationLoader.getInstance().getDensity();
		// mFastData is the same list object the adapter reads, so later clear/addAll calls change
		// what the adapter shows without handing it a new list.
		mFastData = new ArrayList<>();
		mAdapter = new FastNewsViewAdapter(mContext, mFastData);
		mViewPager.setAdapter(mAdapter);
		// Keeps up to two pages on each side of the current one alive instead of the default one.
		mViewPager.setOffscreenPageLimit(2);
		// A no-argument Handler binds to the looper of the thread running initData, so all flag
		// bookkeeping happens there; it must exist before any onRequest or onResponseResult call.
		mMultiRequestHandler = new MultiRequestHandler();

	}

	@Override
	protected void initListener() {
		mTvMoreAttention.setOnClickListener(this);
		// Touches that reach this view itself are handed to the pager, so a swipe on the inset
		// margins around the pager still turns pages.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mViewPager.dispatchTouchEvent(event);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Positive deltaX means positionOffsetPixels grew since the last callback, i.e.
				// the drag is moving toward page position+1.
				int deltaX = positionOffsetPixels - mPositionOffsetPixels;
				mPositionOffsetPixels = positionOffsetPixels;
				// The counter changes only once more than half of the next page is visible.
				// Example with 5 cards at position 0: dragging forward past half-way shows "2/5",
				// dragging back while still past half shows "1/5", and an unchanged offset (deltaX
				// 0) leaves the text alone.
				if (positionOffset > 0.5f) {//右移到另外一页
					if (deltaX > 0) {
						mTvMoreAttention.setText((position + 2) + "/" + mFastData.size());//当前X轴后一页
					} else if (deltaX < 0) {
						mTvMoreAttention.setText((position + 1) + "/" + mFastData.size());//当前X轴前一页
					}
				}
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_more_attention_home:
				// The activity index and a sticky MainTabSelectEvent both use index 1; being
				// sticky, the event also reaches subscribers that register after it is posted.
				MainActivity.getInstance().setTargetViewIndex(1);
				EventBus.getDefault().postSticky(new MainTabSelectEvent(1));
				break;
			default:
				break;
		}
	}
	//region   请求数据
	/********************************************自定义的接口***************************************/
	public interface ResponseCallBack{
		void onResult();
	}
    private ResponseCallBack mResponseCallback;
	/********************************************自定义的接口***************************************/

	public void startGetData(boolean isNetwork, boolean isQuery, ResponseCallBack responseCallback){
		this.mResponseCallback = responseCallback;
		// Hidden at the start of every call; it becomes visible again through the cache path below
		// or when MultiRequestHandler merges a non-empty round.
		setVisibility(GONE);
        //缓存数据
		Pair<Long, String> homeFastNewsPair = HomeCacheDataManager.getHomeFastNewsPairFromCache(mContext);
		String homeFastNewsCache = homeFastNewsPair.second;
        // Cached cards are shown before any request starts; the view is made visible whenever the
        // cached string is non-empty, even if it parses to no cards.
        if (!TextUtils.isEmpty(homeFastNewsCache)){
			parseFastNewsCache(homeFastNewsCache);
			setVisibility(VISIBLE);
        }
        //请求今日数据
		if (isQuery){
            getDataFromNet();
			LogSuperUtil.i("home_fastnews","强制刷新今日文献的数据",mIsDebugLogWritable);
        } else {
			long timeStamp = homeFastNewsPair.first;
			// A cache saved before today's midnight counts as stale: one written late yesterday
			// triggers a fetch on the first call today, one written earlier today does not.
			if (timeStamp < DateUtil.getMidNightStampFromToday()){
				LogSuperUtil.i("home_fastnews","数据已过期,"+DateUtil.getStrAsFormat1(timeStamp)+"从网络获取今日文献的数据",mIsDebugLogWritable);
                getDataFromNet();
            } else {
				LogSuperUtil.i("home_fastnews","只加载今日文献的缓存数据",mIsDebugLogWritable);
			}
        }
	}

	private void getDataFromNet() {
		// Tag for this round; every loop handler created below is given it and returns it with its
		// result, and callbacks compare it with the current value so a round superseded by a later
		// getDataFromNet is discarded instead of overwriting newer data.
		mBackString = DateUtil.getCurrentTimeBySystem()+"";
		// The four requests start back to back; each calls onRequest before its network call so
		// its start message is queued before any finish message it sends.
		getSubjectLiteratureData();
		getCreatorLiteratureData();
		getHotspotLiteratureData();
		getThemeLiteratureData();
	}

	//获取设置的的学科头的关联数据
	private void getSubjectLiteratureData(){
		onRequest(REQUEST_FLAG_SUBJECT);
		LogSuperUtil.i("home_fastnews","begin获取学科头数据");
		// Failure clears the subject flag here; on success the flag is cleared later by
		// parseFastNewsAttentionList or its loop handler callback.
		MyLibraryAttentionRequestUtil.listSubjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
			@Override
			public void onSucc(String s) {
				LogSuperUtil.i("home_fastnews","学科头数据="+s);
				parseFastNewsAttentionList(s);
			}

			@Override
			public void onFail(String e) {
				onResponseResult(REQUEST_FLAG_SUBJECT);
				LogSuperUtil.i("response_result","no_network");
			}
		});
	}

	/**
	 * Expects a JSON array of followed subjects with optional "name" and "sortcode". The
	 * empty-array and JSON-error paths clear the subject flag directly; otherwise the flag is
	 * cleared in the FastNewsLoopHandler callback.
	 */
	private void parseFastNewsAttentionList(String result) {
		//自定义关注代码实现
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray.length()>0){
				List<HomeFastNewsBean> resultFormalList = new ArrayList<>();
				for (int i=0;i<jsonArray.length();i++){
					HomeFastNewsBean homeFastNewsBean = new HomeFastNewsBean();
					JSONObject jsonObject = (JSONObject) jsonArray.get(i) ;
					// isNull is true for a missing key or JSON null, so either case yields ""
					// rather than the text "null".
					String formal = jsonObject.isNull("name")?"":jsonObject.getString("name");
					String sortCode = jsonObject.isNull("sortcode")?"":jsonObject.getString("sortcode");
					if (TextUtils.isEmpty(formal) && !TextUtils.isEmpty(sortCode)){
						//没有名字时从用户关注学科的数据库取名字
						formal = AttentionDBUtils.getNameByCode(mContext,sortCode);
					}
					homeFastNewsBean.name = formal;
					homeFastNewsBean.sortcode = sortCode;
					// "1" marks a subject card; getTypeDes maps it to the subject label and
					// MultiRequestHandler places subject cards first.
					homeFastNewsBean.type = "1";
					resultFormalList.add(homeFastNewsBean);
				}
				mSubjectLoopHandler = new FastNewsLoopHandler(mBackString,
						new FastNewsLoopHandler.FastNewsCallBack() {
					@Override
					public void onResult(String backString,List<HomeFastNewsBean> dataList) {
						if (backString.equals(mBackString)){
							mMultiRequestHandler.setSubjectData(dataList);
							onResponseResult(REQUEST_FLAG_SUBJECT);
						}else {
							LogSuperUtil.e("home_fastnews",
									"data invalid for UI, backString="+backString
											+",mBackString="+mBackString);
							// A stale result is dropped but the flag is still cleared; otherwise
							// the pending list would not empty and the view would not update.
							onResponseResult(REQUEST_FLAG_SUBJECT);
						}
					}
				});
				mSubjectLoopHandler.setFilledDataList(resultFormalList);
				mSubjectLoopHandler.startLoop();
			}else {
				LogSuperUtil.i("home_fastnews","subject literature is empty");
				onResponseResult(REQUEST_FLAG_SUBJECT);
			}

		} catch (JSONException jex) {
			onResponseResult(REQUEST_FLAG_SUBJECT);
			LogSuperUtil.i("response_result","e="+jex);
		}
	}

	private FastNewsLoopHandler mSubjectLoopHandler;

	private void getCreatorLiteratureData(){
		onRequest(REQUEST_FLAG_CREATOR);
		//获取自定义的作者
		MyLibraryAttentionRequestUtil.getCreatorData(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String s) {
				LogSuperUtil.i("home_fastnews","作者数据="+s);
				List<HomeFastNewsBean> creatorCodeList = new ArrayList<>();
				// Expects an object whose "data" array holds authors with "name" and "code";
				// without "data", or on any exception while parsing or setting up the loop
				// handler, the creator flag is cleared at once.
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.has("data")){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i=0;i<jsonArray.length();i++){
							JSONObject dataJsonObject = jsonArray.getJSONObject(i);
							HomeFastNewsBean resultBean = new HomeFastNewsBean();
							String name = dataJsonObject.getString("name");
							String code = dataJsonObject.getString("code");
							resultBean.name = name;
							resultBean.code = code;
							// "2" marks an author card.
							resultBean.type = "2";
							creatorCodeList.add(resultBean);
						}

						mCreatorLoopHandler = new CommonFillDataLoopHandler<HomeFastNewsBean>() {
							@Override
							protected String getODataFields() {
								return getLiteratureDataFields();
							}

							@Override
							protected String getODataCustomQuery(HomeFastNewsBean literaListItemBean) {
								// For code ABC this builds CreatorCode eq '?ABC', to which the
								// date condition is then appended.
								String query = "CreatorCode eq "+ "'?"+literaListItemBean.code+"'";
								//只查最近两天内更新的文献
								String timeNodeStr = new SimpleDateFormat("yyyyMMdd").format(
										(CommonUtils.getCurrentTimeAsSecond()-172800)*1000L);
								query+=" and UpdateDate Ge "+timeNodeStr;
								return query;
							}

							@Override
							protected void fillData(HomeFastNewsBean literaListItemBean, String data) {

								Pair<List<PagerDirector_lBean>, Integer> pagerPair = JsonParseUtil.parse2LiteraList(data);
								List<PagerDirector_lBean> oDataResult = pagerPair.first;
								// count is shown on the card together with foreignUpdateCount as
								// the number of updates.
								int oDataCount = pagerPair.second;
								//对象为引用类型,所以这里存的是引用
								literaListItemBean.count = oDataCount;
								literaListItemBean.pagerDirectorLBeanList = oDataResult;
							}

							@Override
							protected String getGroup() {
								return null;
							}

							@Override
							protected String getODataDataBase() {
								return "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
							}

							@Override
							protected String getOrder() {
								//作者的需要改成按更新日期排序
								return "UpdateDate desc";
							}
						};
						mCreatorLoopHandler.setLiteData(creatorCodeList,2);
						mCreatorLoopHandler.setFlagAndCallBack(mBackString,
								new CommonFillDataLoopHandler.CommonFillDataLoopCallBack<HomeFastNewsBean>() {
									@Override
									public void onResult(String backString, List<HomeFastNewsBean> literaListItemBeanList) {
										if (backString.equals(mBackString)){
											//逆向移除搜索所得结果为0的作者
											for (int index = literaListItemBeanList.size()-1;index>=0;index--){
												HomeFastNewsBean homeFastNewsBean = literaListItemBeanList.get(index);
												int creatorTotalUpdate = homeFastNewsBean.count+homeFastNewsBean.foreignUpdateCount;
												if (creatorTotalUpdate == 0){
													literaListItemBeanList.remove(index);
												}
											}
											// setCreatorData additionally drops authors whose
											// literature list is null or empty.
											mMultiRequestHandler.setCreatorData(literaListItemBeanList);
											onResponseResult(REQUEST_FLAG_CREATOR);
										}else {
											LogSuperUtil.e("home_fastnews",
													"data invalid for UI, backString="+backString+",mBackString="+mBackString);
											onResponseResult(REQUEST_FLAG_CREATOR);
										}
									}
								});
						mCreatorLoopHandler.startLoop();
					} else {
						onResponseResult(REQUEST_FLAG_CREATOR);
					}

				}catch (Exception e){
					onResponseResult(REQUEST_FLAG_CREATOR);
				}

			}

			@Override
			public void onFail(String e) {
				onResponseResult(REQUEST_FLAG_CREATOR);
				LogSuperUtil.i("creator_literature_list","no_network");
			}
		}) ;
	}
	private CommonFillDataLoopHandler<HomeFastNewsBean> mCreatorLoopHandler;

	private void getHotspotLiteratureData(){
		String userToken = UserInfoUtil.getUserToken();
		String url_hotspot = MyLibraryServerAddr.url_hotspot;
		onRequest(REQUEST_FLAG_HOTSPOT);
		MyLibraryAttentionRequestUtil.getCommonLiteData(url_hotspot, userToken, new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String s) {
				LogSuperUtil.i("home_fastnews","定制的热点头数据="+s);
				List<HomeFastNewsBean> hotSpotList = new ArrayList<>();
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.has("data")){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						List<String> hotspotIds = new ArrayList<>();
						for (int i=0;i<jsonArray.length();i++){
							JSONObject dataJsonObject = jsonArray.getJSONObject(i);
							HomeFastNewsBean resultBean = new HomeFastNewsBean();
							String id = dataJsonObject.getString("spotid");
							// Only the first entry for each spotid is kept; spotids A, B, A give
							// two cards, A and B, in first-seen order.
							if (!hotspotIds.contains(id)){
								hotspotIds.add(id);
							} else {
								//id存在,则不用加到列表里面
								continue;
							}
							resultBean.id = id;
							String name = dataJsonObject.getString("title");
							// seaformal holds the search expression that getODataCustomQuery wraps
							// in parentheses.
							String pathname = dataJsonObject.getString("seaformal");
							String sortCode = dataJsonObject.getString("sortcode");
							String time = dataJsonObject.getString("time");
							resultBean.name = name;
							resultBean.pathname = pathname;
							resultBean.sortcode = sortCode;
							resultBean.time = time;
							resultBean.type = "3";
							hotSpotList.add(resultBean);
						}
					}

				} catch (Exception e){

				}
				fillHotspotLiteratureData(hotSpotList);
			}

			@Override
			public void onFail(String e) {
				onResponseResult(REQUEST_FLAG_HOTSPOT);
				LogSuperUtil.i("hotspot_literature_list","no_network");
			}
		});
	}

	private void fillHotspotLiteratureData(List<HomeFastNewsBean> hotspotList) {

		// With nothing to fill, the flag is cleared immediately and no loop handler is created, so
		// mHotspotLoopHandler keeps whatever it held before.
		if (hotspotList.size() == 0) {
			onResponseResult(REQUEST_FLAG_HOTSPOT);
			return;
		}
		mHotspotLoopHandler = new CommonFillDataLoopHandler<HomeFastNewsBean>() {
			@Override
			protected String getODataFields() {
				return getLiteratureDataFields();
			}

			@Override
			protected String getODataCustomQuery(HomeFastNewsBean literaListItemBean) {
				// The stored expression is parenthesised so it stays one term when the date
				// condition is ANDed on; pathname X becomes "(X) and UpdateDate Ge <day string>".
				String wrapPath = "(" + literaListItemBean.pathname + ")";
				//只查最近两天内更新的文献
				String timeNodeStr = new SimpleDateFormat("yyyyMMdd").format(
						(CommonUtils.getCurrentTimeAsSecond()-172800)*1000L);
				wrapPath+=" and UpdateDate Ge "+timeNodeStr;
				return wrapPath;
			}

			@Override
			protected void fillData(HomeFastNewsBean literaListItemBean, String data) {
				LogSuperUtil.i("home_fastnews","热点文献数据="+data);
				Pair<List<PagerDirector_lBean>, Integer> pagerPair = JsonParseUtil.parse2LiteraList(data);
				List<PagerDirector_lBean> oDataResult = pagerPair.first;
				int oDataCount = pagerPair.second;
				//对象为引用类型,所以这里存的是引用
				literaListItemBean.count = oDataCount;
				literaListItemBean.pagerDirectorLBeanList = oDataResult;
			}

			@Override
			protected String getGroup() {
				return null;
			}

			@Override
			protected String getODataDataBase() {
				return "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
			}

			@Override
			protected String getOrder() {
				return "UpdateDate desc";
			}
		};
		mHotspotLoopHandler.setLiteData(hotspotList,2);
		mHotspotLoopHandler.setFlagAndCallBack(mBackString,
				new CommonFillDataLoopHandler.CommonFillDataLoopCallBack<HomeFastNewsBean>() {
					@Override
					public void onResult(String backString, List<HomeFastNewsBean> literaListItemBeanList) {
						if (backString.equals(mBackString)){
							//逆向移除搜索所得结果为0的热点
							for (int index = literaListItemBeanList.size()-1;index>=0;index--){
								HomeFastNewsBean homeFastNewsBean = literaListItemBeanList.get(index);
								int hotspotTotalUpdate = homeFastNewsBean.count+homeFastNewsBean.foreignUpdateCount;
								if (hotspotTotalUpdate == 0){
									literaListItemBeanList.remove(index);
								}
							}

							mMultiRequestHandler.setHotspotData(literaListItemBeanList);
							onResponseResult(REQUEST_FLAG_HOTSPOT);
						}else {
							LogSuperUtil.e("home_fastnews",
									"data invalid for UI, backString="+backString+",mBackString="+mBackString);
							onResponseResult(REQUEST_FLAG_HOTSPOT);
						}
					}
				});
		mHotspotLoopHandler.startLoop();
	}
	private CommonFillDataLoopHandler<HomeFastNewsBean> mHotspotLoopHandler;

	private void getThemeLiteratureData(){
		onRequest(REQUEST_FLAG_THEME);
		MyLibraryAttentionRequestUtil.getCommonLiteData(MyLibraryServerAddr.url_get_theme, UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String s) {
				// Each "data" entry becomes a ThemeLiteraListItemBean holding its Gson-parsed
				// search pattern. Exceptions are only logged, and the themes parsed so far still
				// go to fillThemeLiteratureData, which starts its loop handler without checking
				// for an empty list.
				List<ThemeLiteraListItemBean> themeGetList = new ArrayList<>() ;
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.has("data")){
						JSONArray jsonArray =  jsonObject.getJSONArray("data");
						for (int i=0;i<jsonArray.length();i++){
							JSONObject dataJson = jsonArray.getJSONObject(i);
							ThemeLiteraListItemBean themeLiteraListItemBean = new ThemeLiteraListItemBean() ;
							themeLiteraListItemBean.searchPatternBean = GsonUtils.fromJson(dataJson.toString(), DownSearchPattern.SearchPattern.class);
							Map<String, List<DownSearchPattern.PatternContent>> searchMap = themeLiteraListItemBean.searchPatternBean.getContentMap();
							// bug修补
							for (String s1 : searchMap.keySet()) {
								SearchConstant.fixBugByReplaceType(s1,searchMap);
							}
							themeGetList.add(themeLiteraListItemBean) ;
						}
					}

				}catch (Exception e){
					LogSuperUtil.i("home_fastnews"," e="+e);
				}


				fillThemeLiteratureData(themeGetList);
			}

			@Override
			public void onFail(String e) {
				onResponseResult(REQUEST_FLAG_THEME);
				LogSuperUtil.i("home_fastnews","no_network");
			}
		});
	}

	private void fillThemeLiteratureData(List<ThemeLiteraListItemBean> themeGetList) {
		// The callback turns each theme with Chinese results into a type "4" card of at most two
		// rows: the first Chinese item plus the first foreign item, or, with no foreign items, the
		// second Chinese item if there is one. With 3 Chinese and 0 foreign that gives Chinese
		// items 1 and 2; with 1 Chinese and 0 foreign it gives one row, which refresh pads with a
		// placeholder.
		mThemeLoopHandler = new ThemeLiteraListLoopHandler(mBackString, new ThemeLiteraListLoopHandler.ThemeLiteraListLoopCallBack() {
			@Override
			public void onResult(String backString, List<ThemeLiteraListItemBean> literaListItemBeenList) {
				// Stale rounds are ignored but still clear the theme flag.
				if (!mBackString.equals(backString)){
					onResponseResult(REQUEST_FLAG_THEME);
					return;
				}
				List<HomeFastNewsBean> themeLiteraList = new ArrayList<>();
                //逆向移除没有中文文献的项
				for (int index=literaListItemBeenList.size()-1;index>=0;index--){
					ThemeLiteraListItemBean literaListItemBean = literaListItemBeenList.get(index);
                    if (literaListItemBean.cnLiteraList != null && literaListItemBean.cnLiteraList.size() > 0) {
                        HomeFastNewsBean newsBean = new HomeFastNewsBean();
                        newsBean.name = literaListItemBean.searchPatternBean.getFormal();
                        // Only cnUpdateCount is copied onto the card here.
                        newsBean.count = literaListItemBean.cnUpdateCount;
                        newsBean.type = "4";
                        List<PagerDirector_lBean> pagerDirectorLBeanList = new ArrayList<>();
                        //有中文就填中文
                        pagerDirectorLBeanList.add(literaListItemBean.cnLiteraList.get(0));
                        //如果有外文就填外文,没外文就再添加一篇中文
                        if (literaListItemBean.enLiteraList != null && literaListItemBean.enLiteraList.size() > 0) {
                            pagerDirectorLBeanList.add(literaListItemBean.enLiteraList.get(0));
                        } else {
                            if (literaListItemBean.cnLiteraList.size() >= 2){
                                pagerDirectorLBeanList.add(literaListItemBean.cnLiteraList.get(1));
                            }
                        }
                        newsBean.pagerDirectorLBeanList = pagerDirectorLBeanList;
                        themeLiteraList.add(newsBean);
                    } else {
						literaListItemBeenList.remove(index);
					}
				}
				mMultiRequestHandler.setThemeData(themeLiteraList);
				onResponseResult(REQUEST_FLAG_THEME);
			}
		});
		mThemeLoopHandler.setLiteData(themeGetList,1);
		mThemeLoopHandler.startLoop();
	}

	private ThemeLiteraListLoopHandler mThemeLoopHandler;

	/**
	 * Start flags are 11 to 14; onRequest posts the flag itself and onResponseResult posts flag*10
	 * (110 to 140), so MultiRequestHandler can tell start and finish messages apart.
	 */
	private static final int REQUEST_FLAG_SUBJECT = 11;
	private static final int REQUEST_FLAG_CREATOR = 12;
	private static final int REQUEST_FLAG_HOTSPOT = 13;
	private static final int REQUEST_FLAG_THEME = 14;

	private void onRequest(int result) {
		mMultiRequestHandler.sendEmptyMessage(result);
	}

	private void onResponseResult(int flag) {
		mMultiRequestHandler.sendEmptyMessage(flag*10);
	}

	private MultiRequestHandler mMultiRequestHandler;

	/**
	 * Handles messages one at a time on its looper, so flags and lists are updated on one thread
	 * even when network callbacks post from elsewhere.
	 */
	private class MultiRequestHandler extends Handler {
		/**
		 * Pending flags stored as their *10 values; after all four requests start it holds [110,
		 * 120, 130, 140].
		 */
		private List<Integer> mFlagList;
		private List<HomeFastNewsBean> mTotalDataList ;

		/**
		 * Per-source lists owned by the handler; each setter clears and refills its own list, so a
		 * source whose request fails without calling its setter keeps the previous round's cards
		 * in the next merge.
		 */
		private List<HomeFastNewsBean> mSubjectDataList ;
		private List<HomeFastNewsBean> mCreatorDataList ;
		private List<HomeFastNewsBean> mHotspotDataList ;
		private List<HomeFastNewsBean> mThemeDataList ;


		MultiRequestHandler(){
			mFlagList = new ArrayList<>();
			mTotalDataList = new ArrayList<>();
			mSubjectDataList = new ArrayList<>();
			mCreatorDataList = new ArrayList<>();
			mHotspotDataList = new ArrayList<>();
			mThemeDataList = new ArrayList<>();

		}
		/**
		 * Keeps only cards with at least one literature row, since instantiateItem hides a card
		 * whose list is null or empty.
		 */
		public void setSubjectData(List<HomeFastNewsBean> dataList){
			mSubjectDataList.clear();
			for (int i=0;i<dataList.size();i++){
				if (dataList.get(i).pagerDirectorLBeanList != null && dataList.get(i).pagerDirectorLBeanList.size() > 0) {
					mSubjectDataList.add(dataList.get(i));
				}
			}
		}
		public void setCreatorData(List<HomeFastNewsBean> dataList){
			mCreatorDataList.clear();
			for (int i=0;i<dataList.size();i++){
				if (dataList.get(i).pagerDirectorLBeanList != null && dataList.get(i).pagerDirectorLBeanList.size() > 0) {
					mCreatorDataList.add(dataList.get(i));
				}
			}
		}
		public void setHotspotData(List<HomeFastNewsBean> dataList){
			mHotspotDataList.clear();
			for (int i=0;i<dataList.size();i++){
				if (dataList.get(i).pagerDirectorLBeanList != null && dataList.get(i).pagerDirectorLBeanList.size() > 0) {
					mHotspotDataList.add(dataList.get(i));
				}
			}
		}
		public void setThemeData(List<HomeFastNewsBean> dataList){
			mThemeDataList.clear();
			for (int i=0;i<dataList.size();i++){
				if (dataList.get(i).pagerDirectorLBeanList != null && dataList.get(i).pagerDirectorLBeanList.size() > 0){
					mThemeDataList.add(dataList.get(i));
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what){
				case REQUEST_FLAG_SUBJECT:
				case REQUEST_FLAG_CREATOR:
				case REQUEST_FLAG_HOTSPOT:
				case REQUEST_FLAG_THEME:
					// The start message stores its value *10 so it matches what onResponseResult
					// later sends.
					mFlagList.add(what*10);
					break;
				case REQUEST_FLAG_SUBJECT*10:
				case REQUEST_FLAG_CREATOR*10:
				case REQUEST_FLAG_HOTSPOT*10:
				case REQUEST_FLAG_THEME*10:
					// Boxing makes List.remove match by value; remove(int) would treat 110 as an
					// index. Only one occurrence is removed per finish message.
					mFlagList.remove(new Integer(what));
					break;
			}
			// Checked after every message; e.g. [110, 120] receiving 120 becomes [110], and
			// receiving 110 then empties it and the merge runs.
			if (mFlagList.size() == 0){
				LogSuperUtil.i("home_fastnews","所有数据请求完毕");
				//移除所有数据
				mTotalDataList.clear();
				//再把4种今日文献的数据统一添加到totalList里
				mTotalDataList.addAll(mSubjectDataList);
				// The fixed order of subject, author, hotspot and theme sets both the page order
				// and the cached order.
				mTotalDataList.addAll(mCreatorDataList);
				mTotalDataList.addAll(mHotspotDataList);
				mTotalDataList.addAll(mThemeDataList);
				if (mTotalDataList.size() > 0) {
					// Written as a JSON array of beans, which is the shape parseFastNewsCache
					// reads back.
					String resultCache = new Gson().toJson(mTotalDataList);
					HomeCacheDataManager.saveHomeFastNewsCache(mContext,resultCache);
					mFastData.clear();
					mFastData.addAll(mTotalDataList);
					initPercentView();
					notifyDataChanged();
					setVisibility(VISIBLE);
				} else {
					// mFastData and the saved cache keep their previous contents; the view is
					// hidden and the counter and pager are rebuilt from whatever mFastData already
					// held.
					setVisibility(GONE);
					initPercentView();
					notifyDataChanged();
				}
				// Runs on every merge, whether or not anything was shown.
				if (mResponseCallback != null){
					mResponseCallback.onResult();
				}
			}
		}
	}
	//endregion   请求数据

	//解析最近获取到的文献数据
	private void parseFastNewsCache(String dataString) {
		int length = dataString.length();
		try {
			List<HomeFastNewsBean> resultCacheList = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(dataString);
			for (int i=0;i<jsonArray.length();i++){
				String member = jsonArray.getJSONObject(i).toString();
				HomeFastNewsBean resultCacheBean = GsonUtils.fromJson(member, HomeFastNewsBean.class);
				if (resultCacheBean != null){
					resultCacheList.add(resultCacheBean);
				}
			}
			mFastData.clear();
			LogSuperUtil.i("home_fastnews","list="+resultCacheList.size());
			mFastData.addAll(resultCacheList);
			if (mFastData.size() > 0) {
				initPercentView();
				notifyDataChanged();
				setVisibility(VISIBLE);
			}
		}catch (Exception e){
			LogSuperUtil.e("home_fastnews","e="+e);
		}

	}

	private void notifyDataChanged() {
		// Re-setting the adapter makes ViewPager discard and recreate its pages; the adapter keeps
		// PagerAdapter's default getItemPosition, under which notifyDataSetChanged would leave
		// already-created pages as they were.
		mViewPager.setAdapter(mAdapter);
		if (mFastData.size() > 0) {
			// Returns to the first card so the page matches the "1/n" counter that initPercentView
			// sets.
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Builds every page from scratch in instantiateItem and reads mDataList live, so
	 * notifyDataChanged must run after mFastData changes.
	 */
	private class FastNewsViewAdapter extends PagerAdapter {

		private Context mContext;
		private List<HomeFastNewsBean> mDataList;

		public FastNewsViewAdapter(Context context, List<HomeFastNewsBean> dataList) {
			mContext = context;
			mDataList = dataList;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int postion) {
			HomeFastNewsBean resultBean = mDataList.get(postion);
			View root = View.inflate(mContext, R.layout.item_viewpager_fastnews_home, null);
			TextView tvTitle = (TextView) root.findViewById(R.id.title);
			TextView tv_type = (TextView) root.findViewById(R.id.tv_type_item_fastnews_home);
			tv_type.setText(getTypeDes(resultBean.type));
			RelativeLayout item_fastnews_home = (RelativeLayout) root.findViewById(R.id.rl_item_fastnews_home);
			LinearLayout fastNewsListRe = (LinearLayout) root.findViewById(R.id.child_listitem);
			TextView tvThisDayUpdate = (TextView) root.findViewById(R.id.thisday_update);
			// Tapping the card header posts the sticky tab event 1 and sends an ordered broadcast
			// through MainActivity carrying this card's sortcode under "code".
			item_fastnews_home.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().postSticky(new MainTabSelectEvent(1));
					//通过有序广播传递学科代码进行查询
					Intent intent = new Intent();
					intent.putExtra("code",resultBean.sortcode);
					intent.setAction("com.drarorel.android.cnkimoble.fragment.title");
					MainActivity.getInstance().sendOrderedBroadcast(intent, null);
				}
			});
			String thisDayUpdate = mContext.getString(R.string.text_update);
			String zhang = mContext.getString(R.string.dapter);
			// Example: count 3 and foreignUpdateCount 2 put 5 between the two resource strings.
			tvThisDayUpdate.setText(thisDayUpdate+(resultBean.count+resultBean.foreignUpdateCount)+zhang);
			if (!TextUtils.isEmpty(resultBean.name)) {
				tvTitle.setText(getValidTitle(resultBean.name));
			}
			refresh(fastNewsListRe,postion);
			List<PagerDirector_lBean> pagerDirectorLBeanList = mDataList.get(postion).pagerDirectorLBeanList;
			// A card with no rows is hidden as a whole, on top of refresh hiding its list.
			if (pagerDirectorLBeanList==null || pagerDirectorLBeanList.size()==0){
				item_fastnews_home.setVisibility(View.GONE);
			} else {
				item_fastnews_home.setVisibility(View.VISIBLE);

			}

			container.addView(root);
			return root;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		/**
		 * Adds one row per literature item, each 120 density units tall (360 px at density 3),
		 * plus a 2 px divider after the first row. A card with a single item also gets a
		 * placeholder row of the same height, so it matches a two-item card. An empty list only
		 * hides root, before removeAllViews is reached.
		 */
		private void refresh(LinearLayout root,int position) {
			List<PagerDirector_lBean> pagerDirectorLBeanList = mDataList.get(position).pagerDirectorLBeanList;
			if (pagerDirectorLBeanList==null || pagerDirectorLBeanList.size()==0){
				root.setVisibility(View.GONE);
				return;
			}
			root.removeAllViews();
			for (int i = 0; i < pagerDirectorLBeanList.size(); i++) {
				View itemRoot = LayoutInflater.from(mContext).inflate(R.layout.adapter_homefastnews_listview,null,false);
				TextView tvTitle = (TextView) itemRoot.findViewById(R.id.tv_title_item_fastnews_home);
				TextView tvCreator = (TextView) itemRoot.findViewById(R.id.tv_creator_item_fastnews_home);
				TextView tvSource = (TextView) itemRoot.findViewById(R.id.tv_source_item_fastnews_home);
				TextView tvYearIssue = (TextView) itemRoot.findViewById(R.id.tv_year_issue_item_fastnews_home);
				TextView tvPublishDate = (TextView) itemRoot.findViewById(R.id.tv_publish_date__item_fastnews_home);
				PropertyView propertyView = (PropertyView) itemRoot.findViewById(R.id.property_view_item_fastnews_home);
				final PagerDirector_lBean literaListItemBean = pagerDirectorLBeanList.get(i);

				tvTitle.setText(literaListItemBean.getTitle());
				String creator = literaListItemBean.getCreator();
				tvCreator.setText(getAuthorDesc(ignoreEmpty(creator)));
				tvSource.setText(ignoreEmpty(literaListItemBean.getSource()));
				// Uses Issue, or ISSUE when Issue is null or empty.
				String yearIssue = TextUtils.isEmpty(literaListItemBean.Issue)?literaListItemBean.ISSUE:literaListItemBean.Issue;
				tvYearIssue.setText(ignoreEmpty(getYearIssueDesc(literaListItemBean.Year,yearIssue)));

				if (TextUtils.isEmpty(literaListItemBean.getDate())){
					tvPublishDate.setText("");
				}else {
					tvPublishDate.setText(mContext.getResources().getString(R.string.publication_date_home_)+ignoreEmpty(literaListItemBean.getDate()));
				}

				//前沿
				propertyView.setAhead(literaListItemBean.getIsPublishAhead());
				//设置核心
				propertyView.setCore(literaListItemBean.getCoreJournal());
				//独家
				propertyView.setDuJia(literaListItemBean.getJournalDbCodes());
				//电子
				propertyView.setEpub(literaListItemBean.FILETYPE);
				//设置点击事件
				itemRoot.setOnClickListener(new OnClickListener() {
					@Statistics(type = "0104")
					@Override
					public void onClick(View v) {
						String ty = literaListItemBean.Type;
						String fileId = literaListItemBean.Id;
						String title = literaListItemBean.Title;
						String creator = literaListItemBean.Creator;
						String databasecode = literaListItemBean.FileName;
						CheckLiteratureType.toLiteraDetailWithTrack(mContext,fileId,ty,databasecode,title,creator,1);
					}
				});

				int height = Math.round(mDensity*120);
				root.addView(itemRoot,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
				if (i == 0){
					View temView = new View(mContext);
					temView.setBackgroundColor(getResources().getColor(R.color.gray_f2));
					// The divider height of 2 is raw pixels, not scaled by density.
					root.addView(temView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2));
				}

			}
			if (pagerDirectorLBeanList.size()==1){//使每页都填充满
				View inflate = View.inflate(mContext, R.layout.layout_no_more_item, null);
				int height = Math.round(mDensity*120);
				root.addView(inflate,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height));
			}
		}

		//Deprecated弃用旧接口暂存
		@Deprecated
		private String getYearIssueDesc(String yearIssue) {
			String yearIssueDesc = "";
            if (yearIssue != null && yearIssue.length() == 6) {
                String year = yearIssue.substring(0,4);
				String issue = yearIssue.substring(4,6);
				yearIssueDesc = FastNewsView.this.getYearIssueString(year,issue);
            } else {
                yearIssueDesc = yearIssue;
            }
			return yearIssueDesc;
		}
		//期号只有一位时前面补0
        private String getYearIssueDesc(String year, String issue) {
            String yearIssueDesc = "";
            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(issue)) {
                return yearIssueDesc;
            }
            if (issue.length() == 1){
            	issue = 0+issue;
            }
            yearIssueDesc = FastNewsView.this.getYearIssueString(year,issue);
            return yearIssueDesc;
        }

        /**
         * Null, empty, "1" and "5" give the subject label, "2" to "4" the author, hot topic and
         * theme labels, and any other value an empty string.
         */
        private String getTypeDes(String type) {
            String des ="";
            String subject = getString(R.string.subject);
            if (type == null){
            	type = "";
            }
            if (TextUtils.isEmpty(type)){
                return subject;
            }
            switch (type){
				case "1":
					des = getString(R.string.subject);
					break;
				case "2":
					des = getString(R.string.author);
					break;
				case "3":
					des = getString(R.string.hot_topic);
					break;
				case "4":
					des = getString(R.string.theme);
					break;
				case "5":
					des = getString(R.string.subject);
					break;
			}
			return des;
        }
		//去除最后";"
		private String getValidTitle(String title) {
			if (!TextUtils.isEmpty(title)){
				int lastIndexSymbol = title.lastIndexOf(";");
				if (lastIndexSymbol >= 0 && lastIndexSymbol==title.length()-1){
					title = title.substring(0,lastIndexSymbol);
				}
			}
			return title;
		}

	}

	private void initPercentView() {
		if (mFastData.size() != 0) {
			// Starts at 1 because notifyDataChanged moves the pager to item 0.
			mTvMoreAttention.setText("1/"+mFastData.size());
		} else {
			mTvMoreAttention.setText("--");
		}
	}

	//region 注销登录
	//注销登录时隐藏现有view
	public void clearLoginData(){
		setVisibility(GONE);
	}
	//endregion
	public void stopLoopData(){
		if (mSubjectLoopHandler != null){
			LogSuperUtil.e("home_fastnews","销毁的同时退出Handler轮询");
			mSubjectLoopHandler.stopLoop();
		}
		if (mCreatorLoopHandler != null){
			mCreatorLoopHandler.stopLoop();
		}
		if (mHotspotLoopHandler != null){
			mHotspotLoopHandler.stopLoop();
		}
		if (mThemeLoopHandler != null){
			mThemeLoopHandler.stopLoop();
		}
	}
	/**
	 * Comma-separated OData field list shared by the author and hotspot loop handlers.
	 */
	private String getLiteratureDataFields() {
		//更新文献过滤字段
		String filedStr = "UpdateDate,"
				+"IsPublishAhead,"
				+"PhysicalTableName,"
				+"CoreJournal,"
				+"JournalDbCodes,"
				+"FILETYPE,"
				+"Creator,"
				+"Title,"
				+"Source,"
				+"FileName,"
				+ "Year,"
				+"Issue,"
				+"SourceCode,"
				+"Date,"
				+"FileSize,"
				+"Id,"
				+"Source,"
				+"Type,"
				+"Contributor,"
				+"YearIssue,"
				+ "Publisher,"
				+ "CreatorCode";
		return filedStr;
	}

	/**
	 * Tag of the latest network round, set by getDataFromNet and compared in every loop handler
	 * callback; null until the first round.
	 */
	private String mBackString ;
	/**
	 * Read once when the view is constructed; only the log calls that pass it are gated by it.
	 */
	private boolean mIsDebugLogWritable = DebugLogManager.isHomeCacheLogWritable();
}
