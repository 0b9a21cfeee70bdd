/*
 * Forwards one selection action type, fixed at construction, to the WebViewActivity passed as the
 * first argument, and does nothing for any other arguments.
 */
package com.drarorel.android.epub3;

import org.readium.sdk.android.launcher.WebViewActivity;

public class TextSelectionAction extends BAction {

	public enum ACTION_TYPE {
		BOOKMARK, HIGHLIGHT, UNDERLINE, CROSSOUT, COPY, EXPLAIN, TRANSLATE, SHARE
	};

	private ACTION_TYPE mType;

	TextSelectionAction(ACTION_TYPE type) {
		mType = type;
	}

	@Override
	protected void run(Object... data) {
		if (data.length > 0 && data[0] instanceof WebViewActivity) {
			WebViewActivity view = (WebViewActivity) data[0];
			view.doTextSelectionAction(mType);
		}
	}

	@Override
	public boolean isEnabled(Object... data) {
		return true;
	}

}
