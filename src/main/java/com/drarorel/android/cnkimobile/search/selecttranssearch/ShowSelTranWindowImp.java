/*
 * Shows the selected text in a popup window anchored to the bottom of an Activity. show does
 * nothing unless the context is an Activity and the text is non-empty. It then inflates the
 * layout, hands the window, its view and the text to a SelTranViewHandle, and sets the shared
 * bIsShowing flag while the window is open. Dismissing the window closes the handle, drops both
 * references and clears the flag.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;

/**
 * 展示翻译结果弹出窗口
 */

public class ShowSelTranWindowImp extends AbsShowSelTranWindowImp {
    /**
     * Created for each window and released on dismiss.
     */
    private AbsSelTranViewHandle mSelTranViewHandle;

    private PopupWindow mPopupWindow;

    private String mSelText;

    public ShowSelTranWindowImp(String text) {
        this.mSelText = text;
    }

    /**
     * 弹窗显示翻译
     */
    @Override
    public void show(final Context context) {
        if (context == null) {
            return;
        }
        Activity activity = null;
        try {
            // A context that is not an Activity throws here; the exception is caught, activity
            // stays null and show returns.
            activity = Activity.class.cast(context);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(mSelText)) {
            return;
        }

        showTranWindow(activity);
    }

    private void showTranWindow(Activity activity) {
        try {
            if (!CommonUtils.isActivityExist(activity)) {
                return;
            }
            // Full width, with height wrapping the content.
            mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View popupView = inflater.inflate(R.layout.layout_trans_popmenu, null);
            mPopupWindow.setContentView(popupView);

            // 动画
            mPopupWindow.setAnimationStyle(R.style.AnimBottom);
            // ARGB colour whose alpha is 0x70 over black, giving a translucent dark background.
            ColorDrawable dw = new ColorDrawable(0x70000000);
            // 设置弹出窗体的背景
            mPopupWindow.setBackgroundDrawable(dw);
            // true:设置触摸外面时消失
            mPopupWindow.setOutsideTouchable(true);
            //点击外部可退出
            mPopupWindow.setFocusable(true);

            mSelTranViewHandle = new SelTranViewHandle(mPopupWindow, popupView, mSelText);
            mSelTranViewHandle.initView();

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindow = null;
                    mSelTranViewHandle.close();
                    mSelTranViewHandle = null;
                    bIsShowing = false;
                }
            });
            // Set before showAtLocation so that handleMenu ignores menus while the window is up;
            // the catch clears it again if showing fails.
            bIsShowing = true;
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            bIsShowing = false;
            e.printStackTrace();
        }
    }

}
