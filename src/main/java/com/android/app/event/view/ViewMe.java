/*
 * Shows me.html inside MyWebViewFragment in the centre container, switched on the UI thread. The
 * url=... parameter string serves as the fragment tag, so each distinct page path gets its own
 * tag.
 */
package com.android.app.event.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.app.ui.fragment.webview.MyWebViewFragment;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 个人页面
 */
public class ViewMe extends BaseView {

	public ViewMe(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String url = "me.html";
				String parm = "url="+getThemeUrlPath(url);
				String urlPath = addParms(viewString, parm);
				Fragment fragment = mFragmentHelper.findFragment(MyWebViewFragment.class);
				Bundle bundle = new Bundle();
				// Arguments are set before showView, so the fragment has its url when it is added.
				bundle.putString("url", urlPath);
				fragment.setArguments(bundle);
				showView(fragment,R.id.f_center_content,parm);
			}
		});
		
		
	}
}
