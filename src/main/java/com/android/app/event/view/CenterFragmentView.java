/*
 * Base class for views that show a fragment in the home screen's center area. Subclasses call
 * showInCenter from render. The fragment comes from mFragmentHelper, receives this view's action
 * string as its "url" argument, and is then placed by showView under the given tag.
 */
package com.android.app.event.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 在首页中间区域（f_center_content）显示一个 Fragment 的视图：参数 "url" 为本视图的 action 串。
 */
public abstract class CenterFragmentView extends BaseView {

	protected CenterFragmentView(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	/** 在 UI 线程中取 fragmentClass 的 Fragment，带上 "url" 参数，以 tag 显示在中间区域。 */
	protected void showInCenter(final Class<? extends Fragment> fragmentClass, final String tag) {
		// Fragment changes must run on the UI thread, so the work is posted there and render may
		// be called from any thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Fragment fragment = mFragmentHelper.findFragment(fragmentClass);
				Bundle bundle = new Bundle();
				bundle.putString("url", getActionString());
				fragment.setArguments(bundle);
				// The tag names the fragment inside the center container, which lets different
				// views occupy the same area under distinct names.
				showView(fragment, R.id.f_center_content, tag);
			}
		});
	}
}
