/*
 * Loads article search results from a web API into a shared CnkiServerDataSet and reports them to
 * a listener. Each request is queued through DataQueryWebApi with mHandler as the callback, and
 * each reply returns to handleMessage keyed by msg.what. A reply is dropped when its identity
 * token no longer matches the current data set or expected page. searchDataByInstance starts a
 * single-record lookup, which can go on to a download-URL request. getAllData pages through the
 * remaining results one request at a time, guarded by mStatus.
 */
package com.drarorel.android.server;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.JSONReader;

public class GetArticleData
{
	private static final String TAG = "GetArticleData";
	
	/**
	 * msg.what codes for page loads; they reuse the values 0 and 1 of the status constants below,
	 * so the two groups are told apart only by where they are used.
	 */
	final int NEXT_PAGE = 0;
	final int NEXT_ALL_PAGE = 1;
	
	/**
	 * Load state for getAllData: NORMAL lets a new page request start, LOADING blocks one while a
	 * reply is pending, COMPLETE is set when no next page URL exists.
	 */
	final int STATUS_NORMAL = 0;
	final int STATUS_LOADING = 1;
	final int STATUS_COMPLETE = 2;
	/**
	 * These three values are also msg.what codes, chosen to differ from NEXT_PAGE and
	 * NEXT_ALL_PAGE.
	 */
	final int WEBAPI_MSG_FOR_DOWNLOAD = 3;
	final int DOWNLOAD_CNKI_FOR_INSTANCE = 4;
	final int WEBAPI_MSG_FOR_DATA = 5;

    /**
     * Callback for single-record lookups; data is null when nothing was found, and downloadUrl is
     * null unless a download address was resolved.
     */
    public interface OnRevDataListener {
		void onRevData(CnkiServerDataSet data, String downloadUrl);
	}
	
	private CnkiServerDataSet mSearchResult;
	private int mStatus = STATUS_NORMAL;
	private int mPageNum = 20;
    private OnRevDataListener mDataRevListener;

	public GetArticleData(){
		
	}
	
	public GetArticleData(CnkiServerDataSet searchResult){
		mSearchResult = searchResult;
	}

	public void setPageNum(int num){
		mPageNum = num;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this object; all DataQueryWebApi replies land here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = null;
			switch (msg.what) {
			case NEXT_PAGE:
                // Reset before the reply is checked, so a rejected or empty response does not
                // leave loading stuck.
                mStatus = STATUS_NORMAL;
                result = msg.getData().getString("result");
                // The reply is applied only if it answers the page currently expected: the request
                // string in the bundle must equal nextPage(), so a late reply for an older page is
                // ignored.
                if(result != null && !result.isEmpty() &&
                        mSearchResult.nextPage() != null && mSearchResult.nextPage().equals(msg.getData().getString("String"))
                        ){
                    JSONReader.parseJsonForSearch(result, mSearchResult);
                }
				break;
			case NEXT_ALL_PAGE:
				mStatus = STATUS_NORMAL;
				result = msg.getData().getString("result");
				if(result != null && !result.isEmpty()
                        && mSearchResult.nextPage() != null
                        && mSearchResult.nextPage().equals(msg.getData().getString("String"))
                        ){
					JSONReader.parseJsonForSearch(result, mSearchResult);
					// Chains the next request; getAllData returns -1 once the local size reaches
					// the record count, which ends the loop.
					getAllData();
				}
				break;
			case WEBAPI_MSG_FOR_DOWNLOAD:
				result = msg.getData().getString("result");
				// msg.obj is the data set given when the query was queued; if searchDataByInstance
				// has since replaced mSearchResult, this stale reply is dropped.
				if(mSearchResult != msg.obj || result == null){
					break;
				}
				
				mSearchResult.clear();
				JSONReader.parseJsonForSearch(result, mSearchResult);
				if (mSearchResult.getRecordCount() == -1){
					mDataRevListener.onRevData(null, null);
				} else {
					// Only the first record is used; it gets the set's type id, and its download
					// URL starts a second query tagged with that record so the reply can be
					// matched below.
					CnkiServerData cnkiData = mSearchResult.getData().get(0);
					cnkiData.setTypeId(mSearchResult.getTypeId());
					String downloadUrl = cnkiData.getDownloadUrl();
					if(downloadUrl != null && !downloadUrl.isEmpty())
						DataQueryWebApi.addQuery(downloadUrl, mHandler, DOWNLOAD_CNKI_FOR_INSTANCE, cnkiData);
				}
				break;
			case DOWNLOAD_CNKI_FOR_INSTANCE:
				result = msg.getData().getString("result");
				// Matched by identity against the record queued above; the listener gets the whole
				// set plus the parsed URL, or nothing if parsing yields null.
				if(mSearchResult.getData().get(0) == msg.obj && result != null){
				    String url = JSONReader.parseJsonForDownloadUrl(result);
					if(url != null)
				        mDataRevListener.onRevData(mSearchResult, url);
				}
				break;
			case WEBAPI_MSG_FOR_DATA:
				result = msg.getData().getString("result");
				if(mSearchResult == msg.obj && result != null){
					Log.d(TAG, "WEBAPI_MSG_FOR_DATA " + result);
					mSearchResult.clear();
					JSONReader.parseJsonForSearch(result, mSearchResult);
					// Unlike the download path, any count of zero or less, including -1, is
					// reported as not found.
					if (mSearchResult.getRecordCount() > 0){
						CnkiServerData cnkiData = mSearchResult.getData().get(0);
						cnkiData.setTypeId(mSearchResult.getTypeId());
						mDataRevListener.onRevData(mSearchResult, null);
					} else {
						mDataRevListener.onRevData(null, null);
					}
				}
				break;
			}
		}
	};
	
	public long getCount(){
		return mSearchResult.getRecordCount();
	}
	
	public long getLocalCount(){
		return mSearchResult.getData().size();
	}
	
	/* 如果有下一页数据， 载入下一页数据 */
	public int getAllData(){
		// Returns -1 when all records are held locally, 0 when a request was queued or no next
		// page exists, 1 when a load is in progress. Example: count 45 with 20 local items queues
		// the next page.
		if(!(getLocalCount() < getCount()))
			return -1;
	
		if (mStatus == STATUS_NORMAL ) {
			mStatus = STATUS_LOADING;
			String url = mSearchResult.nextPage();
			if(url != null)
				DataQueryWebApi.addQuery(url, mHandler, url, NEXT_ALL_PAGE);
			else
				mStatus = STATUS_COMPLETE;
			return 0;
		}
		
		return 1;
	}

    public void searchDataByInstance(String instance, OnRevDataListener listener){
        mDataRevListener = listener;

        // Colons become slashes, and the text before the first slash is the type; for example
        // "a:b" becomes "a/b" with type "a".
        instance = instance.replace(':', '/');
        String url = CnkiServerData.GetUrlByInstance(instance);
        // A fresh set replaces the old one, so pending replies for the old set fail their identity
        // check.
        mSearchResult = new CnkiServerDataSet();
        
        String type;
        if(instance.contains("/"))
            type = instance.substring(0, instance.indexOf('/'));
        else
            type = instance;
        mSearchResult.setTypeId(CnkiServerData.search_String2ID(type));
        Log.d(TAG, "searchDataByInstance " + url);
        DataQueryWebApi.addQuery(url, mHandler, WEBAPI_MSG_FOR_DATA, mSearchResult);
    }
}
