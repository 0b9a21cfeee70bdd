/*
 * Loads a URL passed in the intent into a WebView and intercepts every link the page follows. A
 * link equal to the LeaderManagerFragment home URL closes the screen. Other links are decoded, and
 * when the text after their first '=' is JournalInfo, they open the journal detail screen with the
 * id taken from the link. Load errors show a tap-to-retry panel. mIsUrlEnable is shared by the
 * error callback, the progress callback and the retry click, and it keeps that panel visible when
 * a failed load still reaches 100 percent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.LeaderManagerFragment;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.net.URLDecoder;

public class OnlineReadWebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_URL = "intent_url";
    private WebView mWebView;
    private ProgressBar mPb;
    private RelativeLayout mRlTryAgain;
    private TextView mTvTip;

    private String mUrl;
    /**
     * Cleared by onReceivedError and set again on retry; while it is false, finishing a load does
     * not hide the retry panel.
     */
    private boolean mIsUrlEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_read);
        // initView must run first, because initData and initListener use the views it binds.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mPb = (ProgressBar) findViewById(R.id.pb_online_read);
        mWebView = (WebView) findViewById(R.id.webView_online_read);
        mRlTryAgain = (RelativeLayout) findViewById(R.id.rl_try_again_online_read);
        mTvTip = (TextView) findViewById(R.id.tv_tip_online_read);
    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置字符集
        webSettings.setAllowFileAccess(true); // 允许文件访问
        // Every load bypasses the cache, so a retry fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true); // 设置适应Html5
        webSettings.setJavaScriptEnabled(true); // 支持JavaScript

        // 设置滚动条的样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mPb.setProgress(newProgress);
                // At 100 the bar hides, and the retry panel is hidden only if no error was
                // reported since the last retry.
                if (newProgress == 100) {
                    mPb.setVisibility(View.GONE);
                    if (mIsUrlEnable) {
                        mRlTryAgain.setVisibility(View.GONE);

                    }
                }
                LogSuperUtil.i("leadermanager", "newProgress=" + newProgress);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            // 若不设置这个，则打开内置浏览器
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogSuperUtil.i("leadermanager", "url=" + url);
                if (LeaderManagerFragment.URL_HOME.equals(url)) {
                    onBackPressed();
                } else {
                    handleActionUrl(url);
                }

                // Returning true means the WebView never navigates by itself; each link is handled
                // only by the branches above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogSuperUtil.i("leadermanager", "failingUrl=" + failingUrl);
                // Once this is false, a later progress of 100 leaves the retry panel visible.
                mIsUrlEnable = false;
                mTvTip.setText(getResources().getString(R.string.load_failed_click_to_try_again));
                mRlTryAgain.setVisibility(View.VISIBLE);
            }

        });

        // Kept in a field so the retry click can load the same address again.
        mUrl = getIntent().getStringExtra(INTENT_URL);
        mWebView.loadUrl(mUrl);

    }

    private void initListener() {
        mRlTryAgain.setOnClickListener(this);
    }

    private void handleActionUrl(String url) {
        String actionUrl = null;
        try {
            actionUrl = URLDecoder.decode(url, "UTF-8");
            // type is the text between the first '=' and the first '&', and id is everything after
            // the last '='. For example, a decoded link ending in ?type=JournalInfo&id=X1 gives
            // type JournalInfo and id X1.
            int indexEqual = actionUrl.indexOf("=");
            int indexAnd = actionUrl.indexOf("&");
            int lastIndexEqual = actionUrl.lastIndexOf("=");
            // If '&' is missing or comes before the first '=', substring throws. The catch below
            // only logs it, so nothing opens and the screen stays.
            String type = actionUrl.substring(indexEqual + 1, indexAnd);
            LogSuperUtil.i("leadermanager", "type=" + type);
            if ("JournalInfo".equals(type)) {
                String id = actionUrl.substring(lastIndexEqual + 1);
                Intent intent = new Intent(OnlineReadWebViewActivity.this, SourceJournalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Any other type leaves this screen.
                onBackPressed();
            }
        } catch (Exception e) {
            LogSuperUtil.i("leadermanager", "e=" + e);
        }

        LogSuperUtil.i("leadermanager", "actionUrl=" + actionUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_try_again_online_read:
                mTvTip.setText(getResources().getString(R.string.loading));
                // Reloads the saved URL, shows the progress bar again and resets the flag, so a
                // successful reload hides the panel at 100 percent.
                mWebView.loadUrl(mUrl);
                mPb.setVisibility(View.VISIBLE);
                mIsUrlEnable = true;
                break;
            default:
                break;
        }
    }
}
