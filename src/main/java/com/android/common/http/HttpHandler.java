package com.android.common.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.common.view.UmsLoadingDialog;

/**
 * Listener callbacks cast the stored context to Activity, so a dialog-showing handler must be
 * built with an Activity context.
 */
public class HttpHandler extends Handler implements IHttpListener{

	private static final String TAG = "HttpHandler";

    private Context mContext;

    private boolean isShowDialog;
    private UmsLoadingDialog dialog;

	public HttpHandler() {
		super();
	}

	public HttpHandler(Looper looper) {
		super(looper);
	}

    /**
     * This constructor binds to the calling thread's Looper, so it must be created on a thread
     * that has one.
     */
    public HttpHandler(Context context, boolean isShowDialog, String msg) {
	    mContext = context;
	    this.isShowDialog = isShowDialog;
	    dialog = UmsLoadingDialog.newInstance(msg);
    }

	/**
	 *  Http请求之前
     */
	@Override
	public void onHttpRequest() {
		Log.d(TAG, "onHttpRequest: ");
		if(isShowDialog && dialog != null){
			// tasks call this on their worker thread: the dialog is shown on this handler's thread
			post(new Runnable() {
				@Override
				public void run() {
					dialog.show((Activity) mContext);
				}
			});
		}
	}

	/**
	 *  Http请求结束
     */
	@Override
	public void onHttpResponse(BaseUserTask task) {
		Log.d(TAG, "onHttpResponse: ");
		if(isShowDialog && dialog != null){
			// tasks call this on their worker thread: the dialog is dismissed on this handler's thread
			post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss((Activity) mContext);
				}
			});
		}
	}

	/**
	 *  接收请求数据的处理
     */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
	protected void showWaitDialog(String msg) {

	}
	
	protected void dismissLoadingDialog() {
		
	}
}
