/*
 * Stores chat rooms, room details and members, one-to-one, group and news messages, cached HTTP
 * responses, workbench items, extra contact fields and per-corpId workbench counts in one SQLite
 * file per member and corporation. getInstance builds a single shared helper whose constructor
 * opens the database and reruns the idempotent table and index creation. The data methods then all
 * work through the one mDatabase handle that the constructor keeps. Writers copy caller maps into
 * ContentValues and mostly use replace(), so the unique indexes act as the upsert keys. Readers
 * turn each cursor row into a map of column name to string value, and the cursor-reading code
 * catches exceptions, logs most of them, and returns empty or partial results.
 */
package com.android.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The schema version passed to the framework is the app's version code, so installing a build with
 * a higher code runs onUpgrade on the next open.
 */
public class MyDataBase extends SQLiteOpenHelper {
	/**
	 * Tables that onUpgrade drops; HttpCache is not listed, so cached responses survive an
	 * upgrade. SQLite matches table names without regard to case, so ServerMessage names the
	 * serverMessage table.
	 */
	private static String[] tableNameArray = { "ChatRoom", "roomDetail", "roomContact", "ChatTable", "UserRoom", "GroupChatTable", "workbench", "ServerMessage", "NewsMessage", "workbenchitem", "ContactsExt", "StarContacts", "WorkbenchMsg" };
	/**
	 * Shared instance handed out by both getInstance overloads; it stays bound to the first member
	 * and corp pair until clearMyDataBase sets it back to null.
	 */
	private static MyDataBase myDataBase;
	/**
	 * Opened once in the constructor and used by every data method; getReadableDatabase normally
	 * returns a writable handle, which the writes rely on.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * The default is replaced before the constructor runs, so the file is named memberId_corpId,
	 * e.g. member 42 in corp 7 gives 42_7.
	 */
	private static String DBNAME = "core_ums";

