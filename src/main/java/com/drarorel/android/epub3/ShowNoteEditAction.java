/*
 * Opens the NoteEditPopup from an argument list holding an activity and a parent, followed by
 * either a Rect and a payload or x, y and a payload. It attaches a dismiss listener that only
 * logs, then shows the popup with the payload as its single data item.
 */
package com.drarorel.android.epub3;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;

import com.drarorel.android.component.PopupPanel;

import org.readium.sdk.android.launcher.WebViewActivity;

public class ShowNoteEditAction extends BAction {

	private final String TAG = "ShowNoteEditAction";

	ShowNoteEditAction() {
	}

	@Override
	protected void run(Object... data) {
		if (data.length <= 0)
			return;
		if (!(data[0] instanceof WebViewActivity))
			return;

		WebViewActivity activity = (WebViewActivity) data[0];
		ViewGroup parent = (ViewGroup) data[1];
		Rect rc = null;
		int x = 0, y = 0;
		Object obj = null;

		// Once data[0] is the activity, the rest must be parent, Rect, obj or else parent, Integer
		// x, Integer y, obj. A shorter array throws here.
		if (data[2] instanceof Rect) {
			rc = (Rect) data[2];
			obj = data[3];
		} else {
			x = (Integer) data[2];
			y = (Integer) data[3];
			obj = data[4];
		}

		PopupPanel popup = Epub3Entity.Instance().getPopupById(
				"NoteEditPopup");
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
			popup.show_(parent, rc, new Object[] { obj });
		else
			popup.show_(parent, x, y, new Object[] { obj });
	}

	@Override
	public boolean isEnabled(Object... data) {
		return true;
	}

}
