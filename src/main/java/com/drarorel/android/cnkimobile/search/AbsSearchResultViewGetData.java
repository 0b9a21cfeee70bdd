/*
 * Search-result view that forwards getData and furtherGetData to the IViewGet passed in, turns
 * adapter notices into onTypeChange calls, and can post a search log entry. Its other fetch hooks
 * do nothing, and both can-search checks return true.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义一个父类，用于获取数据
 *
 */
public abstract class AbsSearchResultViewGetData extends
		AbsSearchResultViewWithWatcher implements IViewGet {
	public AbsSearchResultViewGetData(Activity activity,IViewGet data) {
		super(activity);
		this.mGetData = data;
	}

	public void close() {

	}

	@Override
	public void getData() {
		if (mGetData != null) {
			mGetData.getData();
		}
	}

	@Override
	public void furtherGetData() {
		if (mGetData != null) {
			mGetData.furtherGetData();
		}
	}

	@Override
	public void abortGetData() {
		
	}

	@Override
	public void beforeGetData() {

	}

	@Override
	public boolean canFurtherSearch() {
		return true;
	}

	@Override
	public boolean canSearch() {
		return true;
	}

	@Override
	public <T> void update(T content) {
		// Null content is ignored, and nothing happens until setAdapter has set mAdapter. A String
		// becomes the type passed to onTypeChange; any other object leads to onTypeChange(null).
		if(content == null){
			return;
		}else if(mAdapter == null){
			return;
		}
		if(content instanceof String){
			onTypeChange(String.class.cast(content));
		}else{
			onTypeChange(null);
		}
	}

	public abstract void onTypeChange(String type);

	protected IViewGet mGetData;
	protected void addSearchLog(String odatatype,String sesexpression,String seaorder,int count,String username,String sign){
		CnkiApplication app=CnkiApplication.getApp();
		CAJCloudHelper cajHelper=app.getCAJCloudHelper();
		// The log is sent only when the cloud helper exists and an account is logged in; otherwise
		// the method returns without sending anything.
		if(cajHelper==null)
			return;
		boolean bLogin=MyCnkiAccount.getInstance().isLogin();
		if(!bLogin)
			return;
		JSONObject data=new JSONObject();
		try {
			data.put("username", username);
			data.put("odatatype", odatatype);
			data.put("seaexpression", sesexpression);
			data.put("seaorder", seaorder);
			// The count is sent as a string, so 25 becomes "25".
			data.put("count",count+"");
			data.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		};
		cajHelper.post("/literature/search/add", null, data.toString(),null, new BaseHelper.OnDataListener() {

			@Override
			public void onData(BaseHelper.DataHolder data){
				
				// The response body is read and thrown away, and each listed failure is only
				// printed.
				try {
					data.getString();
				} catch (BaseHelper.NullOrEmptyException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkUnreachableException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkTimeoutException e) {
					e.printStackTrace();
				} catch (BaseHelper.ServerErrorException e) {
					e.printStackTrace();
				} catch (BaseHelper.RejectedExecutionException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
