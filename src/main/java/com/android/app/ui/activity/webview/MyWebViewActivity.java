/*
 * Hosts a workbench page in an embedded WebView, or hands document links off to separate PDF and
 * Office viewers. initData reads the target URL from a protocol string or a push payload and picks
 * a viewer by file extension. For web pages it installs callbacks, loads the page and shows an
 * animated placeholder behind it. Page titles are pushed onto a stack as pages load and popped
 * when back navigation runs, so the header follows history. Header styling and the options button
 * come later from an ActionViewSetting event, and lifecycle and page-finished events are sent back
 * to the page through requestTOJs and EventProcessor.
 */
package com.android.app.ui.activity.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.event.action.ActionViewSetting;
import com.android.app.event.view.ViewGroupMemberDelete;
import com.android.app.event.view.ViewRoomGroupDetail;
import com.android.app.manager.ContactSelectManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.activity.OfficeOpenActivity;
import com.android.app.ui.activity.PdfReadActivity;
import com.android.app.ui.fragment.dialog.DetailWebviewDialog;
import com.android.app.ui.popwindow.CommonPopupWindow;
import com.android.app.ui.webview.BaseWebView;
import com.android.app.ui.webview.WebViewCallback;
import com.android.common.http.HttpConfig;
import com.android.custom.MyManager;
import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.utils.ToastUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.android.util.net.NetworkUtil;
import com.jalravel.umsapp.aphone.appid98.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * @描述： 工作台WebView详情界面
 */
public class MyWebViewActivity extends MyBaseActivity {

