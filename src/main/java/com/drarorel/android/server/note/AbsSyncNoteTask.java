/*
 * Owns a CnkiTaskEx job runner and registers itself with FunctionManager on construction. close
 * releases the runner and unregisters, after which addJob calls do nothing.
 */
package com.drarorel.android.server.note;

import com.drarorel.android.cnkimobile.frame.CnkiTaskEx;
import com.drarorel.android.cnkimobile.frame.CnkiTaskExecuteEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;

public abstract class AbsSyncNoteTask implements ISyncNote {
	protected CnkiTaskEx mCnkiTaskEx;

	/**
	 * init can be overridden and runs during construction, before any subclass fields are
	 * initialized.
	 */
	public AbsSyncNoteTask() {
		init();
	}

	public void init() {
		mCnkiTaskEx = new CnkiTaskEx(new CnkiTaskExecuteEx());
		FunctionManager.getInstance().register(this);
	}

	public void close() {
		if (mCnkiTaskEx != null) {
			mCnkiTaskEx.close();
			// Nulling the runner lets close run again safely and turns addJob into a no-op.
			mCnkiTaskEx = null;
		}

		FunctionManager.getInstance().unregister(this);
	}

	protected void addJob(String host, String url) {
		if (mCnkiTaskEx != null) {
			mCnkiTaskEx.addJob(this, host, url);
		}
	}

	protected void addJob(String host, String url, Object[] params) {
		if (mCnkiTaskEx != null) {
			mCnkiTaskEx.addJob(this, host, url, params);
		}
	}
}
