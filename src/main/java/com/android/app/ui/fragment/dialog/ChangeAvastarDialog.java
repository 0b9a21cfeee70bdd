package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.View;

/**
 * 更换头像：拍照或从相册选择。
 */
public class ChangeAvastarDialog extends ItvbBaseDialog {

    public interface OnButtonClickListener {
        void onTakePhoto();

        void onPickPhoto();
    }

    private OnButtonClickListener mOnButtonClickListener;

    public void onCallBackListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitles("更换头像");
        setPositiveButton("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnButtonClickListener.onTakePhoto();
            }
        });
        setMiddleButton("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnButtonClickListener.onPickPhoto();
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
