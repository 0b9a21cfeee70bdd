/*
 * Shows a dialog with one message line and a single ok button. show needs setMessage to have run
 * first and replaces any dialog it is already showing. Pressing ok closes the dialog and then
 * calls onOk. dismisss closes the current dialog, and the dismiss listener clears the stored
 * reference. The dialog theme's window background is left unchanged.
 */
package com.drarorel.android.cnkimobile.tip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class Style4Window implements Window {

    private String    TAG = getClass().getSimpleName();
    private Context   mContext;
    /**
     * Only element 0 is shown, through toString; a null first element throws inside show.
     */
    private Object[]  mMsg;
    private Dialog    mAlertDialog;
    private IListener mListener;

    public Style4Window(Context context) {
        mContext = context;
    }

    @Override
    public void setOnClickListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {

        // With no message elements, show returns without creating a dialog.
        if (mMsg == null || mMsg.length < 1) return;

        if (mContext == null) return;

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_style4_tip, null, false);
        // Measures the detached view with no size limits before it is attached to the dialog.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView okBtn = (TextView) view.findViewById(R.id.style4_ok);
        TextView alertText = (TextView) view.findViewById(R.id.style4_tips);
        alertText.setText(mMsg[0].toString());

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Closes first and then reports onOk; an exception from dismiss is printed so
                    // the callback still runs.
                    mAlertDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (mListener != null) {
                    mListener.onOk();
                }

            }
        });

        // If already showing, it is dismissed and a new dialog shows the newly inflated view.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh dialog is made on every show, so the listener below must compare identities.
        mAlertDialog = new Dialog(mContext, R.style.dialog);

        mAlertDialog.setContentView(view);
        // Outside touches are ignored, but a back-key cancel closes the dialog without any
        // IListener callback.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // show builds a new dialog each time; this only lets go of the dismissed one. A
                // dialog that a later show has replaced leaves the reference to its successor.
                if (mAlertDialog == dialog) {
                    mAlertDialog = null;
                }
            }
        });

        mAlertDialog.show();

    }

    @Override
    public void setMessage(Object... msg) {
        mMsg = msg;
    }

    @Override
    public void dismisss() {
        // Safe to call repeatedly: it acts only while a dialog is showing.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
