package com.android.app.ui.fragment.dialog;

/**
 * 网页详情的更多操作：刷新、复制链接。
 */
public class DetailWebviewDialog extends TwoChoiceDialog {

    public interface OnButtonClickListener {
        void onRefresh();

        void onCopyLink();
    }

    private OnButtonClickListener mOnButtonClickListener;

    public DetailWebviewDialog() {
        super(null, "刷新", "复制链接");
    }

    public void onCallBackListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onFirstChoice() {
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onRefresh();
        }
    }

    @Override
    protected void onSecondChoice() {
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onCopyLink();
        }
    }
}
