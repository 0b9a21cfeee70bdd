/*
 * Toggles the popup registered under the id given at construction. If that popup is showing, it is
 * hidden. Otherwise, when the first argument is the activity, the popup gets its panel info and a
 * logging dismiss listener, is shown at a Rect or at x, y, and then receives the activity's viewer
 * settings and the activity through update.
 */
package com.drarorel.android.epub3;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;

import com.drarorel.android.component.PopupPanel;

import org.readium.sdk.android.launcher.WebViewActivity;

public class ShowToolbarAction extends BAction {

	private String ID;
	private final String TAG = "ShowToolbarAction";

	ShowToolbarAction(String id) {
		ID = id;
	}

	@Override
	protected void run(Object... data) {

		Log.d(TAG, ID);
		PopupPanel popup = Epub3Entity.Instance().getPopupById(ID);
		// Hiding needs no arguments. Showing needs activity, parent, Rect or activity, parent,
		// Integer x, Integer y.
		if (popup.isShowing()) {
			popup.hide_();
		} else if (data.length > 0 && data[0] instanceof WebViewActivity) {
			WebViewActivity activity = (WebViewActivity) data[0];
			ViewGroup parent = (ViewGroup) data[1];

			Rect rc = null;
			int x = 0, y = 0;

			if (data[2] instanceof Rect) {
				rc = (Rect) data[2];
			} else {
				x = (Integer) data[2];
				y = (Integer) data[3];

			}

			popup.setPanelInfo(activity, parent, new PopupPanel.OnDismissListener() {

				@Override
				public void onDismiss(int x, int y) {
					Log.d(TAG, "onDismiss x=" + x + ", y=" + y);
				}

				@Override
				public void onDismiss() {
				}
			});

			if (rc != null)
				popup.show_(parent, rc);
			else
				popup.show_(parent, x, y);

			popup.update(activity.getViewerSettings(), activity);
		}
	}

	@Override
	public boolean isEnabled(Object... data) {
		return true;
	}

}
