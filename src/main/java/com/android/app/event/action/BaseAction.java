/*
 * Base for events built from an action string: the constructor parses it with BasicProtocol into
 * name, target and parameters, and render posts the object to the default EventBus. Subclasses get
 * a spinner (mWaitDialog) and a horizontal bar (themePrgDialog), which they can open and close
 * directly or by sending the SHOW/DISMISS codes to showLoadingHandler. exceptionHandler closes the
 * spinner that way and then shows a failure toast.
 */
package com.android.app.event.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.app.event.AbstractEvent;
import com.android.app.event.BasicProtocol;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.fragment.dialog.MyProgressDialog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Action基类 
 */
public class BaseAction extends AbstractEvent {

    /**
     * Message codes read by showLoadingHandler; any other what value is ignored there.
     */
    protected static final int SHOW_PROGRESS = 3;
    protected static final int DISMISS_PROGRESS = 4;
    protected static final int SHOW_THEME_PROGRESS = 5;
    protected static final int DISMISS_THEME_PROGRESS = 6;

    /**
     * Value that a response's errcode string must equal to count as success.
     */
    protected final String HTTP_OK = "0";
    protected String actionString;
    protected String protocolName;
    protected String protocolTarget;
    protected Map<String, String> protocolParam;
    /**
     * Result templates: the constructor fills errMsg with errcode 0 and success true, and
     * errMsgFail with errcode -1 and success false.
     */
    protected Map<String, Object> errMsg = ObjectFactory.newHashMap();
    protected Map<String, Object> errMsgFail = ObjectFactory.newHashMap();
    protected Context mContext;
    protected MyProgressDialog mWaitDialog;
    protected ProgressDialog themePrgDialog;

    public BaseAction(String actionString, Context context) {
        this.actionString = actionString;
        this.mContext = context;
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        protocolName = basicProtocol.getName();
        protocolTarget = basicProtocol.getTarget();
        protocolParam = basicProtocol.getParams();
        errMsg.put("errcode", 0);
        errMsg.put("success", true);

        errMsgFail.put("errcode", -1);
        errMsgFail.put("success", false);
    }

    public String getActionString() {
        return actionString;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }

    protected void showWaitDialog() {
        String msg = mContext.getResources().getString(R.string.http_request_loading);
        // Each call makes a fresh dialog and overwrites mWaitDialog; mContext must be a
        // MyBaseActivity or the cast below fails.
        mWaitDialog = new MyProgressDialog(msg);
        ((MyBaseActivity) mContext).showDialog(null, mWaitDialog);
    }

    protected void showWaitDialog(String msg) {
        mWaitDialog = new MyProgressDialog(msg);
        ((MyBaseActivity) mContext).showDialog(null, mWaitDialog);
    }

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that built this action.
     */
    protected Handler showLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    showWaitDialog();
                    break;
                case DISMISS_PROGRESS:
                    dismissLoadingDialog();
                    break;
                case SHOW_THEME_PROGRESS:
                    showThemeDialog();
                    break;
                case DISMISS_THEME_PROGRESS:
                    dismissThemeDialog();
                    break;
            }
        }
    };

    protected  void dismissLoadingDialog() {
        try {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                // Clearing the field makes a repeated dismiss a no-op; any exception from dismiss
                // is printed and swallowed.
                mWaitDialog = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void showThemeDialog() {
        // Each call makes a new dialog that cannot be canceled, so back presses and outside
        // touches leave it open; progress runs from 0 to 100.
        themePrgDialog = new ProgressDialog(mContext);
        themePrgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        themePrgDialog.setMax(100);
        themePrgDialog.setCancelable(false);
        themePrgDialog.setCanceledOnTouchOutside(false);
        themePrgDialog.setTitle(null);
        String msg = mContext.getResources().getString(R.string.theme_downloading);
        themePrgDialog.setMessage(msg);
        themePrgDialog.show();
    }

    protected void dismissThemeDialog() {
        try {
            if (themePrgDialog != null) {
                themePrgDialog.dismiss();
                themePrgDialog = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected Handler exceptionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String err = (String) msg.obj;
            // Closing goes through showLoadingHandler's queue; the toast text is a fixed resource
            // string, independent of msg.obj.
            showLoadingHandler.sendEmptyMessage(DISMISS_PROGRESS);

            UIUtils.showToast(mContext, mContext.getResources().getString(R.string.down_contact_fail));

        }
    };
}