    /**
     * Parent layout of the WebView; onDestroy removes the WebView from it before destroying it.
     */
    private RelativeLayout relativeLayout;
    private static final String KEY_EXTRAS = "n_extras";
    private static final String TAG = "MyWebViewActivity";
    /**
     * URL of the page that failed to load, recorded in onReceivedError so reloadURL can retry it
     * after the local error page is shown.
     */
    private String loadUrl;
    /**
     * Local error page shown on load failure; webviewGoBack compares the current history entry
     * against it, with or without a trailing "#", to close the screen instead of going back to it.
     */
    private String localFailPath = "file:///android_asset/web_delay.html";
    /**
     * Starting page URL; the refresh and copy-link actions always use this value, not the page
     * currently shown.
     */
    private String pageUrl;
    private BaseWebView mWebView;
    private Map<String, String> item;
    /**
     * Titles received from loaded pages, most recent on top; onReceivedTitle pushes and
     * webviewGoBack pops, so the header can show the previous page's title after going back.
     */
    private Stack<String> titleStack;
    private String viewString;
    /**
     * Target and parameters parsed from the incoming protocol string; requestData sends both to
     * EventProcessor, and the member-delete result updates the parameters.
     */
    private String protocolTarget;
    private Map<String, String> protocolParam;
    /**
     * Dropdown entries from the header configuration event, each a map read for "icon", "text" and
     * "action".
     */
    private List<Map<String, Object>> menuItems;
    private Context mContext;
    private ImageView titleMore;
    private ImageView popConfigBtn;
    private TextView popConfigTxt;
    private RelativeLayout topLayout;
    private TextView workbenchDetailTitle;
    private TextView exitLayout;
    /**
     * One shared listener for the header controls: the exit text closes the screen, the more icon
     * opens the link dialog, back steps through WebView history, and both options buttons open the
     * same popup anchored to the tapped view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.exit_text:
                    hideKeyBoard();
                    finish();
                    break;
                case R.id.title_more:
                    showDetailWebviewDialog();
                    break;
                case R.id.title_back:
                    webviewGoBack();
                    break;
                case R.id.pop_btn_config:
                    showConfigPopupWindow(popConfigBtn);
                    break;
                case R.id.pop_btn_text:
                    showConfigPopupWindow(popConfigTxt);
                    break;
            }
        }
    };

    private DetailWebviewDialog webviewDialog;
    /**
     * Actions from the more dialog: refresh reloads the starting page with the client headers, and
     * copy link puts the starting URL on the clipboard and confirms with a toast.
     */
    private DetailWebviewDialog.OnButtonClickListener onButtonClick = new DetailWebviewDialog.OnButtonClickListener() {
        @Override
        public void onRefresh() {
            mWebView.loadUrl(pageUrl, HttpConfig.clientHeaderMap);
        }

        @Override
        public void onCopyLink() {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(pageUrl);
            String msg = mContext.getResources().getString(R.string.copy_link_success);
            UIUtils.showToast(mContext, msg);
        }
    };

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Binds the header views and wires their clicks, creates the dialog with its button
        // listener, and warns if the device is offline.
        mContext = this;
        titleStack = new Stack<>();
        workbenchDetailTitle = (TextView) rootView.findViewById(R.id.workbench_detail_title);
        mWebView = (BaseWebView) rootView.findViewById(R.id.webView);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);
        exitLayout = (TextView) rootView.findViewById(R.id.exit_text);
        exitLayout.setOnClickListener(onClickListener);

        popConfigBtn = (ImageView) rootView.findViewById(R.id.pop_btn_config);
        popConfigBtn.setOnClickListener(onClickListener);
        popConfigTxt = (TextView) rootView.findViewById(R.id.pop_btn_text);
        popConfigTxt.setOnClickListener(onClickListener);

        rootView.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        titleMore = (ImageView) rootView.findViewById(R.id.title_more);
        rootView.findViewById(R.id.title_more).setOnClickListener(onClickListener);
        webviewDialog = new DetailWebviewDialog();
        webviewDialog.onCallBackListener(onButtonClick);

        // When offline, a dialog that can't be dismissed by tapping outside or by back is shown;
        // its only button just closes it, and initData still goes on to load the page.
        if (!NetworkUtil.isConnected(mContext)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            String disconnectTips = getResources().getString(R.string.http_disconnect);
            builder.setMessage(disconnectTips);
            String btnText = getResources().getString(R.string.umsapp_confirm);
            builder.setNegativeButton(btnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        setBackColor(mContext, topLayout);
    }

    @Override
    public int getRootViewId() {
        return R.layout.p_work_desk_webview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The intent carries either a protocol map, read through IntentUtil, or a push payload in
        // its data URI; both paths end by setting pageUrl.
        item = (Map<String, String>) IntentUtil.getData(getIntent());
        if (item != null) {
            viewString = MapUtil.getString(item, "url");
            BasicProtocol basic = new BasicProtocol(viewString);
            protocolTarget = basic.getTarget();
            protocolParam = basic.getParams();
            // Login and guide targets hide the header; this must happen before setWebbgAnimate,
            // which reads the header's visibility to place the placeholder.
            if ("login".equals(protocolTarget) || "guide".equals(protocolTarget)) {
                //去除登录和引导界面顶部头部的显示
                topLayout.setVisibility(View.GONE);
            }
            pageUrl = MapUtil.getString(protocolParam, "url");
            // "name" takes priority over "title" as the initial header text; pages can later
            // replace it through onReceivedTitle.
            if (protocolParam.containsKey("name")) {
                workbenchDetailTitle.setText(MapUtil.getString(protocolParam, "name"));
            } else if (protocolParam.containsKey("title")) {
                workbenchDetailTitle.setText(MapUtil.getString(protocolParam, "title"));
            }
        } else {
            // Push path: the URI string is parsed as JSON, and its "n_extras" value is itself a
            // JSON string that holds the page URL.
            String data = getIntent().getData().toString();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, String> oParam = JSON.parseObject(data, Map.class);
            Map<String, String> n_extras = JSON.parseObject(MapUtil.getString(oParam,
                    KEY_EXTRAS), Map.class);
            pageUrl = MapUtil.getString(n_extras, "url");
        }
        Map<String, String> docParam = ObjectFactory.newHashMap();
        docParam.put("url", pageUrl);
        docParam.put("type", "remote");
        // PDFs and Office or text files open in dedicated viewer activities instead of the
        // WebView, and this screen stays open behind them.
        if ("pdf".equals(FileUtil.getFileExtension(pageUrl))) {
            IntentUtil.startActivity(mContext, PdfReadActivity.class, docParam);
        } else if ("doc".equals(FileUtil.getFileExtension(pageUrl)) || "docx".equals(FileUtil.getFileExtension(pageUrl))
                || "ppt".equals(FileUtil.getFileExtension(pageUrl)) || "pptx".equals(FileUtil.getFileExtension(pageUrl))
                || "xls".equals(FileUtil.getFileExtension(pageUrl)) || "xlsx".equals(FileUtil.getFileExtension(pageUrl))
                || "txt".equals(FileUtil.getFileExtension(pageUrl))) {
            IntentUtil.startActivity(mContext, OfficeOpenActivity.class, docParam);
        } else {
            // Callbacks are installed before loadUrl so the first page's title, finish and error
            // events are caught.
            setWebViewCallback();
            mWebView.loadUrl(pageUrl);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            setWebbgAnimate();
            setWebView(mWebView);
        }
    }

    /**
     * Builds a ten-frame looping placeholder drawn behind the transparent WebView while the page
     * loads; if either theme bitmap is missing nothing is drawn.
     */
    private void setWebbgAnimate() {
        Bitmap webBg = FileUtil.getBitmapFromTheme(mContext, "web_bg.png");
        Bitmap webBgTip = FileUtil.getBitmapFromTheme(mContext, "web_bg_tip.png");
        if (webBg == null || webBgTip == null) {
            return;
        }
        final Paint mPaint = new Paint();
        final Paint mPaintBg = new Paint();
        final Paint mPaintPeriphery = new Paint();
        // The image is scaled to half the screen width and centered; for example, a 1080 px wide
        // screen and a 360 px image give showWidth 540, factor 1.50 and left 270.
        final int showWidth = displayMetrics.widthPixels / 2;
        int webBgWidth = webBg.getWidth();
        // The ratio is rounded to two decimals and formatted with US symbols so Float.parseFloat
        // can read it even where the device locale uses a decimal comma.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数
        float factor = Float.parseFloat(df.format((float) showWidth / webBgWidth));
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        final Bitmap resizeBmp = Bitmap.createBitmap(webBg, 0, 0, webBgWidth, webBg.getHeight(), matrix, true);
        final Bitmap resizeBmpAnimation = Bitmap.createScaledBitmap(webBgTip, webBgWidth, webBg.getHeight(), true);
        final int left = displayMetrics.widthPixels / 4;  //居中显示
        // Vertical centering subtracts a 24 dp offset without the header or 68 dp with it; with
        // height 1920 and density 3 and the header shown, top is 960 - 204 - half the scaled
        // height.
        final int top;
        if (topLayout.getVisibility() == View.GONE) {
            top = displayMetrics.heightPixels / 2 - (int) (24 * displayMetrics.density) - resizeBmp.getHeight() / 2;  //居中显示
        } else {
            top = displayMetrics.heightPixels / 2 - (int) (68 * displayMetrics.density) - resizeBmp.getHeight() / 2;  //居中显示
        }
        mPaintBg.setColor(0xFFEAEAEA);             // 设置画笔颜色
        mPaintBg.setStyle(Paint.Style.FILL);      // 设置画笔为填充模式
        mPaintPeriphery.setColor(0xFFF4F5F6);             // 设置画笔颜色
        mPaintPeriphery.setStyle(Paint.Style.FILL);      // 设置画笔为填充模式
        Drawable[] array = new Drawable[10];
        final AnimationDrawable animation = new AnimationDrawable();
        // Each frame shifts the tip bitmap right by 25 dp per index, so at density 3 it starts at
        // 0, 75, ... 675 px across frames shown 100 ms apart.
        for (int i = 0; i < 10; i++) {
            final int position = i;
            array[position] = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    // Drawing order matters: grey fill, moving tip, the scaled image over them,
                    // then light rectangles to the left, right and above the image column, so the
                    // tip is only visible inside that column.
                    canvas.drawRect(left, top, left + resizeBmp.getWidth(), top + resizeBmp.getHeight(), mPaintBg);
                    canvas.drawBitmap(resizeBmpAnimation, position * 25 * displayMetrics.density + 0, top, mPaint);
                    canvas.drawBitmap(resizeBmp, left, top, mPaint);
                    canvas.drawRect(0, 0, left, top + resizeBmp.getHeight(), mPaintPeriphery);
                    canvas.drawRect(left + resizeBmp.getWidth(), 0, displayMetrics.widthPixels, top + resizeBmp.getHeight(), mPaintPeriphery);
                    canvas.drawRect(left, 0, left + resizeBmp.getWidth(), top, mPaintPeriphery);
                }

                @Override
                public void setAlpha(int i) {
                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {
                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            };
            animation.addFrame(array[i], 100);
        }
        mWebView.setBackground(animation);
        animation.start();
    }

    /**
     * Routes WebView events to the header, the exit button, document viewers, the error page and
     * the file picker.
     */
    private void setWebViewCallback() {
        mWebView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                MyLog.d("onProgressChanged: newProgress = " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webview, String title) {
                // Titles that start with "http" are skipped so raw URLs used as titles neither
                // replace the header nor go on the stack.
                if (title.startsWith("http")) {
                    return;
                }
                titleStack.push(title);
                workbenchDetailTitle.setText(title);
                Log.i(TAG, "onReceivedTitle: ====>" + title);
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap Bitmap) {
                MyLog.d("onPageStarted: url = " + url);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                MyLog.d("onPageFinished: url = " + url);
                // Each finished page triggers a data request for the current protocol target, so
                // the page receives its parameters after every load.
                requestData();
            }

            @Override
            public void onLoadResource(WebView webview, String url) {
                MyLog.d("onLoadResource: url = " + url);
                Map<String, String> docParam = ObjectFactory.newHashMap();
                docParam.put("url", url);
                docParam.put("type", "remote");
                if ("pdf".equals(FileUtil.getFileExtension(url))) {
                    IntentUtil.startActivity(mContext, PdfReadActivity.class, docParam);
                } else if ("doc".equals(FileUtil.getFileExtension(url)) || "docx".equals(FileUtil.getFileExtension(url))
                        || "ppt".equals(FileUtil.getFileExtension(url)) || "pptx".equals(FileUtil.getFileExtension(url))
                        || "xls".equals(FileUtil.getFileExtension(url)) || "xlsx".equals(FileUtil.getFileExtension(url))
                        || "txt".equals(FileUtil.getFileExtension(url))) {
                    IntentUtil.startActivity(mContext, OfficeOpenActivity.class, docParam);
                } else {
                    if (webview.canGoBack()) {
                        exitLayout.setVisibility(View.VISIBLE);
                    } else {
                        exitLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                // The WebView's current URL is saved before the local error page replaces it, so
                // reloadURL can retry it.
                loadUrl = webview.getUrl();
                MyLog.d("onReceivedError: loadUrl = " + loadUrl);
                webview.loadUrl(localFailPath);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the page's callback in an inherited field for the result of the image
                // picker and returns true to tell the WebView the chooser is handled.
                chooseAlbumPicture();
                fileChooserHightCallback = filePathCallback;
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Older WebView entry point for the same picker, storing the single-URI callback
                // instead.
                fileChooserCallback = uploadMsg;
                chooseAlbumPicture();
            }
        });
    }

    private void chooseAlbumPicture() {
        // Opens a system chooser limited to openable image content.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((Activity)mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), 32);
    }

    private void showConfigPopupWindow(View view) {
        // Builds a dropdown from menuItems, binding each entry's "icon" and "text" to the item
        // layout; a tap sends that entry's "action" to the page through requestTOJs.
        new CommonPopupWindow.Builder(this)
                .setItems(menuItems, R.layout.l_menu_bar_item, new String[]{"icon", "text"},
                        new int[]{R.id.menu_icon, R.id.menu_text},
                        new CommonPopupWindow.OnPopupClickListener() {
                            @Override
                            public void onPopupClick(int position) {
                                String action = MapUtil.getString(menuItems.get(position), "action");
                                ((MyBaseActivity) mContext).requestTOJs(action, "");
                            }
                        })
                .setAlpha(0.6f)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dropdown_button_bg))
                .showAsDropDown(view, 0, 0)
                .build();
    }

    @Subscribe
    public void onEventMainThread(ActionViewSetting event) {
        Map<String, Object> conf = event.getconfigData();
        Map<String, Object> style = MapUtil.getMap(conf, "style");
        Map<String, Object> header = MapUtil.getMap(style, "header");
        Map<String, Object> optBtn = MapUtil.getMap(header, "optBtn");
        menuItems = MapUtil.getList(optBtn, "actionBtns");
        boolean hide = MapUtil.getBoolean(header, "hide");
        if (hide) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            Map<String, String> title = MapUtil.getMap(header, "title");
            String name = MapUtil.getString(title, "text");
            if (!"".equals(name)) {
                workbenchDetailTitle.setText(name);
            }

            String configText = MapUtil.getString(optBtn, "text");
            String configIcon = MapUtil.getString(optBtn, "icon");
            // Text and icon are handled in order, so when both are given the icon wins and the
            // text is hidden again.
            if (!"".equals(configText)) {
                popConfigTxt.setText(configText);
                popConfigTxt.setVisibility(View.VISIBLE);
            } else {
                popConfigTxt.setVisibility(View.GONE);
            }
            if (!"".equals(configIcon)) {
                popConfigTxt.setVisibility(View.GONE);
                popConfigBtn.setVisibility(View.VISIBLE);
                MyManager.getAsyncImageManager().loadImage(configIcon, popConfigBtn);
            } else {
                popConfigBtn.setVisibility(View.GONE);
            }
            final String action = MapUtil.getString(optBtn, "action");
            // With no menu entries and no direct action the button has nothing to do and is
            // hidden, for example text "Edit" with an empty list and empty action.
            if (menuItems.size() == 0 && "".equals(action)) {
                popConfigTxt.setVisibility(View.GONE);
                popConfigBtn.setVisibility(View.GONE);
            }
            // A direct action replaces the popup listeners on both buttons, so taps send that
            // action to the page instead of opening the dropdown.
            if (!"".equals(action)) {
                popConfigBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MyBaseActivity) mContext).requestTOJs(action, "");
                    }
                });
                popConfigTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MyBaseActivity) mContext).requestTOJs(action, "");
                    }
                });
            }
            // The optBtn hide flag applies last and hides the more icon and both options buttons
            // whatever was set above.
            boolean optBtnHide = MapUtil.getBoolean(optBtn, "hide");
            if (optBtnHide) {
                titleMore.setVisibility(View.GONE);
                popConfigTxt.setVisibility(View.GONE);
                popConfigBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Page-callable hook, typically from the local error page, that retries the URL recorded in
     * onReceivedError; loadUrl is posted to the WebView because JavaScript interface calls arrive
     * off the UI thread.
     */
    @JavascriptInterface
    public void reloadURL() {                                   //重加载相同的url
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(loadUrl, HttpConfig.getHeaderMap());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Map<String, Object> data = ObjectFactory.newHashMap();
        data.put("eventName", "screen");
        data.put("eventValue", "resignActive");
        requestTOJs("umsapp://data/events", data);
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, Object> data = ObjectFactory.newHashMap();
        data.put("eventName", "screen");
        data.put("eventValue", "becomeActive");
        requestTOJs("umsapp://data/events", data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and its children are cleared before destroy.
        if (mWebView != null) {
            relativeLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it first leaves a fullscreen custom view, and otherwise
        // goes through webviewGoBack, which closes the screen once history runs out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.getCustomView() != null) { //自定义了全屏View，点击back退出全屏
                mWebView.hideCustomView();
                return true;
            }
            webviewGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * webView返回
     */
    private void webviewGoBack() {
        // Steps back through WebView history, closing the screen when the URL carries
        // systemBack=1, when going back lands on the local error page, or when there is no
        // history.
        MyLog.d("webviewGoBack: pageUrl = " + mWebView.getUrl());
        hideKeyBoard();
        String url = mWebView.getUrl();
        if (!TextUtils.isEmpty(url) && url.contains("systemBack=1")) {//跳转的标志位
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            //增加本地错误页面返回键监听
            if (localFailPath.equals(getCurrentUrl()) || (localFailPath + "#").equals(getCurrentUrl())) {
                finish();
            }
            // Pops the current page's title, then shows the one below it; with titles A then B,
            // going back pops B and sets the header to A.
            if (!titleStack.isEmpty()) {
                titleStack.pop();
            }
            if (!titleStack.isEmpty()) {
                String title = titleStack.peek();
                workbenchDetailTitle.setText(title);
            }
        } else {
            finish();
        }
    }

    /**
     * 获取当前页地址
     */
    private String getCurrentUrl() {
        // Reads the current entry from a copy of the back/forward list, returning an empty string
        // when there is no history.
        int currentIndex;
        WebBackForwardList mWebBackForwardList = mWebView
                .copyBackForwardList();
        if (mWebBackForwardList == null || mWebBackForwardList.getSize() == 0) {
            return "";
        }
        currentIndex = mWebBackForwardList.getCurrentIndex();
        // 获取当前显示的页面
        WebHistoryItem item = mWebBackForwardList
                .getItemAtIndex(currentIndex);
        return item.getUrl();
    }

    private void showDetailWebviewDialog() {
        // Recreated only if missing; a dialog created here has no button listener attached.
        if (webviewDialog == null) {
            webviewDialog = new DetailWebviewDialog();
        }
        mFragmentHelper.showDialog(null, webviewDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the member-deletion picker: the selected contacts' user names are
        // removed from the IM group whose id is the protocol's "roomId".
        if (requestCode == ViewGroupMemberDelete.REQUEST_DELETE && resultCode == 4) {
            // 删除群成员：选中的成员在 ContactSelectManager 里，roomId 为 IM 群组 id
            final long groupId = MapUtil.getLong(protocolParam, "roomId");
            List<String> userNames = ObjectFactory.newArrayList();
            for (UserInfo user : ContactSelectManager.getInstance().getSelectUserInfos()) {
                userNames.add(user.getUserName());
            }
            JMessageClient.removeGroupMembers(groupId, userNames, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    // A zero result means success; the stored member list is refreshed from the
                    // group and the data request is sent again so the page sees the new members.
                    // Any other code shows a failure toast.
                    if (i == 0) {
                        protocolParam.put("members", ViewRoomGroupDetail.members(groupId));
                        requestData();
                    } else {
                        ToastUtil.shortToast(mContext, "删除失败");
                    }
                }
            });
        }
    }

    private void requestData() {
        String target = protocolTarget + "-request";
        String url = "umsapp://data/" + target;
        EventProcessor.getEventProcessor().addAction(url, protocolParam, mContext);
    }
}
