/*
 * Holds the contact tag list shared by tag screens and relays tag events to registered observers.
 * setData replaces the list and notifies every observer. Items are changed in place by update and
 * resetContactCheck, and the query methods read checked, filter and display flags from the current
 * items. The notify methods call observers in the order they were added.
 */
package com.android.app.manager;

import android.util.Log;

import com.android.app.model.ContactTagItem;
import com.android.app.observer.ContactTagObservable;
import com.android.app.observer.ContactTagObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	联系人标签管理
 */
public class ContactTagManager implements ContactTagObservable {
	
	private static ContactTagManager instance;
	
	private Map<ContactTagItem, Boolean> contactTags;
	// 标签变化的观察者
	private List<ContactTagObserver> observerList;
	// 联系人标签Item
	private List<ContactTagItem> contactTagItemList;

	private ContactTagManager() {
		contactTags = new HashMap<ContactTagItem, Boolean>();
		observerList = new ArrayList<ContactTagObserver>();
		contactTagItemList = new ArrayList<ContactTagItem>();
	}

	/**
	 * Double-checked lazy creation: the lock is taken only while no instance exists yet.
	 */
	public static ContactTagManager getInstance() {
		if (instance == null) {
			synchronized (ContactTagManager.class) {
				if (instance == null) {
					instance = new ContactTagManager();
				}
			}
		}
		return instance;
	}

	public void setData(List<ContactTagItem> contactTagItemList) {
		// Stores the caller's list itself, so later update, resetContactCheck and clear calls also
		// change the list the caller passed in.
		this.contactTagItemList = contactTagItemList;
		notifyContactTagListChanged(contactTagItemList);
	}

	public void update(int position, ContactTagItem contactTagItem) {
		// Only positions already in the list can be replaced; for a list of 3 items, position 3
		// throws, so this never appends.
		if (position >= 0 && position < contactTagItemList.size()) {
			contactTagItemList.set(position, contactTagItem);
		} else {
			throw new IllegalArgumentException("the position is illegal");
		}
	}
	
	public List<ContactTagItem> getData() {
		return contactTagItemList;
	}
	
	/**
	 * 获取选择过滤的标签id
	 */
	public List<Integer> getContactCheckedIdList() {
		Log.e("debugdebusssg", "contactTagItemList = " + contactTagItemList);
		List<Integer> list = new ArrayList<Integer>();
		for(ContactTagItem item : contactTagItemList) {
			// A tag is returned only when it is checked and its filter flag is 1; a checked tag
			// with any other filter value is skipped.
			if(item.isChecked() && item.getFilter() == 1) {
				list.add(item.getTagId());
			}
		}
		return list;
	}
	
	public void resetContactCheck() {
		for(ContactTagItem item : contactTagItemList) {
			item.setChecked(false);
		}
	}
	
	/**
	 * 根据标签id获取标签名称
	 */
	public List<String> getContactTagName(List<Integer> idList) {
		List<String> nameList = new ArrayList<String>();
		if(idList == null || idList.size() == 0) {
			return nameList;
		}
		for(int i=0; i<contactTagItemList.size(); i++) {
			ContactTagItem item = contactTagItemList.get(i);
			for(int j=0; j<idList.size(); j++) {
				Log.e("debug", "id= " + idList.get(j) + ", contactId = " + item.getTagId());
				if(item.getTagId() == idList.get(j) && item.getDisplay() == 1) {
					nameList.add(item.getTagName());
				}
			}
		}
		return nameList;
	}
	
	/**
	 * 清除联系人标签数据
	 */
	public void clear() {
		// Empties the stored list in place without notifying observers.
		contactTagItemList.clear();
	}

	@Override
	public void addObserver(ContactTagObserver contactTagObserver) {
		observerList.add(contactTagObserver);
	}
	
	@Override
	public void removeObserver(ContactTagObserver contactTagObserver) {
		observerList.remove(contactTagObserver);
	}

	@Override
	public void notifyContactTagChecked(int position, boolean isChecked) {
		for (ContactTagObserver contactTagObserver : observerList) {
			contactTagObserver.update(position, isChecked);
		}
	}
	
	@Override
	public void notifyContactTagListChanged(List<ContactTagItem> contactTagItemList) {
		for (ContactTagObserver contactTagObserver : observerList) {
			contactTagObserver.notifyTagItems(contactTagItemList);
		}
	}
	
	@Override
	public void notifyTagSearch(boolean isSearch, List<Integer> tagIds) {
		for (ContactTagObserver contactTagObserver : observerList) {
			contactTagObserver.notifyTagSearch(isSearch, tagIds);
		}
	}
	
}
