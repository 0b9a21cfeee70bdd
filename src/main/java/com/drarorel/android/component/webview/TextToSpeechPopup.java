/*
 * Shows a text-to-speech toolbar with play/pause and stop buttons as a view inside a parent
 * ViewGroup. show_ inflates the view once through createControlPanel, adds it to the parent and
 * places it centered above the bottom toolbar. hide_ hides and detaches it, then notifies the
 * dismiss listener. update switches the play/pause icon, and clicks go to the parent saved by
 * show_ as a WebViewEx, so show_ must run before any button is used.
 */
package com.drarorel.android.component.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarorel.android.component.MyPopupWindow;
import com.drarorel.android.component.PopupPanel;
import com.drarorel.android.component.R;

/**
 * 朗读控制工具栏
 *
 */
public class TextToSpeechPopup extends PopupPanel implements View.OnClickListener {
    @Override
    public void show_(ViewGroup parent, Rect rect, Object... userData) {
        ;
    }

    public static final String ID = "TextToSpeechPopup";
    private String TAG = getClass().getSimpleName();
    private View mView;
    ViewGroup mParent;

    TextToSpeechPopup() {
    }

    @Override
    public void show_(ViewGroup parent, int x, int y, Object... userData) {
        // Returning early while visible keeps the view from being re-added and repositioned.
        if (isShowing()) return;

        // The view is only created when the inherited activity is set; otherwise mView stays null
        // and nothing is shown.
        if (myActivity!=null) {
            createControlPanel(myActivity, myRoot);
        }
        if (mView!=null) {
            mParent = parent;
            // Removing first means a view left in this parent from an earlier show is not added
            // twice.
            parent.removeView(mView);
            parent.addView(mView);
            mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = mView.getMeasuredWidth();
            int height = mView.getMeasuredHeight();
            DisplayMetrics metrics = new DisplayMetrics();
            myActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // 水平居中，显示在底部工具栏上方
            MyPopupWindow popup = (MyPopupWindow) mView;
            // For a 1080x1920 screen, a 400x120 toolbar and a toolbar_height of 144, x =
            // (1080-400)/2 = 340 and y = 1920-120-144 = 1656.
            popup.show((metrics.widthPixels - width) / 2, metrics.heightPixels - height - myActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_height));
        }
    }

    @Override
    public boolean isShowing() {
        return (mView != null && mView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void hide_() {
        if (mView != null) {
            ((MyPopupWindow) mView).hide();

            if (mParent != null) {
                mParent.removeView(mView);
            }
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
        }
    }

    @Override
    public synchronized void createControlPanel(Activity activity, ViewGroup parent) {
        // The layout is inflated only once; later calls reuse the same view and listeners.
        if (mView == null) {
            mView = activity.getLayoutInflater().inflate(R.layout.component_tts_toolbar, null);
            setupButton(R.id.play_pause, "");
            setupButton(R.id.stop, "");
        }
    }

    @Override
    public boolean hitTest(int x, int y) {
        // x and y must be window coordinates; with location (340,1656) and size 400x120 the hit
        // area is 340..740 by 1656..1776.
        if (!isShowing()) return false;
        if (mView != null) {
            int[] location = new int[2];
            mView.getLocationInWindow(location);
            Rect rect = new Rect(location[0], location[1], location[0] + mView.getWidth(), location[1] + mView.getHeight());
            Log.d(TAG, rect.toShortString());
            if (rect.contains(x, y)) return true;
        }
        return false;
    }

    private void setupButton(int id, String title) {
        View button = mView.findViewById(id);
        button.setOnClickListener(this);
    }

    @Override
    public synchronized void update(Object... params) {
        // Updates sent before the view exists are dropped.
        if (mView == null) {
            return;
        }

        // Only a Boolean first parameter is handled: true shows the pause icon, false the play
        // icon.
        if (params.length>0 && params[0] instanceof Boolean) {
            // 根据播放状态切换按钮图标
            Boolean isPlaying = (Boolean) params[0];
            ImageView playpause = (ImageView) mView.findViewById(R.id.play_pause);
            if (isPlaying)
                playpause.setImageResource(R.drawable.tts_pause);
            else
                playpause.setImageResource(R.drawable.tts_play);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // mParent is the parent saved by show_.
        if (viewId == R.id.play_pause) {
            ((WebViewEx) mParent).toggleTTS();
        } else if (viewId == R.id.stop) {
            ((WebViewEx) mParent).stopTTS(true);
        }
    }

    @Override
    public String getId() {
        return ID;
    }
}
