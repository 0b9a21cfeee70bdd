/*
 * Keeps a per-user, per-corporation SQLite cache of a corporate directory: contacts, departments,
 * contact-to-department links, frequent contacts, member info and per-contact detail text, all in
 * text columns. One helper instance, created by getInstance and dropped by clearContactDb, opens
 * its database in the constructor, and every data method works through that shared handle. Save
 * methods upsert rows with replace, which depends on the unique indexes built in createIndex;
 * queries copy cursor rows into maps keyed by column name. Department trees are walked through
 * parentId links to list sub-departments, gather contacts and count members. The low-level helpers
 * swallow SQL exceptions, so a failure shows up as a null cursor, an empty result or a write that
 * silently did not happen.
 */
package com.android.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Construction is private, so getInstance is the only way to get a helper and its open database.
 */
public class ContactsDB extends SQLiteOpenHelper {

	/**
	 * Opened once in the private constructor and then used by every data method for both reads and
	 * writes.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Names of the six tables that onCreate builds.
	 */
	private static String[] contactTableArray = { "corp_user", "corp_department_user",
			"corp_department", "commonly_user_contact", "member_info", "user_detail"};

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is text, so numeric fields such as sort and clickCount are stored as
		// strings and need a cast to sort numerically, as getAllGroups does with cast(sort as
		// integer).
		String sql = "create table if not exists corp_user (contactId text, memberId text,"
				+ "avatar text,name text,mobile text,isIm text,labelIdList text,pinyin text,gender text,"
				+ "email text,post text,ext text,search text,dateCreated text,dateUpdated text,stared text)";
		db.execSQL(sql);

		// Join table between contacts and departments; a contact can sit under several
		// departments, with one row per pair.
		sql = "create table if not exists corp_department_user (deptId text,contactId text)";
		db.execSQL(sql);

		sql = "create table if not exists corp_department (deptId text,deptName text,parentId text,"
				+ "permission text,sort text)";
		db.execSQL(sql);

		sql = "create table if not exists commonly_user_contact (contactId text,mobile text,name text,avatar text,"
				+ "memberId text,pinyin text,clickCount text,isIm text,labelIdList text)";
		db.execSQL(sql);

		sql = "create table if not exists member_info (memberId text,deptId text,"
				+ "deptName text,mobile text,name text,avatar text)";
		db.execSQL(sql);

		sql = "create table if not exists user_detail (contactId text,contactDetail text)";
		db.execSQL(sql);

