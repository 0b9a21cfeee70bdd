/*
 * Records which book record belongs to each open CAJ handle, so download callbacks that only carry
 * a handle can find their book. A book can also be found from its handle, or a handle from its
 * book's id. Every method that touches the map is synchronized on the instance, so callers on
 * different threads see a consistent map.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimobile.library.interfaces.IHandleCache;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which book record each open (downloading) CAJ handle belongs to.
 */
public class DownloadHelper implements IHandleCache<CnkiTreeMap<String, Object>> {
	/**
	 * Lookups depend on CAJObject's equals and hashCode.
	 */
	private final Map<CAJObject, CnkiTreeMap<String, Object>> mMap = new HashMap<CAJObject, CnkiTreeMap<String, Object>>();

	@Override
	public synchronized void add(CAJObject cajObject, CnkiTreeMap<String, Object> book) {
		// A null handle, or a record without an id, is ignored silently. Adding an existing handle
		// again replaces its record.
		if (cajObject != null && canAdd(book)) {
			mMap.put(cajObject, book);
		}
	}

	@Override
	public synchronized void remove(CAJObject cajObject) {
		if (cajObject != null) {
			mMap.remove(cajObject);
		}
	}

	@Override
	public synchronized CnkiTreeMap<String, Object> get(CAJObject cajObject) {
		return cajObject == null ? null : mMap.get(cajObject);
	}

	/**
	 * Does not touch the map, which is why it is not synchronized.
	 */
	@Override
	public boolean canAdd(CnkiTreeMap<String, Object> book) {
		return book != null && BooksManager.getId(book) != null;
	}

	@Override
	public boolean canRemove(CnkiTreeMap<String, Object> book) {
		return book != null;
	}

	/** The handle of a record, matched by the record's id. */
	@Override
	public synchronized CAJObject getHandle(CnkiTreeMap<String, Object> book) {
		// Scans every entry. Ids match ignoring case, so "ab12" finds a record whose id is "AB12".
		// When several handles share an id, whichever one the HashMap iterates first is returned.
		String id = BooksManager.getId(book);
		if (id == null) {
			return null;
		}
		for (Map.Entry<CAJObject, CnkiTreeMap<String, Object>> entry : mMap.entrySet()) {
			if (id.equalsIgnoreCase(BooksManager.getId(entry.getValue()))) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public synchronized void clear() {
		mMap.clear();
	}
}
