/*
 * Receives the int position of a clicked sync button.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public interface IOnSyncBtnClickListern {

	void onSyncClickListener(int pos);
}
