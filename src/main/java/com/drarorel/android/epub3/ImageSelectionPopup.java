/*
 * Shows a floating menu of image actions (copy, save, search, share) anchored to a hotspot
 * rectangle, and can also inflate a toolbar layout whose buttons carry the same actions. Each menu
 * item and toolbar button holds a BAction, fetched by name from Epub3Entity, which runs against
 * the current WebViewActivity when tapped. hitTest records the latest touch point and checks it
 * against the shown menu. hide_ later passes that point to the dismiss listener and then clears
 * the active popup in Epub3Entity.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.component.popupview.OptionMenu;
import com.drarorel.android.component.popupview.OptionMenuView;
import com.drarorel.android.component.popupview.PopupMenuView;

import java.util.ArrayList;
import java.util.List;

import org.readium.sdk.android.launcher.WebViewActivity;

public class ImageSelectionPopup extends Epub3Entity.MyPopupPanel implements View.OnClickListener {
    public static final String ID = "ImageSelectionPopup";
    private  String TAG = getClass().getSimpleName();
    /**
     * Last point passed to hitTest while a menu existed; hide_ reports it to the dismiss listener.
     */
    private int mHitX;
    private int mHitY;

    ViewGroup mParent;
    private View mView;
    /**
     * Menu built by the most recent show_(ViewGroup, Rect, ...); while it is null, isShowing,
     * hide_ and hitTest do nothing.
     */
    private PopupMenuView mMenuView;

    ImageSelectionPopup() {}

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void show_(ViewGroup vg, int x, int y, Object... args) {
    }

    @Override
    public void show_(ViewGroup vg, Rect hotspot, Object... args) {
        // A new menu is built on every call, replacing the earlier reference in mMenuView.
        PopupMenuView optionMenuView = new PopupMenuView(myActivity);
        mMenuView = optionMenuView;
        optionMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener()
        {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu)
            {
                // The tag is one of the BAction objects set below; returning true reports the
                // click as handled.
                BAction action = (BAction)menu.getTag();
                action.checkAndRun(WebViewActivity.getInstance());
                return true;
            }

        });

        List<OptionMenu> items = new ArrayList<OptionMenu>();

        OptionMenu copy = new OptionMenu();
        copy.setImage(R.drawable.n_copy);
        copy.setTag(Epub3Entity.Instance().getAction("copyimage"));
        items.add(copy);

        OptionMenu save = new OptionMenu();
        save.setImage(R.drawable.n_picsave);
        save.setTag(Epub3Entity.Instance().getAction("saveimage"));
        items.add(save);

        OptionMenu search = new OptionMenu();
        search.setImage(R.drawable.n_picsearch);
        search.setTag(Epub3Entity.Instance().getAction("searchimage"));
        // Search and share items are always added and only marked invisible when unavailable, so
        // item positions stay the same.
        search.setVisible(Epub3Entity.Instance().canSearchImage());
        items.add(search);

        OptionMenu share = new OptionMenu();
        share.setImage(R.drawable.n_share_epub);
        share.setTag(Epub3Entity.Instance().getAction("shareimage"));
        share.setVisible(Epub3Entity.Instance().canShareImage(WebViewActivity.getInstance().getShareObject()));
        items.add(share);

        optionMenuView.setMenuItems(items);
        optionMenuView.show(vg, hotspot);
    }

    @Override
    public boolean isShowing() {
        // The PopupMenuView last shown by show_ is the one tracked here.
        return mMenuView != null && mMenuView.isShowing();
    }

    @Override
    public void hide_() {
        if (mMenuView != null) {
            mMenuView.dismiss();
            if (mParent != null)
                mParent.removeView(mView);
            // Uses the coordinates stored by the latest hitTest.
            if (mDismissListener != null)
                mDismissListener.onDismiss(mHitX, mHitY);
            Epub3Entity.Instance().setActivePopup(null);
        }
    }

    @Override
    public synchronized void update(Object... args) {
        if (myWindow == null)
            return;
    }

    @Override
    public synchronized void createControlPanel(Activity activity, ViewGroup root) {
        // The view is inflated only once, so the search and share visibility is decided at first
        // creation and not rechecked.
        if (mView == null) {
            mView = activity.getLayoutInflater().inflate(R.layout.epub3_image_selection_toolbar, null);
            setupButton(mView, this, R.id.copy, "copyimage");
            // 0 is View.VISIBLE, so the button shows when image search is possible and is
            // otherwise removed from the layout.
            setupButton(mView, this, R.id.search, "searchimage", Epub3Entity.Instance().canSearchImage() ? 0 : View.GONE);
            setupButton(mView, this, R.id.save, "saveimage");
            setupButton(mView, this, R.id.share, "shareimage", Epub3Entity.Instance().canShareImage(WebViewActivity.getInstance().getShareObject()) ? 0 : View.GONE);
        }
    }


    @Override
    public boolean hitTest(int x, int y) {
        if (mMenuView != null) {
            mHitX = x;	mHitY = y;
            int[] pos = new int[2];
            // Window coordinates are used, so x and y must be in the same window space.
            mMenuView.getContentView().getLocationInWindow(pos);
            Rect dlgRect = new Rect(pos[0], pos[1], pos[0] + mMenuView.getContentView().getWidth(), pos[1] + mMenuView.getContentView().getHeight());

            Log.d(TAG, dlgRect.toShortString());
            if (dlgRect.contains(x, y) == true) return true;
        }
        return false;
    }

    @Override
    @ViewClick
    public void onClick(View v) {

        Object tag = v.getTag();
        // Views without a BAction tag are ignored; after an action runs, the popup closes.
        if (tag != null && tag instanceof BAction) {
            BAction action = ((BAction) tag);
            action.checkAndRun(WebViewActivity.getInstance());
            hide_();
        }
    }
}
