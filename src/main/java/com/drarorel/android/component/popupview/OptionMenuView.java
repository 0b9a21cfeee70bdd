/*
 * Turns a list of OptionMenu entries into a horizontal row of views on a translucent dark
 * background. setOptionMenus stores the list and rebuilds the row at once; after editing entries
 * in place, call notifyMenusChange to rebuild. Each built view calls the listener with its entry's
 * index in the full list.
 */
package com.drarorel.android.component.popupview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of menu entries; each visible entry shows its image or title, and a tap on it goes to
 * the click listener.
 */
public class OptionMenuView extends LinearLayout {

	public interface OnOptionMenuClickListener {
		/** @return true when the menu should close */
		boolean onOptionMenuClick(int position, OptionMenu menu);
	}

	private List<OptionMenu> mMenus = new ArrayList<OptionMenu>();
	private OnOptionMenuClickListener mListener;

	public OptionMenuView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(0xee333333);
	}

	public void setOptionMenus(List<OptionMenu> menus) {
		// The list is kept as given, so later edits to it show once notifyMenusChange runs.
		mMenus = menus;
		notifyMenusChange();
	}

	public List<OptionMenu> getOptionMenus() {
		return mMenus;
	}

	public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
		mListener = listener;
	}

	/** Builds the entries' views again after entries changed. */
	public void notifyMenusChange() {
		removeAllViews();
		// 10 dp of padding on every side of each entry.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mMenus.size(); i++) {
			final OptionMenu menu = mMenus.get(i);
			if (!menu.isVisible()) {
				continue;
			}
			View item;
			// A non-zero image resource wins; otherwise the entry is white centred text, left
			// empty when the title resource is 0.
			if (menu.getImage() != 0) {
				ImageView image = new ImageView(getContext());
				image.setImageResource(menu.getImage());
				item = image;
			} else {
				TextView text = new TextView(getContext());
				text.setTextColor(0xffffffff);
				text.setGravity(Gravity.CENTER);
				if (menu.getTitleRes() != 0) {
					text.setText(menu.getTitleRes());
				}
				item = text;
			}
			item.setPadding(padding, padding, padding, padding);
			// The index counts hidden entries too: with entry 1 hidden, the second view on screen
			// reports position 2.
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onOptionMenuClick(position, menu);
					}
				}
			});
			addView(item);
		}
	}
}
