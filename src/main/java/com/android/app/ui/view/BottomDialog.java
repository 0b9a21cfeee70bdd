/*
 * A Dialog pinned to the bottom of the screen at full width, whose content is a vertical column of
 * buttons built by the nested Builder. Each addButton call appends a button styled by its Type:
 * TOP and MIDDLE are followed by a 1dp divider, and BOTTOM and SINGLE get a 10dp bottom margin.
 * Buttons appear in call order, so a caller adds TOP first, then MIDDLE, then BOTTOM.
 * Builder.build sets the column as the content and shows the dialog, and onCreate then sets the
 * window's width and gravity. A button click passes the button to the listener and then dismisses
 * the dialog.
 */
package com.android.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalravel.umsapp.aphone.appid98.R;

public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        // Uses BottomDialogStyle as the default theme.
        this(context, R.style.BottomDialogStyle);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The window is adjusted after super.onCreate. Its width is the screen width in pixels, so
        // a 1080px-wide display gives a 1080px dialog, and bottom gravity anchors it to the screen
        // edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getScreenWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The type chooses a background drawable and whether a divider or a bottom gap follows the
     * button. It does not reorder buttons.
     */
    public enum Type {
        TOP, MIDDLE, BOTTOM, SINGLE
    }

    public static class Builder {

        private BottomDialog dialog;

        private Context mContext;

        private LinearLayout dialogLayout;

        /**
         * The dialog is created up front, and every addButton call adds to dialogLayout until
         * build.
         */
        public Builder(Context context) {
            this.mContext = context;
            dialog = new BottomDialog(mContext);
            //创建dialog的根布局
            dialogLayout = new LinearLayout(mContext);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
        }

        public Builder addButton(int textId, Type type, String tag, OnBottomDialogListener listener) {
            return addButton(mContext.getString(textId), type, tag, listener);
        }

        /**
         * Every button gets 8dp side margins and 10dp vertical padding. The tag holds the caller's
         * string so the listener can tell buttons apart.
         */
        public Builder addButton(String text, Type type, String tag, final OnBottomDialogListener listener) {
            Button btn = new Button(mContext);
            btn.setText(text);
            btn.setTextColor(Color.BLACK);
            btn.setTag(tag);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp2Px(8);
            lp.rightMargin = dp2Px(8);
            btn.setPadding(0, dp2Px(10), 0, dp2Px(10));
            // A null type matches no branch, so the button is never added to the layout.
            if (type == Type.TOP) {
                btn.setBackgroundResource(R.drawable.dialog_btn_top);
                dialogLayout.addView(btn);
                // The divider is a 1dp line in divide_color with the same 8dp side margins,
                // separating this button from the next one.
                View v = new View(mContext);
                LinearLayout.LayoutParams lp_v = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp2Px(1));
                lp_v.leftMargin = dp2Px(8);
                lp_v.rightMargin = dp2Px(8);
                v.setBackgroundColor(mContext.getResources().getColor(R.color.divide_color));
                v.setLayoutParams(lp_v);
                dialogLayout.addView(v);
            } else if (type == Type.MIDDLE) {
                btn.setBackgroundResource(R.drawable.dialog_btn_middle);
                dialogLayout.addView(btn);
                View v = new View(mContext);
                LinearLayout.LayoutParams lp_v = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp2Px(1));
                lp_v.leftMargin = dp2Px(8);
                lp_v.rightMargin = dp2Px(8);
                v.setLayoutParams(lp_v);
                v.setBackgroundColor(mContext.getResources().getColor(R.color.divide_color));
                dialogLayout.addView(v);
            } else if (type == Type.BOTTOM) {
                btn.setBackgroundResource(R.drawable.dialog_btn_bottom);
                // The 10dp gap below marks the end of a group.
                lp.bottomMargin = dp2Px(10);
                dialogLayout.addView(btn);
            } else if (type == Type.SINGLE) {
                btn.setBackgroundResource(R.drawable.dialog_btn_single);
                lp.bottomMargin = dp2Px(10);
                dialogLayout.addView(btn);
            }
            // The params are set after addView, and setLayoutParams requests a new layout, so the
            // bottom margin set above still applies.
            btn.setLayoutParams(lp);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a click neither reports nor dismisses.
                    if (listener != null){
                        listener.onDialogClick(v);
                        dialog.dismiss();
                    }
                }
            });
            return this;
        }

        private int dp2Px(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    mContext.getResources().getDisplayMetrics());
        }

        /**
         * Showing the dialog runs onCreate on first display, which applies the window width and
         * gravity.
         */
        public BottomDialog build() {
            dialog.setContentView(dialogLayout);
            dialog.show();
            return dialog;
        }
    }

    public interface OnBottomDialogListener {
        void onDialogClick(View v);
    }
}
