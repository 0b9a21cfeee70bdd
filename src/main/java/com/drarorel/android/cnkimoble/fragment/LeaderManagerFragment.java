/*
 * Shows a five-image banner carousel above a WebView that loads the organisation's home page, and
 * routes the page's link taps. A tap on the home URL reloads it in place, the "more" URL opens a
 * separate web activity, and any other URL is decoded and parsed into a search or journal-detail
 * screen. The static URL_HOME is shared by the load, refresh and link checks, and initView must
 * set it before initData loads it. The flag mIsUrlEnable links the error callback, the progress
 * callback and the retry click, and refresh either reloads a changed home URL or starts a
 * background request for organisation info.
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
import com.drarorel.android.cnkimobile.event.ViewClickEvent;
import com.drarorel.android.cnkimoble.activity.OnlineReadWebViewActivity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.request.OrganInfoRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.bannerViewPager.BannerViewPager;
import com.drarorel.android.cnkimoble.view.bannerViewPager.ViewPagerAdapter;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class LeaderManagerFragment extends BaseFragment implements View.OnClickListener{
    private RelativeLayout mRlSearch, mRlTryAgain;
    private ViewPagerAdapter mAdapter;
    private LinearLayout mLinQC,  mLinPublication;
    private BannerViewPager mViewPager;
    private WebView mWebView;
    private TextView mTvTip;
    private ProgressBar mPb;


    /**
     * Cleared by onReceivedError and set again by the retry click; the progress callback hides the
     * retry panel only while this is true, so after a failed load the panel stays visible even
     * when progress reaches 100.
     */
    private boolean mIsUrlEnable = true;
    /**
     * Static and public, so every instance shares one value; initView and refresh write it, and
     * shouldOverrideUrlLoading compares taps against it.
     */
    public static String URL_HOME;
    public static final String URL_MORE = CnkiExpress.getBaseUrl() + "/cela/app/more";
    private static final String HOST_ADDR = CnkiExpress.getBaseUrl();

    // join point describing onClick, passed to the click logging aspect
    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;

    static {
        // Built once per class load; the signature below names onClick with one View parameter
        // returning void, matching the method the click aspect is told about.
        Factory factory = new Factory("LeaderManagerFragment.java", LeaderManagerFragment.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.LeaderManagerFragment",
                        "android.view.View", "v", "", "void"), 176);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The inflater, container and attach flag are ignored; the layout is inflated through the
        // base class helper.
        return inflateView(R.layout.fragment_leader_manager);
    }

    @Override
    protected void initView() {
        mLinQC = (LinearLayout) rootView.findViewById(R.id.lin_scan_topbar);
        mRlSearch = (RelativeLayout) rootView.findViewById(R.id.rl_search_topbar);
        mLinPublication = (LinearLayout) rootView.findViewById(R.id.lin_publication_topbar);

        mViewPager = (BannerViewPager) rootView.findViewById(R.id.viewpager_leader_manager);
        mWebView = (WebView) rootView.findViewById(R.id.webView_leader_manager);
        mRlTryAgain = (RelativeLayout) rootView.findViewById(R.id.rl_try_again_leader_manager);

        mTvTip = (TextView) rootView.findViewById(R.id.tv_tip_leader_manager);
        mPb = (ProgressBar) rootView.findViewById(R.id.pb_leader_manager);
        // WebChromeClient reports progress on a 0 to 100 scale, so the value can be passed
        // straight to the bar.
        mPb.setMax(100);

        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        // No cache means each load, retry or refresh fetches the page again from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
                                         @Override
                                         public void onProgressChanged(WebView view, int newProgress) {
                                             super.onProgressChanged(view, newProgress);
                                             mPb.setProgress(newProgress);

                                             // Only a finished load hides the bar; a failed load
                                             // still reaches 100, which is why the flag guards the
                                             // retry panel.
                                             if (newProgress == 100) {
                                                 if (mIsUrlEnable) {
                                                     mRlTryAgain.setVisibility(View.GONE);
                                                 }

                                                 mPb.setVisibility(View.GONE);
                                             }
                                         }
                                     }
        );

        URL_HOME = OrganInfoManager.getInstance().getOrganIndexUrl();
        LogSuperUtil.i("leadermanager", "url=" + URL_HOME);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogSuperUtil.i("leadermanager", "url=" + url);
                // Matching is by exact string equality, so the home URL with any extra query or
                // fragment falls through to handleActionUrl.
                if (url.equals(URL_HOME)) {
                    view.loadUrl(url);
                } else if (url.equals(URL_MORE)) {
                    Intent intent = new Intent(mActivity, OnlineReadWebViewActivity.class);
                    intent.putExtra("intent_url", url);
                    startActivity(intent);
                } else {
                    handleActionUrl(url);
                }
                // Returning true for every URL stops the WebView from navigating by itself; even
                // the home URL is loaded through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogSuperUtil.i("leadermanager", "failingUrl=" + failingUrl);
                mIsUrlEnable = false;
                mTvTip.setText(getResources().getString(R.string.load_failed_click_to_try_again));
                mRlTryAgain.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Five image URLs, with 01.png used both first and last; one page view is inflated per URL, so
     * both lists the adapter gets have the same size.
     */
    @Override
    protected void initData() {
        List<String> urlList = new ArrayList<>();
        urlList.add(HOST_ADDR + "/cela/images/01.png");
        urlList.add(HOST_ADDR + "/cela/images/02.png");
        urlList.add(HOST_ADDR + "/cela/images/03.png");
        urlList.add(HOST_ADDR + "/cela/images/04.png");
        urlList.add(HOST_ADDR + "/cela/images/01.png");
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < urlList.size(); i++) {
            View view = View.inflate(mActivity, R.layout.item_viewpager_leader_manager, null);
            list.add(view);
        }

        mAdapter = new ViewPagerAdapter(mActivity, list, urlList, null);
        mViewPager.setAdapter(mAdapter);

        // Listeners are attached before the first load so the retry panel already responds if that
        // load fails.
        initListener();
        mWebView.loadUrl(URL_HOME);
    }

    private void initListener() {
        mLinQC.setOnClickListener(this);
        mRlSearch.setOnClickListener(this);
        mLinPublication.setOnClickListener(this);
        mRlTryAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The join point is built before the switch, and the finally block reports the click to
        // the aspect even if a branch throws.
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.lin_scan_topbar:
                case R.id.rl_search_topbar:
                case R.id.lin_publication_topbar:
                    // Posted as a sticky event, so a subscriber that registers after the click
                    // still receives the last one.
                    triggerViewClickEvent(v);
                    break;
                // Retry shows the loading text and the progress bar, reloads the home URL and sets
                // the flag again so the next completed load can hide this panel.
                case R.id.rl_try_again_leader_manager:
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

    /**
     * The type is the text between the first '=' and the first '&', and the key is everything
     * after the last '='. For the decoded text type=Literature&key=AI, index is 4 and index2 is
     * 15, so type is "Literature" and searchKey is "AI". If there is no '&', or it comes before
     * the first '=', substring throws; the exception is caught and logged, and no screen opens.
     */
    private void handleActionUrl(String url) {
        String decode = null;
        try {
            decode = URLDecoder.decode(url, "UTF-8");

            int index = decode.indexOf("=");
            int index2 = decode.indexOf("&");
            int lastIndexOf = decode.lastIndexOf("=");
            String type = decode.substring(index + 1, index2);
            LogSuperUtil.i("leadermanager", "type=" + type);
            // A type other than the two handled here opens nothing and only leaves log lines.
            if ("Literature".equals(type)) {
                String searchKey = decode.substring(lastIndexOf + 1);
                LogSuperUtil.i("leadermanager", "searchKey=" + searchKey);
                Intent intent = new Intent(mActivity, Search_ResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("search", searchKey);
                bundle.putString("classify", "");
                bundle.putInt("index", 1);
                // Falls back to 0 when "Subject" is not among the property names for search index
                // 1, which is the same index put in the bundle above.
                int classifyIndex = 0;
                List searchPropertyNames = SearchParmJsonUtils.getInstance().getSearchpropertyNameByIndex(1);
                for (int i = 0; i < searchPropertyNames.size(); i++) {
                    if ("Subject".equals(searchPropertyNames.get(i))) {
                        classifyIndex = i;
                        LogSuperUtil.i("leadermanager", "propertyIndex=" + classifyIndex);
                        break;
                    }
                }

                bundle.putInt("classifyIndex", classifyIndex);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("JournalInfoAll".equals(type)) {
                // For a journal link the value after the last '=' is passed on as the journal id.
                String id = decode.substring(lastIndexOf + 1);
                Intent intent = new Intent(mActivity, SourceJournalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("type", type);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            LogSuperUtil.i("leadermanager", "e=" + e);
        }

        // Runs on every path, including failure; decode is still null when URL decoding itself
        // threw.
        LogSuperUtil.i("leadermanager", "actionUrl=" + decode);
    }

    private void triggerViewClickEvent(View v) {
        EventBus.getDefault().postSticky(new ViewClickEvent(v));
    }

    @Override
    public void refresh() {
        if(OrganInfoManager.getInstance().isUrlSucc()){
            String newUrl = OrganInfoManager.getInstance().getOrganIndexUrl();
            // An empty or unchanged URL leaves the current page alone, which avoids a needless
            // reload.
            if (TextUtils.isEmpty(newUrl) || newUrl.equals(URL_HOME)) {
                LogSuperUtil.i("leadermanager", "不刷新网页哦");
                return;
            }

            LogSuperUtil.i("leadermanager", "url=" + newUrl + ",URL_HOME=" + URL_HOME);
            LogSuperUtil.i("leadermanager", "url刷新了");
            URL_HOME = newUrl;
            mWebView.loadUrl(URL_HOME);
        }else{
            LogSuperUtil.i("leadermanager","重新请求机构信息");
            // Nothing is reloaded here; the page changes only on a later refresh call that finds
            // isUrlSucc true.
            requestOrganInfo();
        }
    }


    private void requestOrganInfo() {
        // The request runs on a plain background thread, and its result is not read by this
        // fragment.
        new Thread() {
            @Override
            public void run() {
                OrganInfoRequestUtil.getOrganIndexUrl(OrganInfoManager.getInstance().getOrganInfoBean());
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView assigned the WebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
