/*
 * Opens corp-list.html from the theme folder in MyWebViewActivity after wiping local data.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.db.ContactsDB;
import com.android.app.db.MyDataBase;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

public class ViewCorpList extends BaseView {

	public ViewCorpList(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		// Both local stores, MyDataBase and the contacts database, are cleared before the page
		// opens, so nothing cached under the previous corp remains when a new one is chosen.
		MyDataBase.getInstance(mContext).clearMyDataBase();
		ContactsDB.getInstance(mContext).clearContactDb();
		String url = "corp-list.html";
		
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class,map);
	}
}
