/*
 * Shows remind-list.html inside RemindFragment in the centre container. Unlike ViewMe it runs on
 * the caller's thread, and it uses the url=... parameter string as the fragment tag.
 */
package com.android.app.event.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.app.ui.fragment.RemindFragment;
import com.jalravel.umsapp.aphone.appid98.R;

public class ViewRemind extends BaseView {

	public ViewRemind(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String url = "remind-list.html";
		String parm = "url="+getThemeUrlPath(url);
		Fragment fragment = mFragmentHelper.findFragment(RemindFragment.class);
		Bundle bundle = new Bundle();
		String urlPath = addParms(viewString, parm);
		bundle.putString("url", urlPath);
		// Arguments are set before showView, so the fragment has its url when it is added.
		fragment.setArguments(bundle);
		showView(fragment,R.id.f_center_content,parm);
		
	}

}
