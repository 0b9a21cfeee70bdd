package com.drarorel.android.cnkimoble.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The comment input at the bottom of the screen, opened with the keyboard: the hint names what
 * is written, the send button shows a spinner and hands the text to the listener.
 */
public class KeyMapDailog extends DialogFragment {

    public interface SendBackListener {
        void sendBack(String inputText);
    }

    private String mHint;
    private SendBackListener mSendBackListener;
    private String mContent;
    private EditText mEditText;
    private ProgressBar mProgressBar;
    private Button mSendButton;

    public KeyMapDailog() {
    }

    public KeyMapDailog(String hint, SendBackListener sendBackListener) {
        mHint = hint;
        mSendBackListener = sendBackListener;
    }

    /**
     * The text the input starts with (a draft kept from before).
     */
    public void setContent(String content) {
        mContent = content;
        if (mEditText != null) {
            mEditText.setText(content);
        }
    }

    public void hideProgressdialog() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mSendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recreated by the system (after a rotation), it has neither the hint nor the listener of the
     * screen that opened it, and closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mSendBackListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = ViewUtils.dip2px(getActivity(), 10);
        layout.setPadding(padding, padding, padding, padding);

        mEditText = new EditText(getActivity());
        mEditText.setHint(mHint);
        mEditText.setMaxLines(4);
        if (mContent != null) {
            mEditText.setText(mContent);
            mEditText.setSelection(mContent.length());
        }
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mSendButton = new Button(getActivity());
        mSendButton.setText("发送");
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendButton.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                if (mSendBackListener != null) {
                    mSendBackListener.sendBack(mEditText.getText().toString());
                }
            }
        });
        layout.addView(mSendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(getActivity());
        mProgressBar.setVisibility(View.GONE);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }
}
