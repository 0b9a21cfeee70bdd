/*
 * Sends a stored JSON body through the sync utility's doCommitAnswer and reports the reply, which
 * arrives as an EventBus OrganVerifyBean, to a listener. setData keeps only JSONObject values.
 * getData(tag, listener) posts that body and stores the listener, and the main-thread subscriber
 * hands each bean to it. init must register before replies can be received, and destroy
 * unregisters.
 */
package com.drarorel.android.cnkimobile.person;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.OrganVerifyBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <p>Title: Relevance_Verify_Model</p>
 */
public class Relevance_Verify_Model extends ModelEx {

	private JSONObject mJson;
	private IModel.OnCompleteListener mOnCompleteListener;

	@Override
	public void init(){
		EventBus.getDefault().register(this);
	}

	@Override
	public void destroy(){
		EventBus.getDefault().unregister(this);
	}
	@Override
	public <T> void setData(T data) {
		if(data instanceof JSONObject)
			mJson = (JSONObject)data;
	}

	@Override
	public void getData(String tag, Object[] args) {

	}

	@Override
	public void getData(String tag, IModel.OnCompleteListener completeListener) {
		// setData with a JSONObject must come first, because mJson is read here.
		MainActivity.GetSyncUtility().doCommitAnswer(mJson.toString());
		this.mOnCompleteListener = completeListener;
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrganVerifyBean bean ){
		// Every OrganVerifyBean posted while this model is registered reaches the listener,
		// including ones this model did not request. getData must have run first so the listener
		// is set.
		mOnCompleteListener.onComplete(null, bean);
	}
}