	/**
	 * Called by the framework when the file is first created and again by the constructor for each
	 * new instance; every statement uses if not exists, so repeats leave existing tables alone and
	 * only recreate tables an upgrade dropped.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// key is an integer primary key, so it aliases the rowid and gets a fresh value whenever
		// replace() swaps in a new row.
		String ChatRoom = "create table if not exists ChatRoom (key integer primary key, roomId text,name text,icon text,message text,unread text,sentTime text,roomType text,status text,numMembers text,creator text)";
		String roomDetail = "create table if not exists roomDetail (id integer primary key autoincrement,roomId varchar(100),icon text,name text,roomType text,sentTime text,creator text,is_top text,no_disturb text)";

		String ChatTable = "create table if not exists ChatTable (key integer primary key, roomId text, messageId text, roomType text, senderId text, senderName text,messageType text,senderIcon text,state text,content text,sentTime text)";
		String UserRoom = "create table if not exists UserRoom (key integer primary key, memberId text,roomId text)";

		String groupchatsql = "create table if not exists GroupChatTable (key integer primary key, roomId text, messageId text, roomType text, senderId text, senderName text,messageType text,senderIcon text,state text,content text,sentTime text,unread text)";

		String roomContact = "create table if not exists roomContact (id integer primary key autoincrement,roomId text,memberId varchar(100),name text,icon text)";
		String serverMessage = "create table if not exists serverMessage (key integer primary key autoincrement, roomId text, messageId text, roomType text, senderId text, senderName text,messageType text,from_avatar text,state text,content text)";
		
		String httpCache="create table if not exists HttpCache(id integer primary key autoincrement,url text,memberId text,spId text,httpCacheData text)";
		String newsMessage="create table if not exists NewsMessage(id integer primary key autoincrement,roomId text,messageId text,messageType text,senderId text,senderName text,senderIcon text,sentTime text,content text,roomType text,state text)";
		
		String workbenchitem="create table if not exists workbenchitem(id integer primary key autoincrement,businessId text,itemsort text,name text,icon text,url text,groupName text,groupsort text,status text)";
		String ContactsExt = "create table if not exists ContactsExt(id integer primary key autoincrement,memberId text,name text,label text,value text)";
		
		String StarContacts = " create table if not exists StarContacts ( id integer primary key autoincrement,  contactId text , memberId text, name text, pinyin text,  gender text, avatar text, mobile text, email text)";
		
		String WorkbenchMsg = "create table if not exists WorkbenchMsg ( id integer primary key autoincrement, corpId text ,note text, count integer )";
		
		database.execSQL(ChatRoom);
		database.execSQL(roomDetail);
		database.execSQL(ChatTable);
		database.execSQL(UserRoom);
		database.execSQL(groupchatsql);
		database.execSQL(roomContact);
		database.execSQL(serverMessage);
		database.execSQL(httpCache);
		database.execSQL(newsMessage);
		database.execSQL(workbenchitem);
		database.execSQL(ContactsExt);
		database.execSQL(StarContacts);
		database.execSQL(WorkbenchMsg);
		// Indexes come after the tables they reference; creating them first would fail on a
		// missing table.
		createIndex(database);
	}

	/**
	 * The unique indexes give each replace() its key: a second saveChatRoom for roomId r1 deletes
	 * the first row and inserts the new one, leaving one row. Plain insert paths such as
	 * saveContactsExt and addWorkbenchUnreadMsg fail on a duplicate key instead.
	 */
	private void createIndex(SQLiteDatabase database) {
		String chatRoomIndex = "CREATE UNIQUE INDEX if not exists chatRoomIndex on ChatRoom(roomId)";
		String roomDetailIndex = "CREATE UNIQUE INDEX if not exists roomDetailIndex on roomDetail(roomId)";
		// Composite key: the same member may appear in many rooms but only once per room.
		String roomContactIndex = "CREATE UNIQUE INDEX if not exists roomContactIndex on roomContact(roomId,memberId)";
		String ChatTableIndex = "CREATE UNIQUE INDEX if not exists ChatTableIndex on ChatTable(messageId)";
		String userRoomIndex = "CREATE UNIQUE INDEX if not exists UserRoomIndex on UserRoom(memberId)";
		String groupchatsqlIndex = "CREATE UNIQUE INDEX if not exists groupchatsqlIndex on GroupChatTable(messageId)";
		String serverMessageIndex = "CREATE UNIQUE INDEX if not exists serverMessageIndex on serverMessage(messageId)";
		String newsMessageIndex="CREATE UNIQUE INDEX if not exists NewsMessageIndex on NewsMessage(messageId)";
		
		
		// One cache entry per url, member and spId triple, which setHttpCache overwrites.
		String httpCacheIndex="CREATE UNIQUE INDEX if not exists httpCacheIndex on HttpCache(url,memberId,spId)";
		String workbenchitemIndex = "CREATE UNIQUE INDEX if not exists workbenchitemIndex on workbenchitem(businessId)";
		// A member can have one row per name, so a batch in saveContactsExt cannot add the same
		// field twice.
		String contactsExtIndex = "CREATE UNIQUE INDEX if not exists ContactsExtIndex on ContactsExt(memberId,name)";
		String starContactsIndex="CREATE UNIQUE INDEX if not exists starContactsIndex on StarContacts(contactId)";
		String workbenchMsg = "CREATE UNIQUE INDEX if not exists workbenchMsgIndex on WorkbenchMsg(corpId)";
		database.execSQL(chatRoomIndex);
		database.execSQL(roomDetailIndex);
		database.execSQL(roomContactIndex);
		database.execSQL(ChatTableIndex);
		database.execSQL(userRoomIndex);
		database.execSQL(groupchatsqlIndex);
		database.execSQL(serverMessageIndex);
		database.execSQL(newsMessageIndex);
		database.execSQL(httpCacheIndex);
		database.execSQL(workbenchitemIndex);
		database.execSQL(contactsExtIndex);
		database.execSQL(starContactsIndex);
		database.execSQL(workbenchMsg);
	}
	
	/**
	 * Takes the ids from UserInfoManager's user info map. Once an instance exists the ids are not
	 * read again, so a different user needs clearMyDataBase first; otherwise the earlier user's
	 * file is returned.
	 */
	public synchronized static MyDataBase getInstance(Context context) {
		if (myDataBase == null) {
			DBNAME = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId") + "_" + MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "corpId");
			// The application context, not the caller's, is passed, so the long-lived instance
			// never keeps a reference to a short-lived caller context.
			myDataBase = new MyDataBase(context.getApplicationContext(), DBNAME);
		}
		return myDataBase;
	}

	/**
	 * Same as the other overload but with ids supplied by the caller; they are ignored when an
	 * instance already exists.
	 */
	public synchronized static MyDataBase getInstance(Context context, String memberId, String corpId) {
		if (myDataBase == null) {
			DBNAME = memberId + "_" + corpId;
			myDataBase = new MyDataBase(context.getApplicationContext(), DBNAME);
		}
		return myDataBase;
	}

