/*
 * Callbacks for moving an item between positions and dismissing one by position.
 */
package com.drarorel.android.cnkimobile.person.message;

public interface OnDragAndSwipeListener {
	boolean onItemMove(int fromPosition, int toPosition);
	void onItemDismiss(int position);
}
