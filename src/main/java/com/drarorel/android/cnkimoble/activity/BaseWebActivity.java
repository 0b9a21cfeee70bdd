/*
 * Builds a WebView screen with a thin horizontal progress bar along its top edge. The subclass
 * supplies the view through initView and getWebView. This class configures it, links the page and
 * progress callbacks to the bar, and loads the "url" string extra from the launching intent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 带顶部加载进度条的 WebView 页面基类，加载 Intent 中的 "url"
 */
public abstract class BaseWebActivity extends BaseActivity {

	private ProgressBar mPb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before getWebView so the subclass can build its layout first. If
		// getWebView returns null, no settings are applied and no URL is loaded.
		initView();
		mPb=new ProgressBar(this,null, android.R.attr.progressBarStyleHorizontal);
		mPb.setProgress(0);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// LayoutParams height is in pixels, so the bar is 5 px tall on every screen density.
		params.height=5;
		WebView webView=getWebView();
		if(webView!=null){
			webView.addView(mPb,params);
			initWebView(webView);
		}

	}
	
	protected abstract WebView getWebView();
	
	protected abstract void initView();

	private void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);//保存表单数据
		settings.setJavaScriptEnabled(true);//启用js
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);//启用本地存储
		webView.requestFocus();
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MyLog.v("html", "override url = "+url);
				// Every link loads in this same WebView, and returning true tells the WebView that
				// the app has handled it.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				MyLog.v("html", "finished url = "+url);
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MyLog.v("html", "started url = "+url);
				mPb.setVisibility(View.VISIBLE);
				// Visibility and alpha are restored on every new page, since the same bar stays in
				// the WebView across pages.
				mPb.setAlpha(1);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mPb.setProgress(newProgress);
				MyLog.v(TAG, newProgress);
				// At 100 the bar hands off to the dismiss animation; below that it animates toward
				// the new value.
				if(newProgress>=100){
					CommonUtils.startDismissAnimation(mPb, mPb.getProgress());
				}else{
					int lastProgress=mPb.getProgress();
					CommonUtils.startProgressAnimation(mPb, lastProgress, newProgress);
				}
			}
		});
		
		String url= getIntent().getStringExtra("url");
		webView.loadUrl(url);

	}
}
