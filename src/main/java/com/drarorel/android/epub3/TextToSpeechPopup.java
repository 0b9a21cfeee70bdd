/*
 * Shows a small text-to-speech control panel (play/pause and stop) horizontally centred just above
 * the bottom toolbar. The panel view is inflated once on first show and reused, then added to the
 * given parent and removed again by hide_. Each button carries its action from Epub3Entity as a
 * view tag, and onClick runs that action against the current WebViewActivity. While shown, the
 * panel is registered with Epub3Entity as a toolbar popup, and update swaps the play/pause icon.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarorel.android.component.MyPopupWindow;

import org.readium.sdk.android.launcher.WebViewActivity;

/**
 * 电子书朗读控制面板
 */
public class TextToSpeechPopup extends Epub3Entity.MyPopupPanel
        implements View.OnClickListener {
    public static final String ID = "TextToSpeechPopup";
    /**
     * Parent the panel was last added to; hide_ removes the view from it.
     */
    ViewGroup mParent;
    private String TAG = getClass().getSimpleName();
    private View mView;

    TextToSpeechPopup() {
    }

    @Override
    public void show_(ViewGroup parent, int x, int y, Object... params) {
        // Inflating first lets the visibility check below see the view; createControlPanel only
        // inflates while mView is null.
        if (null != myActivity) {
            createControlPanel(myActivity, myRoot);
        }

        if (isShowing()) {
            return;
        }

        if (null != mView) {
            mParent = parent;
            // The panel is laid out in window coordinates derived from the display, so x and y are
            // not used here.
            parent.addView(mView);
            mView.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            int measuredWidth = mView.getMeasuredWidth();
            int measuredHeight = mView.getMeasuredHeight();

            DisplayMetrics dm = new DisplayMetrics();
            myActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            ((MyPopupWindow) mView).show((screenWidth - measuredWidth) / 2,
                    screenHeight - measuredHeight - myActivity.getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_height));
            Epub3Entity.Instance().addToolbarPopup(this);
        }
    }

    @Override
    public void show_(ViewGroup parent, Rect rect, Object... params) {
    }

    @Override
    public boolean isShowing() {
        // Visibility alone decides this, not whether the view is attached to a parent.
        return null != mView && mView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide_() {
        if (null != mView) {
            ((MyPopupWindow) mView).hide();
            if (null != mParent) {
                mParent.removeView(mView);
            }
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
            Epub3Entity.Instance().removeToolbarPopup(this);
        }
    }

    @Override
    public synchronized void createControlPanel(Activity activity, ViewGroup parent) {
        // Synchronized and guarded by the null check, so concurrent callers inflate and wire the
        // buttons only once.
        if (null == mView) {
            mView = activity.getLayoutInflater().inflate(R.layout.epub3_tts_view, null);
            setupButton(R.id.play_pause, "ttsplaypause");
            setupButton(R.id.stop, "ttsstop");
        }
    }

    @Override
    public boolean hitTest(int x, int y) {
        if (!isShowing()) {
            return false;
        }
        if (null != mView) {
            // Window coordinates, so x and y must be given in the same space.
            int[] pos = new int[2];
            mView.getLocationInWindow(pos);
            Rect top = new Rect(pos[0], pos[1], pos[0] + mView.getWidth(), pos[1] + mView.getHeight());
            Log.d(TAG, top.toShortString());
            if (top.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    private void setupButton(int id, String what) {
        View button = mView.findViewById(id);
        button.setOnClickListener(this);
        // The action found for the name is stored on the button, and onClick reads it back.
        button.setTag(Epub3Entity.Instance().getAction(what));
    }

    @Override
    public synchronized void update(Object... params) {
        if (null == mView) {
            return;
        }
        // Anything other than a leading Boolean is ignored; true shows the pause icon, false shows
        // the play icon.
        if (params.length > 0 && params[0] instanceof Boolean) {
            Boolean playing = (Boolean) params[0];
            ImageView playPause = (ImageView) mView.findViewById(R.id.play_pause);
            if (playing) {
                playPause.setImageResource(R.drawable.tts_pause);
            } else {
                playPause.setImageResource(R.drawable.tts_play);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is not a BAction do nothing.
        if (null != tag && tag instanceof BAction) {
            ((BAction) tag).checkAndRun(WebViewActivity.getInstance());
        }
    }

    @Override
    public String getId() {
        return ID;
    }
}
