/*
 * Builds the long-press dialog for conversation rows in code: a dialog with no title holding a
 * white vertical column of TextView options. Each option gets a fixed id and the caller's single
 * click listener, so that listener tells the options apart by view id. Both public factories call
 * createDialog, which adds the pin option only when it is given a label.
 */
package com.android.jmessage.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 会话列表长按时的操作框。选项视图的 id 为 R.id.jmui_top_conv_ll（置顶/取消置顶）
 * 与 R.id.jmui_delete_conv_ll（删除），点击交给调用方的监听。
 */
public class DialogCreator {

    public static Dialog createDelConversationDialog(Context context, View.OnClickListener listener) {
        // Passing null as the label leaves only the delete option.
        return createDialog(context, listener, null);
    }

    /**
     * @param isTop 为 true 时（当前未置顶）显示“置顶”，否则显示“取消置顶”
     */
    public static Dialog createDelTopConversationDialog(Context context, View.OnClickListener listener, boolean isTop) {
        return createDialog(context, listener, isTop ? "置顶" : "取消置顶");
    }

    private static Dialog createDialog(Context context, View.OnClickListener listener, String topText) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        // This is 16dp in pixels, for example 32 on a screen with density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        if (topText != null) {
            // The pin option is added before delete, so it sits above it.
            layout.addView(item(context, R.id.jmui_top_conv_ll, topText, padding, listener));
        }
        layout.addView(item(context, R.id.jmui_delete_conv_ll, "删除", padding, listener));
        dialog.setContentView(layout);
        // The dialog is returned without being shown, so the caller shows and dismisses it.
        return dialog;
    }

    private static TextView item(Context context, int id, String text, int padding, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        return item;
    }
}
