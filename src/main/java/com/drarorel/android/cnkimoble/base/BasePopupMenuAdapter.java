/*
 * Adds a small dropdown operation menu to list adapters built on CommonBaseAdapter. showMenuPopup
 * builds the popup on its first call and shows only the rows whose ids are passed: 1 for cancel
 * attention and 2 for edit. It then anchors the popup near the given view and dims the activity
 * window to 80%. Row taps go to the most recently passed callback, whose success and failure hooks
 * dismiss the popup. However the popup closes, the dismiss listener restores full window opacity.
 */
package com.drarorel.android.cnkimoble.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

import java.util.List;

public abstract class BasePopupMenuAdapter<T> extends CommonBaseAdapter<T> {

    /**
     * Created lazily and reused across calls; null until the first showMenuPopup.
     */
    protected PopupWindow mOperaPopup;
    protected Activity mActivity;
    /**
     * Overwritten on each show, so the row listeners always call the callback from the latest
     * call.
     */
    private PopupMenuOperaCallBack mOperaCallBack;

    public BasePopupMenuAdapter(Activity activity, List<T> list) {
        super(activity, list);
        mActivity = activity;
    }

    /**
     * 显示菜单
     */
    protected void showMenuPopup(View parentView, final int[] operaId, PopupMenuOperaCallBack operaCallBack) {
        mOperaCallBack = operaCallBack;
        // Everything in this block runs once, so the row visibility chosen from operaId here stays
        // as the first call set it.
        if (mOperaPopup == null) {
            View view = View.inflate(mContext, R.layout.popup_opera_subject, null);
            mOperaPopup = new PopupWindow(view,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The transparent background, together with focusable and outside-touchable, lets a
            // tap outside the popup close it.
            mOperaPopup.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
            mOperaPopup.setFocusable(true);
            mOperaPopup.setOutsideTouchable(true);
            // Covers every way the popup closes, including back, outside taps and the callback
            // hooks, so the dimming set below is always undone.
            mOperaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //popup dismiss后，还原原来的窗口透明度
                    WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    mActivity.getWindow().setAttributes(params);
                }
            });

            // Back is consumed after dismissing, so the activity does not also act on it.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            try {
                                mOperaPopup.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                    }
                    return false;
                }
            });
            //取消订阅按键
            LinearLayout cancelAttention = (LinearLayout) view.findViewById(R.id.lin_cancel_attention_popup);
            cancelAttention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOperaCallBack != null) {
                        mOperaCallBack.onPerfomOpera(1);
                    }
                }
            });
            //编辑的
            LinearLayout edit = (LinearLayout) view.findViewById(R.id.lin_edit_popup);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOperaCallBack != null) {
                        mOperaCallBack.onPerfomOpera(2);
                    }
                }
            });
            //先全部隐藏,根据id选择性显示
            cancelAttention.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            // Example: operaId {2} leaves cancel attention hidden and shows edit; null or an empty
            // array leaves both rows hidden.
            if (operaId != null) {
                for (int i = 0; i < operaId.length; i++) {
                    if (operaId[i] == 1) {
                        cancelAttention.setVisibility(View.VISIBLE);
                    } else if (operaId[i] == 2) {
                        edit.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        int x = ScreenInfomationLoader.getInstance().dpToPx(107);
        int y = ScreenInfomationLoader.getInstance().dpToPx(5);
        // Shifts the popup 107dp left and 5dp up from the anchor's lower-left corner.
        mOperaPopup.showAsDropDown(parentView, -x, -y, Gravity.LEFT);
        //屏幕透明度为80%
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.8f;
        mActivity.getWindow().setAttributes(params);
    }


    /**
     * 菜单操作的回调
     */
    public abstract class PopupMenuOperaCallBack {
        /**
         * An inner, non-static class, so each callback belongs to one adapter instance; both hooks
         * dismiss that adapter's popup, which also triggers the opacity restore.
         */
        public void onOperaSucc() {
            try {
                mOperaPopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onOperaFail() {
            try {
                mOperaPopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Receives 1 for cancel attention or 2 for edit; the tap itself does not dismiss the
         * popup, which stays open until a hook or the user closes it.
         */
        public abstract void onPerfomOpera(int opearId);

    }
}
