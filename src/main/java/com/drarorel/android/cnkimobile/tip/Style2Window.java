/*
 * Shows a dialog with one message line and ok and cancel buttons. setMessage and
 * setOnClickListener store state that show reads later. Each show inflates a fresh layout and
 * dialog and replaces any one already showing. A button press closes the dialog and then calls
 * onOk or onCancel. dismisss closes the current dialog, and a dismiss listener drops the reference
 * to it.
 */
package com.drarorel.android.cnkimobile.tip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class Style2Window implements Window {

    private String     TAG = getClass().getSimpleName();
    private Context    mContext;
    /**
     * Only element 0 is displayed, through toString, and any further elements are ignored.
     */
    private Object[]   mMsg;
    /**
     * Holds the last dialog created by show; it is null before the first show and after that
     * dialog is dismissed.
     */
    private Dialog     mAlertDialog;
    private IListener  mListener;

    public Style2Window(Context context) {
        mContext = context;
    }

    @Override
    public void setOnClickListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {

        // Nothing is shown until setMessage has supplied at least one element.
        if (mMsg == null || mMsg.length < 1)      return;
        
        if (mContext == null) return;

        // Inflated without a parent, so the dialog's setContentView decides the layout bounds.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_style2_tip, null, false);

        TextView okBtn = (TextView) view.findViewById(R.id.style2_ok);
        TextView alertText = (TextView) view.findViewById(R.id.style2_tips);
        alertText.setText(mMsg[0].toString());
        
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception from dismiss is printed and swallowed so the listener still gets
                // its callback.
                try {
                    mAlertDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (mListener != null) {
                    mListener.onOk();
                }
            }
        });
        view.findViewById(R.id.style2_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as ok: close first, then report onCancel.
                try {
                    mAlertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mListener != null) {
                    mListener.onCancel();
                }

            }
        });

        // If the dialog is already showing, this call dismisses it and shows a new dialog with
        // the newly inflated view and its buttons.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each show builds a new Dialog with the app's dialog theme.
        mAlertDialog = new Dialog(mContext, R.style.dialog);

        mAlertDialog.setContentView(view);
        // Touching outside does not close it, but the back key still can because the dialog stays
        // cancelable; in that case neither onOk nor onCancel runs.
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

        // A transparent window background lets the inflated layout's own background define what is
        // visible.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlertDialog.show();

    }

    @Override
    public void setMessage(Object... msg) {
        // Must be called before show; the array is kept as given and read when show runs.
        mMsg = msg;
    }

    @Override
    public void dismisss() {
        // Does nothing if no dialog exists or it is already hidden; the dismiss listener then
        // clears mAlertDialog.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
