/*
 * Creates and opens database.db through SQLiteOpenHelper and supplies the table and column names
 * the other data classes use. A main table holds one row per user name, with a text column for
 * each home section. Four detail tables hold one row per item, tied to a main row by main_id and
 * ordered by item_id. A userinfo table holds profile fields.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade the next time the database opens.
	 */
	public static final int VERSION = 1;
	
	public static final String DB_NAME = "database.db";
	
	public static final String TABLE_MAIN = "main";
	public static final String TABLE_RECOMMAND = "recommand_detail";
	public static final String TABLE_NEWFLASH = "newflash_detail";
	public static final String TABLE_CONFERENCE = "conference_detail";
	public static final String TABLE_PROJECT = "project_detail";
	public static final String TABLE_USERINFO = "userinfo";


	public static final String MAIN_ID = "main_id";
	public static final String ITEM_ID = "item_id";
	public static final String NAME = "name";
	public static final String ISUSER = "isuser";
	public static final String RECOMMAND = "recommand";
	public static final String NEWFLASH = "newflash";
	public static final String DETAIL = "detail";
	/**
	 * Main-table column that holds conference content.
	 */
	public static final String REFERENCE = "reference";
	public static final String PROJECT = "project";
	public static final String JOURNAL = "journal";
	
	//用户信息
	public static final String USERNAME = "user_name";
	public static final String REALNAME = "real_name";
	public static final String DISTINCTION = "distinction";
	public static final String ADDRESS = "address";
	public static final String TELEPHONE = "telephone";
	public static final String WORKPLACE = "workplace";
	public static final String RESEARCH_FIELD = "research_field";
	public static final String RESEARCH_AREA = "research_area";
	
	
	private Context context;
	
	public SQLHelper(Context context)
	{
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	
	public Context getContext()
	{
		return this.context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses "if not exists", so running it again against an existing database
		// leaves those tables and their rows in place.
		db.execSQL("create table if not exists "+TABLE_MAIN + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT , isuser INTEGER , recommand TEXT ,newflash TEXT,reference TEXT , project TEXT ,journal TEXT)");
		// The detail tables share one layout and differ only in name and primary-key column name.
		db.execSQL("create table if not exists "+TABLE_RECOMMAND + "(did INTEGER PRIMARY KEY AUTOINCREMENT, main_id INTEGER , item_id INTEGER, detail TEXT)");
		db.execSQL("create table if not exists "+TABLE_NEWFLASH + "(cid INTEGER PRIMARY KEY AUTOINCREMENT, main_id INTEGER , item_id INTEGER, detail TEXT)");
		db.execSQL("create table if not exists "+TABLE_CONFERENCE + "(cid INTEGER PRIMARY KEY AUTOINCREMENT, main_id INTEGER , item_id INTEGER, detail TEXT)");
		db.execSQL("create table if not exists "+TABLE_PROJECT + "(cid INTEGER PRIMARY KEY AUTOINCREMENT, main_id INTEGER , item_id INTEGER, detail TEXT)");
		// The telephone column is declared INTEGER while the other profile fields are TEXT.
		db.execSQL("create table if not exists " + TABLE_USERINFO +"(cid INTEGER PRIMARY KEY AUTOINCREMENT, " +USERNAME+" TEXT , "+ REALNAME+" TEXT , "+ DISTINCTION+" TEXT , "+ ADDRESS+" TEXT , "+ TELEPHONE+" INTEGER , "+WORKPLACE+" TEXT , "+RESEARCH_FIELD+" TEXT , "+RESEARCH_AREA+" TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the creation statements, which adds any tables that are absent; existing tables
		// keep their old columns and data.
		onCreate(db);		
	}

}
