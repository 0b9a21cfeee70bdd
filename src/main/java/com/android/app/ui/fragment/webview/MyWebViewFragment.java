/*
 * Shows a web page inside the home screen, set up from a protocol string passed in the "url"
 * argument, which BasicProtocol splits into a target and parameters (page address, title, header
 * and footer flags). A title bar above the page has a back button, a details dialog, message and
 * remind buttons that depend on the target, and an option button whose text, icon and menu come
 * from ActionViewSetting configuration. Screen activity changes are passed to the page by running
 * UmsApp.receive through the web view, and every finished page load asks EventProcessor for data
 * named after the target. titleStack follows page titles so the back button can restore the
 * previous one, and EventBus is registered in initViewTitle and unregistered in onDestroy. A QR
 * scan is sent to the server, and the address it returns opens in a new web view activity.
 */
package com.android.app.ui.fragment.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.ui.activity.HomeActivity;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.activity.OfficeOpenActivity;
import com.android.app.ui.activity.PdfReadActivity;
import com.android.app.ui.activity.SendRemindActivity;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.app.ui.fragment.MyBaseFragment;
import com.android.app.ui.fragment.dialog.DetailWebviewDialog;
import com.android.app.ui.popwindow.CommonPopupWindow;
import com.android.app.ui.webview.BaseWebView;
import com.android.app.ui.webview.WebViewCallback;
import zxing.com.zxing.activity.CaptureActivity;
import com.android.common.http.HttpConfig;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyWebViewFragment extends MyBaseFragment {
	private static final String TAG = "MyWebViewFragment";
    /**
     * Menu entries for the option button popup; setConfig replaces this list with the configured
     * "actionBtns", and showConfigPopupWindow uses the value passed to its click callback as an
     * index into it.
     */
    List<Map<String, Object>> menuItems = ObjectFactory.newArrayList();

	private Context mContext;
	private BaseWebView mWebView;
	private TextView titleText;
	private ImageView titleMore;
	private String protocolName;
	private String protocolTarget;
	private Map<String, String> protocolParam;
	private RelativeLayout topLayout;
	private RelativeLayout backLayout;
	private RelativeLayout titleMoreLayout;
	/**
	 * Holds one entry for each title the page reports; doWebViewBack pops the top entry and shows
	 * the one below it.
	 */
	private Stack<String> titleStack;
	private String viewString;
	private DetailWebviewDialog webviewDialog;
	private TextView popConfigTxt;
	private ImageView popConfigBtn;

	private boolean isFirstLoad = true;

	private String workbenchDetailUrl;
    private ImageView msgOperatorBtn;
    private ImageView remindOperatorBtn;
    private String failUrl = "";
    /**
     * Request code for the QR scanner; onActivityResult handles only this code.
     */
    private static final int SCANNIN_GREQUEST_CODE = 3;
    private  AudioManager audio;

	@Override
	public int getRootViewId() {
		return R.layout.f_mys_web;
	}

	@Override
	public void initView(View rootView, Bundle savedInstanceState) {
		// The host activity is kept as the context, and later code casts it to HomeActivity or
		// MyBaseActivity, so the fragment must be hosted by such an activity.
		mContext = getActivity();
		titleStack = new Stack<String>();
		
		mWebView = (BaseWebView) rootView.findViewById(com.drarorel.android.cajreader.R.id.webview);
		topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);
		backLayout = (RelativeLayout)rootView.findViewById(R.id.title_left);
		titleMoreLayout = (RelativeLayout) rootView.findViewById(R.id.title_right);
        titleMore = (ImageView) rootView.findViewById(R.id.title_more);
		titleText = (TextView) rootView.findViewById(R.id.workbench_detail_title);
		webviewDialog = new DetailWebviewDialog();

		backLayout.setOnClickListener(onClickListener);
		titleMoreLayout.setOnClickListener(onClickListener);

        msgOperatorBtn = (ImageView) rootView.findViewById(R.id.add_group_contact);
        msgOperatorBtn.setOnClickListener(onClickListener);
        remindOperatorBtn = (ImageView) rootView.findViewById(R.id.add_remind);
        remindOperatorBtn.setOnClickListener(onClickListener);
        popConfigBtn = (ImageView) rootView.findViewById(R.id.pop_btn_config);
        popConfigBtn.setOnClickListener(onClickListener);
        popConfigTxt = (TextView) rootView.findViewById(R.id.pop_btn_text);
        popConfigTxt.setOnClickListener(onClickListener);
        setBackColor(mContext,topLayout);

		// The page background is made transparent so the loading animation set as the view
		// background by setWebbgAnimate shows through.
		mWebView.setBackgroundColor(Color.TRANSPARENT);//透明
        setWebbgAnimate();
	}

    /**
     * Builds a ten-frame loading animation and sets it as the web view background; nothing is set
     * if either theme bitmap is missing. Example: a 1080x1920 screen at density 3 with a 360x120
     * background gives width 540, scale 1.50, a 540x180 box, left 270 and, with the title bar
     * visible, top 960 - 204 - 90 = 666.
     */
    private void setWebbgAnimate(){
        final DisplayMetrics mDm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDm);
        Bitmap bgBmp = FileUtil.getBitmapFromTheme(mContext,"web_bg.png");
        Bitmap tipBmp = FileUtil.getBitmapFromTheme(mContext,"web_bg_tip.png");
        if(null != bgBmp && null != tipBmp ) {
            final Paint bitmapPaint = new Paint();
            final int width =    mDm.widthPixels/2;
            int w_init = bgBmp.getWidth();
            // The scale is rounded to two decimals by formatting it and parsing it back; the US
            // symbols keep a '.' decimal point, which Float.parseFloat needs whatever the device
            // locale is. Example: 540/360 formats as "1.50".
            float w_scale = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(width/((float) w_init)));
            Matrix matrix      =    new Matrix();
            matrix.postScale(w_scale, w_scale);
            final Bitmap resizeBmp = Bitmap.createBitmap(bgBmp, 0, 0, w_init, bgBmp.getHeight(), matrix, true);

            // the moving tip keeps the unscaled background size
            final Bitmap resizeBmpAnimation = Bitmap.createScaledBitmap(tipBmp, w_init, bgBmp.getHeight(), true);

            final int left = mDm.widthPixels / 4;
            // Centers the box vertically, then moves it up by 68dp while the title bar is visible,
            // or by 24dp when it is gone.
            final int top = mDm.heightPixels/2 - (int) ((topLayout.getVisibility() == View.GONE ? 24 : 68)*mDm.density )- (resizeBmp.getHeight() / 2);
            final Paint bgPaint = new Paint();
            bgPaint.setColor(0xFFEAEAEA);//设置灰色
            bgPaint.setStyle(Paint.Style.FILL);//设置填满

            final Paint peripheryPaint = new Paint();
            peripheryPaint.setColor(0xFFF4F5F6);//设置灰色
            peripheryPaint.setStyle(Paint.Style.FILL);//设置填满

            // Ten frames of 100 ms each give a one-second cycle; frame i draws the tip i*25dp from
            // the left edge, so at density 3 frame 4 draws it at x = 300.
            int count = 10;
            Drawable[] drawableFrames = new Drawable[count];
            final AnimationDrawable animationDrawable = new AnimationDrawable();
            for (int i = 0; i < count; i++) {
                final int index=i;
                drawableFrames[index] = (new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {
                        // Drawing order matters: grey fill, then the sliding tip, then the
                        // background bitmap; the three rectangles that follow paint over the areas
                        // left of, right of and above the box, hiding any part of the tip that
                        // falls there.
                        canvas.drawRect(left, top, left + resizeBmp.getWidth(), top + resizeBmp.getHeight(), bgPaint);
                        canvas.drawBitmap(resizeBmpAnimation, 0 + (index * 25) * mDm.density, top, bitmapPaint);
                        canvas.drawBitmap(resizeBmp, left, top, bitmapPaint);

                        canvas.drawRect(0, 0, left, top + resizeBmp.getHeight(), peripheryPaint);
                        canvas.drawRect(left + resizeBmp.getWidth(), 0, mDm.widthPixels, top + resizeBmp.getHeight(), peripheryPaint);
                        canvas.drawRect(left, 0, left + resizeBmp.getWidth(), top, peripheryPaint);
                    }

                    @Override
                    public void setAlpha(int alpha) {
                    }

                    @Override
                    public void setColorFilter(ColorFilter cf) {
                    }

                    @Override
                    public int getOpacity() {
                        return 0;
                    }
                });
                animationDrawable.addFrame(drawableFrames[index], 100);
             }
            mWebView.setBackground(animationDrawable);
            animationDrawable.start();
        }
    }

	@Override
	public void initData(Bundle savedInstanceState) {
		// The arguments must contain the protocol string under "url"; without arguments
		// getArguments() returns null and this line throws.
		viewString = getArguments().getString("url");

		BasicProtocol protocol = new BasicProtocol(viewString);
		protocolName = protocol.getName();
		protocolTarget = protocol.getTarget();
		protocolParam = protocol.getParams();
		// Page address loaded by initWebView, and loaded again when a back press finds
		// "systemBack=1" in the current address.
		workbenchDetailUrl = MapUtil.getString(protocolParam, "url");
		titleText.setText(MapUtil.getString(protocolParam, "title"));

		initViewTitle();
		initWebView();
        // onKeyDown uses this service to change the volume.
        audio = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Dispatches title bar clicks by view id. When setConfig is given an action, it replaces the
	 * listeners of the option text and icon, and those two cases no longer run.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.title_left:
				doWebViewBack();
				break;

			case R.id.title_right:
				showDetailWebviewDialog();
				break;

			case R.id.add_group_contact:
				showMsgOperWindow();
				break;

			case R.id.add_remind:
				IntentUtil.startActivity(mContext, SendRemindActivity.class);
				break;
			case R.id.pop_btn_config:
				showConfigPopupWindow(popConfigBtn);
				break;
			case R.id.pop_btn_text:
				showConfigPopupWindow(popConfigTxt);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shows the message button only for target "room-list" and the remind button only for
	 * "alert-list"; INVISIBLE keeps their space in the bar. The header flag shows or hides the
	 * title bar, and the footer flag is passed on to the host's radio group.
	 */
	public void initViewTitle() {

        if ("room-list".equals(protocolTarget)) {
            msgOperatorBtn.setVisibility(View.VISIBLE);
        } else {
            msgOperatorBtn.setVisibility(View.INVISIBLE);
        }

        if ("alert-list".equals(protocolTarget)) {
            remindOperatorBtn.setVisibility(View.VISIBLE);
        } else {
            remindOperatorBtn.setVisibility(View.INVISIBLE);
        }

		boolean header = MapUtil.getBoolean(protocolParam, "header");
		boolean footer = MapUtil.getBoolean(protocolParam, "footer");
		
		setTitleLayoutVisible(topLayout,header);
		((HomeActivity) mContext).setRadiogroupVisible(footer);

		// EventBus throws if the same subscriber registers twice, so this method must run only
		// once for each fragment instance; onDestroy removes the registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.d(TAG, "onHiddenChanged: hidden:" + hidden + "  " + protocolTarget);
		if (!hidden) {
			// Makes this fragment's web view the host's current one when the tab is shown; any
			// exception here is ignored.
			try {
				((HomeActivity)getActivity()).setWebView(mWebView);
			} catch (Exception e) {
			}

			// Unlike requestData, this builds the request name from the shared
			// Protocol.currentTarget, not from this fragment's own target.
			String dataRequest = "umsapp://data/" + Protocol.currentTarget + "-request";
            Log.d(TAG, "onHiddenChanged: -----dataRequest = " + dataRequest);
			EventProcessor.getEventProcessor().addAction(dataRequest, mContext);

			Map<String, Object> eventMap = ObjectFactory.newHashMap();
			eventMap.put("eventName", "screen");
			eventMap.put("eventValue", "becomeActive");
			String js = "javascript:UmsApp.receive('umsapp://data/events', " + JSON.toJSON(eventMap) + ")";
			mWebView.loadUrl(js);
		} else {
			Map<String, Object> eventMap = ObjectFactory.newHashMap();
			eventMap.put("eventName", "screen");
			eventMap.put("eventValue", "resignActive");
			String js = "javascript:UmsApp.receive('umsapp://data/events', " + JSON.toJSON(eventMap) + ")";
			mWebView.loadUrl(js);
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the "me" target asks for its data again on every resume; other targets ask after
		// each page load in onPageFinished.
		if ("me".equals(protocolTarget)) {
			requestData();
		}
		Map<String, Object> eventMap = ObjectFactory.newHashMap();
		eventMap.put("eventName", "screen");
		eventMap.put("eventValue", "becomeActive");
		String js = "javascript:UmsApp.receive('umsapp://data/events', " + JSON.toJSON(eventMap) + ")";
		mWebView.loadUrl(js);
	}

	@Override
	public void onPause() {
		super.onPause();
		Map<String, Object> eventMap = ObjectFactory.newHashMap();
		eventMap.put("eventName", "screen");
		eventMap.put("eventValue", "resignActive");
		String js = "javascript:UmsApp.receive('umsapp://data/events', " + JSON.toJSON(eventMap) + ")";
		mWebView.loadUrl(js);
	}

    /**
     * Applies a configuration taken from style.header and style.header.optBtn. menuItems is
     * updated first, so it changes even when the bar is then hidden and the method returns early.
     */
    public void setConfig(ActionViewSetting actionView) {
        Map<String, Object> configData = actionView.getconfigData();
        Map<String, Object> styleConfigMap = MapUtil.getMap(configData, "style");
        Map<String, Object> headerConfigMap = MapUtil.getMap(styleConfigMap, "header");
        Map<String, Object> btnConfigMap = MapUtil.getMap(headerConfigMap, "optBtn");
        // The configured buttons are kept in the menuItems field for the popup menu built by
        // showConfigPopupWindow.
        menuItems = MapUtil.getList(btnConfigMap, "actionBtns");
        // A true "hide" value hides the whole title bar, and none of the option button settings
        // below are applied.
        boolean showHeader = MapUtil.getBoolean(headerConfigMap, "hide");
        if (showHeader) {
            topLayout.setVisibility(View.GONE);
            return;
        } else {
            topLayout.setVisibility(View.VISIBLE);
            // The back button is only made visible here when history exists; it is not hidden
            // otherwise, so it keeps the state set in onPageFinished.
            if (mWebView.canGoBack()) {
                backLayout.setVisibility(View.VISIBLE);
            }
        }
        MyLog.d("CCC=opt=styleConfigMap=" + styleConfigMap);
        MyLog.d("CCC=opt=headerConfigMap=" + headerConfigMap);
        MyLog.d("CCC=opt=btnConfigMap=" + btnConfigMap);
        MyLog.d("CCC=opt=menuItems=" + menuItems );

        String btnTitle = MapUtil.getString(btnConfigMap, "text");
        String btnImage = MapUtil.getString(btnConfigMap, "icon");

        if (!"".equals(btnTitle)){
            popConfigTxt.setText(btnTitle);
            popConfigTxt.setVisibility(View.VISIBLE);
        } else {
            popConfigTxt.setVisibility(View.GONE);
        }
        // An icon takes priority over text: with text "Add" and an icon address both given, only
        // the icon button is visible.
        if (!"".equals(btnImage)){
            popConfigTxt.setVisibility(View.GONE);
            popConfigBtn.setVisibility(View.VISIBLE);
            MyManager.getAsyncImageManager().loadImage(btnImage,popConfigBtn);
        } else {
            popConfigBtn.setVisibility(View.GONE);
        }

        final  String action = MapUtil.getString(btnConfigMap, "action");
        // With no menu entries and no action, the button would do nothing, so both forms of it are
        // hidden.
        if (menuItems.size() == 0 && "".equals(action)) {
            popConfigTxt.setVisibility(View.GONE);
            popConfigBtn.setVisibility(View.GONE);
        }
        // A configured action replaces the popup menu: a tap on either view sends the action to
        // the page with an empty parameter.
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
        // optBtn.hide hides the more icon and both option views, whatever the steps above chose.
        if (MapUtil.getBoolean(btnConfigMap,"hide")){
            titleMore.setVisibility(View.GONE);
            popConfigTxt.setVisibility(View.GONE);
            popConfigBtn.setVisibility(View.GONE);
        }
    }
    private BaseHttpHandler requestQrtextHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            if ("0".equals(MapUtil.getString(result, "errcode"))) {
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> data = MapUtil.getMap(result, "data");
                map.put("url", MapUtil.getString(data, "url"));
                Map<String, Object> param = ObjectFactory.newHashMap();
                String action = BasicProtocol.mapToProtocol(map);
                param.put("url", "umsapp://view/webview" + action);
                IntentUtil.startActivity(mContext, MyWebViewActivity.class, param);
            }
        }
    };
	/**
	 * The callback is installed before the load so the first page's title and finish events are
	 * caught; the page is requested with the client header map.
	 */
	public void initWebView() {
		setWebViewCallback();
        ((HomeActivity)getActivity()).setWebView(mWebView);
		mWebView.loadUrl(workbenchDetailUrl,HttpConfig.clientHeaderMap);
	}

	private void setWebViewCallback() {
		mWebView.setWebViewCallback(new WebViewCallback() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
                Log.d(TAG, "onReceivedTitle: title = " + title);
				titleStack.push(title);
				titleText.setText(title);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: onPageFinished");
				// Back button visibility follows the page history after each load, and then the
				// data for this target is requested.
				if(!mWebView.canGoBack()){
					backLayout.setVisibility(View.INVISIBLE);
				}else{
					backLayout.setVisibility(View.VISIBLE);
				}
				requestData();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load error, a bundled asset page is loaded in place of the failing one.
				view.loadUrl("file:///android_asset/web_delay.html");
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Watches each resource the page loads: a "pdf" extension opens the PDF reader,
				// and Office or "txt" extensions open the Office viewer, both with type "remote".
				// The page's own loading is not changed.
				Map<String, Object> param = ObjectFactory.newHashMap();
				param.put("url", url);
				param.put("type", "remote");
				if ("pdf".equals(FileUtil.getFileExtension(url))) {
					IntentUtil.startActivity(mContext, PdfReadActivity.class, param);
				} else if (("doc".equals(FileUtil.getFileExtension(url)))
						|| ("docx".equals(FileUtil.getFileExtension(url)))
						|| ("ppt".equals(FileUtil.getFileExtension(url)))
						|| ("pptx".equals(FileUtil.getFileExtension(url)))
						|| ("xls".equals(FileUtil.getFileExtension(url)))
						|| ("xlsx".equals(FileUtil.getFileExtension(url)))
						|| ("txt".equals(FileUtil.getFileExtension(url)))) {
					IntentUtil.startActivity(mContext, OfficeOpenActivity.class, param);
				}

			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning false reports the file chooser as not handled, and filePathCallback is
				// never used.
				return false;
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			}
		});
	}

	private void requestData() {
        String dataRequest = "umsapp://data/" + protocolTarget + "-request";
        MyLog.d("onPageFinished: dataRequest = " + dataRequest);
        EventProcessor.getEventProcessor().addAction(dataRequest, mContext );
    }
	
	/**
	 * Page JavaScript calls this on a background thread, so the work is posted to the web view's
	 * thread: it goes back one entry, then loads failUrl with the header map.
	 */
	@JavascriptInterface
	public void reloadURL() {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.goBack();
				mWebView.loadUrl(failUrl, HttpConfig.getHeaderMap());
            }
		});
	}

	/**
	 * A page whose original address contains "systemBack=1" makes back hide the title bar, load
	 * the root page again and clear the history. Otherwise it goes back one page and restores the
	 * title below the top of the stack; for example, stack [Home, Detail] becomes [Home] and shows
	 * "Home".
	 */
	private void doWebViewBack() {
		String url = mWebView.getOriginalUrl();
        Log.d(TAG, "doWebViewBack: url  =" + url);
		if (!TextUtils.isEmpty(url) && url.contains("systemBack=1")) {
			setTitleLayoutVisible(topLayout,false);
			mWebView.loadUrl(workbenchDetailUrl);
			mWebView.clearHistory();
			return;
		}
		if (mWebView.canGoBack()) {
            keyBoardCancle();
			mWebView.goBack();
			if (!titleStack.isEmpty()){
				titleStack.pop();
			}
			if (!titleStack.isEmpty()) {
				String title = titleStack.peek();
				titleText.setText(title);
			}
			// Hides the back button once the step back leaves no more history.
			if(!mWebView.canGoBack()){
				backLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			backLayout.setVisibility(View.INVISIBLE);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断要执行的按键，这里是音量上键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys change the music stream and show the system volume UI; returning true
            // consumes the key so it is not passed on.
            audio.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
            return true; // 消费掉这个事件
        }
        //判断要执行的按键，这里是音量下键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audio.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addGroupContacts(){}

    /**
     * Drop-down under the message button with two entries: create notice calls addGroupContacts,
     * and scan starts the QR scanner.
     */
    private void showMsgOperWindow() {
        new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.l_notice_send_select)
                .setAlpha(0.6f)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dropdown_button_bg))
                .setOnPopupItemClickListener(new CommonPopupWindow.OnPopupClickListener() {
                    @Override
                    public  void onPopupClick(int resId) {
                        switch (resId){
                            case R.id.create_notice_layout:
                                addGroupContacts();
                                break;
                            case R.id.scan_qrcode_layout:
                                doQrCodeScan();
                                break;
                        }
                    }
                }, R.id.create_notice_layout, R.id.scan_qrcode_layout)
                .showAsDropDown(msgOperatorBtn, 0, 0)
                .build();
    }

    /**
     * Builds the popup from menuItems, binding each entry's "icon" and "text" to the row views. A
     * tap sends that entry's "action" to the page with an empty parameter, and the popup is
     * anchored under the tapped view.
     */
    private void showConfigPopupWindow(View view) {
       new CommonPopupWindow.Builder(mContext)
                .setItems(menuItems, R.layout.l_menu_bar_item, new String[]{"icon", "text"}, new int[]{R.id.menu_icon, R.id.menu_text}, new CommonPopupWindow.OnPopupClickListener() {
             @Override
             public void onPopupClick(int resId) {
                 String action = MapUtil.getString(menuItems.get(resId), "action");
                 String param = "";
                 ((MyBaseActivity) mContext).requestTOJs(action, param);
                }
              })
                .setAlpha(0.6f)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dropdown_button_bg))
                .showAsDropDown(view, 0, 0)
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // A null result intent does nothing; otherwise the scanned text is read from the
                // "result" extra.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String text = bundle.getString("result");
                    requestQrtextUrl(text);
                }
                break;
        }
    }
    private void requestQrtextUrl(String qrtext){
        Map<String, String> param = ObjectFactory.newHashMap();
        param.put("qrText", qrtext);
        // The endpoint comes from the shared URL table under APP_QR_SCAN; the reply reaches
        // requestQrtextHandler.
        String url = MapUtil.getString(UrlData.getUrlData(),"APP_QR_SCAN");
        HttpAsyncTask task = TaskFactory.createTask(requestQrtextHandler, url, param);
        HttpController.getInstance().execute(task);
    }
    private void doQrCodeScan() {
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(mContext, CaptureActivity.class);
        // CLEAR_TOP brings an existing scanner instance to the front, clearing the activities
        // above it, instead of stacking another one.
        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
    }

    private void showDetailWebviewDialog() {
        // The dialog is created in initView; the null check makes a new one only if it is missing.
        if (webviewDialog == null) {
            webviewDialog = new DetailWebviewDialog();
        }
        ((HomeActivity) mContext).getFragmentHelper().showDialog(null, webviewDialog);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread, and the view
     * changes here require that thread to be the main thread. Every registered instance receives
     * each posted ActionViewSetting, and only title bar visibility is applied here; the option
     * button is left as it is.
     */
    @Subscribe
	public void onEventMainThread(ActionViewSetting viewSetting) {
        MyLog.d("onEventMainThread: viewSetting = " + viewSetting);
        MyLog.d("onEventMainThread : " + Protocol.currentFragment);
        Map<String, Object> configData = viewSetting.getconfigData();
        Map<String, Object> styleConfigMap = MapUtil.getMap(configData, "style");
        Map<String, Object> headerConfigMap = MapUtil.getMap(styleConfigMap, "header");
        boolean showHeader = MapUtil.getBoolean(headerConfigMap, "hide");
        if (showHeader){
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            if (mWebView.canGoBack()) {
                backLayout.setVisibility(View.VISIBLE);
            }
        }
	}

}
