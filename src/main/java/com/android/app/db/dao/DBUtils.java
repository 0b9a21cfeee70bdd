package com.android.app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the database named after the app package. It holds three tables that are created together
 * and dropped together.
 */
public class DBUtils {

	/**
	 * Not used here. The database file name comes from the package name instead.
	 */
	private static final String CACHE_DB_NAME = "bestvstore";
	private static final String HttpCacheSQLNAME = "CREATE TABLE IF NOT EXISTS tb_httpCache (_id integer primary key autoincrement, url text, parseResult text, cacheTime text,cacheType integer);";
	public static final String TAB_CATCH_MEDIA_INFO = "DownloadMediaInfo";
	private static final String CREATE_DOWNLOAD_MEDIA_INFO_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_CATCH_MEDIA_INFO
			+ "(_id integer primary key autoincrement, mediaName text, imagePath text, desc text,cacheTime text);";
	private SQLiteDatabase db;
	/**
	 * Any change to this number drops and recreates all three tables, losing their data.
	 */
	private int CACHE_DB_VERSION = 4;
	private static final String HttpCacheTableName = "tb_httpCache";

	private Context context;

	private DatabaseHelper DBHelper;
	public static final String USER_INFO_NAME = "user_info";
	public static final String CREATE_USER_INFO_SQL = "CREATE TABLE IF NOT EXISTS user_info(_id integer primary key autoincrement, phoneNum text, password text, isAutoLogin text)";

	public DBUtils(Context ctx) {
		this.context = ctx;
		Map<String, String> tableNames = new HashMap<String, String>();
		tableNames.put(HttpCacheTableName, HttpCacheSQLNAME);
		tableNames.put(TAB_CATCH_MEDIA_INFO, CREATE_DOWNLOAD_MEDIA_INFO_SQL);
		tableNames.put(USER_INFO_NAME, CREATE_USER_INFO_SQL);
		// Call open() before any other method, or db is null.
		DBHelper = new DatabaseHelper(context, this.context.getPackageName(), null, CACHE_DB_VERSION, tableNames);
	}

	public DBUtils open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * 
	 * @Title: save
	 * @Description: save data
	 * @param @param table
	 * @param @param data
	 * @param @return
	 * @return long
	 * @throws
	 */
	public long save(String table, ContentValues data) {
		return db.insert(table, null, data);
	}

	/**
	 * 
	 * @Title: update
	 * @Description: update datas
	 * @param @param table
	 * @param @param whereClause
	 * @param @param newData
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public boolean update(String table, String whereClause, ContentValues newData) {
		// whereClause is passed with no bound arguments, so any values must already be in the
		// string.
		return db.update(table, newData, whereClause, null) > 0;
	}

	/**
	 * 
	 * @Title: query
	 * @Description: query datas
	 * @param @param table
	 * @param @param dataCloume
	 * @param @param number
	 * @param @return
	 * @return Cursor
	 * @throws
	 */
	public Cursor query(String table, String[] dataCloume, String number) {
		// Each query here moves the cursor to the first row before returning it. Callers read the
		// current row first, before calling moveToNext, or they skip a row. All queries are
		// distinct.
		Cursor result = db.query(true, table, dataCloume, number, null, null, null, null, null);
		if (result != null) {
			result.moveToFirst();
		}
		return result;
	}

	public Cursor queryAll(String table, String[] dataCloume, String type) {
		// The type argument is used as the ORDER BY clause.
		Cursor result = db.query(true, table, dataCloume, null, null, null, null, type, null);
		if (result != null) {
			result.moveToFirst();
		}
		return result;
	}

	public Cursor queryByOrderBy(String table, String[] dataCloume, String where, String groupBy, String orderBy) {
		Cursor result = db.query(true, table, dataCloume, where, null, groupBy, null, orderBy, null);
		if (result != null) {
			result.moveToFirst();
		}
		return result;
	}

	public Cursor queryPlayListByContentId(String table, String[] dataCloume, String contentId) {
		Cursor result = db.query(true, table, dataCloume, "contentId=?", new String[] { contentId }, null, null, null, null);
		if (result != null) {
			result.moveToFirst();
		}
		return result;
	}

	/**
	 * 
	 * @Title: delete
	 * @Description: delete datas
	 * @param @param table
	 * @param @param number
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public boolean delete(String table, String number) {
		return db.delete(table, number, null) > 0;
	}

	/**
	 * 
	 * @Title: queryAllByOrderByAndWhere
	 * @Description: query datas by where clause and order
	 * @param @param table
	 * @param @param columns
	 * @param @param orderBy
	 * @param @param whereClause
	 * @param @return
	 * @return Cursor
	 * @throws
	 */
	public Cursor queryAllByOrderByAndWhere(String table, String[] columns, String orderBy, String whereClause) {
		Cursor result = db.query(true, table, columns, whereClause, null, null, null, orderBy, null);
		if (result != null) {
			result.moveToFirst();
		}
		return result;
	}

	public int deleteAll(String name) {
		return db.delete(name, null, null);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		private Map<String, String> sqls;

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Map<String, String> sql) {
			super(context, name, null, version);
			this.sqls = sql;

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created in HashMap order. This works only because no table depends on
			// another.
			if (sqls != null && sqls.size() > 0) {
				for (String sql : sqls.values()) {
					db.execSQL(sql);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Any version change, up or down, drops every known table and rebuilds it empty.
			// Tables not in the map stay as they are.
			if (newVersion != oldVersion) {
				if (sqls != null && sqls.size() > 0) {
					for (String key : sqls.keySet())
						db.execSQL("DROP TABLE IF EXISTS  " + key);
				}
				onCreate(db);
			}
		}

	}
}
