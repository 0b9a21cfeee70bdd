/*
 * Single shared entry point to the personal-data features. The singleton's map holds one
 * PersonNetData per feature index, getPerNetData selects one as current, and add, delete, get and
 * getCount forward to whichever is current. The current selection is a static field, so all
 * callers share it until close clears it.
 */
package com.drarorel.android.cnkimobile.person.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 访问个人数据的实现类
 */

public class PersonNetImp {
	// 留言.
	public static final int MESSAGE = 0;
	// 评论.
	public static final int COMMNETS = 1;
	// 足迹.
	public static final int FOOTPRINT = 2;
	// 点赞.
	public static final int PRAISE = 3;
	public static PersonNetData mNetData = null;
	// 用户数据列表.
	public Map<Integer, PersonNetData> mMap = new HashMap<Integer, PersonNetData>();

	public void setPersonNetData(PersonNetData data) {
		mNetData = data;
	}

	// 数据改变要处理的逻辑写在子方法中，不要直接修改.
	protected void init(Map<String, String> map) {
		mNetData.init(map);
	}

	/**
	 * Also replaces the current selection; for MESSAGE, which has no entry, it returns null and
	 * leaves the selection null.
	 */
	public PersonNetData getPerNetData(int index) {
		mNetData = mMap.get(index);
		return mNetData;
	}

	public void add() {
		mNetData.add();
	}

	public void delete() {
		mNetData.delete();
	}

	public void get() {
		mNetData.get();
	}

	public void getCount() {
		mNetData.getCount();
	}

	public void close() {
		mNetData = null;
	}

	/**
	 * Fills three of the four feature indexes; MESSAGE gets no implementation.
	 */
	private void init() {
		if (mMap == null)
			mMap = new HashMap<Integer, PersonNetData>();
		mMap.put(FOOTPRINT, new ScanrecordNetImp());
		mMap.put(COMMNETS, new CommentNetImp());
		mMap.put(PRAISE, new PraiseNetImp());
	}

	public static PersonNetImp getInstance() {
		Inner.init();
		return Inner.mInstance;
	}

	private static class Inner {
		public static void init() {
			// The flag makes the map fill happen once, on the first getInstance call.
			if (first == 0) {
				mInstance.init();
				first = 1;
			}
		}

		private static int first = 0;
		private static final PersonNetImp mInstance = new PersonNetImp();

	}
}
