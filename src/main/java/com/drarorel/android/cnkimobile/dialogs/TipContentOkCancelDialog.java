/*
 * Shows a confirm dialog with a message and OK/Cancel buttons, then reports which button was
 * pressed to an optional IListener. Both show overloads end in the String version, which closes
 * any showing dialog and reuses or creates the single Dialog held in mAlertDialog. It then
 * inflates a fresh content view and wires both buttons to close the dialog before calling the
 * listener. The dismiss listener clears mAlertDialog, so a later call builds a new Dialog unless
 * the old one is still in use.
 */
package com.drarorel.android.cnkimobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimoble.CnkiApplication;

public class TipContentOkCancelDialog {
    private Context mContext;
    private Dialog mAlertDialog;
    public TipContentOkCancelDialog(Context context) {
        mContext = context;
    }

    /**
     * Resolves the resource id through the application instance rather than mContext, so a bad id
     * throws here before any dialog work starts.
     */
    public void show(int strResId, final IListener listener) {

        show(CnkiApplication.getInstance().getResources().getString(strResId), listener);
    }

    public void show(String strContent, final IListener listener) {
        // Only one message is visible at a time: a dialog that is already showing is closed before
        // its content is replaced. A failing dismiss is logged and does not stop the new message.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mAlertDialog == null) {
            mAlertDialog = new Dialog(mContext, R.style.dialog);
        }
        // Dismissing by any route clears the field unless the dialog is showing again, so the next
        // show builds a fresh Dialog.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == mAlertDialog && !mAlertDialog.isShowing()) {
                    mAlertDialog = null;
                }
            }
        });
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_down_goto_library, null, false);
        // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED with size 0, so the view
        // takes its natural size.
        contentView.measure(0, 0);
        TextView okView = (TextView) contentView.findViewById(R.id.scan_download_ok);
        TextView cancelView = (TextView) contentView.findViewById(R.id.scan_download_cancel);
        TextView titleTips = (TextView) contentView.findViewById(R.id.scan_tips);
        // A null or empty message keeps whatever text the layout defines for scan_tips.
        if (!TextUtils.isEmpty(strContent)) {
            titleTips.setText(strContent);
        }

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog closes before the callback runs. Because the exception is caught,
                    // onOk still fires even if dismiss fails.
                    mAlertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onOk();
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mAlertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Every call sets a newly inflated view, so the buttons always report to the listener from
        // this call and not an earlier one.
        mAlertDialog.setContentView(contentView);
        mAlertDialog.show();

    }
}
