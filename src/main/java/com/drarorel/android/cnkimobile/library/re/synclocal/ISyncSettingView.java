/*
 * View contract that redraws itself from a list of setting cells.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import java.util.List;

public interface ISyncSettingView {

	void refreshView(List<SyncLocalSettingCell> data);
}
