/*
 * Adds paragraph reading on top of WebSelectionSupport: the paragraph methods post calls into the
 * page's scripts, and the page answers later through ParaBridge, never as a return value. Create
 * it with support(), which installs ParaBridge, then set the listener and call setUrl before the
 * page asks getUrl for its content.
 */
package com.drarorel.android.component.webview.webviewmaker;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Text selection and paragraph reading in a web view, done by the page's own scripts: this side
 * runs their functions (under "android") and receives their reports through the JavaScript
 * object "TextSelection" (selection shown or changed, selection ended, paragraphs for reading
 * aloud). The page asks getUrl() for the content it should show. The selection part is
 * WebSelectionSupport's.
 */
public class TextSelectionSupport extends WebSelectionSupport<TextSelectionSupport.SelectionListener> {

	public interface SelectionListener extends WebSelectionSupport.SelectionCallbacks {
		/** One paragraph for reading aloud: its text and its place (CFI). */
		void getParaResult(String text, String cfi);

		/** No paragraph is left to read. */
		void endEnumPara();
	}

	/**
	 * Read by the page through the bridge's getUrl; null until setUrl is called.
	 */
	private String mUrl;

	/**
	 * Private so that every instance comes from support(), which installs the bridge.
	 */
	private TextSelectionSupport(Activity activity, WebView webView) {
		super(activity, webView);
	}

	public static TextSelectionSupport support(Activity activity, WebView webView) {
		TextSelectionSupport support = new TextSelectionSupport(activity, webView);
		support.addBridge();
		return support;
	}

	/** The content the page is to show. */
	public void setUrl(String url) {
		mUrl = url;
	}

	public void getFirstParagraph(String cfi) {
		// The paragraph arrives later through the listener's getParaResult.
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

	@Override
	protected Bridge newBridge() {
		return new ParaBridge();
	}

	/** The selection bridge, with the content's address and the paragraphs for reading aloud. */
	private class ParaBridge extends Bridge {
		/**
		 * The page's scripts call these bridge methods on a thread other than the UI thread, so
		 * listener code must switch threads before touching views.
		 */
		@JavascriptInterface
		public String getUrl() {
			return mUrl;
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
