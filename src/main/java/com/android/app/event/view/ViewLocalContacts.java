/*
 * Starts LocalContactActivity with a null extras map, ignoring the action string's parameters.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.LocalContactActivity;
import com.android.framework.util.IntentUtil;

public class ViewLocalContacts extends BaseView {

	public ViewLocalContacts(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		
		IntentUtil.startActivity(mContext, LocalContactActivity.class,null);
	}
}
