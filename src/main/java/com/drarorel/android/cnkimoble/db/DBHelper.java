/*
 * Holds the chat database, with two fixed tables created once, plus a chat content table and a
 * recent chat table for each user, named from an MD5 hash of the chat user name. The constructor
 * sets the static per-user names first and then creates both per-user tables if they are missing,
 * so a newly signed-in user gets them without onCreate. onUpgrade brings chat content tables up to
 * the columns later versions need. The steps for versions 2 and 3 touch only the current user's
 * tables, while the move to 4 from 2 or 3 scans every chat content table in the file for missing
 * columns.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MD5Encoder;

import java.util.HashSet;
import java.util.Set;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "extra_cnkimobile_database.db";
	/**
	 * Raising this number makes the platform call onUpgrade with the old and new numbers on the
	 * next open.
	 */
	private static final int VERSION = 4;

	private String mIdentity;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		initUserIdentity();
		// Runs on every construction because onCreate runs only for a new file, while the per-user
		// tables depend on who is signed in.
		createMessageTable(getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogSuperUtil.i("message_chat", "我create");
		db.execSQL("create table if not exists fastnews" + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + FastNewsTable.COLUMN_NAME + " TEXT , " + FastNewsTable.COLUMN_CODE + " TEXT , " + FastNewsTable.COLUMN_GRADE + " TEXT " + ")");
		db.execSQL("create table if not exists meet" + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + MeetTable.COLUMN_NAME + " TEXT , " + MeetTable.COLUMN_CODE + " TEXT , " + MeetTable.COLUMN_GRADE + " TEXT " + ")");
		createMessageTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogSuperUtil.i("message_chat", "oldVersion=" + oldVersion);
		// The branch is chosen by the target version, and for target 4 the old version then picks
		// the steps.
		if (newVersion == 2) {
			createMessageTable(db);
		} else if (newVersion == 3) {
			// Adds imgwidth, imgheight and msglocalid to the current user's table only;
			// imgurllocal is added only by the version 4 step.
			addMessageTableColumn(db);
		} else if (newVersion == 4) {
			switch (oldVersion) {
			case 1:
				// Coming from version 1, the table is created with every column, the later
				// ones included, so no alter is needed.
				createMessageTable(db);
				break;
			case 2:
			case 3:
				// Every user's chat content table gets whichever later columns it still lacks.
				createMessageTable(db);
				addMissingMessageColumns(db);
				break;
			}
		}
	}

	/**
	 * 聊天内容表，与此同时创建最近聊天表
	 */
	private void createMessageTable(SQLiteDatabase db) {
		// 聊天内容表：id,用户id,用户名，消息id， 消息类型，消息状态
		String tableSql = "create table if not exists " + MessageContentTable.TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MessageContentTable.COLUMN_SENDERNAME + " TEXT , " 
				+ MessageContentTable.COLUMN_SENDERID + " TEXT , " 
				+ MessageContentTable.COLUMN_CONTENT + " TEXT , "
				+ MessageContentTable.COLUMN_TIME + " TEXT , " 
				+ MessageContentTable.COLUMN_SENDTYPE + " TEXT , " 
				+ MessageContentTable.COLUMN_RECEIVERNAME + " TEXT , " 
				+ MessageContentTable.COLUMN_RECEIVERID + " TEXT , " 
				+ MessageContentTable.COLUMN_MSGID + " TEXT , " 
				+ MessageContentTable.COLUMN_MSGTYPE + " TEXT , " 
				+ MessageContentTable.COLUMN_MSGSTATE + " TEXT , " 
				+ MessageContentTable.COLUMN_IMGWIDTH + " TEXT ," 
				+ MessageContentTable.COLUMN_IMGHEIGHT + " TEXT ," 
				+ MessageContentTable.COLUMN_MSGLOCALID + " TEXT ," 
				+ MessageContentTable.COLUMN_IMGURLLOCAL + " TEXT " 
				+ ")";
		// With if not exists, calling this again for a known user leaves the table and its rows as
		// they are, and a table created here already has every later column.
		db.execSQL(tableSql);

		// 最近聊天表：id,聊天id，聊天对象，最后消息，最后消息时间，未读消息数，用户类型（客户，员工），备用1，备用2,备用3
		String tableSql2 = "create table if not exists " + RecentChatTable.TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ RecentChatTable.COLUMN_CHATID + " TEXT , " 
				+ RecentChatTable.COLUMN_CHATNAME + " TEXT , " 
				+ RecentChatTable.COLUMN_CONTENT + " TEXT , " 
				+ RecentChatTable.COLUMN_TIME + " TEXT , " 
				+ RecentChatTable.COLUMN_UNREADCOUNT + " TEXT , " 
				+ RecentChatTable.COLUMN_USERTYPE + " TEXT , " 
				+ RecentChatTable.COLUMN_STANDBY1 + " TEXT , " 
				+ RecentChatTable.COLUMN_STANDBY2 + " TEXT , " 
				+ RecentChatTable.COLUMN_STANDBY3 + " TEXT " 
				+ ")";
		// The recent chat table is created alongside, under the same per-user suffix.
		db.execSQL(tableSql2);
	}

	/**
	 * 在原有的聊天内容表中添加图片宽高及本地消息id字段
	 */
	private void addMessageTableColumn(SQLiteDatabase db) {
		String sql = "alter table " + MessageContentTable.TABLE_NAME + " add column " + MessageContentTable.COLUMN_IMGWIDTH + " TEXT";
		String sql2 = "alter table " + MessageContentTable.TABLE_NAME + " add column " + MessageContentTable.COLUMN_IMGHEIGHT + " TEXT";
		String sql3 = "alter table " + MessageContentTable.TABLE_NAME + " add column " + MessageContentTable.COLUMN_MSGLOCALID + " TEXT";
		db.execSQL(sql);
		db.execSQL(sql2);
		db.execSQL(sql3);
	}
	

	/**
	 * 为所有用户的聊天内容表补齐缺少的字段
	 */
	private void addMissingMessageColumns(SQLiteDatabase db) {
		String[] columns = { MessageContentTable.COLUMN_IMGWIDTH, MessageContentTable.COLUMN_IMGHEIGHT,
				MessageContentTable.COLUMN_MSGLOCALID, MessageContentTable.COLUMN_IMGURLLOCAL };
		// Every table in the file is scanned because each user who ever signed in has a separate
		// content table, and only the current user's name is known here.
		Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table'", null);
		try {
			while (tables.moveToNext()) {
				String table = tables.getString(0);
				// Keeps only names starting with table_message_content_, which are the per-user
				// chat content tables.
				if (table == null || !table.startsWith(MessageContentTable.TABLE_NAME_COMMON + "_")) {
					continue;
				}
				Set<String> existing = new HashSet<String>();
				Cursor info = db.rawQuery("pragma table_info(\"" + table + "\")", null);
				try {
					while (info.moveToNext()) {
						existing.add(info.getString(info.getColumnIndex("name")));
					}
				} finally {
					info.close();
				}
				for (String column : columns) {
					if (!existing.contains(column)) {
						// The table name is double-quoted so that it is read as a single SQL
						// identifier.
						db.execSQL("alter table \"" + table + "\" add column " + column + " TEXT");
					}
				}
			}
		} finally {
			tables.close();
		}
	}
	/**
	 * 初始化用户标识
	 */
	private void initUserIdentity() {
		// Uses the chat user name, whereas the follow helper hashes the account's getUserName, so
		// these tables follow the chat identity.
		String userName = MainActivity.getMyCnkiAccount().getChatUserName();
		try {
			mIdentity = MD5Encoder.encode(userName);
		} catch (Exception e) {
			LogSuperUtil.e("message_chat", "mIdentity=" + mIdentity + ", e=" + e);
		}
		LogSuperUtil.i("message_chat", "userName=" + userName + ",mIdentity=" + mIdentity);
		// If hashing throws, mIdentity keeps its earlier value, which is null on the first build,
		// and that text becomes the suffix.
		MessageContentTable.TABLE_NAME = MessageContentTable.TABLE_NAME_COMMON + "_" + mIdentity;
		RecentChatTable.TABLE_NAME = RecentChatTable.TABLE_NAME_COMMON + "_" + mIdentity;
	}

	/**
	 * 获取数据库版本
	 */
	public int getVersion() {
		return VERSION;
	}

	/**
	 * 聊天内容表定义
	 */
	public static class MessageContentTable {
		public static String TABLE_NAME = "";
		public static final String TABLE_NAME_COMMON = "table_message_content";

		public static final String COLUMN_SENDERNAME = "username";
		public static final String COLUMN_SENDERID = "userid";
		public static final String COLUMN_CONTENT = "content";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_SENDTYPE = "sendtype";
		/**
		 * The receiver constants map to columns named sendername and senderid, and the sender
		 * constants map to username and userid; queries have to use the stored names.
		 */
		public static final String COLUMN_RECEIVERNAME = "sendername";
		public static final String COLUMN_RECEIVERID = "senderid";
		public static final String COLUMN_MSGID = "msgid";
		public static final String COLUMN_MSGTYPE = "msgtype";
		public static final String COLUMN_MSGSTATE = "msgstate";
		public static final String COLUMN_IMGWIDTH = "imgwidth";
		public static final String COLUMN_IMGHEIGHT = "imgheight";
		public static final String COLUMN_MSGLOCALID = "msglocalid";
		
		public static final String COLUMN_IMGURLLOCAL = "imgurllocal";
	}

	/**
	 * 最近聊天表定义
	 */
	public static class RecentChatTable {
		public static String TABLE_NAME = "";
		
		public static final String TABLE_NAME_COMMON = "table_recent_chat";

		public static final String COLUMN_CHATID = "chatid";
		public static final String COLUMN_CHATNAME = "chatname";
		public static final String COLUMN_CONTENT = "content";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_UNREADCOUNT = "unreadcount";
		public static final String COLUMN_USERTYPE = "usertype";
		public static final String COLUMN_STANDBY1 = "standby1";
		public static final String COLUMN_STANDBY2 = "standby2";
		public static final String COLUMN_STANDBY3 = "standby3";

	}

	/**
	 * 速览数据库
	 */
	private static class FastNewsTable {
		/**
		 * onCreate writes the literal fastnews instead of using this constant, so the two must
		 * stay equal.
		 */
		public static final String TABLE_NAME = "fastnews";

		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_GRADE = "grade";
	}

	/**
	 * 会议数据库
	 */
	private static class MeetTable {
		public static final String TABLE_NAME = "meet";

		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_CODE = "code";
		public static final String COLUMN_GRADE = "grade";
	}
}
