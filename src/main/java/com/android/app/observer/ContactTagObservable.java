/*
 * Subject side of an observer pair for contact tags. Implementers keep registered
 * ContactTagObserver instances and forward check changes, list replacements and tag-search
 * requests to them.
 */
package com.android.app.observer;

import com.android.app.model.ContactTagItem;

import java.util.List;

/**
 * 联系人标签的被观察者。
 */
public interface ContactTagObservable {

    void addObserver(ContactTagObserver contactTagObserver);

    void removeObserver(ContactTagObserver contactTagObserver);

    void notifyContactTagChecked(int position, boolean isChecked);

    void notifyContactTagListChanged(List<ContactTagItem> contactTagItemList);

    void notifyTagSearch(boolean isSearch, List<Integer> tagIds);
}
