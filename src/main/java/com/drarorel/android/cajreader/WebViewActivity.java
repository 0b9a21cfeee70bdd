package com.drarorel.android.cajreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WebViewActivity extends BaseActivity {
	public WebView mWebView;
	private final static String TAG = "WebViewActivity";

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory");
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = this;
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.cajreader_webview);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(ZoomDensity.FAR);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSavePassword(false);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Forwards the WebView's load progress to the window progress bar requested in
				// onCreate.
				activity.setProgress(newProgress * 1000);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "load " + url);
				// Each navigation is logged, and the decision is left to the default client, so
				// the WebView loads the link itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});

		if (mWebView != null) {
			Intent intent = this.getIntent();
			String url = intent.getStringExtra("Url");
			if (url != null && !url.isEmpty()) {
				if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:/")) {
					mWebView.loadUrl(url);
				}
				else {
					// Anything that is not a URL is shown as HTML content
					url = url.trim();
					WebSettings ws = mWebView.getSettings();
					ws.setDefaultTextEncodingName("UTF-8");
					// Empty base and history URLs are passed, and UTF-8 is set both in the
					// settings and in the call so that non-ASCII HTML is decoded correctly.
					mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
				}
			}
		}

		ImageButton bb = (ImageButton) this.findViewById(R.id.btn_back);
		bb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
