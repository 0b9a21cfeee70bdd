/*
 * Callback that hands over one CnkiTreeMap of book data for local syncing.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public interface IOnSyncLocalListener {

	/**
	 *
	 * @param data BOOKMATCHINFO辅本信息
	 */
	void onSyncLocal(CnkiTreeMap<String, Object> data);
}
