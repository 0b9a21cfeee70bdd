/*
 * Keeps local SQLite data that is not tied to one enterprise: reminders stored per member,
 * reminder details keyed by alertId, and unread messages from other enterprise accounts. GlobalDB
 * is one shared instance per process. Its writes and reads lock on that instance, so calls from
 * different threads run one at a time. Each row stores the whole record as fastjson text in the
 * data column. Only the columns used for lookup or sorting are copied out beside it, and reads
 * parse the text back into maps.
 */
package com.android.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * 不分企业的本地数据：提醒列表与提醒详情（按成员保存），以及其他企业号发来的未读消息。
 * 每行除检索用的列外，以 JSON 保存整条数据。
 */
public class GlobalDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "global.db";
    /**
     * Raising this number makes onUpgrade drop every table, so all saved reminders, details and
     * unread marks are lost.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_REMIND = "tb_remind";
    private static final String TABLE_REMIND_DETAIL = "tb_remind_detail";
    private static final String TABLE_CORPS_MESSAGE = "tb_corps_message";

    private static GlobalDB instance;

    private GlobalDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Uses the application context so the shared instance does not keep an Activity alive. The
     * method is synchronized so two threads cannot each create an instance.
     */
    public static synchronized GlobalDB getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key stores the same alert once per member, which lets saveRemindList
        // replace an existing row instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE_REMIND + " (alertId TEXT, memberId TEXT, senderId TEXT,"
                + " dateAlert INTEGER, data TEXT, PRIMARY KEY (alertId, memberId))");
        db.execSQL("CREATE TABLE " + TABLE_REMIND_DETAIL + " (alertId TEXT PRIMARY KEY, data TEXT)");
        // Only _id is unique, so saving the same message twice leaves two unread rows.
        db.execSQL("CREATE TABLE " + TABLE_CORPS_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " roomId TEXT, corpId TEXT, spId TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Data is not migrated: all three tables are dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMIND);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMIND_DETAIL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CORPS_MESSAGE);
        onCreate(db);
    }

    /**
     * 保存一条提醒（须带 memberId），同一成员的同一提醒只留最新一条。
     */
    public synchronized void saveRemindList(Map<String, String> remind) {
        ContentValues values = new ContentValues();
        values.put("alertId", MapUtil.getString(remind, "alertId"));
        values.put("memberId", MapUtil.getString(remind, "memberId"));
        values.put("senderId", MapUtil.getString(remind, "senderId"));
        // dateAlert is kept as its own column because queryRemind sorts on it.
        values.put("dateAlert", MapUtil.getLong(remind, "dateAlert"));
        values.put("data", JSON.toJSONString(remind));
        // CONFLICT_REPLACE deletes any row with the same (alertId, memberId) and inserts this one.
        // A repeated alert for a member therefore keeps only the latest data.
        getWritableDatabase().insertWithOnConflict(TABLE_REMIND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 成员的全部提醒，按提醒时间从新到旧。 */
    public List<Map<String, String>> getRemindList(String memberId) {
        return queryRemind("memberId=?", new String[]{memberId});
    }

    /** 成员收到的提醒（发送人不是自己）。 */
    public List<Map<String, String>> getReceiveRemindList(String memberId) {
        // A row whose senderId equals memberId is one the member sent. In SQL, both <> and = are
        // false when senderId is NULL, so rows without a sender appear in neither the received
        // list nor the sent list.
        return queryRemind("memberId=? AND senderId<>?", new String[]{memberId, memberId});
    }

    /** 成员发出的提醒。 */
    public List<Map<String, String>> getSentRemindList(String memberId) {
        return queryRemind("memberId=? AND senderId=?", new String[]{memberId, memberId});
    }

    @SuppressWarnings("unchecked")
    private synchronized List<Map<String, String>> queryRemind(String selection, String[] args) {
        List<Map<String, String>> list = ObjectFactory.newArrayList();
        Cursor cursor = getReadableDatabase().query(TABLE_REMIND, new String[]{"data"}, selection, args,
                null, null, "dateAlert DESC");
        try {
            while (cursor.moveToNext()) {
                // Each row's JSON becomes a Map, and the list keeps the dateAlert DESC order,
                // newest first. An empty result gives an empty list, not null.
                list.add(JSON.parseObject(cursor.getString(0), Map.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteAllRemind(String memberId) {
        getWritableDatabase().delete(TABLE_REMIND, "memberId=?", new String[]{memberId});
    }

    /** 删除被撤销的提醒及其详情。 */
    public synchronized void deleteCancleRemind(String alertId) {
        // Removes the alert for every member, not just one, and then its detail.
        getWritableDatabase().delete(TABLE_REMIND, "alertId=?", new String[]{alertId});
        getWritableDatabase().delete(TABLE_REMIND_DETAIL, "alertId=?", new String[]{alertId});
    }

    /** 保存一条提醒详情（以 alertId 为键）。 */
    public synchronized void saveRemindDetail(Map<String, Object> detail) {
        ContentValues values = new ContentValues();
        values.put("alertId", MapUtil.getString(detail, "alertId"));
        values.put("data", JSON.toJSONString(detail));
        getWritableDatabase().insertWithOnConflict(TABLE_REMIND_DETAIL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 本地保存的提醒详情，没有时为 null。 */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> getRemindDetail(String alertId) {
        Cursor cursor = getReadableDatabase().query(TABLE_REMIND_DETAIL, new String[]{"data"}, "alertId=?",
                new String[]{alertId}, null, null, null);
        try {
            // moveToFirst is false when no row matches, which gives null.
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), Map.class) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 保存当前用户收到的其他企业号的消息，记下当前用户所在企业（spId），作为未读。
     */
    public synchronized void saveCorpsMessage(Map<String, Object> message) {
        ContentValues values = new ContentValues();
        values.put("roomId", MapUtil.getString(message, "roomId"));
        values.put("corpId", MapUtil.getString(message, "corpId"));
        // spId is taken from the logged-in user at save time, not from the message.
        // getAllCorpsUnread therefore groups unread messages by the enterprise the user was in
        // when each message arrived.
        values.put("spId", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "spId"));
        values.put("data", JSON.toJSONString(message));
        getWritableDatabase().insert(TABLE_CORPS_MESSAGE, null, values);
    }

    /** 该企业下是否还有未读的企业号消息。 */
    public synchronized boolean getAllCorpsUnread(String spId) {
        Cursor cursor = getReadableDatabase().query(TABLE_CORPS_MESSAGE, new String[]{"_id"}, "spId=?",
                new String[]{spId}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** 打开会话后清除该会话的未读消息。 */
    public synchronized void deleteCorpsMessage(String roomId) {
        // Deletes the room's rows under every spId, not just the current enterprise.
        getWritableDatabase().delete(TABLE_CORPS_MESSAGE, "roomId=?", new String[]{roomId});
    }
}
