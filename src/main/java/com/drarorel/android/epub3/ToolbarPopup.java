/*
 * Shows the reader's top and bottom toolbars, with navigation, bookmark, search, share, font,
 * day/night, comment and text-to-speech buttons. Both bars are inflated together once and reused,
 * then added to a parent with the top bar at y = 0 and the bottom bar at the parent's bottom edge.
 * updateLocation repositions them after configuration changes. update refreshes button states from
 * viewer settings and the reading activity, but only while the bars are visible. Clicks run the
 * BAction stored in each button's tag against the current WebViewActivity, and show_/hide_
 * register and unregister the bars with Epub3Entity.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.drarorel.android.component.ImageTextButton;
import com.drarorel.android.component.MyPopupWindow;

import org.readium.sdk.android.launcher.WebViewActivity;
import org.readium.sdk.android.launcher.model.ViewerSettings;

/**
 * 电子书阅读顶部和底部工具栏
 */
public class ToolbarPopup extends Epub3Entity.MyPopupPanel implements View.OnClickListener {
    public static final String ID = "ToolbarPopup";
    /**
     * Set by show_ and read by updateLocation and hide_; it stays null until the first show.
     */
    ViewGroup mParent;
    private String TAG = getClass().getSimpleName();
    private View mTop;
    private View mBottom;

    ToolbarPopup() {
    }

    private int getStatusBarHeight() {
        // Fallback used as a pixel count when the reflective lookup below fails for any reason.
        int result = 44;
        Class<?> c;

        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // resolves it to pixels through the activity's resources.
            c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            Integer integer = Integer.parseInt(c.getField("status_bar_height").get(object).toString());
            result = myActivity.getResources().getDimensionPixelSize(integer);
        } catch (Exception e) {
            Log.d(TAG, "get status bar height fail");
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void updateLocation(Configuration newConfig) {
        // Called on configuration changes, possibly before the bars exist; both must be inflated
        // and shown in a parent to lay them out.
        if (mTop == null || mBottom == null || mParent == null) {
            return;
        }

        mTop.measure(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MyPopupWindow) mTop).show(0, 0);

        mBottom.measure(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // The parent's size may not yet match the new orientation, so the configuration chooses
        // the side: landscape takes the shorter one and portrait the longer, e.g. a 1080x1920
        // parent under a landscape configuration gives height 1080.
        int width = mParent.getWidth();
        int height = mParent.getHeight();
        if (null != newConfig) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = width > height ? height : width;
            } else {
                height = width > height ? width : height;
            }
        }

