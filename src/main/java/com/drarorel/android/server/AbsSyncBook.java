/*
 * Base for book syncers: it owns a task runner created in the constructor and queues named jobs on
 * it, with this instance as the target. After close the runner is null and any addJob call is
 * dropped.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.frame.CnkiTaskEx;
import com.drarorel.android.cnkimobile.frame.CnkiTaskExecuteEx;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public abstract class AbsSyncBook implements ISync<CnkiTreeMap<String, Object>> {
	private String TAG = this.getClass().getSimpleName();

	protected CnkiTaskEx mCnkiTaskEx;

	public AbsSyncBook() {
		init();
	}

	public void init() {
		mCnkiTaskEx = new CnkiTaskEx(new CnkiTaskExecuteEx());
	}

	/**
	 * Calling close twice is harmless, because the runner is nulled.
	 */
	public void close() {
		if (null != mCnkiTaskEx)
			mCnkiTaskEx.close();
		mCnkiTaskEx = null;
	}

	protected void addJob(String funName, String moduleName) {
		if (null != mCnkiTaskEx)
			mCnkiTaskEx.addJob(this, funName, moduleName);
	}

	protected void addJob(String funName, String moduleName, Object[] args) {
		if (null != mCnkiTaskEx)
			mCnkiTaskEx.addJob(this, funName, moduleName, args);
	}
}
