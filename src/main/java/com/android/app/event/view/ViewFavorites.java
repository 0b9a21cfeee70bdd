/*
 * Starts FavoriteListActivity with no extras, ignoring the action string's parameters.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.FavoriteListActivity;
import com.android.framework.util.IntentUtil;

/**
 * 我的收藏
 * 
 */
public class ViewFavorites extends BaseView {

	public ViewFavorites(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		IntentUtil.startActivity(mContext, FavoriteListActivity.class);
	}
}
