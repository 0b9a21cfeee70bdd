/*
 * Opens one of three library screens, chosen by the isWhere parameter of the action string; url
 * and id are read from the same parameters.
 */
package com.android.app.event.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.util.MapUtil;
import com.drarorel.android.cnkimoble.SdkSubjectWebViewActivity;
import com.drarorel.android.cnkimoble.journal.journal.JournalDetailActivity;
import com.drarorel.android.cnkimoble.journal.journal.JournalManageActivity;

public class ViewCnki extends BaseView {
	
	public ViewCnki(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String url = MapUtil.getString(protocolParam,"url");
		String id = MapUtil.getString(protocolParam,"id");
		String isWhere = MapUtil.getString(protocolParam,"isWhere");
		
		// "1" opens the subject web page at url followed directly by id (url "a/" and id "9" give
		// "a/9"), "2" opens journal management with no extras, "3" opens journal detail with id in
		// a bundle, and any other value opens nothing.
		if ("1".equals(isWhere)) {
			Intent intent = new Intent(mContext, SdkSubjectWebViewActivity.class);
			intent.putExtra(SdkSubjectWebViewActivity.SUBJECT_WEBVIEW_URL, url+ id);
			mContext.startActivity(intent);
		} else if ("2".equals(isWhere)) {
			Intent intent = new Intent(mContext, JournalManageActivity.class);
			mContext.startActivity(intent);
		} else if ("3".equals(isWhere)) {
			Intent intent = new Intent(mContext, JournalDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
			
	}

}
