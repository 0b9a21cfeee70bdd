package com.drarorel.android.epub3.webviewmaker;

import android.support.v4.app.FragmentActivity;
import android.graphics.Rect;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.readium.sdk.android.launcher.model.ReadiumJSApi;

/**
 * Text selection and paragraph reading in a web view, done by the page's own scripts: this side
 * runs their functions (under "android") and receives their reports through the JavaScript
 * object "TextSelection" (selection shown or changed, selection ended). Used over the ePub
 * reader's pages, next to the reader's own script interface (setJsLoader).
 */
public class TextSelectionSupport {

	/** Which selection handle a point is on. */
	public enum HandleType {
		START, END, UNKNOWN
	}

	public interface SelectionListener {
		void selectionChanged(String text, Rect rect);

		void startSelection();

		void endSelection();
	}

	private final FragmentActivity mActivity;
	private final WebView mWebView;
	private SelectionListener mListener;
	private ReadiumJSApi mJsLoader;
	private Rect mSelection;

	private TextSelectionSupport(FragmentActivity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	/** listener, when not null, gets the selection reports from the start. */
	public static TextSelectionSupport support(FragmentActivity activity, WebView webView, SelectionListener listener) {
		TextSelectionSupport support = new TextSelectionSupport(activity, webView);
		support.mListener = listener;
		webView.addJavascriptInterface(support.new Bridge(), "TextSelection");
		return support;
	}

	public void setSelectionListener(SelectionListener listener) {
		mListener = listener;
	}

	/** The reader's script interface, which the selection works beside. */
	public void setJsLoader(ReadiumJSApi jsLoader) {
		mJsLoader = jsLoader;
	}

	public void loadJS(final String js) {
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
		int half = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
		if (new Rect(mSelection.left - half, mSelection.top - half, mSelection.left + half, mSelection.top + half).contains(x, y)) {
			return HandleType.START;
		}
		if (new Rect(mSelection.right - half, mSelection.bottom - half, mSelection.right + half, mSelection.bottom + half).contains(x, y)) {
			return HandleType.END;
		}
		return HandleType.UNKNOWN;
	}

	/** What the page's scripts call. Page coordinates are CSS pixels. */
	private class Bridge {
		@JavascriptInterface
		public void startSelectionMode() {
			if (mListener != null) {
				mListener.startSelection();
			}
		}

		@JavascriptInterface
		public void selectionChanged(String text, int left, int top, int right, int bottom) {
			float density = mActivity.getResources().getDisplayMetrics().density;
			mSelection = new Rect((int) (left * density), (int) (top * density), (int) (right * density),
					(int) (bottom * density));
			if (mListener != null) {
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
