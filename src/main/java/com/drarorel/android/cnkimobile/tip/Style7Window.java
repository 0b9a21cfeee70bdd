/*
 * Shows a dialog with two message lines and an ok button that only closes it. show needs at least
 * two message elements, placing element 0 and element 1 in separate text views, and logs and
 * returns when there are fewer. Each show replaces any dialog already showing. The dismiss
 * listener and dismisss keep mAlertDialog pointing at the live dialog or null.
 */
package com.drarorel.android.cnkimobile.tip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.MyLog;

public class Style7Window implements Window {

    private String    TAG = getClass().getSimpleName();
    private Context   mContext;
    /**
     * Elements 0 and 1 are displayed; anything past index 1 is ignored.
     */
    private Object[]  mMsg;
    private Dialog    mAlertDialog;
    private IListener mListener;

    public Style7Window(Context context) {
        mContext = context;
    }

    @Override
    public void setOnClickListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {

        // A single-element message, as the other windows accept, is rejected here and only logged.
        if (mMsg == null || mMsg.length < 2) {
            MyLog.v(TAG, "mMsg size < 2 or null");
            return;
        }
        if (mContext == null) return;

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_style7_tip, null, false);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView okBtn = (TextView) view.findViewById(R.id.style7_ok);
        TextView alertText_1 = (TextView) view.findViewById(R.id.style7_tips_1);
        TextView alertText_2 = (TextView) view.findViewById(R.id.style7_tips_2);
        // Each element goes through toString, so a null element throws at this point.
        alertText_1.setText(mMsg[0].toString());
        alertText_2.setText(mMsg[1].toString());
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ok only closes the dialog; no IListener method is called from this window.
                try {
                    mAlertDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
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
        mAlertDialog = new Dialog(mContext, R.style.dialog);

        mAlertDialog.setContentView(view);
        // Outside touches are ignored, while the back key can still cancel the dialog.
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

        
        // A transparent window background lets only the inflated layout show.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlertDialog.show();

    }

    @Override
    public void setMessage(Object... msg) {
        mMsg = msg;
    }

    @Override
    public void dismisss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logged whether or not a dialog was actually open.
        MyLog.v(TAG, "windown dismiss");

    }

}
