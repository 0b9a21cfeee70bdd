package com.drarorel.android.component.webview.webviewmaker;

import android.app.Activity;
import android.graphics.Rect;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Text selection and paragraph reading in a web view, done by the page's own scripts: this side
 * runs their functions (under "android") and receives their reports through the JavaScript
 * object "TextSelection" (selection shown or changed, selection ended, paragraphs for reading
 * aloud). The page asks getUrl() for the content it should show.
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

		/** One paragraph for reading aloud: its text and its place (CFI). */
		void getParaResult(String text, String cfi);

		/** No paragraph is left to read. */
		void endEnumPara();
	}

	private final Activity mActivity;
	private final WebView mWebView;
	private SelectionListener mListener;
	private String mUrl;
	private Rect mSelection;

	private TextSelectionSupport(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	public static TextSelectionSupport support(Activity activity, WebView webView) {
		TextSelectionSupport support = new TextSelectionSupport(activity, webView);
		webView.addJavascriptInterface(support.new Bridge(), "TextSelection");
		return support;
	}

	public void setSelectionListener(SelectionListener listener) {
		mListener = listener;
	}

	/** The content the page is to show. */
	public void setUrl(String url) {
		mUrl = url;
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

	public void getFirstParagraph(String cfi) {
		loadJS("android.getFirstParagraph('" + cfi + "');");
	}

	public void getNextParagraph() {
		loadJS("android.getNextParagraph();");
	}

	/** Marks the paragraph being read. */
	public void setMarkPara(String cfi) {
		loadJS("android.setMarkPara('" + cfi + "');");
	}

	public void clearTTS() {
		loadJS("android.clearTTS();");
	}

	/** What the page's scripts call. Page coordinates are CSS pixels. */
	private class Bridge {
		@JavascriptInterface
		public String getUrl() {
			return mUrl;
		}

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

		@JavascriptInterface
		public void getParaResult(String text, String cfi) {
			if (mListener != null) {
				mListener.getParaResult(text, cfi);
			}
		}

		@JavascriptInterface
		public void endEnumPara() {
			if (mListener != null) {
				mListener.endEnumPara();
			}
		}
	}
}
