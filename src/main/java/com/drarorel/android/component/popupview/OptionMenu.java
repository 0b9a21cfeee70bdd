/*
 * Plain holder for one menu entry; OptionMenuView reads it when it builds its row, where a
 * non-zero image wins over the title and an entry with mVisible false gets no view.
 */
package com.drarorel.android.component.popupview;

/**
 * One entry of a popup menu: a title (text resource) or an image, a tag and a number handed to
 * its action, and whether it is shown.
 */
public class OptionMenu {
	private int mTitleRes;
	private int mImage;
	private Object mTag;
	private int mParam;
	/**
	 * Entries start out shown.
	 */
	private boolean mVisible = true;

	public int getTitleRes() {
		return mTitleRes;
	}

	public void setTitleRes(int titleRes) {
		mTitleRes = titleRes;
	}

	public int getImage() {
		return mImage;
	}

	public void setImage(int image) {
		mImage = image;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public int getParam() {
		return mParam;
	}

	public void setParam(int param) {
		mParam = param;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}
}
