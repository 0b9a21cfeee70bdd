/*
 * Keeps one shared, already opened DBUtils database. closeDataBase closes it and clears the shared
 * instance, so the next getInstance opens a new one.
 */
package com.android.app.db.dao;

import android.content.Context;

public class DatabaseImpl implements IDataBase {

	private DBUtils db = null;
	private static IDataBase database;

	public DatabaseImpl(Context context) {
		db = new DBUtils(context);
		db.open();
	}

	public static IDataBase getInstance(Context context) {
		if (database == null) {
			database = new DatabaseImpl(context);
		}
		return database;
	}

	@Override
	public void closeDataBase() {
		if (db != null) {
			synchronized (db) {
				db.close();
			}
		}
		database = null;
	}

}
