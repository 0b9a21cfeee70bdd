/*
 * Search view that registers itself as a watcher on the adapter it is given, and can hide the soft
 * keyboard.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.IWatcher;
import com.drarorel.android.cnkimoble.CnkiApplication;

public abstract class AbsSearchResultViewWithWatcher extends
		AbsSearchResultViewBase implements IWatcher {

	public AbsSearchResultViewWithWatcher(Activity activity) {
		super(activity);
	}

	public void setAdapter(AbsSearchResultViewAdapter adapter) {
		mAdapter = adapter;
		// The tag is the runtime class name, so two views of the same class attached to one
		// adapter share a tag.
		mAdapter.attach(this.getClass().getName(), this);
	}
	
	protected void closeIinputMethod() {
		// 隐藏输入法
		//获取输入法实例
		InputMethodManager inputMethodManager = (InputMethodManager) CnkiApplication
		        .getInstance().getSystemService(
		                Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the window token of the edit_search view, and only while the
		// input method reports itself active.
		if (inputMethodManager.isActive()) { //输入法已经启动
		    inputMethodManager.hideSoftInputFromWindow(((EditText) getViewById(R.id.edit_search))
		            .getApplicationWindowToken(), 0); //输入法隐藏
		}
	}

}
