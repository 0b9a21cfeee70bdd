/*
 * Builds dialogs in code, not from layout files, and closes them through a dismiss that checks for
 * null and for showing. The success dialog stacks a centred title, padded text and a row of two
 * equal-width buttons. Only the close button dismisses; the more button leaves the dialog open and
 * just forwards the click.
 */
package com.drarorel.android.cnkimoble.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * Dialog helpers.
 */
public class DialogUtil {

    /**
     * Closes the dialog if there is one and it is showing.
     */
    public static void Dismiss(Dialog dialog) {
        // A null dialog is accepted, so callers can pass a field that was never built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog that tells the account was joined to its organisation: title and text, a
     * "more" button for the first listener and a close button (the second listener, when given,
     * hears it too).
     */
    public static Dialog getRelateSuccDialog(Activity activity, final View.OnClickListener moreListener,
                                             final View.OnClickListener closeListener) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        int padding = ViewUtils.dip2px(activity, 16);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(R.string.relate_succ_title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        layout.addView(title);

        TextView content = new TextView(activity);
        content.setText(R.string.relate_succ_content);
        content.setPadding(0, padding, 0, padding);
        layout.addView(content);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button more = new Button(activity);
        more.setText("了解更多");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button never dismisses the dialog, and with a null listener its tap
                // does nothing.
                if (moreListener != null) {
                    moreListener.onClick(v);
                }
            }
        });
        Button close = new Button(activity);
        close.setText(android.R.string.ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the close listener already sees the dialog
                // closed.
                Dismiss(dialog);
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        // Zero width with weight 1 splits the row evenly between the two buttons, whatever the
        // length of their labels.
        buttons.addView(more, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(close, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        dialog.setContentView(layout);
        return dialog;
    }
}
