/*
 * Tracks active downloads in a map from a key object, such as a CAJObject or DownloadUtility, to
 * that download's info map. remove and clear stop any DownloadUtility key before dropping it,
 * while removeNoClose drops it and leaves it running. Reverse lookup by info map and lookup by
 * CAJObject file handle both scan every entry.
 */
package com.drarorel.android.cnkimobile.library.oper;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimoble.util.DownloadUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CajObjectDownloadHandlers {
	private final String TAG = "CajObjectDownloadHandlers";
	private Map<Object, Map<String, Object>> mDownloadList;

	public CajObjectDownloadHandlers() {
		mDownloadList = new HashMap<Object, Map<String, Object>>();
	}

	public Map<String, Object> get(Object key) {
		return mDownloadList.get(key);
	}

	/**
	 * Returns the first key whose value equals val; HashMap order is undefined, so which key comes
	 * back when values repeat is not fixed, and a null val throws.
	 */
	public Object get(Map<String, Object> val) {
		Set<Entry<Object, Map<String, Object>>> entries = mDownloadList.entrySet();
		for (Entry<Object, Map<String, Object>> entry : entries) {
			if (val.equals(entry.getValue()))
				return entry.getKey();
		}

		return null;
	}

	public Map<String, Object> put(Object key, Map<String, Object> value) {
		return mDownloadList.put(key, value);
	}

	public int size() {
		return mDownloadList.size();
	}

	/**
	 * Skips entries with a null value or a key that is not a CAJObject; returns null when no
	 * handle matches.
	 */
	public CAJObject getKey(int nhFile) {
		Set<Entry<Object, Map<String, Object>>> entries = mDownloadList.entrySet();
		for (Entry<Object, Map<String, Object>> entry : entries) {
			if (entry.getValue() != null) {
				Object objKey = entry.getKey();
				if (objKey != null) {
					if (CAJObject.class.isInstance(objKey)) {
						CAJObject cajobj = (CAJObject) objKey;
						if (cajobj.getFileHandle() == nhFile)
							return cajobj;
					}
				}
			}
		}

		return null;
	}

	private void closeDownload(Object objCajObject) {
		if (DownloadUtility.class.isInstance(objCajObject)) {
			DownloadUtility duTmp = (DownloadUtility) objCajObject;
			duTmp.stopDownload();
		}
	}

	/**
	 * Only a key with a non-null info map is removed and stopped; a key mapped to null stays in
	 * the map.
	 */
	public void remove(Object key) {
		Map<String, Object> tmpDownloadInfo = mDownloadList.get(key);
		if (tmpDownloadInfo != null) {
			mDownloadList.remove(key);
			closeDownload(key);
		}
	}

	public void removeNoClose(Object key) {
		mDownloadList.remove(key);
	}

	/**
	 * Stops each non-null key that has a non-null value, then empties the map; entries with a null
	 * value are dropped without stopping.
	 */
	public void clear() {
		Set<Entry<Object, Map<String, Object>>> entries = mDownloadList.entrySet();
		for (Entry<Object, Map<String, Object>> entry : entries) {
			if (entry.getValue() != null) {
				Object objKey = entry.getKey();
				if (objKey != null) {
					closeDownload(objKey);
				}
			}
		}

		mDownloadList.clear();
	}
}
