/*
 * Opens the URL passed in the intent inside a WebView with JavaScript, DOM storage, database and
 * app cache enabled, and with a title bar that the caller can hide. Link clicks load in the same
 * WebView, a progress bar follows load progress and is dismissed at 100, and the hardware back key
 * steps back through the WebView history before leaving. If inflating the layout throws, a tip is
 * shown and the activity finishes on either button, skipping the rest of setup.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

public class HomeWebViewActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Extra keys: the URL string to load, and a boolean that hides the title bar when false; the
	 * boolean defaults to true when absent.
	 */
	public static final String INTENT_KEY_URL = "url";
	public static final String INTENT_KEY_IS_SHOW_TITLE = "intent_key_is_show_title";
	
	private RelativeLayout mRlTitle;
	private WebView webview;
	private ProgressBar mPb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.activity_homewebview);
		}catch(Exception e){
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
		String url = getIntent().getStringExtra(INTENT_KEY_URL);
		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title_home_webview);
		boolean isShowTitle = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOW_TITLE, true);
		if (!isShowTitle) {
			mRlTitle.setVisibility(View.GONE);
		}
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		mPb = (ProgressBar) getViewbyId(R.id.progress_bar);

		//设置编码
		WebSettings settings = webview.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		//支持获取手机本地html文件
		settings.setAllowFileAccess(true);
		//设置webview的缓存
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setDomStorageEnabled(true);
		//启用javascript
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
		// 开启 database storage API 功能
		settings.setDatabaseEnabled(true);
		// One private app directory holds both the database files and the app cache files.
		String cacheDirPath = getApplicationContext().getDir("cache",
				MODE_PRIVATE).getPath();
		settings.setDatabasePath(cacheDirPath);
		settings.setAppCachePath(cacheDirPath);
		settings.setAppCacheEnabled(true);
		settings.setLoadWithOverviewMode(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each new page makes the bar visible and fully opaque again before any progress
				// updates arrive.
				mPb.setVisibility(View.VISIBLE);
				mPb.setAlpha(1.0F);
			}
		});
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mPb.setProgress(newProgress);
				MyLog.v(TAG, newProgress);
				// At 100 or more the dismiss animation starts; otherwise the progress animation is
				// called. Both read getProgress after the setProgress call above, so both see
				// newProgress.
				if (newProgress >= 100) {
					CommonUtils.startDismissAnimation(mPb,
							mPb.getProgress());
				} else {
					CommonUtils.startProgressAnimation(mPb, mPb.getProgress(),
							newProgress);
				}
			}
		});
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only when the WebView has history. Its press then goes back one
				// page, and the activity stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webview.canGoBack()) {
					// 返回键处理
					webview.goBack();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The title-bar back closes the activity at once, unlike the hardware back key, which
		// steps back through the page history first.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override 
	protected void onDestroy() { 
		// webview is still null when layout inflation failed and onCreate returned early, so this
		// guard skips destroying a view that was never looked up.
		if(webview != null){
			webview.destroy();
		}
		super.onDestroy(); 
	} 
}
