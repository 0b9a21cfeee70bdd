/*
 * Opens the OData database and creates the signed-in user's field table in it, with one row per
 * field of each record. The constructor stores the table count, sets the static table name from
 * the account user name and then creates the table if it is missing. onCreate builds the same
 * table from the stored count. The numeric columns are declared TINYINT.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * ODATA数据库
 */
public class ODataDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "extra_cnkimobile_odata.db";
	private static final int VERSION = 1;
	private String mIdentity;
	private int mTableCount;

	public ODataDBHelper(Context context, int tableCount) {
		super(context, DATABASE_NAME, null, VERSION);
		// Set before getWritableDatabase is called, because opening a new file triggers onCreate,
		// which reads mTableCount.
		mTableCount = tableCount;
		initUserIdentity();
		createODtaTable(getWritableDatabase(),tableCount);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogSuperUtil.i("message_chat", "我create");
		createODtaTable(db,mTableCount);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogSuperUtil.i("message_chat", "oldVersion=" + oldVersion);
	
	}

	private void createODtaTable(SQLiteDatabase db,int tableCount) {
		
		createItemODtaTable(db, tableCount);
	}

	private void createItemODtaTable(SQLiteDatabase db, int tableCount) {
		// 字段表：id,字段编号，字段名字，字段描述，字段值，字段状态，记录编号，是否全部有效，有效个数
		String tableSql = "create table if not exists " + ODataFieldTable.TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ODataFieldTable.COLUMN_FIELD_NUMBER + " TINYINT , " 
				+ ODataFieldTable.COLUMN_FIELD_NAME + " TEXT , " 
				+ ODataFieldTable.COLUMN_FIELD_DESC + " TEXT , "
				+ ODataFieldTable.COLUMN_FIELD_VALUE + " TEXT , " 
				+ ODataFieldTable.COLUMN_FIELD_STATE + " TEXT , " 
				+ ODataFieldTable.COLUMN_RECORD_NUMBER + " TINYINT , " 
				+ ODataFieldTable.COLUMN_ALL_VALID + " TINYINT , " 
				+ ODataFieldTable.COLUMN_FIELD_VALID_COUNT + " TINYINT " 
				+ ")";
		// TINYINT gives the columns integer affinity in SQLite, so record numbers bound as text
		// are stored as integers and compare as numbers.
		db.execSQL(tableSql);
	}

	/**
	 * 初始化用户标识
	 */
	private void initUserIdentity() {
		// Example: the name a"b becomes the identifier "table_odata_field_a""b", and a null name
		// gives the suffix null through String.valueOf.
		mIdentity =MainActivity.getMyCnkiAccount().getUserName();
		// The raw user name is used as the table suffix with no hashing, so the whole name is
		// written as a quoted SQL identifier.
		ODataFieldTable.TABLE_NAME = "\"" + ODataFieldTable.TABLE_NAME_COMMON + "_"
				+ String.valueOf(mIdentity).replace("\"", "\"\"") + "\"";
	}

	/**
	 * 获取数据库版本
	 */
	public int getVersion() {
		return VERSION;
	}

	/**
	 * ODATA字段表定义
	 */
	public static class ODataFieldTable {
		/**
		 * Already wrapped in double quotes, so callers paste it into SQL as it is.
		 */
		public static String TABLE_NAME = "";
		public static final String TABLE_NAME_COMMON = "table_odata_field";

		public static final String COLUMN_FIELD_NUMBER = "field_number";
		public static final String COLUMN_FIELD_NAME = "field_name";
		public static final String COLUMN_FIELD_DESC = "field_desc";
		public static final String COLUMN_FIELD_VALUE = "field_value";
		public static final String COLUMN_FIELD_STATE = "field_state";
		public static final String COLUMN_RECORD_NUMBER = "record_number";
		public static final String COLUMN_ALL_VALID = "all_valid";
		public static final String COLUMN_FIELD_VALID_COUNT = "field_valid_count";
	}

}
