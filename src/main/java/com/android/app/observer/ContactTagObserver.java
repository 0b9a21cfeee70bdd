/*
 * Receiver side of the contact tag observer pair; each method matches a notify method of
 * ContactTagObservable.
 */
package com.android.app.observer;

import com.android.app.model.ContactTagItem;

import java.util.List;

/**
 * 联系人标签变化的观察者。
 */
public interface ContactTagObserver {

    void update(int position, boolean isChecked);

    void notifyTagItems(List<ContactTagItem> contactTagItemList);

    void notifyTagSearch(boolean isSearch, List<Integer> tagIds);
}
