/*
 * A PopupWindow that a nested Builder sets up by writing straight into the private fields of one
 * CommonPopupWindow: the content view, the anchor and offsets, the dim alpha, the outside-touch
 * flag and the background. Builder.build calls the private build. That method applies those
 * fields, dims the host Activity's window and shows the popup below the anchor, and its dismiss
 * listener restores full opacity. The content comes from a layout id, a ready View, or a ListView
 * backed by a SimpleAdapter. Row clicks and clicks on views found by id reach an
 * OnPopupClickListener, and the popup then closes. Builder.showAsDropDown has to be called before
 * build so that an anchor is stored.
 */
package com.android.app.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.android.custom.MyManager;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class CommonPopupWindow extends PopupWindow {

    /**
     * The view shown in the popup. Only the Builder assigns it, and build passes it to
     * setContentView.
     */
    private View mContentView;

    /**
     * Used for dp conversion and, cast to Activity, to reach the window that is dimmed.
     */
    private Context mContext;

    /**
     * 锚点view
     */
    private View anchor;

    /**
     * 透明度（0.0～1.0）
     */
    private float alpha = 0.5f;

    /**
     * 点击外部是否消失
     */
    private boolean outsideTouchable;

    /**
     * 在Y轴上的偏移
     */
    private int yoff;

    /**
     * 在X轴上的偏移
     */
    private int xoff;

    /**
     * 设置背景
     */
    private Drawable backgroundDrawable = new ColorDrawable(0xffffffff);

    /**
     * Only the Builder creates this window, and it has no content or size until build runs.
     */
    public CommonPopupWindow(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Applies every stored setting and then shows the popup. The width is fixed at 140dp, which is
     * 420px at density 3.0, and the height wraps the content.
     */
    private void build() {
        // 设置popupWindow显示的内容视图
        setContentView(mContentView);
        // 设置可以得到焦点
        setFocusable(true);
        // 设置popupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popupWindow弹出窗体的宽
        setWidth(dp2Px(140));
        // 设置点击外部是否消失
        setOutsideTouchable(outsideTouchable);
        // 设置背景透明度及PopupWindow的背景
        setAlpha(alpha);
        setBackgroundDrawable(backgroundDrawable);
        // 设置设置PopupWindow消失事件
        setOnDismissListener(new OnDismissListener() {

            // Resets the Activity window to alpha 1 after every dismissal, whether it came from an
            // outside touch, a back press or an item click.
            @Override
            public void onDismiss() {
                // 恢复透明度
                setAlpha(1f);
            }
        });
        // Places the popup below the anchor, shifted by the stored offsets that
        // Builder.showAsDropDown recorded.
        showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 设置背景的透明度
     *
     * @param bgAlpha 透明度（0.0～1.0）
     */
    private void setAlpha(float bgAlpha) {
        // Precondition: mContext must be an Activity, or this cast throws ClassCastException.
        // Setting alpha on the Activity window's attributes makes the whole screen behind the
        // popup translucent.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = bgAlpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    private int dp2Px(int dp) {
        // Converts dp to pixels by the display density and truncates the result, so 140dp at
        // density 2.0 gives 280px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Each Builder owns exactly one popup, created in its constructor, and every setter changes
     * that instance directly.
     */
    public static class Builder {

        private Context context;

        private LayoutInflater inflater;

        /**
         * 自定义的PopupWindow
         */
        private CommonPopupWindow popupWindow;

        private View contentView;

        public Builder(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            popupWindow = new CommonPopupWindow(this.context);
        }

        /**
         * 设置PopupWindow的View
         */
        public Builder setView(int layoutId) {
            // Inflating with a null parent drops the layout root's own size params, so the popup's
            // size comes from build instead.
            contentView = inflater.inflate(layoutId, null);
            popupWindow.mContentView = contentView;
            return this;
        }

        /**
         * 设置PopupWindow的View
         */
        public Builder setView(View view) {
            contentView = view;
            popupWindow.mContentView = contentView;
            return this;
        }

        /**
         * 设置PopupWindow的Items
         */
        public Builder setItems(List<Map<String, Object>> data, int resource,
                                String[] from, int[] to, final OnPopupClickListener listener) {
            // A ListView is created even when data is null, and in that case the popup shows an
            // empty list.
            ListView listView = new ListView(context);
            if (data != null) {
                final SimpleAdapter adapter = new SimpleAdapter(
                        context,
                        data,
                        resource,
                        from,
                        to);
                // A String bound to an ImageView is treated as an image URL and loaded
                // asynchronously with drop_ico_talk as a placeholder. Returning false lets
                // SimpleAdapter bind any other pair its default way.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        //判断是否为我们要处理的对象
                        if ((view instanceof ImageView) && (data instanceof String)) {
                            //开始加载图片
                            ImageView iv = (ImageView) view;
                            String url = (String) data;
                            MyManager.getAsyncImageManager().loadImage(url, iv, R.drawable.drop_ico_talk);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Reports the row position, so the first row gives 0. The popup closes
                        // only when a listener was supplied.
                        if (listener != null) {
                            listener.onPopupClick(position);
                            popupWindow.dismiss();
                        }
                    }
                });
            }
            // Replaces any view set earlier. The contentView field is left unchanged, so
            // setOnPopupItemClickListener still searches the earlier view.
            popupWindow.mContentView = listView;
            return this;
        }

        /**
         * 设置锚点view以及PopupWindow的偏移量
         */
        public Builder showAsDropDown(View anchor, int xOff, int yOff) {
            // Only stores the anchor and offsets. Nothing is shown until build.
            popupWindow.anchor = anchor;
            popupWindow.xoff = xOff;
            popupWindow.yoff = yOff;
            return this;
        }

        /**
         * 设置背景透明度
         */
        public Builder setAlpha(float alpha) {
            popupWindow.alpha = alpha;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouch) {
            popupWindow.outsideTouchable = outsideTouch;
            return this;
        }

        /**
         * 设置背景
         */
        public Builder setBackgroundDrawable(Drawable drawable) {
            popupWindow.backgroundDrawable = drawable;
            return this;
        }

        /**
         * Reports the clicked view's resource id, not a position. Nothing is wired if no ids are
         * given or no view was set through setView, and ids not found in the view are skipped.
         */
        public Builder setOnPopupItemClickListener(final OnPopupClickListener listener, int... ids) {
            if (ids == null || ids.length == 0)
                return this;

            if (contentView == null)
                return this;

            for (final int resId : ids) {
                View v = contentView.findViewById(resId);
                if (v == null)
                    continue;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPopupClick(resId);
                            popupWindow.dismiss();
                        }
                    }
                });
            }
            return this;
        }

        /**
         * 使用Builder类创建对应的PopupWindow
         */
        public CommonPopupWindow build() {
            // Shows the popup at once and returns it so the caller can dismiss it later.
            popupWindow.build();
            return popupWindow;
        }
    }

    /**
     * The int is a row position when the click comes from setItems, and a view id when it comes
     * from setOnPopupItemClickListener.
     */
    public interface OnPopupClickListener {
        void onPopupClick(int id);
    }
}
