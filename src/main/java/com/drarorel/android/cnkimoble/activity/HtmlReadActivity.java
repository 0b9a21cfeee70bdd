package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.SelectPopMenu;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;

@Deprecated
public class HtmlReadActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar mPb;
    private RelativeLayout mTopBar;
    private RelativeLayout mBack;

    /**
     * Total foreground time in milliseconds, summed over every onResume/onPause interval, with
     * mStartTime holding the start of the current interval.
     */
    private long mDurTime = 0;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, only API 22 shows a TipManager tip for that code, and
        // both of its buttons finish; other versions show nothing.
        try {
            setContentView(R.layout.activity_html_read);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                TipManager.getInstance().show(this, "-10230", new IListener() {
                    @Override
                    public void onOk() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
            // Returning here leaves every view field null, which is why onDestroy checks mWebView
            // before using it.
            return;
        }
        mWebView = (WebView) findViewById(R.id.html_read);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTopBar = (RelativeLayout) findViewById(R.id.html_read_topbar);
        mBack = (RelativeLayout) findViewById(R.id.html_read_back);
        mBack.setOnClickListener(this);
        mPb = (ProgressBar) findViewById(R.id.progressBar);
        mPb.setProgress(0);
        findViewById(R.id.html_read_menu).setOnClickListener(this);
        final WebSettings settings = mWebView.getSettings();
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，我设的是8M
        // The cache goes in a "cache" folder under the app's internal files directory.
        String appCacheDir = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "cache";
        MyLog.v("html", "cache = " + appCacheDir);
        settings.setAppCachePath(appCacheDir);
        settings.setAppCacheEnabled(true);
        mWebView.requestFocus();
        // shouldOverrideUrlLoading reloads each requested URL in this WebView and returns true, so
        // navigation never leaves the activity.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog.v("html", "override url = " + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MyLog.v("html", "finished url = " + url);
                super.onPageFinished(view, url);
            }

            // Each new page makes the bar visible and fully opaque again, so it reappears after an
            // earlier load reached 100.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MyLog.v("html", "started url = " + url);
                mPb.setVisibility(View.VISIBLE);
                mPb.setAlpha(1.0f);
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // setProgress runs first, so mPb.getProgress() already equals newProgress when it
                // is passed to the animation helpers below.
                mPb.setProgress(newProgress);
                MyLog.v(TAG, newProgress);
                // At 100 the bar is dismissed; any lower value animates the bar toward the new
                // value.
                if (newProgress >= 100) {
                    CommonUtils.startDismissAnimation(mPb, mPb.getProgress());
                } else {
                    CommonUtils.startProgressAnimation(mPb, mPb.getProgress(), newProgress);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        url = url.replace("http://", "https://");
        mWebView.loadUrl(url);
    }

    @Override
    protected <T extends View> T getViewbyId(int resId) {
        return super.getViewbyId(resId);
    }

    /**
     * Adds the time since the last resume, e.g. resumed at 10,000 ms and paused at 25,500 ms adds
     * 15,500 ms, then republishes the result, so finishing at any point returns the latest total.
     */
    @Override
    protected void onPause() {
        long stopTime = System.currentTimeMillis();
        mDurTime += (stopTime - mStartTime);
        setResultData();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mStartTime = System.currentTimeMillis();
        super.onResume();
    }

    protected void setResultData() {
        Intent intent = getIntent();
        // Integer division truncates, so 15,500 ms is reported as 15 seconds; the launching intent
        // is reused, so its original extras go back along with ReadDuration.
        intent.putExtra("ReadDuration", (int) (mDurTime / 1000));
        setResult(RESULT_OK, intent);

    }

    // 选词弹出菜单由 SelectPopMenu 切面接管
    @SelectPopMenu
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @SelectPopMenu
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Both overloads carry the annotation, so selection menus started through either the
        // one-argument or the typed entry point are covered.
        return super.onWindowStartingActionMode(callback);
    }

    @SelectPopMenu
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return super.onWindowStartingActionMode(callback, type);
    }

    /**
     * Builds a "javascript:" URL such as callJavaScript(w, "f", "a", 3) →
     * "javascript:try{f('a',3)}catch(error){console.error(error.message);}". Strings are wrapped
     * in single quotes and other values use their string form, and a script error only reaches the
     * page console.
     */
    private void callJavaScript(WebView webView, String methodName, Object... params) {
        StringBuilder methodCallBuilder = new StringBuilder();
        methodCallBuilder.append("javascript:try{");
        methodCallBuilder.append(methodName);
        methodCallBuilder.append("(");
        String sep = "";
        for (Object param : params) {
            methodCallBuilder.append(sep);
            boolean isString = param instanceof String;
            if (isString) {
                methodCallBuilder.append("'");
            }
            methodCallBuilder.append(param);
            if (isString) {
                methodCallBuilder.append("'");
            }
            sep = ",";
        }
        methodCallBuilder.append(")}catch(error){console.error(error.message);}");
        String call = methodCallBuilder.toString();
        MyLog.v(TAG, "callJavaScript: call=" + call);
        webView.loadUrl(call);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.html_read_back) {
            this.finish();
        } else if (id == R.id.html_read_menu) {
            // With no parameters this loads "javascript:try{showMenu()}catch(...)...".
            callJavaScript(mWebView, "showMenu");
        }
    }

    @Override
    protected void onDestroy() {
        // mWebView is null when layout inflation failed in onCreate, hence the check.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
