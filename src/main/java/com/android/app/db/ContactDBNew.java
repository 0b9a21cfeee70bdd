/*
 * Keeps a per-account SQLite cache of contacts and departments, shared through a static singleton
 * whose file name combines the signed-in member id and corp id. getInstance opens the database and
 * makes sure the tables and the unique id index exist. The save and update methods write rows with
 * replace, and the query helpers turn cursors into maps of column name to string value. The cached
 * instance and the static DBNAME stay bound to the first account seen, so clearMyDataBase or
 * deleteMyDataBase must run before getInstance can open another account's file.
 */
package com.android.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDBNew  extends SQLiteOpenHelper {
	private static ContactDBNew contactDB;
	private static String DBNAME = "contact_ums";
	/**
	 * These are the tables that reCreateDB drops and recreates.
	 */
	private static String tableNameArray[] ={"ContactList","DepartmentList"};
	
	/**
	 * Opened once in the constructor and used by every query and write for the life of the
	 * instance.
	 */
	private SQLiteDatabase mSQLiteDatabase;

	@Override
	public void onCreate(SQLiteDatabase db) {
		String initSqlList[] = new String[2];
		initSqlList[0] = ContactListSql;
		initSqlList[1] = DepartmentListSql;
		for (String sql : initSqlList) {
			db.execSQL(sql);
		}
		// The index is created together with the tables, so reCreateDB, which reruns onCreate,
		// also restores it. saveContactList and updateContact rely on this index to make replace
		// act on id.
		createIndex(db);
	}
	private final String ContactListSql = "create table if not exists ContactList (key integer primary key, id text,name text,mobile text,pinyin text,stared text)";
	private final String DepartmentListSql = "create table if not exists DepartmentList (key integer primary key, id text,deptlist text,contactlist text)";
	private void createIndex(SQLiteDatabase db) {
		String indexsqllist[] = new String[1];
		indexsqllist[0] = "CREATE UNIQUE INDEX if not exists ContactListIndex on ContactList(id)";
	
		for (String indexsql : indexsqllist) {
			db.execSQL(indexsql);
		}
	}
	/**
	 * Left empty because the version follows the app version code. Upgrades therefore keep
	 * existing data, and the constructor's own onCreate call adds any table or index that is still
	 * missing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	public synchronized static ContactDBNew getInstance(Context context) {
		if (contactDB == null) {
			String userId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
			String corpId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "corpId");
			// For example, memberId 1001 and corpId 7 give the file name "1001_contact_7". The
			// static DBNAME keeps this name so that deleteMyDataBase removes the same file.
			DBNAME = userId + "_contact_" + corpId;
			contactDB = new ContactDBNew(context.getApplicationContext(), DBNAME);
		}
		return contactDB;
	}

	/**
	 * 创建数据库
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 *            指定SQLite预留的扩展属性，一般为空
	 * @param version
	 *            指定数据库的版本号
	 */
	private ContactDBNew(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// Opening runs onCreate only for a new file. The explicit call below reruns the
		// if-not-exists statements so that an existing file also gets any missing table or index.
		// The SQL string fields it uses are already set at this point, because field initializers
		// run after super returns.
		mSQLiteDatabase = this.getReadableDatabase();
		onCreate(mSQLiteDatabase);
	}

	private ContactDBNew(Context context, String name) {
		// The app version code must parse as an int; otherwise Integer.parseInt throws
		// NumberFormatException and no instance is created.
		this(context, name,null,Integer.parseInt(Utils.getVersionCode(context)));
	}
	
	//清除内存里缓存的数据库实例
	public void clearMyDataBase(){
		// Only drops the static reference and does not close the database. The next getInstance
		// builds a new helper from the current user info.
		contactDB = null;
	}

	/**
	 * 清空该账号在手机里的数据库文件
	 * 
	 * @param mContext
	 */
	public void deleteMyDataBase(Context mContext) {
		// The file is deleted only when an instance is cached. Before any getInstance call, DBNAME
		// still holds its default rather than an account's file name.
		if (contactDB != null) {
			mContext.deleteDatabase(DBNAME);
		}
		// 清空内存中的数据库实例
		contactDB = null;
	}

	/**
	 * 重新创建数据库，里面的数据将会清空
	 */
	public void reCreateDB() {
		for (String tableName : tableNameArray) {
			mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
		onCreate(mSQLiteDatabase);
	}

	/**
	 * 插入用户
	 * @param ListMap
	 */
	public void saveContactList(List<Map<String, String>> ListMap) {
		MyLog.d("Save-Time:"+System.currentTimeMillis());
		String[] keyArray = new String[] { "id", "name", "mobile",
				"pinyin", "stared" };
		MyLog.d("GGG==开始事务:"+System.currentTimeMillis());
		// One transaction around all the replaces writes the whole list in a single commit instead
		// of one commit per row.
		mSQLiteDatabase.beginTransaction();
		try {
			for (Map<String, String> map : ListMap) {
				ContentValues mValues = new ContentValues();
				for (String key : keyArray) {
					mValues.put(key, MapUtil.getString(map, key));
				}
				// Because of the unique index on id, replace removes an existing row with the same
				// id and inserts the new one. If the list repeats an id, only the last map's
				// values are kept.
				mSQLiteDatabase.replace("ContactList", null, mValues);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.d("GGG==事务出错:"+e);
		} finally {
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
			MyLog.d("GGG==结束事务:"+System.currentTimeMillis());
		}
		MyLog.d("Save-Time:"+System.currentTimeMillis());
	}

	/**
	 * 删除联系人
	 * @param ListMap
	 */
	public void deleteContactList(List<Map<String, String>> ListMap) {
		// 每个联系人一个占位符
		StringBuffer idList = new StringBuffer();
		String contactIdArray[] = new String[ListMap.size()];
		for (int i = 0; i < ListMap.size(); i++) {
			contactIdArray[i] = MapUtil.getString(ListMap.get(i), "contactId");
			// Builds one placeholder per contact; for example, three maps give "id in (?,?,?)",
			// bound to their contactId values. The lookup key read from each map is contactId, not
			// id.
			idList.append(i == 0 ? "?" : ",?");
		}
		mSQLiteDatabase.delete("contactList", "id in (" + idList + ")", contactIdArray);
	}
	
	/**
	 * 获取用户列表
	 * @return  List<Map<String, String>>
	 */
	public List<Map<String, String>> getAllContact() {
		List<Map<String, String>> contactMaps = ObjectFactory.newArrayList();
		String sql = "SELECT id,name from ContactList order by pinyin asc";
		contactMaps = queryDataBySql(sql);
		return contactMaps;
	}

	public List<Map<String, String>> getContacts() {
        List<Map<String, String>> contactMaps = ObjectFactory.newArrayList();
        String sql = "SELECT * from ContactList order by pinyin asc";
        contactMaps = queryDataBySql(sql);
        return contactMaps;
    }

    public Map<String, String> getContact(String contactId) {
        Map<String, String> contactMaps = ObjectFactory.newHashMap();
        String sql = "SELECT * from ContactList where id=?";
        contactMaps = queryOneDataBySql(sql, String.valueOf(contactId));
        return contactMaps;
    }

	public Cursor selectContactByCursor(String name) {
		// Matches contacts whose name contains the given text. Any failure returns null instead
		// of a cursor.
		String sql = "select * from ContactList where name like ?" +" order by pinyin asc";
		// Unlike the list helpers, this returns an open cursor, which the caller must close.
		return contactRawQuery(sql, "%" + name + "%");
	}
	/**
	 * 获取收藏的列表
	 * @return	List<Map<String, String>>
	 */
	public List<Map<String, String>> getCollectList() {
		List<Map<String, String>> contactMaps = ObjectFactory.newArrayList();
		// On error queryDataBySql returns an empty list.
		String sql = "select * from ContactList where stared = 'Y' order by pinyin asc";
		contactMaps = queryDataBySql(sql);
		return contactMaps;
	}

	public void updateContact(Map<String, String> param){
		String[] keyArray = new String[]{"id","name","mobile","pinyin","stared"};
		ContentValues mValues = new ContentValues();
		for(String key:keyArray){
			mValues.put(key, MapUtil.getString(param,key));
		}
		// Replaces the whole row, so every column, including stared, is rewritten from param.
		mSQLiteDatabase.replace("ContactList", null, mValues);
	}
	public void saveDepartment(Map<String,String> param){
		String[] keyArray = new String[]{"id","deptlist","contactlist"};
		ContentValues mValues = new ContentValues();
		for(String key:keyArray){
			mValues.put(key, MapUtil.getString(param,key));
		}
		// DepartmentList has no unique index on id and key is not supplied, so replace finds no
		// conflict here and each call adds a row. getDeptdetail then reads whichever matching row
		// the query returns first.
		mSQLiteDatabase.replace("DepartmentList",null,mValues);
	}
	public Map<String, String> getDeptdetail(String deptId) {
		Map<String, String> detailMap = ObjectFactory.newHashMap();
		String sql = "select *from DepartmentList where id=?" ;
		detailMap = queryOneDataBySql(sql, String.valueOf(deptId));
		return detailMap;
	}
	/**
	 * 通过sql查询获取Map
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	private Map<String, String> queryOneDataBySql(String sql, String... selectionArgs) {
		Map<String, String> one = ObjectFactory.newHashMap();
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(sql, selectionArgs);
			// Only the first row is read; when nothing matches, the map stays empty.
			if (null != mCursor && mCursor.moveToFirst()) {
				String[] columns = mCursor.getColumnNames();
				for (String column : columns) {
					// Every column is read with getString, so integer columns such as key come
					// back in text form.
					one.put(column, mCursor.getString(mCursor.getColumnIndex(column)));
				}
			}
		} catch (Exception e) {
			// 出错时返回已读取的数据
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}
		return one;
	}
	//通过sql查询获取list
	private List<Map<String, String>> queryDataBySql(String sql) {
		List<Map<String, String>> data = ObjectFactory.newArrayList();
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(sql, null);
			if (null != mCursor && mCursor.moveToFirst()) {
				String[] columns = mCursor.getColumnNames();
				// Each row becomes its own map, keyed by the column names read once from the
				// cursor.
				do {
					Map<String, String> one = new HashMap<String, String>();
					for (String column : columns) {
						one.put(column, mCursor.getString(mCursor.getColumnIndex(column)));
					}
					data.add(one);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			// 出错时返回已读取的数据
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}
		return data;
	}
	/**
	 * 获取数据表中符合条件的数据的条数
	 * @param tableName
	 * @param param
	 * @return
	 */
	private long getDataCount(String tableName, Map<String, String> param) {
		long result = 0;
		String sql = "SELECT" + " count(*) FROM " + tableName;
		int i = 0;
		// Each entry adds a quoted equality test, the first joined with where and the rest with
		// and. For example, {stared=Y} on ContactList yields "SELECT count(*) FROM ContactList
		// where stared = 'Y' ".
		for (String key : param.keySet()) {
			if (i == 0) {
				sql = sql + " where " + key + " = " + "'" + param.get(key) + "'"
						+ " ";
			} else {
				sql = sql + " and " + key + " = " + "'" + param.get(key) + "'"
						+ " ";
			}
			i++;
		}
		// Unlike the other queries, this cursor is not wrapped in try/catch, so SQL errors reach
		// the caller.
		Cursor mCursor = mSQLiteDatabase.rawQuery(sql, null);
		if (mCursor.moveToFirst()) {
			result = mCursor.getLong(0);
		}
		mCursor.close();
		return result;
	}

	private Cursor contactRawQuery(String sql, String... selectionArgs) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.rawQuery(sql , selectionArgs);
		} catch (Exception e) {
			cur =null;
		}
		return cur;
	}

	public void execContactSql(String sql) {
		try {
			// Runs the SQL exactly as given and swallows any error, so callers cannot tell whether
			// it succeeded.
			mSQLiteDatabase.execSQL(sql);
		} catch (Exception e) {
			// 执行出错时忽略
		}
	}
}
