/*
 * Opens ContactStructureActivity with a copy of the protocol parameters.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.ContactStructureActivity;
import com.android.framework.util.IntentUtil;

/**
 * 通讯录的组织架构页面，协议参数交给页面。
 */
public class ViewStructure extends BaseView {

	public ViewStructure(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		// The copy is a new HashMap, so a null protocolParam throws NullPointerException here.
		IntentUtil.startActivity(mContext, ContactStructureActivity.class, new java.util.HashMap<String, String>(protocolParam));
	}
}
