/*
 * Shows the organisation's home page in a WebView and turns links clicked there into app actions.
 * initView sets up the WebView, the progress bar and the retry panel and reads URL_HOME from
 * OrganInfoManager; initData then wires the click listeners and loads that URL. Only the home URL
 * is loaded inside the WebView. The scan and download URLs, and any other link, are handled in the
 * app through EventBus, MainActivity or handleActionUrl. mIsUrlEnable is shared state: a load
 * error clears it and shows the retry panel, and a retry sets it again so a finished load can hide
 * the panel.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.event.ViewClickEvent;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.net.UrlFieldParse;
import com.drarorel.android.cnkimoble.request.OrganInfoRequestUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class CloudBookFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mLinQC;
    private RelativeLayout mRlSearch;
    private LinearLayout mLinPublication;
    private WebView mWebView;

    /**
     * Computed once when the class loads, so both action URLs below are fixed for the life of the
     * process.
     */
    public static final String HOST_ADDR = CnkiExpress.getBaseUrl();

    private static final String URL_ACTION_SCAN = HOST_ADDR + "/gfjs/gfjsfilescan";
    private static final String URL_ACTION_MY_DOWNLOAD = HOST_ADDR + "/gfjs/gfjsdownload";
    /**
     * This is static and reassigned by initView and refresh, so every instance sees the most
     * recently set value.
     */
    public static String URL_HOME;

    private RelativeLayout mRlTryAgain;
    private TextView mTvTip;
    private ProgressBar mPb;
    private boolean mIsUrlEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean isInflate) {

        return inflateView(R.layout.fragment_cloud_book);
    }

    @Override
    protected void initView() {
        mLinQC = (LinearLayout) rootView.findViewById(R.id.lin_scan_topbar);
        mRlSearch= (RelativeLayout) rootView.findViewById(R.id.rl_search_topbar);
        mLinPublication= (LinearLayout) rootView.findViewById(R.id.lin_publication_topbar);
        mWebView = (WebView) rootView.findViewById(R.id.webView_cloud_book);
        mRlTryAgain = (RelativeLayout) rootView.findViewById(R.id.rl_try_again_cloud_book);
        mTvTip= (TextView) rootView.findViewById(R.id.tv_tip_cloud_book);
        mPb= (ProgressBar) rootView.findViewById(R.id.pb_cloud_book);
        mPb.setMax(100);

        WebSettings ws=mWebView.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAllowFileAccess(true);
        // With caching off, every load, a retry included, fetches the page again.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient(){

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mPb.setProgress(newProgress);
                // At 100 the bar is always hidden. The retry panel is hidden only when no error
                // was reported since the last retry, so after a failed load it stays visible.
                if (newProgress==100){
                    if (mIsUrlEnable){
                        mRlTryAgain.setVisibility(View.GONE);
                    }
                    mPb.setVisibility(View.GONE);
                }
            }
        });

        // initData loads this value, so it relies on initView having run first.
        URL_HOME = OrganInfoManager.getInstance().getOrganIndexUrl();
        LogSuperUtil.i("leadermanager","url=" + URL_HOME);

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogSuperUtil.i("leadermanager", "url=" + url);
                // Matching is exact string equality, so a home URL with any extra characters goes
                // to handleActionUrl instead. Returning true means the WebView never navigates by
                // itself, which is why the home URL is loaded explicitly.
                if (url.equals(URL_HOME)) {
                    view.loadUrl(url);
                } else if (url.equals(URL_ACTION_SCAN)) {
                    // A scan link raises the same event as tapping the scan bar.
                    triggerViewClickEvent(mLinQC);
                } else if (url.equals(URL_ACTION_MY_DOWNLOAD)) {
                    // The event is posted as sticky so that a subscriber registered later still
                    // receives it.
                    EventBus.getDefault().postSticky(new MainTabSelectEvent(2));
                    MainActivity.GotoScanDoc();
                } else {
                    handleActionUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogSuperUtil.i("leadermanager", "failingUrl=" + failingUrl);
                // Clearing the flag stops the progress callback from hiding the retry panel once
                // loading ends.
                mIsUrlEnable = false;
                mTvTip.setText(getResources().getString(R.string.load_failed_click_to_try_again));
                mRlTryAgain.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void initData() {
        initListener();
        mWebView.loadUrl(URL_HOME);
        LogSuperUtil.i("leadermanager", "types=" + SearchParmJsonUtils.getInstance().getAllTypes());
    }

    private void initListener() {
        mLinQC.setOnClickListener(this);
        mRlSearch.setOnClickListener(this);
        mLinPublication.setOnClickListener(this);
        mRlTryAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The join point is built before any handling and passed to ViewClickedEventAspect in
        // finally, so every click is reported even if the switch throws.
        final JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        try {
            switch (v.getId()) {
                // All three top-bar views share one sticky ViewClickEvent; the receiver decides
                // what to do by looking at the view.
                case R.id.lin_scan_topbar://扫一扫
                case R.id.rl_search_topbar://搜索
                case R.id.lin_publication_topbar://出版物
                    triggerViewClickEvent(v);
                    break;

                // Shows the loading text, reloads the current URL_HOME, shows the bar again and
                // resets the flag so a successful load can hide this panel.
                case R.id.rl_try_again_cloud_book:
                    mTvTip.setText(getResources().getString(R.string.loading));
                    mWebView.loadUrl(URL_HOME);
                    mPb.setVisibility(View.VISIBLE);
                    mIsUrlEnable = true;
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    private void triggerViewClickEvent(View v) {
        EventBus.getDefault().postSticky(new ViewClickEvent(v));
    }

    @Override
    public void refresh() {
        // If the manager has a usable URL, the page reloads only when that URL is non-empty and
        // differs from URL_HOME. For example, the same URL twice causes no reload. Otherwise the
        // organisation info is requested again.
        if (OrganInfoManager.getInstance().isUrlSucc()){
            String tempUrl = OrganInfoManager.getInstance().getOrganIndexUrl();
            if (!TextUtils.isEmpty(tempUrl)&&!tempUrl.equals(URL_HOME)){
                LogSuperUtil.i("leadermanager", "url="+tempUrl+",URL_HOME="+URL_HOME);
                LogSuperUtil.i("leadermanager", "url刷新了");

                URL_HOME = tempUrl;
                mWebView.loadUrl(URL_HOME);
            }else{
                LogSuperUtil.i("leadermanager", "不刷新网页哦");
            }
        }else{
            LogSuperUtil.i("leadermanager", "重新请求机构信息");
            requestOrganInfo();
        }
    }

    private void requestOrganInfo() {
        // The request runs on its own thread and its result is not read here; a later refresh
        // reads the manager again.
        new Thread() {
            @Override
            public void run() {
                OrganInfoRequestUtil.getOrganIndexUrl(OrganInfoManager.getInstance().getOrganInfoBean());
            }
        }.start();
    }

    /**
     * Handles links by their cnkiMobile parameter, compared with "2".equals so that a missing
     * value is simply ignored. For "2" with no query, Search_Activity opens with only the type.
     * With a query, only type Literature is handled, using the first configured type and mapping
     * field "title" to "Title". For example, cnkiMobile=2, type=Literature, query=1, field=title
     * and keyword=x start a search with key_property_search Title and key_search_key x. For "1",
     * the id and type go to CheckLiteratureType.checkType. Any other value does nothing.
     */
    private void handleActionUrl(String url) {
        LogSuperUtil.i("leadermanager", "未识别的actionUrl=" + url);

        UrlFieldParse urlFieldParse = new UrlFieldParse(url);
        String cnkiMobile = urlFieldParse.getValue("cnkiMobile");

        String type = urlFieldParse.getValue("type");
        if ("2".equals(cnkiMobile)) {

            String query = urlFieldParse.getValue("query");
            if (TextUtils.isEmpty(query)) {
                Intent searchIntent = new Intent(mActivity, Search_Activity.class);
                searchIntent.putExtra("key_type", type);
                startActivity(searchIntent);
            } else {
                if ("Literature".equals(type)) {
                    String myType = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
                    String field = urlFieldParse.getValue("field");
                    String keyword = urlFieldParse.getValue("keyword");
                    LogSuperUtil.i("leadermanager", "type=" + myType + ",field=" + field + ",searchKey=" + keyword);

                    if ("title".equals(field)){
                        field="Title";
                    }

                    Intent searchIntent = new Intent(mActivity, Search_Activity.class);
                    searchIntent.putExtra("key_type", myType);
                    searchIntent.putExtra("key_property_search", field);
                    searchIntent.putExtra("key_search_key", keyword);
                    startActivity(searchIntent);

                }
            }

        } else if ("1".equals(cnkiMobile)) {

            String fileId = urlFieldParse.getValue("id");
            CheckLiteratureType.checkType(mActivity, fileId, type);

        }
    }

    static {
        // Runs when the class loads and builds the static part that each onClick join point refers
        // to. The field below has no initializer, so the value assigned here is kept.
        initStaticParts();
    }
    private static JoinPoint.StaticPart onClickStaticPart;
    private static void initStaticParts() {
        Factory factory = new Factory("CloudBookFragment.java",
                CloudBookFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.drarorel.android.cnkimoble.fragment.CloudBookFragment",
                        "android.view.View", "v", "", "void"), 167);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here, so nothing may call mWebView after this point.
        mWebView.destroy();
    }
}
