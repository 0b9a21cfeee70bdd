/*
 * Shows a popup menu for an existing note. Its first entry toggles five colour entries, and the
 * remaining entries copy the note text, copy the annotation text, edit the note or delete it.
 * show_ builds a new PopupMenuView on every call and keeps it in mMenuView, which hitTest,
 * isShowing and hide_ all read. Choosing any entry other than the first runs the BAction stored in
 * that entry's tag, passing the entry's param. hide_ dismisses the menu, reports the point last
 * recorded by hitTest to the dismiss listener and clears the active popup in Epub3Entity.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.component.popupview.OptionMenu;
import com.drarorel.android.component.popupview.OptionMenuView;
import com.drarorel.android.component.popupview.PopupMenuView;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.readium.sdk.android.launcher.WebViewActivity;

public class NoteToolbarPopup extends Epub3Entity.MyPopupPanel implements View.OnClickListener {

	public static final String ID = "NoteToolbarPopup";

	private String TAG = this.getClass().getSimpleName();

	private View mView;

	/**
	 * Menu built by the latest show_. It stays null until the first show_, and hitTest, hide_ and
	 * isShowing do nothing or return false while it is null.
	 */
	private PopupMenuView mMenuView;

	/**
	 * Last point passed to hitTest while a menu existed. hide_ hands it to the dismiss listener,
	 * or hands 0, 0 if hitTest never ran.
	 */
	private int mHitX;
	private int mHitY;

	ViewGroup mParent;

	NoteToolbarPopup() {
	}

	@Override
	public void show_(ViewGroup parent, int x, int y, Object... data) {
		// The point becomes the top-left corner of a 100 by 100 anchor box, so (40, 60) becomes
		// Rect(40, 60, 140, 160).
		Rect rc = new Rect(x, y, x + 100, y + 100);
		this.show_(parent, rc, data);

	}

	/**
	 * True while entries 1 to 5 are visible. It is reset in show_ because each new menu starts
	 * with those entries hidden.
	 */
	private boolean color_menu_visible = false;

	@Override
	public void show_(final ViewGroup parent, Rect rc, Object... data) {

		// A fresh menu is made on each call and replaces the reference held in mMenuView.
		final PopupMenuView menuView = new PopupMenuView(myActivity);
		mMenuView = menuView;
		menuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {

			@Override
			public boolean onOptionMenuClick(int position, OptionMenu menu) {

				// the first item toggles the colour entries
				if (position == 0) {
					// Entries 1 to 5 are found by their position in lstMenu, so inserting or
					// reordering entries before the copy entries changes which items this toggle
					// flips.
					if (!color_menu_visible) {
						color_menu_visible = true;
						menuView.getMenuItems().get(1).setVisible(true);
						menuView.getMenuItems().get(2).setVisible(true);
						menuView.getMenuItems().get(3).setVisible(true);
						menuView.getMenuItems().get(4).setVisible(true);
						menuView.getMenuItems().get(5).setVisible(true);
					} else {
						color_menu_visible = false;
						menuView.getMenuItems().get(1).setVisible(false);
						menuView.getMenuItems().get(2).setVisible(false);
						menuView.getMenuItems().get(3).setVisible(false);
						menuView.getMenuItems().get(4).setVisible(false);
						menuView.getMenuItems().get(5).setVisible(false);
					}

					// Re-measuring and notifying lets the menu resize to the new number of visible
					// entries.
					menuView.measureContentView();
					menuView.getMenuView().notifyMenusChange();

				} else {
					// Every entry after the first carries a BAction tag. The colour entries pass
					// the param set below, and the text entries pass whatever getParam holds when
					// no param was set. The listener returns true after running an action and
					// false after a toggle.
					BAction btnAction = (BAction) menu.getTag();
					btnAction.checkAndRun(WebViewActivity.getInstance(), menu.getParam());
					return true;
				}

				return false;
			}
		});

		color_menu_visible = false;

		List<OptionMenu> lstMenu = new ArrayList<OptionMenu>();

		OptionMenu menu0 = new OptionMenu();
		menu0.setImage(R.drawable.color_all);
		lstMenu.add(menu0);

		OptionMenu menu1 = new OptionMenu();
		menu1.setImage(R.drawable.color_blue);
		// All five colour entries share the setnotecolor action and differ only in their image and
		// in the param handed to that action.
		menu1.setTag(Epub3Entity.Instance().getAction("setnotecolor"));
		menu1.setParam(7185407);
		menu1.setVisible(false);
		lstMenu.add(menu1);

		OptionMenu menu2 = new OptionMenu();
		menu2.setImage(R.drawable.color_purple);
		menu2.setTag(Epub3Entity.Instance().getAction("setnotecolor"));
		menu2.setParam(11174911);
		menu2.setVisible(false);
		lstMenu.add(menu2);

		OptionMenu menu3 = new OptionMenu();
		menu3.setImage(R.drawable.color_red);
		menu3.setTag(Epub3Entity.Instance().getAction("setnotecolor"));
		menu3.setParam(16735863);
		menu3.setVisible(false);
		lstMenu.add(menu3);

		OptionMenu menu4 = new OptionMenu();
		menu4.setImage(R.drawable.color_yellow);
		menu4.setTag(Epub3Entity.Instance().getAction("setnotecolor"));
		menu4.setParam(16771973);
		menu4.setVisible(false);
		lstMenu.add(menu4);

		OptionMenu menu5 = new OptionMenu();
		menu5.setImage(R.drawable.color_young);
		menu5.setTag(Epub3Entity.Instance().getAction("setnotecolor"));
		menu5.setParam(9371642);
		menu5.setVisible(false);
		lstMenu.add(menu5);

		OptionMenu menu6 = new OptionMenu();
		// The four text entries are visible from the start, and each is tagged with the BAction
		// looked up by its name.
		menu6.setTitleRes(R.string.text_copy_text);
		menu6.setTag(Epub3Entity.Instance().getAction("copynotetext"));
		lstMenu.add(menu6);

		OptionMenu menu7 = new OptionMenu();
		menu7.setTitleRes(R.string.text_copy_annot_text);
		menu7.setTag(Epub3Entity.Instance().getAction("copynoteannottext"));
		lstMenu.add(menu7);

		OptionMenu menu8 = new OptionMenu();
		menu8.setTitleRes(R.string.text_edit);
		menu8.setTag(Epub3Entity.Instance().getAction("editnote"));
		lstMenu.add(menu8);

		OptionMenu menu9 = new OptionMenu();
		menu9.setTitleRes(R.string.text_delete);
		menu9.setTag(Epub3Entity.Instance().getAction("deletenote"));
		lstMenu.add(menu9);

		menuView.setMenuItems(lstMenu);

		menuView.show(parent, rc);
	}

	/**
	 * 隐藏面板并移除节省资源
	 */
	@Override
	public void hide_() {
		// Nothing happens when the menu was never shown, so the dismiss listener is not called
		// either.
		if (mMenuView != null) {
			// mMenuView is kept after dismissal, so isShowing afterwards depends on the menu
			// view's own state.
			mMenuView.dismiss();
			if (mParent != null) {
				mParent.removeView(mView);
			}
			if (mDismissListener != null)
				mDismissListener.onDismiss(mHitX, mHitY);
			Epub3Entity.Instance().setActivePopup(null);
		}
	}

	/**
	 * 生成面板
	 */
	@Override
	public synchronized void createControlPanel(Activity activity,
			ViewGroup parent) {
		// The layout is inflated only once, and later calls keep the first view and its button
		// tags.
		if (mView == null) {
			mView = activity.getLayoutInflater().inflate(
					R.layout.epub3_note_toolbar1, null);

			setupButton(R.id.copy, "copynotetext");
			setupButton(R.id.copy2, "copynoteannottext");
			setupButton(R.id.edit, "editnote");
			setupButton(R.id.color, "setnotecolor");
			setupButton(R.id.delete, "deletenote");

		}
	}

	@Override
	public boolean hitTest(int x, int y) {
		// The point is recorded even when it falls outside the menu. The bounds are in window
		// coordinates, so content at (200, 300) measuring 150 by 400 gives Rect(200, 300, 350,
		// 700), and contains(250, 500) is true.
		if (mMenuView != null) {
			mHitX = x;
			mHitY = y;
			int xy[] = new int[2];
			mMenuView.getContentView().getLocationInWindow(xy);
			Rect rc = new Rect(xy[0], xy[1], xy[0] + mMenuView.getContentView().getWidth(), xy[1]
					+ mMenuView.getContentView().getHeight());
			Log.d(TAG, rc.toShortString());
			if (rc.contains(x, y))
				return true;
		}
		return false;
	}

	/**
	 * mView must already be inflated and must contain id. The tag set here is the BAction that
	 * onClick runs.
	 */
	private void setupButton(int id, String title) {
		View v = mView.findViewById(id);
		v.setOnClickListener(this);

		v.setTag(Epub3Entity.Instance().getAction(title));
	}

	/**
	 * 是否可见
	 */
	@Override
	public boolean isShowing() {
		return mMenuView != null && mMenuView.isShowing();
	}

	@Override
	public synchronized void update(Object... data) {
		if (myWindow == null)
			return;

	}

	@Override
	public void onClick(View view) {
		// The join point is built before the body and reported in finally, so
		// ViewClickedEventAspect receives every click even if the action throws.
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
		try {
			Object tag = view.getTag();
			// The popup is hidden before the action runs, and these buttons pass only the
			// activity, with no param.
			hide_();
			if (tag != null && tag instanceof BAction) {
				BAction btnAction = (BAction) tag;
				btnAction.checkAndRun(WebViewActivity.getInstance());
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(point);
		}
	}

	@Override
	public String getId() {

		return ID;
	}

	/**
	 * Static description of onClick's signature, filled in by the static initializer and used by
	 * Factory.makeJP in onClick.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("NoteToolbarPopup.java",
				NoteToolbarPopup.class);
		ajc$tjp_0 = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "onClick",
						"com.drarorel.android.epub3.NoteToolbarPopup",
						"android.view.View", "view", "", "void"), 219);
	}

}
