/*
 * Shows one web page in an embedded WebView, taking the address and heading from the launching
 * intent's "url" and "tittle" extras. onCreate inflates the layout, initView binds the views, and
 * only then does initData read the extras and configure and load the page, because initData writes
 * into views that initView found. Links tapped in the page open inside the same WebView, and the
 * hardware back key steps back through the page history before it closes the screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private String url;
	private TextView tittle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_webview);
		} catch (Exception e) {
			// If the layout cannot be inflated, a tip is shown and the screen closes from either
			// button; the return below stops initView from looking up views that were never
			// created.
			TipManager.getInstance().show(this, "-10231", new IListener() {

				@Override
				public void onOk() {
					finish();
				}

				@Override
				public void onCancel() {
					finish();

				}
			});
			return;
		}
		initView();
		initData();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tittle = (TextView) findViewById(R.id.tittle);
		webView = (WebView) findViewById(R.id.webview);
	}

	private void initData() {
		Intent intent = getIntent();
		// Null if the launcher supplied no "url" extra; the value is passed straight to loadUrl.
		url = intent.getStringExtra("url");
		String title = intent.getStringExtra("tittle");
		tittle.setText(title);
		initWebView(webView);

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置是否使用javascript编码
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setBuiltInZoomControls(true);// 设置是否支持变焦
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		// 启用地理定位
		webSettings.setGeolocationEnabled(true);
		webView.requestFocus();
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the requested address in the same view and returning true keeps every
				// link inside this screen rather than passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If there is page history, one step back is taken and the key is consumed; with no
			// history the activity finishes, and the event still goes on to the superclass.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
