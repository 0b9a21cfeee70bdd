/*
 * Keeps ScanUrl entries in one ArrayList in the order they were added. getScanUrl returns null for
 * an out-of-range index instead of throwing.
 */
package com.drarorel.android.cnkimobile.scan;

import java.util.ArrayList;

/*
 * 管理所有浏览的列表数据
 */
public class ScanUrls {
	private ArrayList<ScanUrl> mList;

	public ScanUrls() {
		mList = new ArrayList<ScanUrl>();
	}

	public int getSize() {
		return mList.size();
	}

	public ScanUrl getScanUrl(int index) {
		if (index < 0 || index >= mList.size()) {
			return null;
		}
		return mList.get(index);
	}

	public void addScanUrl(ScanUrl url) {
		mList.add(url);
	}

	/**
	 * Removes only the first matching entry; a url that is not in the list leaves it unchanged.
	 */
	public void remove(ScanUrl url) {
		try {
			mList.remove(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
