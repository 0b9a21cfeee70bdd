/*
 * Sync contract over items T: prepare, sync all, or one.
 */
package com.drarorel.android.server;

public interface ISync<T> {

    /*在同步所有之前，所需要进行的操作*/
    void beforeDoSyncAll();

    /*同步所有*/
    void doSyncAll();

	void syncSingleBook(T book);
}
