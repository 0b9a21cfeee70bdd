/*
 * Holds the shared core of script-driven text selection: a subclass constructs it and installs the
 * bridge through addBridge, and the page's scripts then report selection start, change and end
 * through Bridge. Bridge keeps the latest selection rectangle in view pixels, which
 * hitSelectionHandle tests touches against; clearSelection and endSelectionMode drop it. Commands
 * to the page go through loadJS.
 */
package com.drarorel.android.component.webview.webviewmaker;

import android.app.Activity;
import android.graphics.Rect;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Text selection in a web view, done by the page's own scripts: this side runs their functions (under
 * "android") and receives their reports through the JavaScript object "TextSelection" (selection
 * shown or changed, selection ended). This package's TextSelectionSupport and the ePub reader's
 * (epub3.webviewmaker) build on it, each with its own listener.
 */
public abstract class WebSelectionSupport<L extends WebSelectionSupport.SelectionCallbacks> {

	/** Which selection handle a point is on. */
	public enum HandleType {
		START, END, UNKNOWN
	}

	public interface SelectionCallbacks {
		void selectionChanged(String text, Rect rect);

		void startSelection();

		void endSelection();
	}

	private final Activity mActivity;
	private final WebView mWebView;
	/**
	 * Protected so subclasses and their bridges can set and call it; it may be null, so every call
	 * checks first.
	 */
	protected L mListener;
	/**
	 * Selection bounds in view pixels, null while nothing is selected.
	 */
	private Rect mSelection;

	protected WebSelectionSupport(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	/** Puts the bridge (newBridge) into the web view as "TextSelection". */
	protected void addBridge() {
		// Must run before the page's scripts call TextSelection; a newly added interface reaches
		// the page only from its next load.
		mWebView.addJavascriptInterface(newBridge(), "TextSelection");
	}

	/** The object the page's scripts call. */
	protected Bridge newBridge() {
		return new Bridge();
	}

	public void setSelectionListener(L listener) {
		mListener = listener;
	}

	public void loadJS(final String js) {
		// Posting lets callers on any thread use this, since evaluateJavascript must run on the
		// web view's thread.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.evaluateJavascript(js, null);
			}
		});
	}

	public void clearSelection() {
		mSelection = null;
		loadJS("android.selection.clearSelection();");
		if (mListener != null) {
			mListener.endSelection();
		}
	}

	/** Whether x,y (view pixels) is on the handle at the selection's start or end. */
	public HandleType hitSelectionHandle(int x, int y) {
		if (mSelection == null) {
			return HandleType.UNKNOWN;
		}
		// Each handle is a square 24 dp wide around a corner: start at left-top, end at
		// right-bottom. E.g. density 2 and selection left 100, top 200: the start square spans x
		// 76 to 124, y 176 to 224, right and bottom edges excluded.
		int half = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
		if (new Rect(mSelection.left - half, mSelection.top - half, mSelection.left + half, mSelection.top + half).contains(x, y)) {
			return HandleType.START;
		}
		// Start is tested first, so a point inside both squares counts as START.
		if (new Rect(mSelection.right - half, mSelection.bottom - half, mSelection.right + half, mSelection.bottom + half).contains(x, y)) {
			return HandleType.END;
		}
		return HandleType.UNKNOWN;
	}

	/** What the page's scripts call. Page coordinates are CSS pixels. */
	protected class Bridge {
		@JavascriptInterface
		public void startSelectionMode() {
			if (mListener != null) {
				mListener.startSelection();
			}
		}

		@JavascriptInterface
		public void selectionChanged(String text, int left, int top, int right, int bottom) {
			// Converts CSS pixels to view pixels, e.g. left 30 at density 2 becomes 60; the casts
			// truncate.
			float density = mActivity.getResources().getDisplayMetrics().density;
			mSelection = new Rect((int) (left * density), (int) (top * density), (int) (right * density),
					(int) (bottom * density));
			if (mListener != null) {
				// The listener gets a copy, so changing it leaves mSelection as it is.
				mListener.selectionChanged(text, new Rect(mSelection));
			}
		}

		@JavascriptInterface
		public void endSelectionMode() {
			mSelection = null;
			if (mListener != null) {
				mListener.endSelection();
			}
		}
	}
}
