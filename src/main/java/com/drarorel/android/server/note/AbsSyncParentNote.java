/*
 * Declares the remote note store operations, each answering asynchronously through an
 * OnDataListener, and gives subclasses a post helper that sends a query through the application's
 * CAJCloudHelper.
 */
package com.drarorel.android.server.note;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.BaseHelper.OnDataListener;
import com.drarorel.android.server.CAJCloudHelper;

public abstract class AbsSyncParentNote {
	public abstract void updateNote(String tb, String note, String noteid,
			String type, OnDataListener lis);

	public abstract void addNote(String tb, String note, String noteid,
			String type, OnDataListener lis);

	public abstract void deleteNote(String id, String type,
			OnDataListener lis);

	public abstract void deleteNoteByFileId(String fileId, OnDataListener lis);

	public abstract void deleteNoteByNoteItemId(String fileId, String noteItemId,
			OnDataListener lis);

	public abstract void getNote(String tb, String noteid, String type,
			OnDataListener lis);

	public abstract void getAllNote(String tb, String type, OnDataListener lis);

	public abstract void getAllDeletedNote(String tb, String type,
			OnDataListener lis);

	public abstract void deleteAll(OnDataListener lis);

	protected abstract void getNoteByType(String tb, String type, int noteType,
			String mRecType, OnDataListener lis);

	/**
	 * When the helper is missing or query is empty, no request is sent and lis.onData(null) is
	 * called at once, so lis must not be null on that path. Listeners should treat a null holder
	 * as no result.
	 */
	protected void post(String url, String query, OnDataListener lis) {
		CAJCloudHelper remote = CnkiApplication.getApp().getCAJCloudHelper();
		if (remote != null && !TextUtils.isEmpty(query)) {
			remote.post(url, null, query, null, lis);
		} else {
			lis.onData(null);
		}

	}

}
