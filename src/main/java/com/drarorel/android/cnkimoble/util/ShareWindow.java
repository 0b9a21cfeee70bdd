/*
 * Builds the whole popup in code in the constructor, with no layout file: a dimmed FrameLayout
 * root holds the snippet card pinned to the top and the panel pinned to the bottom. Every button
 * goes through one click wrapper that forwards to the caller's listener and then dismisses. The
 * root's touch listener handles releases outside the panel. The snippet views carry ids, so
 * callers can reach them through the content view to fill in and show the card.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.view.ViewUtils;

/**
 * The share popup over the whole screen: a panel at the bottom with the share targets (WeChat
 * friend, WeChat moments, QQ, QQ zone, Sina Weibo) and a cancel button, and above it a card for
 * sharing a snippet as a picture (share_show_snippet, hidden until a caller shows it, with
 * share_title, share_author, share_snippet, share_excerpt and the QR code share_qr). A click on
 * a target goes to the listener; any button, or a touch above the panel, closes the popup.
 */
public class ShareWindow extends PopupWindow {

    private final Context mContext;
    private final View.OnClickListener mListener;
    private final LinearLayout mPanel;

    public ShareWindow(Context context, View.OnClickListener listener) {
        super(context);
        // mContext must be set before text, button and dp are called below, because they build
        // views with it.
        mContext = context;
        mListener = listener;

        FrameLayout root = new FrameLayout(context);
        // An alpha of 0x66 is about 40% opaque black, which dims the screen behind the popup.
        root.setBackgroundColor(0x66000000);

        LinearLayout snippet = new LinearLayout(context);
        snippet.setId(R.id.share_show_snippet);
        snippet.setOrientation(LinearLayout.VERTICAL);
        snippet.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        snippet.setPadding(padding, padding, padding, padding);
        snippet.addView(text(R.id.share_title, 18, Color.BLACK));
        snippet.addView(text(R.id.share_author, 14, Color.DKGRAY));
        snippet.addView(text(R.id.share_snippet, 15, Color.BLACK));
        snippet.addView(text(R.id.share_excerpt, 12, Color.GRAY));
        ImageView qr = new ImageView(context);
        qr.setId(R.id.share_qr);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(dp(80), dp(80));
        qrParams.gravity = Gravity.CENTER_HORIZONTAL;
        snippet.addView(qr, qrParams);
        // Starts as GONE, so it takes no space until a caller makes it visible.
        snippet.setVisibility(View.GONE);
        FrameLayout.LayoutParams snippetParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP);
        snippetParams.setMargins(padding, padding, padding, 0);
        root.addView(snippet, snippetParams);

        mPanel = new LinearLayout(context);
        mPanel.setId(R.id.pop);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        LinearLayout targets = new LinearLayout(context);
        targets.setOrientation(LinearLayout.HORIZONTAL);
        targets.setPadding(0, padding, 0, padding);
        // weight() gives each of the five targets zero width and weight 1, so each takes a fifth
        // of the row.
        targets.addView(button(R.id.share_wechat, "微信好友"), weight());
        targets.addView(button(R.id.wechatfriend_share, "朋友圈"), weight());
        targets.addView(button(R.id.qq_share, "QQ"), weight());
        targets.addView(button(R.id.qq_zone_share, "QQ空间"), weight());
        targets.addView(button(R.id.share_sinaWeibo, "新浪微博"), weight());
        mPanel.addView(targets);
        // Cancel is made by button() like the targets, so the listener also receives its click;
        // only the view id tells them apart.
        TextView cancel = button(R.id.cancel_share_buttom, "取消");
        cancel.setPadding(0, padding, 0, padding);
        mPanel.addView(cancel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.addView(mPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both getY() and mPanel.getTop() are relative to the root. A release over the
                // snippet card therefore also closes the popup, because the card and its views set
                // no touch handling of their own.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mPanel.getTop()) {
                    dismiss();
                }
                // Returning true consumes every touch, so nothing reaches the views under the
                // popup and the root keeps receiving the rest of each gesture.
                return true;
            }
        });

        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take the back key. The transparent background drawable keeps
        // the root's dimming visible while giving PopupWindow the background it needs to dismiss
        // on older platform versions.
        setFocusable(true);
        setAnimationStyle(R.style.pop_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView text(int id, int sizeSp, int color) {
        TextView textView = new TextView(mContext);
        textView.setId(id);
        // The one-argument setTextSize takes sp.
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setPadding(0, dp(4), 0, dp(4));
        return textView;
    }

    private TextView button(int id, String label) {
        TextView button = new TextView(mContext);
        button.setId(id);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the popup still showing; with a
                // null listener the click only closes the popup.
                if (mListener != null) {
                    mListener.onClick(v);
                }
                dismiss();
            }
        });
        return button;
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private int dp(int dp) {
        return ViewUtils.dip2px(mContext, dp);
    }
}
