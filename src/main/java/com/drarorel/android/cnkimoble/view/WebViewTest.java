/*
 * Extends WebView only to log text selection. The single-argument startActionMode logs a tag and
 * each menu item title of the started action mode, while the typed variant only logs and
 * delegates. Both return the action mode unchanged.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.webkit.WebView;

import com.drarorel.android.cnkimoble.util.MyLog;

public class WebViewTest extends WebView {
	public WebViewTest(Context context) {
		super(context);
	}
	public WebViewTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public WebViewTest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		MyLog.v("aoptextview","callback");
		ActionMode actionMode=super.startActionMode(callback);
		// No mode may start, so the menu is read only after both null checks.
		if(actionMode!=null){
			Menu menu=actionMode.getMenu();
			if(menu!=null){
				for(int i=0;i<menu.size();i++){
					MyLog.v("aoptextview", menu.getItem(i).getTitle());
				}
			}
		}
		return actionMode;
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		MyLog.v("aoptextview","callback2");
		return super.startActionMode(callback, type);
	}
}
