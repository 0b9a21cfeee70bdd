/*
 * Receives two counts, diff and alreadySync, when sync status changes.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public interface IOnSynStatusChange {
	void onSyncStatusChange(int diff ,int alreadySync);
}
