package com.android.app.ui.fragment.dialog;

/**
 * 加载中对话框，可设置能否取消。
 */
public class LoadingDialog extends MyProgressDialog {

    private boolean mCancelAble = false;

    public LoadingDialog() {
    }

    public LoadingDialog(String loadingMsg) {
        super(loadingMsg);
    }

    /** 须在显示前调用。 */
    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    @Override
    public boolean cancelable() {
        return mCancelAble;
    }
}
