/*
 * A database handle whose callers can only close it.
 */
package com.android.app.db.dao;

public interface IDataBase {

	public void closeDataBase();
}
