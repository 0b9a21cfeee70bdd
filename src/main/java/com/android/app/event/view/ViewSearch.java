/*
 * Opens SearchActivity with no extras. Neither the action string nor the protocol parameters are
 * passed on.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.SearchActivity;
import com.android.framework.util.IntentUtil;

/**
 * 搜索页面（工作动态、通讯录、内容服务）。
 */
public class ViewSearch extends BaseView {

	public ViewSearch(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		IntentUtil.startActivity(mContext, SearchActivity.class);
	}
}
