/*
 * Shows one web page inside the app, using the url and title taken from the string map in the
 * launching intent. initView wires the views and the menu dialog, then initData reads the map and,
 * only if a url is present, installs the web callbacks and loads the page with request headers.
 * Each title the page reports is pushed on titleStack, and the hardware back key pops it so the
 * bar shows the previous page's title. A load error swaps in a bundled asset page and stores the
 * failing url, which reloadURL (callable from page script) later retries.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.ui.fragment.dialog.DetailWebviewDialog;
import com.android.app.ui.webview.BaseWebView;
import com.android.app.ui.webview.WebViewCallback;
import com.android.common.http.HttpConfig;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;
import java.util.Stack;

public class WorkDeskItemActivity extends MyBaseActivity {

    private BaseWebView mWebView;
    private RelativeLayout relativeLayout;

    private String workbenchDetailUrl;
    private TextView workbenchDetailTitle, exitLayout;
    private DetailWebviewDialog webviewDialog;

    private Context mContext;
    private Map<String, String> item;
    /**
     * Written only by onReceivedError and read only by reloadURL, so a retry before any error
     * loads an empty url.
     */
    private String failUrl = "";//网络异常url
    private boolean isFirstLoad = true;
    private String name = "";
    /**
     * Holds one entry per title callback; onKeyDown pops it, while the on-screen back button does
     * not.
     */
    private Stack<String> titleStack;//标题栈

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            switch (viewId) {
                case R.id.back_layout://返回
                    // The on-screen back button walks the web history first and closes the screen
                    // only when there is nothing to go back to.
                    if (mWebView.canGoBack()) {
                        hideKeyBoard();
                        mWebView.goBack();
                    } else {
                        hideKeyBoard();
                        finish();
                    }
                    break;
                case R.id.exit_text:
                    hideKeyBoard();
                    finish();
                    break;
                case R.id.title_more://显示弹出框
                    showDetailWebviewDialog();
                    break;
            }
        }
    };

    private DetailWebviewDialog.OnButtonClickListener onButtonClick = new DetailWebviewDialog.OnButtonClickListener() {

        @Override
        public void onRefresh() {//刷新
            // Reloads the url from the intent rather than the page currently shown, and sends
            // HttpConfig.clientHeaderMap, whereas the first load sends HttpConfig.getHeaderMap().
            mWebView.loadUrl(workbenchDetailUrl, HttpConfig.clientHeaderMap);
        }

        @Override
        public void onCopyLink() {//复制链接
            // Copies the starting url from the intent, not the address of any page reached by
            // navigation.
            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(workbenchDetailUrl);
            String tip = mContext.getResources().getString(R.string.copy_link_success);
            UIUtils.showToast(mContext, tip);
        }
    };

    //显示弹出框
    private void showDetailWebviewDialog() {
        // Normally reuses the instance built in initView, which already has onButtonClick
        // attached.
        if (webviewDialog == null)
            webviewDialog = new DetailWebviewDialog();
        mFragmentHelper.showDialog(null, webviewDialog);
    }


    @Override
    public int getRootViewId() {
        return R.layout.p_work_desk_webview;
    }

    @Override
    public void initView(View mContentView, Bundle mSavedInstanceState) {
        mContext = this;
        titleStack = new Stack<String>();
        workbenchDetailTitle = (TextView) mContentView.findViewById(R.id.workbench_detail_title);
        mWebView = (BaseWebView) mContentView.findViewById(R.id.webView);
        relativeLayout = (RelativeLayout) mContentView.findViewById(R.id.relativeLayout);
        exitLayout = (TextView) mContentView.findViewById(R.id.exit_text);
        exitLayout.setOnClickListener(onClickListener);
        mContentView.findViewById(R.id.back_layout).setOnClickListener(onClickListener);
        mContentView.findViewById(R.id.title_more).setOnClickListener(onClickListener);
        webviewDialog = new DetailWebviewDialog();
        // Connects the dialog's refresh and copy buttons to onButtonClick; this is the only place
        // the listener is set.
        webviewDialog.onCallBackListener(onButtonClick);
        setBackColor(mContext, mContentView.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getItem();
    }

    @SuppressWarnings("unchecked")
    private void getItem() {
        // A "name" entry wins over "title", e.g. {"title":"Docs","url":"…"} gives name "Docs".
        item = (Map<String, String>) IntentUtil.getData(getIntent());
        if (item.containsKey("name"))
            name = MapUtil.getString(item, "name");
        else if (item.containsKey("title"))
            name = MapUtil.getString(item, "title");

        workbenchDetailUrl = MapUtil.getString(item, "url");

        //初始化WebView
        if (!"".equals(workbenchDetailUrl)) {
            workbenchDetailTitle.setText(name);
            initWebView();
        }
    }

    @SuppressWarnings("deprecation")
    public void initWebView() {
        // The callback is set before loadUrl so the first page's title and any error from it are
        // caught.
        setWebViewCallback();
        mWebView.loadUrl(workbenchDetailUrl, HttpConfig.getHeaderMap());
    }

    private void setWebViewCallback() {
        mWebView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleStack.push(title);//添加title
                workbenchDetailTitle.setText(title);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled asset page. The failing url is
                // stored so that a reload can retry it.
                failUrl = failingUrl;
                // The asset page becomes a history entry, which is why reloadURL steps back before
                // retrying.
                view.loadUrl("file:///android_asset/web_delay.html");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });
    }

    /**
     * 刷新网页
     */
    @JavascriptInterface
    public void reloadURL() {
        // Posting runs the web view calls on the view's own thread, not the thread the script call
        // arrives on.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.goBack();
                // Retries the stored url with no extra headers, unlike the first load.
                mWebView.loadUrl(failUrl);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The web view is taken out of its parent before destroy so the layout no longer holds
            // it.
            relativeLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: titles [A, B] and back pressed gives pop B, then A shown; if the stack is empty
        // after the pop, the title is left as it was.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            if (!titleStack.isEmpty())
                titleStack.pop();
            if (!titleStack.isEmpty()) {
                String title = titleStack.peek();
                workbenchDetailTitle.setText(title);
            }
            return true;
        }
        // With no web history left, the default back handling closes the screen.
        return super.onKeyDown(keyCode, event);
    }
}
