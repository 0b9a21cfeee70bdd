/*
 * Opens the database of followed items and makes sure the signed-in user's table exists in it. The
 * constructor first builds the table name from an MD5 hash of the account user name and stores it
 * in the static AttentContentTable.TABLE_NAME. It then creates that table with create if not
 * exists, so a user who signs in later gets a table even though onCreate runs only once per
 * database file. onUpgrade does nothing.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MD5Encoder;

/**
 * 关注信息数据库Helper
 */
public class AttentMsgDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "extra_cnkidict_attentmsg.db";
	private static final int VERSION = 1;
	private static final int VERSION1 = 2;

	private String mIdentity;

	public AttentMsgDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		// Must come first, since createMessageTable reads the static name set here.
		initUserIdentity();
		// Runs on every construction because each user has a separate table, while onCreate runs
		// only when the file is new.
		createMessageTable(getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMessageTable(db);
	}

	/**
	 * 创建关注内容表
	 */
	private void createMessageTable(SQLiteDatabase db) {
		// The id column is the table's own key; the item id is kept in mid.
		String tableSql = "create table if not exists " + AttentContentTable.TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ AttentContentTable.COLUMN_MID + " TEXT , " 
				+ AttentContentTable.COLUMN_SORTCODE + " TEXT , "
				+ AttentContentTable.COLUMN_NAME + " TEXT , " 
				+ AttentContentTable.COLUMN_PATHNAME + " TEXT , " 
				+ AttentContentTable.COLUMN_TIME + " TEXT , "
				+ AttentContentTable.COLUMN_UPDATECOUNT + " TEXT " + ")";
		db.execSQL(tableSql);
	}

	/**
	 * 初始化用户标识
	 */
	private void initUserIdentity() {
		String userName = MyCnkiAccount.getInstance().getUserName();
		try {
			// If hashing throws, mIdentity stays null and the table name ends in "_null".
			mIdentity = MD5Encoder.encode(userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogSuperUtil.i("Tag", "mIdentity" + mIdentity);
		AttentContentTable.TABLE_NAME = AttentContentTable.TABLE_NAME_COMMON + "_" + mIdentity;

		LogSuperUtil.i("Tag", "table=" + AttentContentTable.TABLE_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * 关注内容表定义
	 */
	public static class AttentContentTable {
		/**
		 * Starts empty and is set by initUserIdentity; being static, it changes for every reader
		 * whenever another helper is built.
		 */
		public static String TABLE_NAME = "";
		public static final String TABLE_NAME_COMMON = "table_attentmessage_content";
		
		public static final String COLUMN_MID = "mid";

		public static final String COLUMN_NAME = "name";

		public static final String COLUMN_SORTCODE	= "sortcode";

		public static final String COLUMN_PATHNAME	= "pathname";

		public static final String COLUMN_TIME = "time";

		public static final String COLUMN_UPDATECOUNT = "updatecount";
	}


}
