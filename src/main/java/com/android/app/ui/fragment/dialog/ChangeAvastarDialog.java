package com.android.app.ui.fragment.dialog;

/**
 * 更换头像：拍照或从相册选择。
 */
public class ChangeAvastarDialog extends TwoChoiceDialog {

    public interface OnButtonClickListener {
        void onTakePhoto();

        void onPickPhoto();
    }

    private OnButtonClickListener mOnButtonClickListener;

    public ChangeAvastarDialog() {
        super("更换头像", "拍照", "从相册选择");
    }

    public void onCallBackListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onFirstChoice() {
        mOnButtonClickListener.onTakePhoto();
    }

    @Override
    protected void onSecondChoice() {
        mOnButtonClickListener.onPickPhoto();
    }
}
