/*
 * Single-item sync callback that takes SUCCESS (1) or FAILED (2, which is 1 shifted left by one),
 * marked with a runtime-retained annotation.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ISyncSingleCallBack {

	int SUCCESS = 1;
	int FAILED = SUCCESS << 1;

	@Retention(RetentionPolicy.RUNTIME)
	@interface SYNCBACK{}

	void onSyncCallBack(@SYNCBACK int what);

}
