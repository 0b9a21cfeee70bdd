/*
 * Gives the ePub reader a selection helper with no page calls beyond WebSelectionSupport's:
 * support() builds it, sets the listener before the bridge goes in, and installs the plain Bridge.
 */
package com.drarorel.android.epub3.webviewmaker;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.drarorel.android.component.webview.webviewmaker.WebSelectionSupport;

import org.readium.sdk.android.launcher.model.ReadiumJSApi;

/**
 * Text selection in a web view, done by the page's own scripts (WebSelectionSupport): this side
 * runs their functions (under "android") and receives their reports through the JavaScript
 * object "TextSelection" (selection shown or changed, selection ended). Used over the ePub
 * reader's pages, next to the reader's own script interface (setJsLoader).
 */
public class TextSelectionSupport extends WebSelectionSupport<TextSelectionSupport.SelectionListener> {

	/**
	 * Adds nothing to SelectionCallbacks; it fixes the listener type for this reader.
	 */
	public interface SelectionListener extends WebSelectionSupport.SelectionCallbacks {
	}

	private ReadiumJSApi mJsLoader;

	private TextSelectionSupport(FragmentActivity activity, WebView webView) {
		super(activity, webView);
	}

	/** listener, when not null, gets the selection reports from the start. */
	public static TextSelectionSupport support(FragmentActivity activity, WebView webView, SelectionListener listener) {
		TextSelectionSupport support = new TextSelectionSupport(activity, webView);
		// Set before addBridge, so reports that arrive as soon as the page can call the bridge
		// reach the listener.
		support.mListener = listener;
		support.addBridge();
		return support;
	}

	/** The reader's script interface, which the selection works beside. */
	public void setJsLoader(ReadiumJSApi jsLoader) {
		mJsLoader = jsLoader;
	}
}
