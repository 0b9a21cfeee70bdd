/*
 * Declares the cache operations that SqliteDao implements: insert, delete, update, single-map and
 * per-row reads, and clearing a table; queryBySql, getItemId and isRecordExisted are outside it.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface SqliteDaoInface
{
	public long addCache(String tableName, ContentValues values);

	public boolean deleteCache(String tableName, String where, String[] whereArgs);
	
	public int updateCache(String tableName, ContentValues values, String where, String[] whereArgs);

	public Map<String, String> viewCache(String tableName, String where, String[] whereArgs);

	public List<Map<String, String>> listCache(String tableName, String[] columns);
	
	void clearFeedTable(String tableName);
}
