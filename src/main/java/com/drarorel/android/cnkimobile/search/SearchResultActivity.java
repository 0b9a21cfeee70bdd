/*
 * Hosts the search result screen: it builds a configuration object, a view adapter wired to that
 * configuration, and a view handle that receives the adapter, then sends list refreshes to that
 * handle. The public search method packs its arguments into an Object array for the presenter's
 * fetch. refreshSearchResultList, an ISearchResultView callback, posts a message through mHandler
 * that handleMessage turns into a refresh on the view handle. Back presses go to the view handle
 * first, and clicks are only reported to the click-logging aspect.
 */
package com.drarorel.android.cnkimobile.search;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimoble.activity.BaseActivityEx;
import com.drarorel.android.cnkimoble.view.ListView_FooterView_Creator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SearchResultActivity extends BaseActivityEx implements ListView_FooterView_Creator.OnCreatorFooterLoadingListener, View.OnClickListener, ISearchResultView{

	/**
	 * Message code passed from refreshSearchResultList to handleMessage; handleMessage ignores any
	 * other what value.
	 */
	private final static int REFRESHLIST = 0x01;
	// join point for click logging through ViewClickedEventAspect
	private static JoinPoint.StaticPart sOnClickJoinPoint = null;
	private AbsSearchResultViewAdapter mSearchResultViewAdapter;	
	private AbsConfigOdata2SearchResultUI mConfigOdata2UI;
	private SearchResultViewHandle mSearchResultViewHandle;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("SearchResultActivity.java", SearchResultActivity.class);
		sOnClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.search.SearchResultActivity",
				"android.view.View", "v", "", "void"), 75);
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {    
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_searchresultre);
	    init();
	}
	
	private void init() {
		// ADJUST_PAN pans the window to keep the focused input visible instead of resizing the
		// layout when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The configuration is built first because the adapter takes it in its constructor, and
		// the handle must exist before it is given the adapter.
		mConfigOdata2UI = new ConfigOdata2SearchResultUIImp();
		mSearchResultViewHandle = new SearchResultViewHandle(this);
		mSearchResultViewAdapter = new SearchResultViewAdapterImp(this, mConfigOdata2UI);
		mSearchResultViewHandle.setAdaper(mSearchResultViewAdapter);
	}

	@Override
	public Presenter createPresent() {
		return new SearchResultPresenter();
	}
	
	@Override
	public void clear() {
		// Closes the view handle and drops the activity's reference to it.
		mSearchResultViewHandle.close();
		mSearchResultViewHandle = null;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case REFRESHLIST:
			if (msg.obj != null) {
				SearchCondition condition = null;
				try {
					// A failed cast leaves condition null and refreshResultList is still called
					// with null; a null msg.obj skips the refresh entirely.
					condition = SearchCondition.class.cast(msg.obj);
				} catch (Exception e) {
					condition = null;
				}
				mSearchResultViewHandle.refreshResultList(condition);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Builds the join point for this call and hands it to the logging aspect; no other click
		// handling happens here.
		JoinPoint point = Factory.makeJP(sOnClickJoinPoint, this, this, view);
		ViewClickedEventAspect.aspectOf().viewClicked(point);
	}	
	
	@Override
	public void onFooterLoading() {
		
	}
	
	@Override
	public void onBackPressed() {
		// A true result means the handle consumed the back press, so the activity stays open.
		if (mSearchResultViewHandle.onBackPress()){
			return;
		}
		
		super.onBackPressed();
		
	}
	

	//对外 接口
	public void search(String sDbType, String subject, String author, String organ, String qikan,String ucancel,String adSen,
						int min, int max, Object obj){
		// Without a presenter the request is dropped without any feedback.
		if (mPresent == null){
			return ;
		}
		// The array order is the contract with the presenter's fetch; min and max are autoboxed to
		// Integer.
		Object [] params = new Object [] {
				sDbType,
				subject,
				author,
				organ, 
				qikan, 
				ucancel,
				adSen,
				min,
				max,
				obj
		};
		mPresent.fetch("", params);
  	}
	
	@Override
	public void refreshSearchResultList(SearchCondition params) {
		// The condition travels in obj and is applied only when mHandler delivers the message to
		// handleMessage.
		Message msg = mHandler.obtainMessage();
		msg.what = REFRESHLIST;
		msg.obj = params;
		mHandler.sendMessage(msg);
	}
}
