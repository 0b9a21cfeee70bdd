/*
 * Toolbar with copy, translate and explain buttons shown inside a WebViewEx parent over selected
 * text. Both show_ overloads inflate the view once through createControlPanel, attach it to the
 * given parent and show it either at a point or at a position getLocation derives from a boundary
 * rectangle. hitTest records the last touch point, which hide_ passes to the dismiss listener. A
 * button click hides the toolbar, then calls the matching copy, translate or explain on the
 * parent.
 */
package com.drarorel.android.component.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.drarorel.android.component.MyPopupWindow;
import com.drarorel.android.component.PopupPanel;
import com.drarorel.android.component.R;

public class TextSelectionPopup extends PopupPanel implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();

    public static final String ID = "TextSelectionPopup";

    /**
     * Last point given to hitTest, reported to the dismiss listener.
     */
    private int mHitX, mHitY;

    ViewGroup mParent;
    private View mView;

    @Override
    public void show_(ViewGroup parent, int x, int y, Object... args) {
        if (myActivity != null)
            createControlPanel(myActivity, myRoot);
        if (mView != null) {
            // A view can have only one parent, so it is detached from any earlier one before
            // addView.
            if (mView.getParent() instanceof ViewGroup)
                ((ViewGroup) mView.getParent()).removeView(mView);
            mParent = parent;
            mParent.addView(mView);
            ((MyPopupWindow) mView).show(x, y);
        }
    }

    @Override
    public void show_(ViewGroup parent, Rect boundary, Object... args) {
        if (myActivity != null)
            createControlPanel(myActivity, myRoot);
        if (mView != null) {
            mParent = parent;
            mParent.removeView(mView);
            mParent.addView(mView);
            int[] loc = new int[2];
            // Measured so its size, padded by 10 and 20, can place it relative to the boundary.
            mView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int w = mView.getMeasuredWidth(), h = mView.getMeasuredHeight();
            getLocation(myActivity, w + 10, h + 20, boundary, loc);
            ((MyPopupWindow) mView).show(loc[0], loc[1]);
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
            if (mParent != null)
                mParent.removeView(mView);
            if (mDismissListener != null)
                mDismissListener.onDismiss(mHitX, mHitY);
        }
    }

    TextSelectionPopup() {
    }

    @Override
    public synchronized void update(Object... args) {
        if (myWindow == null)
            return;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public synchronized void createControlPanel(Activity activity, ViewGroup root) {
        // Inflated once; later calls reuse the same view and listeners.
        if (mView == null) {
            mView = activity.getLayoutInflater().inflate(R.layout.component_selection_toolbar, null);

            setupButton(R.id.copy, "");
            setupButton(R.id.translate, "");
            setupButton(R.id.explain, "");
        }
    }

    @Override
    public boolean hitTest(int x, int y) {
        if (mView != null) {
            mHitX = x;
            mHitY = y;

            int[] loc = new int[2];
            mView.getLocationInWindow(loc);
            Rect rect = new Rect(loc[0], loc[1], loc[0] + mView.getWidth(), loc[1] + mView.getHeight());
            Log.d(TAG, rect.toShortString());
            return rect.contains(x, y);
        }
        return false;
    }

    private void setupButton(int id, String code) {
        View btn = mView.findViewById(id);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Hiding first removes the toolbar and notifies the listener before the action runs.
        hide_();
        int id = view.getId();

        // The parent must be a WebViewEx, as set by show_.
        if (id == R.id.copy)
            ((WebViewEx)mParent).copy();
        else if (id == R.id.translate)
            ((WebViewEx)mParent).translate();
        else if (id == R.id.explain)
            ((WebViewEx)mParent).explain();
    }
}