        // Unlike show_, this also subtracts the status bar height, e.g. 1080 - 120 - 63 puts the
        // bar at y = 897.
        int mButtomBarHeight = mBottom.getMeasuredHeight();
        ((MyPopupWindow) mBottom).show(0, height - mButtomBarHeight - getStatusBarHeight());
    }

    @Override
    public void show_(ViewGroup parent, int x, int y, Object... params) {
        if (null != myActivity) {
            createControlPanel(myActivity, myRoot);
        }

        // Nothing is shown until both bars have been inflated.
        if (null == mTop || null == mBottom) {
            return;
        }

        mParent = parent;
        // Each show adds the bars again with no isShowing check, so bars still attached from an
        // earlier show are removed first; hide_ removes them so they are not kept in the parent.
        parent.removeView(mTop);
        parent.removeView(mBottom);
        parent.addView(mTop);
        parent.addView(mBottom);

        // 设置topbar的位置
        mTop.measure(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MyPopupWindow) mTop).show(0, 0);

        // 设置bottombar的位置
        mBottom.measure(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MyPopupWindow) mBottom).show(0, parent.getHeight() - mBottom.getMeasuredHeight());

        // Registration with Epub3Entity happens on every show, including a show while the bars are
        // already visible.
        Epub3Entity.Instance().addToolbarPopup(this);
    }

    @Override
    public void show_(ViewGroup parent, Rect rect, Object... params) {
        // This variant only ensures the bars exist; it does not attach or position them.
        if (null != myActivity) {
            createControlPanel(myActivity, myRoot);
        }
    }

    @Override
    public void hide_() {
        // Without both bars nothing happens, including no dismiss callback.
        if (null == mTop || null == mBottom) {
            return;
        }

        ((MyPopupWindow) mTop).hide();
        ((MyPopupWindow) mBottom).hide();

        if (null != mParent) {
            mParent.removeView(mTop);
            mParent.removeView(mBottom);
        }

        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }

        Epub3Entity.Instance().removeToolbarPopup(this);
    }

    @Override
    public synchronized void createControlPanel(Activity activity, ViewGroup parent) {
        // Both bars are inflated in this one block, so mBottom is non-null whenever mTop is.
        if (null == mTop) {
            mTop = activity.getLayoutInflater().inflate(R.layout.epub3_top_toolbar, null);
            setupButton(mTop, R.id.back, "back");
            setupButton(mTop, R.id.bookmark, "addbookmark");
            setupButton(mTop, R.id.search, "search");
            setupButton(mTop, R.id.share_file, "sharefile");

            mBottom = activity.getLayoutInflater().inflate(R.layout.epub3_bottom_toolbar, null);
            setupButton(mBottom, R.id.catalog, "showcatalog");
            setupButton(mBottom, R.id.tts, "texttospeech");
            setupButton(mBottom, R.id.daynight, "day");
            setupButton(mBottom, R.id.inc_font, "increaseFont");
            setupButton(mBottom, R.id.dec_font, "decreaseFont");
            setupButton(mBottom, R.id.preferences, "preferences");
            setupButton(mBottom, R.id.comment, "comment");
            setupButton(mBottom, R.id.prev_chapter, "prevChapter");
            setupButton(mBottom, R.id.prev_page, "previousPage");
            setupButton(mBottom, R.id.next_chapter, "nextChapter");
            setupButton(mBottom, R.id.next_page, "nextPage");
        }
    }

    @Override
    public boolean hitTest(int x, int y) {
        // isShowing checks only the top bar, so the bottom bar is tested only while the top one is
        // visible.
        if (!isShowing()) {
            return false;
        }
        if (null != mTop && null != mBottom) {
            int[] pos = new int[2];
            mTop.getLocationInWindow(pos);
            Rect top = new Rect(pos[0], pos[1], pos[0] + mTop.getWidth(), pos[1] + mTop.getHeight());
            Log.d(TAG, top.toShortString());
            if (top.contains(x, y)) {
                return true;
            }

            // The position array is reused; the bottom bar's location overwrites the top bar's.
            mBottom.getLocationInWindow(pos);
            Rect bottom = new Rect(pos[0], pos[1], pos[0] + mBottom.getWidth(), pos[1] + mBottom.getHeight());
            Log.d(TAG, bottom.toShortString());
            if (bottom.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        // Visibility of the top bar stands for both bars.
        return null != mTop && mTop.getVisibility() == View.VISIBLE;
    }

    private void setupButton(View parent, int id, String what) {
        View button = parent.findViewById(id);
        button.setOnClickListener(this);
        // Each button's BAction comes from Epub3Entity by name; onClick later reads it from the
        // tag.
        button.setTag(Epub3Entity.Instance().getAction(what));
    }

    @Override
    public synchronized void update(Object... params) {
        if (!isShowing()) {
            return;
        }
        // Needs at least two arguments: viewer settings first, then the reading activity.
        if (params.length > 1) {
            if (params[0] instanceof ViewerSettings && params[1] instanceof Activity) {
                ViewerSettings viewerSettings = (ViewerSettings) params[0];
                // The check only tests for Activity, but the value is cast to WebViewActivity, so
                // callers pass that type.
                WebViewActivity activity = (WebViewActivity) params[1];

                ImageTextButton daynight = (ImageTextButton) mBottom.findViewById(R.id.daynight);
                if (viewerSettings.isDay()) {
                    daynight.setImageDrawable(activity.getDrawable(R.drawable.reads_button_day));
                } else {
                    daynight.setImageDrawable(activity.getDrawable(R.drawable.reads_button_night));
                }

                boolean firstSpine = activity.isFirstSpine();
                boolean lastSpine = activity.isLastSpine();
                // A book with a single spine item is both first and last, so both chapter buttons
                // are hidden; otherwise each is shown but disabled at its end.
                if (firstSpine && lastSpine) {
                    mBottom.findViewById(R.id.prev_chapter).setVisibility(View.GONE);
                    mBottom.findViewById(R.id.next_chapter).setVisibility(View.GONE);
                } else {
                    mBottom.findViewById(R.id.prev_chapter).setVisibility(View.VISIBLE);
                    mBottom.findViewById(R.id.next_chapter).setVisibility(View.VISIBLE);
                    mBottom.findViewById(R.id.prev_chapter).setEnabled(!firstSpine);
                    mBottom.findViewById(R.id.next_chapter).setEnabled(!lastSpine);
                }
                mBottom.findViewById(R.id.prev_page).setEnabled(!activity.isFirstPage());
                mBottom.findViewById(R.id.next_page).setEnabled(!activity.isLastPage());

                SeekBar progress = (SeekBar) mBottom.findViewById(R.id.progress);
                // Progress runs from 0 to pageCount - 1, e.g. 10 pages gives max 9 with the
                // current index as position.
                progress.setMax(activity.getPageCount() - 1);
                progress.setProgress(activity.getCurPageIndex());

                // Comment and share buttons are hidden outright rather than disabled when
                // Epub3Entity rejects the activity's object.
                boolean commentable = Epub3Entity.Instance().canComment(activity.getCommentObject());
                ImageTextButton comment = (ImageTextButton) mBottom.findViewById(R.id.comment);
                comment.setVisibility(commentable ? View.VISIBLE : View.GONE);

                boolean canShareFile = Epub3Entity.Instance().canShareFile(activity.getShareObject());
                ImageButton shareFile = (ImageButton) mTop.findViewById(R.id.share_file);
                shareFile.setVisibility(canShareFile ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Tags that are not a BAction are ignored.
        if (null != tag && tag instanceof BAction) {
            ((BAction) tag).checkAndRun(WebViewActivity.getInstance());
        }
    }

    @Override
    public String getId() {
        return ID;
    }
}
