/*
 * Stores app cache data in SQLite through SQLHelper, opening a database for each call and closing
 * it afterwards, and turns cursor rows into string maps with null values replaced by "". Insert,
 * delete, update and table clearing synchronize on the static lock, while the read methods do not.
 * queryBySql loads the home screen: getContent fills ids and content from the main table,
 * getDetail then reads detail rows by those ids, and the result flags are posted to a Handler.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteDao implements SqliteDaoInface {
	public static final String TAG = "SqliteDao";
	/**
	 * Static, so the write methods are serialized across every SqliteDao instance, not just within
	 * one.
	 */
	public static final Object lock = new Object();
	private SQLHelper helper = null;

	public SqliteDao(Context context) {
		helper = new SQLHelper(context);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or throws.
	 */
	public long addCache(String tableName, ContentValues values) {
		synchronized (lock) {
			long lreturnid = -1;
			SQLiteDatabase sqldb = null;
			try {
				sqldb = helper.getWritableDatabase();
				lreturnid = sqldb.insert(tableName, null, values);
			} catch (Exception e) {
			} finally {
				if (sqldb != null)
					sqldb.close();
			}
			return lreturnid;
		}
	}

	/**
	 * Returns true only if at least one row was deleted; zero matches and an exception both give
	 * false.
	 */
	public boolean deleteCache(String tableName, String where, String[] whereArgs) {
		boolean breturn = false;
		synchronized (lock) {
			SQLiteDatabase sqldb = null;
			try {
				sqldb = helper.getWritableDatabase();
				int iresult = sqldb.delete(tableName, where, whereArgs);

				if (iresult > 0)
					breturn = true;
			} catch (Exception e) {
			} finally {
				if (sqldb != null)
					sqldb.close();
			}
			return breturn;
		}
	}

	/**
	 * Returns the affected row count, or 0 when the update throws.
	 */
	public int updateCache(String tableName, ContentValues values, String where, String[] whereArgs) {
		synchronized (lock) {
			int iresult = 0;
			SQLiteDatabase sqldb = null;
			try {
				sqldb = helper.getWritableDatabase();
				iresult = sqldb.update(tableName, values, where, whereArgs);
			} catch (Exception e) {
			} finally {
				if (sqldb != null)
					sqldb.close();
			}
			return iresult;
		}
	}

	/**
	 * Flattens every matching distinct row into one map, so later rows overwrite earlier keys:
	 * rows with title "a" then "b" yield title="b". An empty map means no match or an error.
	 */
	public Map<String, String> viewCache(String tableName, String where, String[] whereArgs) {
		Map<String, String> docMap = new HashMap<String, String>();
		SQLiteDatabase sqldb = null;
		try {
			sqldb = helper.getReadableDatabase();
			Cursor cursor = sqldb.query(true, tableName, null, where, whereArgs, null, null, null, null);
			int icolumn = cursor.getColumnCount();

			while (cursor.moveToNext()) {
				for (int i = 0; i < icolumn; i++) {
					String columnName = cursor.getColumnName(i);
					String columnValue = cursor.getString(cursor.getColumnIndex(columnName));

					if (columnValue == null)
						columnValue = "";

					docMap.put(columnName, columnValue);
				}
			}
		} catch (Exception e) {
		} finally {
			if (sqldb != null)
				sqldb.close();
		}
		return docMap;
	}

	/**
	 * Builds one map per row; passing null columns selects all columns, and an error returns the
	 * rows read so far.
	 */
	public List<Map<String, String>> listCache(String tableName, String[] columns) {
		List<Map<String, String>> docList = new ArrayList<Map<String, String>>();
		SQLiteDatabase sqldb = null;
		try {
			sqldb = helper.getReadableDatabase();
			Cursor cursor = sqldb.query(tableName, columns, null, null, null, null, null);
			int icolumn = cursor.getColumnCount();

			while (cursor.moveToNext()) {
				Map<String, String> docMap = new HashMap<String, String>();
				for (int i = 0; i < icolumn; i++) {
					String columnName = cursor.getColumnName(i);
					String columnValue = cursor.getString(cursor.getColumnIndex(columnName));

					if (columnValue == null)
						columnValue = "";

					docMap.put(columnName, columnValue);
				}

				docList.add(docMap);
			}
		} catch (Exception e) {
		} finally {
			if (sqldb != null)
				sqldb.close();
		}
		return docList;
	}
	
	/**
	 * Tests for existence by row count; any exception is logged and reported as false.
	 */
	public boolean isRecordExisted(String tableName, String selection, String selectionArgs[])
	{
		SQLiteDatabase sqldb = null;
		try
		{
			sqldb = helper.getReadableDatabase();
			Cursor cursor = sqldb.query(false, tableName, null, selection, selectionArgs, null, null, null, null);
			MyLog.v(TAG, "count = " + cursor.getCount());
			
            if(cursor.getCount() > 0)
                return true;
            
            return false;			
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		    MyLog.v(TAG, e.getMessage());
			return false;
		}
		finally {
			if (sqldb != null)
				sqldb.close();
		}
	}	
	
	/**
	 * 删除指定表的全部记录，并重置其自增序号
	 */
	public void clearFeedTable(String tableName) {
		synchronized (lock) {
			String sql = "DELETE FROM " + tableName + ";";
			SQLiteDatabase sqldb = helper.getWritableDatabase();
			sqldb.execSQL(sql);
			// Resetting seq in sqlite_sequence makes the next AUTOINCREMENT id start at 1 again,
			// and it runs inside the same lock as the delete.
			revertSeq(tableName);
		}
	}
	
	
	/**
	 * Affects only tables declared AUTOINCREMENT, since only those have a row in sqlite_sequence.
	 */
	private void revertSeq(String tableName) {
		SQLiteDatabase sqldb = helper.getWritableDatabase();
		String sql = "update sqlite_sequence set seq=0 where name=?";
		sqldb.execSQL(sql, new Object[] { tableName });
	}

	/**
	 * The Handler message is sent from finally, so the caller hears back even after a failure;
	 * what carries flag, and the bundle holds latest plus one IsHomeEmpty flag per home section.
	 */
	public void queryBySql(String c, boolean isUser, Handler handler, int flag, boolean isLatest) {
		SQLiteDatabase sqldb = null;
		try {
			sqldb = helper.getReadableDatabase();
			// Must run first: it sets the id that the recommand and newflash detail lookups below
			// read back.
			getContent(sqldb, c, isUser);
			String mainId = HomeData.INTSANCE.getHomeRecomandData().getId();
			getDetail(sqldb, mainId, "recommand_detail", HomeData.RECOMMAND);
			getDetail(sqldb, HomeData.INTSANCE.getNewFlash().getId(), "newflash_detail", HomeData.NEWFLASH);
			getDetail(sqldb, HomeData.INTSANCE.getProject().getId(), "project_detail", HomeData.PROJECT);
			getDetail(sqldb, HomeData.INTSANCE.getConference().getId(), "conference_detail", HomeData.CONFERENCE);
			// The four section objects are cached under their HomeData keys only after their
			// details are loaded.
			HomeData.INTSANCE.mUserCache.put(HomeData.NEWFLASH, HomeData.INTSANCE.getNewFlash());
			HomeData.INTSANCE.mUserCache.put(HomeData.RECOMMAND, HomeData.INTSANCE.getHomeRecomandData());
			HomeData.INTSANCE.mUserCache.put(HomeData.CONFERENCE, HomeData.INTSANCE.getConference());
			HomeData.INTSANCE.mUserCache.put(HomeData.PROJECT, HomeData.INTSANCE.getProject());
		} catch (Exception e) {
			MyLog.v(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (sqldb != null)
				sqldb.close();

			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.getData().putBoolean("latest", isLatest);

				msg.getData().putBoolean(HomeData.NEWFLASH, HomeData.INTSANCE.IsHomeEmpty(HomeData.NEWFLASH));
				msg.getData().putBoolean(HomeData.RECOMMAND, HomeData.INTSANCE.IsHomeEmpty(HomeData.RECOMMAND));
				msg.getData().putBoolean(HomeData.CONFERENCE, HomeData.INTSANCE.IsHomeEmpty(HomeData.CONFERENCE));
				msg.getData().putBoolean(HomeData.PROJECT, HomeData.INTSANCE.IsHomeEmpty(HomeData.PROJECT));
				msg.what = flag;
				handler.sendMessage(msg);
			}

		}

	}

	/**
	 * Reads main rows with the given name and copies the id, recommand and newflash columns into
	 * HomeData; with several rows the last one wins. The id goes to both the newflash and
	 * recommand objects.
	 */
	private void getContent(SQLiteDatabase sqldb, String name, boolean isUser) {
		String sql = "select * from main where main.name = ?";
		Cursor cursor = sqldb.rawQuery(sql, new String[] { String.valueOf(name) });
		int icolumn = cursor.getColumnCount();
		while (cursor.moveToNext()) {
			for (int i = 0; i < icolumn; i++) {
				String columnName = cursor.getColumnName(i);
				String columnValue = cursor.getString(cursor.getColumnIndex(columnName));

				if (columnValue == null)
					columnValue = "";
				// 若缓存数据是用户数据展示用户数据
				if (!columnName.equals("isuser") || columnValue.equals("1") && isUser || !isUser && !columnValue.equals("1")) {
					if (columnName.equals("id")) {
						HomeData.INTSANCE.getNewFlash().setId(columnValue);
						HomeData.INTSANCE.getHomeRecomandData().setId(columnValue);
					}
					if (columnName.equals("recommand")) {
						HomeData.INTSANCE.getHomeRecomandData().setContent(columnValue);
					}
					if (columnName.equals("newflash")) {
						HomeData.INTSANCE.getNewFlash().setContent(columnValue);
					}
				}

			}
		}
	}

	/**
	 * Adds the detail rows of one section to HomeData, keyed by item_id parsed as an Integer, so
	 * item_id "7" maps to key 7 and a non-numeric value throws into the catch in queryBySql.
	 */
	private void getDetail(SQLiteDatabase sqldb, String mainId, String tableName, String type) {
		String sql = "select * from " + tableName + " where main_id=" + mainId;
		Cursor cursor = sqldb.rawQuery(sql, null);
		int icolumn = cursor.getColumnCount();
		// The recommand detail map is cleared only when recommand details are being loaded.
		if (type.equals(HomeData.RECOMMAND))
			HomeData.INTSANCE.getHomeRecomandData().getDetailData().clear();
		while (cursor.moveToNext()) {
			HomeRoot.HomeDetailRoot home = new HomeRoot.HomeDetailRoot();
			for (int i = 0; i < icolumn; i++) {
				String columnName = cursor.getColumnName(i);
				String columnValue = cursor.getString(cursor.getColumnIndex(columnName));
				if (columnValue == null)
					columnValue = "";
				if (columnName.equals("item_id")) {
					home.setItemId(columnValue);
				}
				if (columnName.equals("main_id")) {
					home.setMainId(columnValue);
				}
				if (columnName.equals("detail")) {
					home.setHomeDetail(columnValue);
				}
			}
			// Only the recommand and newflash types store rows here; the newflash map is not
			// cleared first, so a repeated load overwrites entries with the same item id and keeps
			// the rest.
			if (type.equals(HomeData.RECOMMAND)) {
				HomeData.INTSANCE.getHomeRecomandData().getDetailData().put(Integer.valueOf(home.getItemId()), home);
			}
			if (type.equals(HomeData.NEWFLASH)) {
				HomeData.INTSANCE.getNewFlash().getDetailData().put(Integer.valueOf(home.getItemId()), home);
			}
		}
	}

	/**
	 * Returns the id of the last matching main row, null when no row matches or the query fails,
	 * and "" when the stored id is null.
	 */
	public String getItemId(String name) {
		String id = null;
		SQLiteDatabase sqldb = null;
		try {
			sqldb = helper.getReadableDatabase();

			String sql = "select id from main where main.name = ?";
			Cursor cursor = sqldb.rawQuery(sql, new String[] { String.valueOf(name) });
			int icolumn = cursor.getColumnCount();

			while (cursor.moveToNext()) {
				for (int i = 0; i < icolumn; i++) {
					String columnName = cursor.getColumnName(i);
					String columnValue = cursor.getString(cursor.getColumnIndex(columnName));

					if (columnValue == null)
						columnValue = "";
					if (columnName.equals("id")) {
						id = columnValue;
					}

				}
			}
		} catch (Exception e) {
		} finally {
			if (sqldb != null)
				sqldb.close();
		}
		return id;
	}

}
