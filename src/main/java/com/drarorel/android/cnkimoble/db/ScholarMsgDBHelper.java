/*
 * Opens the scholar message database and keeps one table per user, whose name ends with the MD5
 * digest of the current user name. The constructor assigns that name before calling
 * getWritableDatabase, because that call may run onCreate and createMessageTable, which use the
 * name.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.MD5Encoder;

/**
 * 类名：ScholarMsgDBHelper
 * 描述：学者消息数据库管理类
 */
public class ScholarMsgDBHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "extra_cnkidict_schmsg.db";
	private String mIdentity;
	// 数据库版本
	private static final int VERSION = 1;
	private static final int VERSION1 = 2;


	/**
	 * 类名：ScholarContentTable
	 * 描述：学者表
	 */
	public static class ScholarContentTable{
		public static final String TABLE_NAME_COMMON = "table_schlormessage_content";
		public static String TABLE_NAME = "";
		public static final String COLUMN_EXPCODE = "expcode";
		public static final String COLUMN_REALNAME = "realname";
		public static final String COLUMN_TIME = "time";
	}

	public ScholarMsgDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		initUserIdentity();
		// Creates the table for a user who is new to an existing file, where onCreate does not
		// run.
		createMessageTable(getWritableDatabase());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMessageTable(db);
	}

	private void createMessageTable(SQLiteDatabase db) {
		// Because of if not exists, repeated calls do nothing once the table is present.
		db.execSQL("create table if not exists " + ScholarContentTable.TABLE_NAME +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT, expcode TEXT , realname TEXT "
				+", time TEXT )");
	}

	/**
	 * 以当前用户名的MD5作为表名后缀，使每个用户使用各自的表
	 */
	private void initUserIdentity() {
		String userName = MyCnkiAccount.getInstance().getUserName();
		try {
			// On failure mIdentity stays null, and the table suffix becomes "null".
			mIdentity = MD5Encoder.encode(userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ScholarContentTable.TABLE_NAME = ScholarContentTable.TABLE_NAME_COMMON  + "_" + mIdentity;

	}
}
