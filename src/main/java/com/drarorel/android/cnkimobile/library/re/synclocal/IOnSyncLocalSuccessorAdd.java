/*
 * Two callbacks: sync completion with the book's data map, and add with totalBeyondCap.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public interface IOnSyncLocalSuccessorAdd{
	void onSyncComplete(CnkiTreeMap<String, Object> data);
	void onAdd(int totalBeyondCap);
}
