package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.View;

/**
 * 网页详情的更多操作：刷新、复制链接。
 */
public class DetailWebviewDialog extends ItvbBaseDialog {

    public interface OnButtonClickListener {
        void onRefresh();

        void onCopyLink();
    }

    private OnButtonClickListener mOnButtonClickListener;

    public void onCallBackListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPositiveButton("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnButtonClickListener.onRefresh();
            }
        });
        setMiddleButton("复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnButtonClickListener.onCopyLink();
            }
        });
        setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