		// The unique indexes are what make the replace calls in the save methods act as upserts
		// instead of appending duplicate rows.
		createIndex(db);
	}

	/**
	 * SQLite's replace deletes any existing row that clashes on one of these unique keys and then
	 * inserts the new row. A replace that leaves out some columns therefore leaves them null for
	 * that key. Each statement uses if not exists, so running this again on an existing schema
	 * changes nothing, and onUpgrade depends on that.
	 */
	private void createIndex(SQLiteDatabase db) {
		String sql = "CREATE UNIQUE INDEX if not exists corpUserIndex on corp_user(contactId)";
		db.execSQL(sql);
		// Keyed on the pair, so one contact may link to many departments, but each link is stored
		// only once.
		sql = "CREATE UNIQUE INDEX if not exists corpDepartmentUserIndex on corp_department_user(contactId,deptId)";
		db.execSQL(sql);
		sql = "CREATE UNIQUE INDEX if not exists corpDepartmentIndex on corp_department(deptId)";
		db.execSQL(sql);
		sql = "CREATE UNIQUE INDEX if not exists commonlyUserContactIndex on commonly_user_contact(contactId)";
		db.execSQL(sql);
		sql = "CREATE UNIQUE INDEX if not exists memberInfoIndex on member_info(memberId)";
		db.execSQL(sql);
		sql = "CREATE UNIQUE INDEX if not exists contactDetailIndex on user_detail(contactId)";
		db.execSQL(sql);
	}

	private static ContactsDB mContactsDB;

	/**
	 * The file name is fixed on the first call from memberId and corpId in the user info; memberId
	 * 12 and corpId 7 give contact_12_7. Later calls return that same instance whatever context
	 * they pass, until clearContactDb drops the static reference.
	 */
	public static ContactsDB getInstance(Context context) {
		if (mContactsDB == null) {
			String contactName = "contact_"
					+ MapUtil.getString(UserInfoManager.getInstance()
							.getUserInfo(), "memberId")
					+ "_"
					+ MapUtil.getString(UserInfoManager.getInstance()
							.getUserInfo(), "corpId");
			// Only the application context is kept, because the helper lives in a static field and
			// holding an activity there would stop it from being garbage-collected.
			context = context.getApplicationContext();
			mContactsDB = new ContactsDB(context, contactName);
		}
		return mContactsDB;
	}

	private ContactsDB(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	private ContactsDB(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * The schema version is the app's version code, so the first run after an install with a
	 * higher code calls onUpgrade with the previous code as oldVersion. Integer.parseInt throws
	 * NumberFormatException if the code is not a decimal integer.
	 */
	private ContactsDB(Context context, String contactName) {
		this(context, contactName, null,
				Integer.parseInt(Utils.getVersionCode(context)));
		// Opening the database here runs onCreate or onUpgrade during construction, so the schema
		// exists before any data method runs. Writes also use this handle; getReadableDatabase
		// returns a writable database unless opening it for writing fails.
		mDatabase = getReadableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The cases deliberately fall through. A database at version 27 is rebuilt without
		// labelIdList, then the 28 step adds that column. Every old version then gets the
		// corp_user columns that updateContact writes. A new migration must be placed before
		// default, in version order.
		switch (oldVersion) {
		case 27:
			db.execSQL("DROP TABLE IF EXISTS commonly_user_contact");
			db.execSQL("create table if not exists commonly_user_contact (contactId text,mobile text,name text,avatar text,"
					+ "memberId text,pinyin text,clickCount text,isIm text)");
			// The table dropped just above took its index with it, and this call rebuilds that
			// index; the other indexes already exist, so their statements do nothing.
			createIndex(db);
		case 28:
			if (!isColumnExist(db, "commonly_user_contact", "labelIdList")) {
				db.execSQL("ALTER TABLE commonly_user_contact"
						+ " ADD COLUMN labelIdList text");
			}
			if (!isColumnExist(db, "corp_user", "labelIdList")) {
				db.execSQL("ALTER TABLE corp_user"
						+ " ADD COLUMN labelIdList text");
			}
		default:
			for (String column : new String[] { "pinyin", "gender", "email", "post", "ext",
					"search", "dateCreated", "dateUpdated", "stared" }) {
				if (!isColumnExist(db, "corp_user", column)) {
					db.execSQL("ALTER TABLE corp_user ADD COLUMN " + column + " text");
				}
			}
			break;
		}
	}

	/**
	 * 判断某张表中是否存在某字段
	 * 
	 * @param db
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            列名
	 */
	private boolean isColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		// Stays false when the query throws, for example on a missing table, so that case is
		// reported as a missing column.
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but still gives the cursor the table's column names, which
			// is all getColumnIndex needs. tableName is concatenated into the SQL, so it must be a
			// known table name; onUpgrade passes only literals.
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor = db.rawQuery(sql, null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Only forgets the static instance. The next getInstance builds a new helper and reads
	 * memberId and corpId again, so after a user or corporation change it opens a different file.
	 */
	public void clearContactDb() {
		if (mContactsDB != null) {
			mContactsDB = null;
		}
	}

	/**
	 * Upserts one department keyed by deptId and returns the row ID from replace, or -1 when the
	 * insert fails.
	 */
	public long saveRootDepartment(Map<String, String> data) {
		ContentValues values = new ContentValues();
		String[] departmentKeys = { "deptId", "deptName", "parentId",
				"permission", "sort" };
		for (String key : departmentKeys) {
			values.put(key, MapUtil.getString(data, key));
		}
		return mDatabase.replace("corp_department", null, values);
	}

	public Map<String, String> getRootDepartment() {
		Map<String, String> data = ObjectFactory.newHashMap();
		Cursor cursor = null;
		int index = 0;
		try {
			cursor = contactRawQuery("select deptId,deptName from "
					+ "corp_department where parentId = ''");
			if (cursor != null && cursor.moveToFirst()) {
				String[] arr = cursor.getColumnNames();
				for (String string : arr) {
					data.put(arr[index], cursor.getString(cursor
							.getColumnIndex(string)));
					index++;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return data;
	}

	public void saveContactUser(List<Map<String, String>> list) {
		String[] userKeys = { "contactId", "memberId", "avatar", "name",
				"mobile", "isIm", "labelIdList" };
		for (Map<String, String> data : list) {
			ContentValues values = new ContentValues();
			for (String key : userKeys) {
				values.put(key, MapUtil.getString(data, key));
			}
			// Each replace rewrites the whole row for that contactId. Columns not listed here,
			// such as pinyin, search and stared, become null for a contact saved this way.
			mDatabase.replace("corp_user", null, values);
		}
	}

	public void saveDepartUser(List<Map<String, String>> list) {
		for (Map<String, String> data : list) {
			ContentValues values = new ContentValues();
			String[] userKeys = { "contactId", "deptId" };
			for (String key : userKeys) {
				values.put(key, MapUtil.getString(data, key));
			}
			// Links are upserted on (contactId, deptId), so saving the same pair again adds
			// nothing. Existing links to other departments stay in place.
			mDatabase.replace("corp_department_user", null, values);
		}
	}

	/**
	 * Returns full corp_user rows for contacts linked directly to deptId; contacts in
	 * sub-departments are not included.
	 */
	public List<Map<String, String>> getDepartmentUser(String deptId) {
		String sql = "select * from corp_user"
				+ " where contactId in(select contactId from "
				+ "corp_department_user where deptId=?)";
		return queryDataBySql(sql, new String[] { deptId });
	}

	public void updateCommonUsers() {
		String sql = "update commonly_user_contact"
				+ " set avatar = (select avatar from corp_user"
				+ " where corp_user.contactId = commonly_user_contact.contactId)"
				+ ",isIm = (select isIm from corp_user"
				+ " where corp_user.contactId = commonly_user_contact.contactId)"
				+ " where commonly_user_contact.contactId in (select contactId from corp_user)";
		// Copies avatar and isIm from corp_user into the matching frequent-contact rows. The outer
		// where limits the update to contactIds present in corp_user; without it, the subqueries
		// would set both columns to NULL on rows that have no match.
		mDatabase.execSQL(sql);
	}

	public long saveMemberInfo(Map<String, String> data) {
		ContentValues values = new ContentValues();
		String[] memberInfoKeys = { "memberId", "deptId", "deptName", "mobile",
				"name", "avatar" };
		for (String key : memberInfoKeys) {
			values.put(key, MapUtil.getString(data, key));
		}
		// memberInfoIndex is unique on memberId, so a second save for the same member replaces the
		// first.
		return mDatabase.replace("member_info", null, values);
	}

	public Map<String, String> getMemberInfo(String memberId) {
		Map<String, String> data = ObjectFactory.newHashMap();
		Cursor cursor = null;
		int index = 0;
		try {
			// Returns the single member_info row as a map, or an empty map when the member is not
			// stored.
			cursor = contactRawQuery("select memberId,deptId,deptName,mobile,name,avatar"
					+ " from member_info"
					+ " where memberId = ?", new String[] { memberId });
			if (cursor != null && cursor.moveToFirst()) {
				String[] arr = cursor.getColumnNames();
				for (String string : arr) {
					data.put(arr[index], cursor.getString(cursor
							.getColumnIndex(string)));
					index++;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return data;
	}

	public void saveDepartment(List<Map<String, String>> list) {
		String[] departmentKeys = { "deptId", "deptName", "parentId",
				"permission", "sort" };
		// sort is not taken from the input: each row gets its position in this list, counting from
		// 0 on each call. A list of three departments stores sort values 0, 1 and 2, and
		// getAllGroups and selectChildGroup later cast these to integers to keep that order. A
		// second call starts again at 0, so departments saved in separate calls can share sort
		// values.
		int tempSort = 0;
		for (Map<String, String> data : list) {
			ContentValues values = new ContentValues();
			for (String key : departmentKeys) {
				if (key.equals("sort")) {
					values.put(key, String.valueOf(tempSort));
					tempSort++;
				} else {
					values.put(key, MapUtil.getString(data, key));
				}
			}
			mDatabase.replace("corp_department", null, values);
		}
	}

	public List<Map<String, String>> getSubDepartment(String parentId) {
		String sql = "select * from corp_department where parentId=?";
		return queryDataBySql(sql, new String[] { parentId });
	}

	public void saveCommonlyUser(Map<String, String> data) {
		ContentValues values = new ContentValues();
		// labelIdList is written here, so the table needs the column that onCreate or the
		// version-28 upgrade step provides.
		String[] commonlyUserKeys = { "contactId", "mobile", "avatar", "name",
				"memberId", "pinyin", "clickCount", "isIm","labelIdList" };

		for (String key : commonlyUserKeys) {
			values.put(key, MapUtil.getString(data, key));
		}
		mDatabase.replace("commonly_user_contact", null, values);
	}

	public List<Map<String, String>> getCommonlyUsers() {
		// pinyin is a text column, so this is plain string order of the stored values.
		String sql = "select * from commonly_user_contact order by pinyin asc";
		return queryDataBySql(sql);
	}
	
	/**
	 * Stores one detail string per contactId; contactDetailIndex makes a new save replace the
	 * previous one.
	 */
	public void saveContactDetail(String contactId,String detail){
		ContentValues values = new ContentValues();
		values.put("contactId", contactId);
		values.put("contactDetail", detail);
		mDatabase.replace("user_detail", null, values);
	}
	
	public Map<String,String> getContactDetail(String contactId){
		Map<String, String> data = ObjectFactory.newHashMap();
		Cursor cursor = null;
		int index = 0;
		try {
			// The map has contactId and contactDetail keys, or is empty when nothing is stored for
			// the contact.
			cursor = contactRawQuery("select * from user_detail" +
					" where contactId = ?", new String[] { contactId });
			if (cursor != null && cursor.moveToFirst()) {
				String[] arr = cursor.getColumnNames();
				for (String string : arr) {
					data.put(arr[index], cursor.getString(cursor
							.getColumnIndex(string)));
					index++;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return data;
	}

	/**
	 * Empties the directory tables but keeps commonly_user_contact and user_detail, so frequent
	 * contacts and saved details survive a refill.
	 */
	public void clearCacheData() {
		mDatabase.execSQL("delete from corp_user");
		mDatabase.execSQL("delete from corp_department_user");
		mDatabase.execSQL("delete from corp_department");
		mDatabase.execSQL("delete from member_info");
	}

	/**** 通讯录 ****/

	public HashMap<String, String> getAvatarInfo(String memberId) {
		HashMap<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		int index = 0;
		try {
			// Reads corp_user, not member_info. memberId is not unique there, so only the first
			// matching row is used, and an unknown memberId gives an empty map.
			String sql = "select avatar,name from corp_user"
					+ " where memberId = ?";
			cursor = contactRawQuery(sql, new String[] { memberId });
			if (cursor != null && cursor.moveToFirst()) {
				String[] columnArray = cursor.getColumnNames();
				for (String column : columnArray) {
					result.put(columnArray[index], cursor.getString(cursor
							.getColumnIndex(column)));
					index++;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	public List<Map<String, String>> getAllContact() {
		List<Map<String, String>> result = null;
		Cursor cursor = null;
		try {
			// Only contacts linked to a department that exists in corp_department are returned;
			// contacts with no department link are left out.
			String sql = "SELECT contactid,memberid,avatar,name,mobile from "
					+ "corp_user"
					+ " WHERE contactId in (SELECT contactId FROM "
					+ "corp_department_user"
					+ " WHERE deptId IN (SELECT deptId FROM "
					+ "corp_department"
					+ ")) order by name asc";
			cursor = contactRawQuery(sql);
			if (cursor != null && cursor.moveToFirst()) {
				// Sizes the list to the row count up front. The else branch returns an empty list,
				// never null, when nothing matches or the query fails.
				result = new ArrayList<Map<String, String>>(cursor.getCount());
				do {
					Map<String, String> map = ObjectFactory.newHashMap();
					for (String columnName : cursor.getColumnNames()) {
						String columnValue = cursor.getString(cursor
								.getColumnIndex(columnName));
						map.put(columnName, columnValue);
					}
					result.add(map);
				} while (cursor.moveToNext());
			} else {
				result = new ArrayList<Map<String, String>>();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	/**
	 * Builds a WHERE clause with one bound equality per map entry, joined by and. For {parentId:
	 * 5} on corp_department the SQL is SELECT count(*) FROM corp_department where parentId = ?
	 * with argument 5, and an empty map counts every row. Keys go into the SQL text as they are,
	 * so they must be column names. Values are bound, and a null value becomes the string null
	 * through String.valueOf.
	 */
	private long getDataCount(String tableName, Map<String, String> data) {
		long count = 0;
		Cursor cursor = null;
		try {
			String sql = "SELECT count(*) FROM " + tableName;
			List<String> args = new ArrayList<String>();
			int index = 0;
			for (String key : data.keySet()) {
				if (index == 0) {
					sql += " where " + key + " = ? ";
				} else {
					sql += " and " + key + " = ? ";
				}
				args.add(String.valueOf(data.get(key)));
				index++;
			}
			cursor = contactRawQuery(sql, args.toArray(new String[args.size()]));
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/*
	 * 群组
	 */

	public List<Map<String, String>> getAllGroups() {
		List<Map<String, String>> result = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			// Top-level departments are those whose parentId is NULL or empty. Casting sort to
			// integer makes the order numeric, so 10 comes after 9 rather than after 1.
			String sql = "select * from corp_department where parentId is null or parentId = '' order by cast(sort as integer) asc";
			cursor = contactRawQuery(sql);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Map<String, String> map = ObjectFactory.newHashMap();
					for (String columnName : cursor.getColumnNames()) {
						String columnValue = cursor.getString(cursor
								.getColumnIndex(columnName));
						map.put(columnName, columnValue);
					}
					result.add(map);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	public List<Map<String, String>> getAllGroupsNotNull() {
		List<Map<String, String>> result = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			// Runs the same query as getAllGroups; the loop below then removes each group whose
			// whole subtree has no contact with a non-empty memberId.
			String sql = "select * from corp_department where parentId is null or parentId = '' order by cast(sort as integer) asc";
			cursor = contactRawQuery(sql);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Map<String, String> map = ObjectFactory.newHashMap();
					for (String columnName : cursor.getColumnNames()) {
						String columnValue = cursor.getString(cursor
								.getColumnIndex(columnName));
						map.put(columnName, columnValue);
					}
					result.add(map);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		for (Iterator<Map<String, String>> it = result.iterator(); it.hasNext();) {
			Map<String, String> group = it.next();
			String groupId = MapUtil.getString(group, "deptId");
			// Each check walks the group's subtree through selectAllGroupContactNotNullById, which
			// costs several queries per group.
			List<Map<String, String>> contacts = mContactsDB
					.selectAllGroupContactNotNullById(groupId);
			if (contacts.size() == 0) {
				it.remove();
			}
		}
		return result;
	}

	public List<Map<String, String>> getCollectList() {
		List<Map<String, String>> temp = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			// stared = 'Y' marks a favourite, and the contact must also be linked to an existing
			// department. saveContactUser leaves stared null, so contacts written only through it
			// never show up here.
			String sql = "select * from corp_user where stared = 'Y' and contactId in (SELECT contactId FROM corp_department_user WHERE deptId IN (SELECT deptId FROM corp_department)) order by pinyin asc";
			cursor = contactRawQuery(sql);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Map<String, String> map = ObjectFactory.newHashMap();
					for (String columnName : cursor.getColumnNames()) {
						String columnValue = cursor.getString(cursor
								.getColumnIndex(columnName));
						map.put(columnName, columnValue);
					}
					temp.add(map);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return temp;
	}

	/**
	 * True when a starred corp_user row exists for contactId; a query error leaves the result
	 * false.
	 */
	public boolean isCollect(String contactId) {
		boolean collected = false;
		Cursor cursor = null;
		try {
			String sql = "select * from corp_user where contactId = ? and stared = 'Y'";
			cursor = contactRawQuery(sql, new String[] { contactId });
			if (cursor != null && cursor.getCount() > 0) {
				collected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return collected;
	}

	public Map<String, String> selectContactById(String contactId) {
		Map<String, String> map = ObjectFactory.newHashMap();
		// An empty id returns early. A query error is swallowed by contactRawQuery, which returns
		// a null cursor, so the map stays empty.
		if ("".equals(contactId)) {
			return map;
		}
		String sql = "select * from corp_user where contactId = ?";
		Cursor cursor = contactRawQuery(sql, new String[] { contactId });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				map.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return map;
	}

	/**
	 * Runs the same query and returns the same map as selectContactById.
	 */
	public Map<String, String> selectContactByContactId(String id) {
		Map<String, String> map = ObjectFactory.newHashMap();
		if ("".equals(id)) {
			return map;
		}
		String sql = "select * from corp_user where contactId = ?";
		Cursor cursor = contactRawQuery(sql, new String[] { id });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				map.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return map;
	}

	public Map<String, String> selectContactBymemberId(String memberId) {
		Map<String, String> map = ObjectFactory.newHashMap();
		if ("".equals(memberId)) {
			return map;
		}
		// memberId is not unique in corp_user, so when a member has several rows only the first
		// cursor row is returned.
		String sql = "select * from corp_user where memberId = ?";
		Cursor cursor = contactRawQuery(sql, new String[] { memberId });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				map.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return map;
	}

	/**
	 * Chains three lookups: memberId to the contact row, its contactId to the first department
	 * link, and that deptId to the department row. A contact linked to several departments gives
	 * only the first link the cursor returns. The returned map holds corp_department columns, not
	 * the contact's.
	 */
	public Map<String, String> selectDeptBymemberId(String memberId) {
		Map<String, String> deptMap = ObjectFactory.newHashMap();
		if ("".equals(memberId)) {
			return deptMap;
		}
		String userSql = "select * from corp_user where memberId = ?";
		Cursor cursor = contactRawQuery(userSql, new String[] { memberId });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				deptMap.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		String contactId = MapUtil.getString(deptMap, "contactId");
		Map<String, String> temp = ObjectFactory.newHashMap();
		String sql = "select * from corp_department_user"
				+ " where contactId = ?";
		cursor = contactRawQuery(sql, new String[] { contactId });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				temp.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		String deptId = MapUtil.getString(temp, "deptId");
		Map<String, String> map = ObjectFactory.newHashMap();
		String sql1 = "select * from corp_department where deptId = ?";
		cursor = contactRawQuery(sql1, new String[] { deptId });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				map.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return map;
	}

	public Map<String, Object> selectDeptDetailByDeptId(String deptId) {
		Map<String, Object> deptMap = ObjectFactory.newHashMap();
		String sql = "select * from corp_department where deptId = ?";
		Cursor cursor = contactRawQuery(sql, new String[] { deptId });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				deptMap.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		// The id entry copies deptId and is added even when no department row matched.
		deptMap.put("id", MapUtil.getString(deptMap, "deptId"));
		return deptMap;
	}

	public Map<String, String> selectContactByMobile(String mobile) {
		Map<String, String> map = ObjectFactory.newHashMap();
		if ("".equals(mobile)) {
			return map;
		}
		// Returns only the first contact whose stored mobile equals this exact string; the number
		// is not normalised here.
		String sql = "select * from corp_user where mobile = ?";
		Cursor cursor = contactRawQuery(sql, new String[] { mobile });
		if (cursor != null && cursor.moveToFirst()) {
			for (String columnName : cursor.getColumnNames()) {
				String columnValue = cursor.getString(cursor
						.getColumnIndex(columnName));
				map.put(columnName, columnValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return map;
	}

	public void updateUserAvatar(String newGander, String memberId) {
		// Sets avatar to the first argument on every corp_user row for memberId. Failures are
		// swallowed by execContactSql.
		String sql = "update corp_user set avatar = ? where memberId = ?";
		execContactSql(sql, new Object[] { newGander, memberId });
	}

	/**
	 * For each child, the result adds children_count (direct sub-departments) and user_count
	 * (contacts in it and all descendants, counted recursively).
	 */
	public List<Map<String, String>> selectChildGroup(String groupId) {
		List<Map<String, String>> result = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			String sql = "select * from corp_department where parentId = ?"
					+ " order by cast(sort as integer) asc";
			cursor = contactRawQuery(sql, new String[] { groupId });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Map<String, String> map = ObjectFactory.newHashMap();
					for (String columnName : cursor.getColumnNames()) {
						// The counts are computed when the deptId column comes up. The column's
						// own value is still stored below, so each map ends up with every
						// department column plus the two counts.
						if ("deptId".equals(columnName)) {
							String deptId = cursor.getString(cursor
									.getColumnIndex(columnName));
							Map<String, String> condMap = ObjectFactory
									.newHashMap();
							Map<String, String> cond = ObjectFactory
									.newHashMap();
							condMap.put("parentId", deptId);
							cond.put("deptId", deptId);
							// children_count uses getDataCount with parentId equal to this deptId,
							// so it counts direct children only. user_count walks the whole
							// subtree through getDepartUserCount, so each child costs several more
							// queries.
							long child_count = getDataCount("corp_department",
									condMap);
							long user_count = getDepartUserCount(deptId);
							map.put("children_count",
									String.valueOf(child_count));
							map.put("user_count", String.valueOf(user_count));
						}
						String columnValue = cursor.getString(cursor
								.getColumnIndex(columnName));
						map.put(columnName, columnValue);
					}
					result.add(map);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	public List<String> selectChildDeptId(String deptId) {
		List<String> result = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			// Returns direct children only. selectAllChildDeptId extends this list in place
			// through a ListIterator, so the list must support add.
			String sql = "select deptId from corp_department where parentId = ?";
			cursor = contactRawQuery(sql, new String[] { deptId });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String columnValue = cursor.getString(cursor
							.getColumnIndex("deptId"));
					result.add(columnValue);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	public List<String> selectAllChildDeptId(String groupId) {
		ObjectFactory.newLinkedList();
		List<String> result = mContactsDB.selectChildDeptId(groupId);
		ListIterator<String> it = result.listIterator();
		List<String> childDeptIdList = null;

		// 新加入的子部门插在迭代位置之前，不会被继续遍历
		while (it.hasNext()) {
			// Trace for a root R with children A and B, where A has child A1 and A1 has child A2.
			// The list starts as [A, B]; visiting A inserts A1 after it, giving [A, A1, B], and
			// the next visit is B. A1 is never visited, so A2 is not collected, and the result
			// holds children and grandchildren.
			String id = it.next();
			childDeptIdList = mContactsDB.selectChildDeptId(id);
			for (String childDeptId : childDeptIdList) {
				it.add(childDeptId);
			}
		}
		return result;
	}

	public List<Map<String, String>> selectAllGroupContactById(String deptId) {
		List<Map<String, String>> temp = ObjectFactory.newArrayList();
		List<Map<String, String>> result = ObjectFactory.newArrayList();
		List<String> channelIdList = mContactsDB.selectAllChildDeptId(deptId);
		// The department itself is added after its descendants, so its own contacts come last. A
		// contact linked to several of these departments appears once per link.
		channelIdList.add(deptId);
		for (String id : channelIdList) {
			temp = mContactsDB.selectGroupContactById(id);
			result.addAll(temp);
		}
		return result;
	}

	public List<Map<String, String>> selectAllGroupContactNotNullById(
			String groupId) {
		List<Map<String, String>> temp = ObjectFactory.newArrayList();
		List<Map<String, String>> result = ObjectFactory.newArrayList();
		// Walks the same way as selectAllGroupContactById but keeps only contacts with a non-empty
		// memberId, and the maps have no topped or id keys.
		List<String> channelIdList = mContactsDB.selectAllChildDeptId(groupId);
		channelIdList.add(groupId);
		for (String id : channelIdList) {
			temp = mContactsDB.selectGroupContactNotNullById(id);
			result.addAll(temp);
		}
		return result;
	}

	public Cursor selectContactByCursor(String key) {
		String sql = "select contactId as _id,name,mobile,avatar,gender from corp_user where search like ? "
				+ "and contactId in (SELECT contactId FROM "
				+ "corp_department_user"
				+ " WHERE deptId IN (SELECT deptId FROM "
				+ "corp_department"
				+ ")) order by pinyin asc";
		// Hands the open cursor to the caller, who must close it; it is null if the query throws.
		// contactId is aliased to _id, the column Android's CursorAdapter requires. The key is
		// wrapped in % for a substring LIKE, so key li matches any search value containing li, and
		// a % or _ inside key acts as a wildcard.
		return contactRawQuery(sql, new String[] { "%" + key + "%" });
	}

	public List<Map<String, String>> selectContactByString(String key) {
		String sql = "select * from corp_user where memberId is not null and memberId !='' and search like ? "
				+ "and contactId in (SELECT contactId FROM "
				+ "corp_department_user"
				+ " WHERE deptId IN (SELECT deptId FROM "
				+ "corp_department"
				+ ")) order by pinyin asc";
		// Same filter as selectContactByCursor, but contacts without a memberId are excluded and
		// every corp_user column is copied into the maps.
		Cursor cursor = contactRawQuery(sql, new String[] { "%" + key + "%" });
		List<Map<String, String>> contactList = ObjectFactory.newArrayList();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, String> contactMap = ObjectFactory.newHashMap();
				for (String columnName : cursor.getColumnNames()) {
					String columnValue = cursor.getString(cursor
							.getColumnIndex(columnName));
					contactMap.put(columnName, columnValue);
				}
				contactList.add(contactMap);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return contactList;
	}
	
	public List<Map<String,String>> selectAtContactByString(List<Map<String,String>> list,String key){
		
		String sql = "select * from corp_user where memberId is not null and memberId !='' and search like ? "
				+ "and contactId in (SELECT contactId FROM "
				+ "corp_department_user"
				+ " WHERE deptId IN (SELECT deptId FROM "
				+ "corp_department"
				+ ")) order by pinyin asc";
		Cursor cursor = contactRawQuery(sql, new String[] { "%" + key + "%" });
		List<Map<String, String>> contactList = ObjectFactory.newArrayList();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String	memberId = cursor.getString(cursor.getColumnIndex("memberId"));
				// A matching row is added once for each entry in list with the same memberId, so
				// duplicate entries in list give duplicate results. Output follows pinyin order,
				// not list order. memberId cannot be null here because the SQL filters out null
				// memberIds.
				for(Map<String,String> map:list){
					if(memberId.equals(MapUtil.getString(map, "memberId"))){
						Map<String, String> contactMap = ObjectFactory.newHashMap();
						for (String columnName : cursor.getColumnNames()) {
							String columnValue = cursor.getString(cursor
									.getColumnIndex(columnName));
							contactMap.put(columnName, columnValue);
						}
						contactList.add(contactMap);
					}
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return contactList;
	
	}

	public List<Map<String, String>> selectGroupContactById(String deptId) {

		Cursor cursor = null;
		String sql = "select * from corp_department_user where deptId = ?";
		cursor = contactRawQuery(sql, new String[] { deptId });
		List<Map<String, String>> result = ObjectFactory.newArrayList();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String contactId = cursor.getString(cursor
						.getColumnIndex("contactId"));
				// corp_department_user as created in onCreate has no topped column, so
				// getColumnIndex returns -1 and topped is null unless that column exists.
				int toppedIndex = cursor.getColumnIndex("topped");
				String topped = toppedIndex == -1 ? null : cursor.getString(toppedIndex);
				Map<String, String> map = selectContactById(contactId);
				map.put("topped", topped);
				map.put("id", MapUtil.getString(map, "contactId"));
				// topped and id are always put, so a size of 2 means selectContactById found no
				// contact; a found contact adds its corp_user columns. This check drops links to
				// deleted contacts.
				if (map.size() > 2) {
					// Topped contacts go to the front. Because each is inserted at index 0,
					// several topped contacts end up ahead of the rest in reverse cursor order.
					if ("Y".equals(topped)) {
						result.add(0, map);
					} else {
						result.add(map);
					}
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public List<Map<String, String>> selectGroupContactNotNullById(String deptId) {
		Cursor cursor = null;
		String sql = "select * from corp_department_user where deptId = ?";
		cursor = contactRawQuery(sql, new String[] { deptId });
		List<Map<String, String>> temp = ObjectFactory.newArrayList();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String contactId = cursor.getString(cursor
						.getColumnIndex("contactId"));
				// Entries carry only corp_user columns, without the topped and id keys that
				// selectGroupContactById adds.
				Map<String, String> map = selectContactById(contactId);
				String memberId = MapUtil.getString(map, "memberId");
				if (memberId != null && !"".equals(memberId)) {
					temp.add(map);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return temp;
	}

	public Map<String, String> getContactInGroup(String contactId) {
		Map<String, String> map = ObjectFactory.newHashMap();
		Cursor cursor = null;
		try {
			// Only the first department the contact is linked to is returned. Exceptions are
			// printed and leave the map empty.
			String sql = "select * from corp_department where deptId in (select deptId from "
					+ "corp_department_user"
					+ " where contactId= ?)";
			cursor = contactRawQuery(sql, new String[] { contactId });
			if (cursor != null && cursor.moveToFirst()) {
				for (String columnName : cursor.getColumnNames()) {
					String columnValue = cursor.getString(cursor
							.getColumnIndex(columnName));
					map.put(columnName, columnValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return map;
	}

	public void updateContact(Map<String, String> data) {
		ContentValues values = new ContentValues();
		// Writes the full profile, including pinyin, search and stared, which other queries sort
		// or filter on. isIm and labelIdList are not in this list, so replace leaves them null for
		// this contact.
		String[] userKeys = { "contactId", "memberId", "name", "pinyin",
				"gender", "mobile", "email", "avatar", "post", "ext", "search",
				"dateCreated", "dateUpdated", "stared" };
		for (String key : userKeys) {
			values.put(key, MapUtil.getString(data, key));
		}
		mDatabase.replace("corp_user", null, values);
	}

	public void delContact(String contactID) {
		// Removes only the corp_user row and leaves its corp_department_user links. Group lookups
		// skip those links because selectContactById then finds no contact.
		String sql = "delete from corp_user where contactId = ?";
		execContactSql(sql, new Object[] { contactID });
	}

	/**
	 * Performs the same upsert as saveRootDepartment and keeps the caller's sort value, not the
	 * position-based one that saveDepartment assigns.
	 */
	public void updateContactGroup(Map<String, Object> data) {
		ContentValues values = new ContentValues();
		String[] departmentKeys = { "deptId", "deptName", "parentId",
				"permission", "sort" };
		for (String key : departmentKeys) {
			values.put(key, MapUtil.getString(data, key));
		}
		mDatabase.replace("corp_department", null, values);
	}

	/**
	 * The count is recursive: contacts in this department plus those in each descendant.
	 * A contact linked to several of them is counted once per link.
	 */
	private int getDepartUserCount(String deptId) {
		int childUserCount = 0;
		Map<String, String> paramMap = ObjectFactory.newHashMap();
		paramMap.put("deptId", deptId);
		// Starts with the direct contacts from selectGroupContactById, which already drops links
		// to missing contacts.
		childUserCount += selectGroupContactById(deptId).size();
		Cursor cursor = null;
		String sql = "select deptId from corp_department where parentId = ?";
		try {
			cursor = contactRawQuery(sql, new String[] { deptId });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Recurses into each child. The walk assumes parentId links form a tree, since
					// a cycle would recurse without end. An exception in the loop is printed, and
					// the count gathered so far is returned.
					childUserCount += getDepartUserCount(cursor
							.getString(cursor.getColumnIndex("deptId")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return childUserCount;
	}

	public void delContactGroup(String id) {
		// Deletes only this department row. Child departments keep their parentId, and links in
		// corp_department_user remain.
		String sql = "delete from corp_department where deptId = ?";
		execContactSql(sql, new Object[] { id });
	}

	public void execContactSql(String sql) {
		try {
			// Any exception is discarded, so callers cannot tell whether the statement ran.
			mDatabase.execSQL(sql);
		} catch (Exception e) {
		}
	}

	private void execContactSql(String sql, Object[] bindArgs) {
		try {
			mDatabase.execSQL(sql, bindArgs);
		} catch (Exception e) {
		}
	}

	private Cursor contactRawQuery(String sql) {
		Cursor cursor = null;
		try {
			// Returns null instead of throwing when the query fails, which is why the callers
			// check the cursor for null.
			cursor = mDatabase.rawQuery(sql, null);
		} catch (Exception e) {
		}
		return cursor;
	}

	private Cursor contactRawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
		}
		return cursor;
	}

	public List<Map<String, String>> getContacts() {
		// Unlike getAllContact, this needs no department link and returns every corp_user row.
		String sql = "SELECT * from corp_user order by pinyin asc";
		List<Map<String, String>> contactList = ObjectFactory.newArrayList();
		contactList = queryDataBySql(sql);
		return contactList;
	}

	private List<Map<String, String>> queryDataBySql(String sql) {
		return queryDataBySql(sql, null);
	}

	private List<Map<String, String>> queryDataBySql(String sql,
			String[] selectionArgs) {
		List<Map<String, String>> resultList = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			// Every column is read with getString, which matches the all-text schema. On an error
			// or when there are no rows, the list comes back empty, never null.
			cursor = mDatabase.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				String[] columnNames = cursor.getColumnNames();
				do {
					Map<String, String> itemMap = new HashMap<String, String>();
					for (String columnName : columnNames) {
						String columnValue = cursor.getString(cursor
								.getColumnIndex(columnName));
						itemMap.put(columnName, columnValue);
					}
					resultList.add(itemMap);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}
}
