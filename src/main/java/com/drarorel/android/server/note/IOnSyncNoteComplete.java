/*
 * Callback that receives the document id whose notes have finished syncing.
 */
package com.drarorel.android.server.note;

public interface IOnSyncNoteComplete {
	public void onNoteSyncComplete(String bookId);
}