	/**
	 * Opening the database here runs onCreate or onUpgrade as the framework decides, and the
	 * explicit onCreate call afterwards recreates whatever onUpgrade dropped, since onUpgrade
	 * itself creates nothing.
	 */
	private MyDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mDatabase = getReadableDatabase();
		onCreate(mDatabase);
	}

	private MyDataBase(Context context, String name) {
		// Integer.parseInt throws NumberFormatException if the version code string is not a
		// decimal integer, and then no helper is built.
		this(context, name, null, Integer.parseInt(Utils.getVersionCode(context)));
	}

	/**
	 * Only forgets the shared instance; the next getInstance call builds a new helper and reads
	 * the ids again.
	 */
	public void clearMyDataBase() {
		myDataBase = null;
	}

	/**
	 * 数据库瘦身
	 */
	public void clearCacheData() {
		// Only the HTTP response cache is emptied; chat, room and workbench tables are kept.
		String clearSql = "delete from HttpCache";
		mDatabase.execSQL(clearSql);
	}

	/**
	 * Runs inside getReadableDatabase in the constructor, before mDatabase is assigned, so it must
	 * work on the database passed in.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// 25 -> 26 keeps existing data; other changes drop the tables, which the constructor recreates
		if (oldVersion != 25 || newVersion != 26) {
			// Upgrading from 24 to 26, for instance, drops all thirteen listed tables; IF EXISTS
			// keeps a name with no table, such as workbench, from failing.
			for (String tableName : tableNameArray)
				database.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
	}

	/**
	 * Copies the ten listed keys from the map; replace() on the unique roomId index overwrites any
	 * earlier row for the room, its unread count included. Returns the new rowid, or -1 if the
	 * write fails.
	 */
	public long saveChatRoom(Map<String, String> map) {
		ContentValues values = null;

		values = new ContentValues();
		String[] columns = { "roomId", "name", "icon", "roomType", "message", "unread", "sentTime", "status", "numMembers", "creator" };

		for (String key : columns) {
			values.put(key, MapUtil.getString(map, key));
		}

		return mDatabase.replace("ChatRoom", null, values);
	}

	/**
	 * Adds up unread across all rooms; unread is text, so each value is parsed. For rows 2, empty
	 * and 3 the total is 5. A value that does not parse ends the loop through the catch, and the
	 * sum so far is returned.
	 */
	public int getChatRoomUnread() {
		Cursor cursor = null;
		int count = 0;
		String sql = "select unread from ChatRoom";
		try {
			cursor = mDatabase.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String unread = cursor.getString(0);
					if (!"".equals(unread)) {
						count += Integer.parseInt(unread);
					}
				} while (cursor.moveToNext());
			}
		} catch (java.lang.Exception e) {
			MyLog.e("MyDataBase getChatRoomUnread exception:" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return count;
	}

	/**
	 * Reads one room's unread text as an int; 0 when the room has no row, the value is empty or
	 * the query fails.
	 */
	private int getOneRoomUnread(String roomId) {
		String sql = "select unread from ChatRoom where roomId = ?";
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = mDatabase.rawQuery(sql, new String[] { roomId });
			if (null != cursor && cursor.moveToFirst()) {
				String unread = cursor.getString(0);
				if (!"".equals(unread)) {
					count = Integer.parseInt(unread);
				}
			}
		} catch (Exception e) {
			MyLog.d("MyDataBase getOneRoomUnread exception:" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * Read, add one, write back as text: 4 becomes 5. If the room has no ChatRoom row the update
	 * changes nothing.
	 */
	public void addOneRoomUnread(String roomId) {
		int count = getOneRoomUnread(roomId);
		count++;
		String updateSql = "update ChatRoom set unread = ? where roomId = ?";
		mDatabase.execSQL(updateSql, new Object[] { String.valueOf(count), roomId });
	}

	/**
	 * replace() removes the old row completely, so no_disturb is read first and, when the earlier
	 * row has a value, copied into the caller's map. Otherwise a save would wipe the room's
	 * do-not-disturb setting. This also means the caller's map is modified.
	 */
	public long saveRoomDetail(Map<String, String> map) {
		// 保留表中已有的no_disturb记录
		String roomId = MapUtil.getString(map, "roomId");
		// The old row is read through the shared instance before replace() deletes it;
		// getRoomDetail gives an empty map when the room is new.
		Map<String, String> oriRoom = myDataBase.getRoomDetail(roomId);
		String noDisturb = MapUtil.getString(oriRoom, "no_disturb");
		if (!"".equals(noDisturb)) {
			map.put("no_disturb", noDisturb);
		}

		ContentValues values = new ContentValues();
		// These eight columns make up the whole new row, so is_top and the rest are not carried
		// over from the old row; only no_disturb is.
		String[] rows = {"roomId", "icon", "name", "roomType", "sentTime", "creator", "is_top", "no_disturb"};
		for (String key : rows) {
			values.put(key, MapUtil.getString(map, key));
		}
		return mDatabase.replace("roomDetail", null, values);
	}

	/**
	 * UserRoom is unique on memberId, so at most one room id maps to a member; an empty string
	 * comes back when there is none or the query fails, and the failure is not logged.
	 */
	public String getRoomId(String memberId) {
		String sql = "select roomId from UserRoom where memberId = ?";
		Cursor cursor = null;
		String roomId = "";
		try {
			cursor = mDatabase.rawQuery(sql, new String[] { memberId });
			if (null != cursor && cursor.moveToFirst()) {
				roomId = cursor.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return roomId;
	}
	
	/**
	 * Updates in place rather than with replace(), so the room's other detail columns stay as they
	 * are; a room with no row is left unchanged.
	 */
	public void updateRoomTop(String isTop, String roomId) {
		String sql = "update roomDetail set is_top = ? where roomId = ?";
		mDatabase.execSQL(sql, new Object[] { isTop, roomId });
	}
	
	/**
	 * Feeds getNoDisturbList, which selects the rooms stored with 1.
	 */
	public void updateRoomNoDisturb(String noDisturb, String roomId) {
		String sql = "update roomDetail set no_disturb = ? where roomId = ?";
		mDatabase.execSQL(sql, new Object[] { noDisturb, roomId });
	}
	
	public List<String> getNoDisturbList() {
		List<String> list = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			// no_disturb has text affinity, so SQLite compares the literal 1 as the text '1';
			// rooms saved with "1" match and any other value does not.
			cursor = mDatabase.rawQuery("select roomId from roomDetail where no_disturb = " + 1, null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			MyLog.e("database getNoDisturbList error");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Whole row as a column-to-string map; empty when the room has no detail row.
	 */
	public Map<String, String> getRoomDetail(String roomId) {
		String sql = "select * from roomDetail where roomId = ?";
		return queryOneDataBySql(sql, roomId);
	}

	public List<Map<String, String>> getChatRoomList() {
		String sql = "select * from ChatRoom";
		return queryDataBySql(sql);
	}

	/**
	 * Same name as the list query but returns only the row for one room, or an empty map.
	 */
	public Map<String, String> getChatRoomList(String roomId) {
		String sql = "select * from ChatRoom where roomId = ?";
		return queryOneDataBySql(sql, roomId);
	}

	/**
	 * Removes every room from the list without touching roomDetail, messages or members.
	 */
	public void delChatRoom() {
		String sql = "delete from ChatRoom";
		mDatabase.execSQL(sql);
	}

	public void delChatRoom(String roomId) {
		String sql = "delete from ChatRoom where roomId = ?";
		mDatabase.execSQL(sql, new Object[] { roomId });
	}

	/**
	 * replace() on the unique messageId index, so saving a message again, for example with a new
	 * state, overwrites the stored copy.
	 */
	public long saveSingleChat(Map<String, Object> map) {

		ContentValues values = null;

		values = new ContentValues();
		String[] columns = { "roomId", "messageId", "roomType", "senderId", "senderName", "senderIcon", "content", "state", "messageType", "sentTime" };

		for (String key : columns) {
			values.put(key, MapUtil.getString(map, key));
		}

		return mDatabase.replace("ChatTable", null, values);
	}

	public void deleteSingleChat(String messageId) {
		String sql = "delete from ChatTable where messageId = ?";
		mDatabase.execSQL(sql, new Object[] { messageId });
	}

	public void deleteGroupChat(String messageId) {
		String sql = "delete from GroupChatTable where messageId = ?";
		mDatabase.execSQL(sql, new Object[] { messageId });
	}

	/**
	 * Same as saveSingleChat but into GroupChatTable, which also keeps a per-message unread
	 * column.
	 */
	public long saveGroupChat(Map<String, Object> map) {
		ContentValues values = null;
		values = new ContentValues();
		String[] columns = { "roomId", "messageId", "roomType", "senderId", "senderName", "senderIcon", "content", "state", "messageType", "sentTime", "unread" };

		for (String key : columns) {
			values.put(key, MapUtil.getString(map, key));
		}

		return mDatabase.replace("GroupChatTable", null, values);
	}

	/**
	 * NewsMessage is keyed by messageId like the chat tables, so a repeated message replaces its
	 * earlier row.
	 */
	public long saveNewsMessage(Map<String, Object> map) {
		ContentValues values = null;
		values = new ContentValues();
		String[] columns = { "roomId", "messageId", "messageType", "senderId", "senderName", "senderIcon", "sentTime", "content", "roomType", "state" };

		for (String key : columns) {
			values.put(key, MapUtil.getString(map, key));
		}

		return mDatabase.replace("NewsMessage", null, values);
	}

	public void deleteNewsMessage(String messageId) {
		String sql = "delete from NewsMessage where messageId = ?";
		mDatabase.execSQL(sql, new Object[] { messageId });
	}

	/**
	 * Deletes all of one room's group messages, unlike deleteGroupChat, which removes a single
	 * message.
	 */
	public void deleteChatInGroup(String roomId) {
		String sql = "delete from GroupChatTable where roomId = ?";
		mDatabase.execSQL(sql, new Object[] { roomId });
	}

	/**
	 * Pages backwards through a room's messages: an empty or 0 sentTime gives the newest count
	 * messages, any other value the count messages strictly older than it, newest first. Passing
	 * the oldest sentTime of the last page fetches the next one. sentTime is a text column, so
	 * order and < compare strings, which follows time order only when all values have the same
	 * width.
	 */
	public List<Map<String, Object>> queryChats(String roomId, String sentTime, int count) {
		String sql = null;
		String[] args = null;
		if ("".equals(sentTime) || "0".equals(sentTime)) {
			// count is an int, so concatenating it into LIMIT yields only digits.
			sql = "select * from ChatTable where roomId = ? order by sentTime desc limit " + count;
			args = new String[] { roomId };
		} else {
			sql = "select * from ChatTable where roomId=? and sentTime<? order by sentTime desc limit " + count;
			args = new String[] { roomId, sentTime };
		}

		List<Map<String, Object>> list = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, args);
			if (null != cursor && cursor.moveToFirst()) {
				// Column names are read once per query; every value goes into the map as a string,
				// whatever its stored type.
				String[] columns = cursor.getColumnNames();
				do {
					Map<String, Object> map = ObjectFactory.newHashMap();
					for (String key : columns) {
						map.put(key, cursor.getString(cursor.getColumnIndex(key)));
					}
					list.add(map);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

			MyLog.d("MyDataBase queryChats exception：" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * Same paging rules as queryChats, applied to NewsMessage.
	 */
	public List<Map<String, Object>> queryNewsMessage(String roomId, String sentTime, int count) {
		String sql = null;
		String[] args = null;
		if ("".equals(sentTime) || "0".equals(sentTime)) {
			sql = "select * from NewsMessage where roomId = ? order by sentTime desc limit " + count;
			args = new String[] { roomId };
		} else {
			sql = "select * from NewsMessage where roomId=? and sentTime<? order by sentTime desc limit " + count;
			args = new String[] { roomId, sentTime };
		}
		List<Map<String, Object>> list = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, args);
			if (null != cursor && cursor.moveToFirst()) {
				String[] columns = cursor.getColumnNames();
				do {
					Map<String, Object> map = ObjectFactory.newHashMap();
					for (String key : columns) {
						map.put(key, cursor.getString(cursor.getColumnIndex(key)));
					}
					list.add(map);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

			MyLog.d("MyDataBase queryNewsMessage exception:" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Trims a room's history: deletes its messages with sentTime below the given one, compared as
	 * text; the message at exactly that time is kept.
	 */
	public void delOlderChatData(String roomId, String sentTime) {
		String sql = "delete from ChatTable where roomId = ? and sentTime <?";
		mDatabase.execSQL(sql, new Object[] { roomId, sentTime });
	}

	/**
	 * Resets the room's unread to the text 0, which getChatRoomUnread parses as zero.
	 */
	public void updateAllChatRead(String roomId) {
		String sql = "update ChatRoom set unread = '0' where roomId = ?";
		mDatabase.execSQL(sql, new Object[] { roomId });
	}

	/**
	 * Like queryChats on GroupChatTable, but a given sentTime uses <=, so the message at exactly
	 * that time comes back again on the next page. Errors are swallowed without logging.
	 */
	public List<Map<String, Object>> queryGroupChats(String roomId, String sentTime, int count) {

		List<Map<String, Object>> list = ObjectFactory.newArrayList();
		String sql = null;
		String[] args = null;
		if ("".equals(sentTime) || "0".equals(sentTime)) {
			// The limit is quoted; SQLite converts the quoted digits to an integer limit.
			sql = "select * from GroupChatTable  where roomId=? order by sentTime desc limit '" + count + "'";
			args = new String[] { roomId };
		} else {
			sql = "select * from GroupChatTable  where roomId=? and sentTime<=? order by sentTime desc limit '" + count + "'";
			args = new String[] { roomId, sentTime };
		}
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, args);
			if (null != cursor && cursor.moveToFirst()) {
				String[] columns = cursor.getColumnNames();
				do {
					Map<String, Object> map = ObjectFactory.newHashMap();
					for (String key : columns) {
						map.put(key, cursor.getString(cursor.getColumnIndex(key)));
					}
					list.add(map);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return list;
	}

	/**
	 * Strictly older messages only, as in delOlderChatData.
	 */
	public void delOlderGroupChatData(String roomId, String sentTime) {

		String sql = "delete from GroupChatTable where roomId = ? and sentTime <?";
		mDatabase.execSQL(sql, new Object[] { roomId, sentTime });
	}

	/**
	 * Renames only the roomDetail row; the name in ChatRoom stays as last saved.
	 */
	public void updateRoomName(String roomName, String roomId) {
		ContentValues cv = new ContentValues();
		String whereClause = "roomId=?";
		cv.put("name", roomName);
		String[] whereArgs = { roomId };
		mDatabase.update("roomDetail", cv, whereClause, whereArgs);
	}

	public void delRoomDetail(String roomId) {
		String sql = "delete from roomDetail where roomId = ?";
		mDatabase.execSQL(sql, new Object[] { roomId });
	}

	/**
	 * Unique on roomId plus memberId, so saving a member again updates its name and icon. The
	 * rowid is discarded.
	 */
	public void saveRoomContact(Map<String, String> map) {
		ContentValues values = new ContentValues();
		String[] columns = { "roomId", "memberId", "name", "icon" };
		for (String key : columns) {
			values.put(key, MapUtil.getString(map, key));
		}

		mDatabase.replace("roomContact", null, values);
	}

	public void deleteRoomContact(String roomId, String memberId) {
		String sql = "delete from roomContact where roomId = ? and memberId = ?";
		mDatabase.execSQL(sql, new Object[] { roomId, memberId });
	}

	public List<Map<String, String>> getRoomContacts(String roomId) {
		String sql = "select * from roomContact where roomId = ?";
		return queryDataBySql(sql, roomId);
	}

	/**
	 * Removes every member of the room, unlike the two-argument overload.
	 */
	public void deleteRoomContact(String roomId) {
		String sql = "delete from roomContact where roomId = ?";
		mDatabase.execSQL(sql, new Object[] { roomId });
	}
	
	/**
	 * A new body for the same url, member and spId replaces the old row.
	 */
	public long setHttpCache(String url, String memberId, String spId, String httpCacheData) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("memberId", memberId);
		values.put("spId", spId);
		values.put("httpCacheData", httpCacheData);
		return mDatabase.replace("HttpCache", null, values);
	}

	/**
	 * The map holds only httpCacheData, or is empty on a cache miss.
	 */
	public Map<String, String> getHttpCache(String url, String memberId, String spId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select httpCacheData");
		sql.append(" from HttpCache");
		sql.append(" where url=?");
		sql.append(" and memberId=?");
		sql.append(" and spId=?");

		return queryOneDataBySql(sql.toString(), url, memberId, spId);
	}

	/**
	 * Accepts maps of any value type, since MapUtil.getString reads each column as a string; the
	 * unique businessId makes this an upsert.
	 */
	public long saveWorkbenchItem(Map<String, ?> _item) {
		ContentValues values = new ContentValues();
		String[] columns = {"businessId", "itemsort", "name", "icon", "url", "groupName", "status", "groupsort"};
		for (String column : columns) {
			values.put(column, MapUtil.getString(_item, column));
		}

		return mDatabase.replace("workbenchitem", null, values);
	}

	/**
	 * Y marks an item that getWorkItem shows.
	 */
	public void updateWorkbenchItemToY(String function_id) {
		String str = "update workbenchitem set status = 'Y' where businessId = ?";
		mDatabase.execSQL(str, new Object[] { function_id });
	}

	/**
	 * N moves an item to the list getWorkItemMore builds.
	 */
	public void updateWorkbenchItemToN(String function_id) {
		String str = "update workbenchitem set status = 'N' where businessId = ?";
		mDatabase.execSQL(str, new Object[] { function_id });
	}
	
	/**
	 * Builds the workbench view from items with status Y: one map per groupName holding groupName,
	 * groupsort and the group's items under businesses. E.g. items a (group g, itemsort 2), b
	 * (group g, itemsort 1) and c (group h) give [{g, businesses [b, a]}, {h, [c]}] when g's
	 * groupsort sorts before h's.
	 */
	public List<Map<String, Object>> getWorkItem() {
		List<Map<String, Object>> sortableLists = ObjectFactory.newArrayList();
		// 先取原始数据
		String sql = "select * from workbenchitem where status = 'Y' ";
		List<Map<String, String>> origDatas = queryDataBySql(sql);
		
		// 将原始数据按组名分组
		Map<String, List<Map<String, String>>> groupItemMsp = ObjectFactory.newHashMap();

		for (Map<String, String> origData : origDatas) {
			// groupName is removed from each item because it moves up into the group map.
			String groupName = origData.remove("groupName");
			List<Map<String, String>> list = groupItemMsp.get(groupName);
			if (list == null) {
				list = ObjectFactory.newArrayList();
				groupItemMsp.put(groupName, list);
			}
			list.add(origData);
		}
		
		for (Map.Entry<String, List<Map<String, String>>> entry : groupItemMsp.entrySet()) {
			Map<String, Object> contactListMap = ObjectFactory.newHashMap();
			contactListMap.put("groupName", entry.getKey());
			List<Map<String, String>> groupItems = entry.getValue();
			// groupsort comes from whichever item of the group the query returned first, before
			// sorting; all items of a group are expected to share it.
			contactListMap.put("groupsort", MapUtil.getString(groupItems.get(0), "groupsort"));
			// itemsort is text, so 10 sorts before 2.
			Collections.sort(groupItems, new Comparator<Map<String, String>>() {

				@Override
				public int compare(Map<String, String> item1, Map<String, String> item2) {
					return item1.get("itemsort").compareTo(item2.get("itemsort"));
				}
			});
			contactListMap.put("businesses", groupItems);
			sortableLists.add(contactListMap);
		}
		
		// HashMap iteration leaves the groups unordered; this sort sets the final order, and
		// Collections.sort is stable, so groups with equal groupsort keep that arbitrary order.
		Collections.sort(sortableLists, new Comparator<Map<String, Object>>() {

			@Override
			public int compare(Map<String, Object> group1, Map<String, Object> group2) {
				return ((String) group1.get("groupsort")).compareTo((String) group2.get("groupsort"));
			}
		});
		return sortableLists;
	}
	/**
	 * Same grouping and sorting as getWorkItem, over items with status N.
	 */
	public List<Map<String, Object>> getWorkItemMore() {
		List<Map<String, Object>> sortableLists = ObjectFactory.newArrayList();
		// 先取原始数据
		String sql = "select * from workbenchitem where status = 'N' ";
		List<Map<String, String>> origDatas = queryDataBySql(sql);
		
		// 将原始数据按组名分组
		Map<String, List<Map<String, String>>> groupItemMsp = ObjectFactory.newHashMap();

		for (Map<String, String> origData : origDatas) {
			String groupName = origData.remove("groupName");
			List<Map<String, String>> list = groupItemMsp.get(groupName);
			if (list == null) {
				list = ObjectFactory.newArrayList();
				groupItemMsp.put(groupName, list);
			}
			list.add(origData);
		}
		
		for (Map.Entry<String, List<Map<String, String>>> entry : groupItemMsp.entrySet()) {
			Map<String, Object> contactListMap = ObjectFactory.newHashMap();
			contactListMap.put("groupName", entry.getKey());
			List<Map<String, String>> groupItems = entry.getValue();
			contactListMap.put("groupsort", MapUtil.getString(groupItems.get(0), "groupsort"));
			Collections.sort(groupItems, new Comparator<Map<String, String>>() {

				@Override
				public int compare(Map<String, String> item1, Map<String, String> item2) {
					return item1.get("itemsort").compareTo(item2.get("itemsort"));
				}
			});
			contactListMap.put("businesses", groupItems);
			sortableLists.add(contactListMap);
		}
		
		Collections.sort(sortableLists, new Comparator<Map<String, Object>>() {

			@Override
			public int compare(Map<String, Object> group1, Map<String, Object> group2) {
				return ((String) group1.get("groupsort")).compareTo((String) group2.get("groupsort"));
			}
		});
		return sortableLists;
	}

	public void delWorkBenchItem() {
		String str = "delete from workbenchitem";
		mDatabase.execSQL(str);
	}
	
	public List<Map<String, String>> getAllWorkItem() {
		String sql = "select * from workbenchitem";
		return queryDataBySql(sql);
	}

	/**
	 * Inserts all rows through one compiled statement inside one transaction. It is a plain
	 * insert, so a memberId and name pair already present breaks the unique index; executeInsert
	 * then throws, setTransactionSuccessful is skipped and endTransaction rolls back the whole
	 * batch.
	 */
	public void saveContactsExt(List<Map<String, String>> contactsExts) {
		String sql = "insert into ContactsExt(memberId,name,label,value) values(?,?,?,?)";
		SQLiteStatement mSQLiteStatement = mDatabase.compileStatement(sql);
		mDatabase.beginTransaction();
		try {
			for (Map<String, String> contactsExt : contactsExts) {
				mSQLiteStatement.bindString(1, MapUtil.getString(contactsExt, "memberId"));
				mSQLiteStatement.bindString(2, MapUtil.getString(contactsExt, "name"));
				mSQLiteStatement.bindString(3, MapUtil.getString(contactsExt, "label"));
				mSQLiteStatement.bindString(4, MapUtil.getString(contactsExt, "value"));
				mSQLiteStatement.executeInsert();
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
			// The statement is closed after the transaction ends, on success or failure.
			mSQLiteStatement.close();
		}
	}

	public void delContactsExt() {
		String sql = "delete from ContactsExt";
		mDatabase.execSQL(sql);
	}
	
	/**
	 * insert, not replace: when the corpId already has a row the unique index rejects the new one,
	 * insert returns -1 and the first count stays.
	 */
	public void addWorkbenchUnreadMsg(Map<String, Object> msg) {
		if (msg == null) {
			return;
		}
		ContentValues values = new ContentValues();
		String[] cols = {"corpId", "note", "count"};
		for (String col : cols) {
			// count is put as a string; the integer column affinity stores numeric text as an
			// integer.
			values.put(col, MapUtil.getString(msg, col));
		}
		mDatabase.insert("WorkbenchMsg", null, values);
	}
	
	/**
	 * Sums count over every corpId row; 0 when the table is empty or the query fails.
	 */
	public int getWorkbenchUnreadMsgCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = mDatabase.query("WorkbenchMsg", new String[] { "count" }, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					count += cursor.getInt(cursor.getColumnIndex("count"));

				} while (cursor.moveToNext());
			}
		} catch (java.lang.Exception e) {
			MyLog.d("queryDataBySql error,error info is:" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}

		return count;
	}

	/**
	 * 执行SQL语句查询并返回查询的第一条数据
	 * 
	 * @param sql
	 * @param args
	 *            SQL语句中?的参数
	 * @return map
	 */
	private Map<String, String> queryOneDataBySql(String sql, String... args) {
		// Only the first row is read; extra rows are ignored and no row leaves the map empty. A
		// failure is logged and returns an empty or partly filled map.
		Map<String, String> map = ObjectFactory.newHashMap();
		Cursor cursor = null;

		try {
			cursor = mDatabase.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				String[] columns = cursor.getColumnNames();

				for (String key : columns) {
					map.put(key, cursor.getString(cursor.getColumnIndex(key)));
				}
			}
		} catch (java.lang.Exception e) {
			MyLog.d("queryOneDataBySql error,error info is:" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}

		return map;
	}

	/**
	 * 根据SQL语句查询数据
	 * 
	 * @param sql
	 *            SQL语句
	 * @param args
	 *            SQL语句中?的参数
	 * @return list
	 */

	private List<Map<String, String>> queryDataBySql(String sql, String... args) {

		// Callers get an empty list, never null, when nothing matches or the query fails.
		List<Map<String, String>> list = ObjectFactory.newArrayList();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				String[] columns = cursor.getColumnNames();
				do {
					Map<String, String> map = ObjectFactory.newHashMap();
					for (String key : columns) {
						map.put(key, cursor.getString(cursor.getColumnIndex(key)));
					}
					list.add(map);

				} while (cursor.moveToNext());
			}
		} catch (java.lang.Exception e) {
			MyLog.d("queryDataBySql error,error info is:" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}

		return list;
	}

}
