/*
 * A popup with two entries. Tapping one posts an empty message, whose what is CREATECHAT or
 * SCANQRCODE, to the caller's Handler and closes the popup. The constructor inflates the layout,
 * fixes the width from a dimension resource, and makes the window focusable and outside-touchable
 * over a transparent background. The caller acts on the choice when its Handler processes the
 * message.
 */
package com.android.app.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.logger.aspectj.ViewClicked;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * Description ： 添加会话弹出框
 */
public class AddChatPopWindow extends PopupWindow {

    /**
     * 新建公告
     */
    public static final int CREATECHAT = 1;

    /**
     * 扫一扫
     */
    public static final int SCANQRCODE = 2;

    private Context mContext;
    private LinearLayout createNoticeLayout;
    private LinearLayout scanQrcodeLayout;
    /**
     * Supplied by the caller and used in every click without a null check, so it must be non-null.
     */
    private Handler messageHandler;

    public AddChatPopWindow(Context context, Handler messageHandler) {
        super(context);
        this.mContext = context;
        this.messageHandler = messageHandler;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.l_notice_send_select, null);

        this.setContentView(root);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth((int) context.getResources().getDimension(R.dimen.notice_send_select_width));
        // Focusable, together with a non-null background and outside-touchable, lets a touch
        // outside the popup or the back key dismiss it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                android.R.color.transparent)));
        this.setOutsideTouchable(true);

        // Must follow inflation, because the entry views are looked up inside root.
        initView(root);
    }

    private void initView(ViewGroup root) {
        createNoticeLayout = (LinearLayout) root.findViewById(R.id.create_notice_layout);
        scanQrcodeLayout = ((LinearLayout) root.findViewById(R.id.scan_qrcode_layout));
        createNoticeLayout.setOnClickListener(onClickListener);
        scanQrcodeLayout.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        @ViewClicked
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.create_notice_layout:
                    // The message is queued on the Handler's looper, so the action runs after this
                    // click returns and the popup has been dismissed.
                    messageHandler.sendEmptyMessage(CREATECHAT);
                    dismiss();
                    break;
                case R.id.scan_qrcode_layout:
                    messageHandler.sendEmptyMessage(SCANQRCODE);
                    dismiss();
                    break;
            }

        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
