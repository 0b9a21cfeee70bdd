/*
 * Shows ContactsFragment in the centre container under the tag contentFragment, and passes the
 * action string as its url argument.
 */
package com.android.app.event.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.app.ui.fragment.ContactsFragment;
import com.jalravel.umsapp.aphone.appid98.R;

public class ViewContact extends BaseView {

	public ViewContact(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		
		// runOnUiThread runs the block at once when called on the UI thread and posts it there
		// from any other thread.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Fragment fragment = mFragmentHelper.findFragment(ContactsFragment.class);
				showView(fragment,R.id.f_center_content,"contentFragment");
				Bundle bundle = new Bundle();
				bundle.putString("url", getActionString());
				fragment.setArguments(bundle);
			}
		});
		
	}
}
