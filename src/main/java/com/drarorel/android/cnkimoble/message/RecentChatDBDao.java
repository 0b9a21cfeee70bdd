package com.drarorel.android.cnkimoble.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarorel.android.cnkimoble.bean.RecentContactBean;
import com.drarorel.android.cnkimoble.db.DBHelper;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of recent conversations keyed by chatid. Every method opens its own database and closes it
 * before returning, so calls do not share a connection.
 */
public class RecentChatDBDao {
    private DBHelper mDbHelper;
    private int mDBVersion;

    /**
     * This is static but set in each constructor, so every instance shares the last value
     * assigned.
     */
    private static String TABLE_NAME;

    private static final String COLUMN_USERTYPE = "usertype";
    private static final String COLUMN_STANDBY1 = "standby1";
    private static final String COLUMN_STANDBY2 = "standby2";
    private static final String COLUMN_STANDBY3 = "standby3";
    private static final String COLUMN_CHATNAME = "chatname";
    private static final String COLUMN_CHATID = "chatid";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_UNREADCOUNT = "unreadcount";
    private static final String COLUMN_TIME = "time";

    public RecentChatDBDao(Context context) {
        mDbHelper = new DBHelper(context);
        mDBVersion = mDbHelper.getVersion();
        TABLE_NAME = DBHelper.RecentChatTable.TABLE_NAME;
    }

    public int getDBVersion() {
        return mDBVersion;
    }

    public void addRecentChatBean(RecentContactBean recentContactBean) {
        LogSuperUtil.d("message_chat", "recentContactBean=" + recentContactBean);
        // Every value is bound as a string; standby2 and standby3 are always written as empty, and
        // standby1 is empty until updateChaterInfo stores the avatar there.
        String sql = "insert into " + TABLE_NAME + " (chatid,chatname,content,unreadcount,usertype,standby1,standby2,standby3,time) values (?,?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{recentContactBean.userId, recentContactBean.userName, recentContactBean.content, "" + recentContactBean.unreadCount,
                "" + recentContactBean.userType, "", "", "", "" + recentContactBean.timeStamp});
        db.close();
    }

    public List<RecentContactBean> getRecentChatList() {
        List<RecentContactBean> recentContactBeanList = new ArrayList<>();
        // Ordering works on the text values in time, so the result is newest first only while the
        // stored timestamps have the same number of digits.
        String sql = "select * from " + TABLE_NAME + " order by time desc";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            RecentContactBean bean = new RecentContactBean();
            fillData(bean, cursor);
            recentContactBeanList.add(bean);
        }
        db.close();
        return recentContactBeanList;
    }

    public RecentContactBean queryRecentChatById(String recentContactId) {
        RecentContactBean bean = null;
        String sql = "select * from " + TABLE_NAME + " where chatid = ?";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{recentContactId});
        // Only the first matching row is read; nothing here stops duplicate chatid rows.
        if (cursor.moveToNext()) {
            bean = new RecentContactBean();
            fillData(bean, cursor);
            LogSuperUtil.i("message_chat", "与" + recentContactId + "的会话记录存在,bean=" + bean);
        } else {
            LogSuperUtil.i("message_chat", "chatId=" + recentContactId + "的消息没有查询到");
        }
        db.close();
        return bean;
    }

    public void updateChaterInfo(String chatId, String avatar, String name) {
        // Null becomes an empty string because the values are bound as SQL arguments.
        avatar = avatar == null ? "" : avatar;
        name = name == null ? "" : name;
        String sql = "update " + TABLE_NAME + " set standby1 = ?,chatname =? where chatid = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{avatar, name, chatId});
        db.close();
    }

    public void updateChatContent(String chatId, String content, long time) {
        LogSuperUtil.d("message_chat", "update chatId=" + chatId + ",content=" + content);
        String sql = "update " + TABLE_NAME + " set content = ?,time = ? where chatid = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Only content and time change; the unread count and the name keep their stored values.
        db.execSQL(sql, new String[]{content, "" + time, chatId});
        db.close();
    }

    /**
     * 更新消息对应的会话
     */
    public void addOrUpdateChatContent(RecentContactBean bean) {
        // Query and insert run on separate connections with no transaction, so two concurrent
        // calls for a new chat can both insert a row.
        RecentContactBean recentContactBean = queryRecentChatById(bean.userId);
        if (recentContactBean == null) {
            LogSuperUtil.d("message_chat", "添加会话，会话人userId=" + bean.userId);
            addRecentChatBean(bean);
        } else {
            LogSuperUtil.d("message_chat", "更新会话， 会话人userId=" + bean.userId);
            updateChatContent(bean.userId,
                    bean.content, bean.timeStamp);
        }
    }

    private void fillData(RecentContactBean bean, Cursor cursor) {
        bean.userId = cursor.getString(cursor.getColumnIndex(COLUMN_CHATID));
        bean.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
        // Throws NumberFormatException if the time column is empty or not numeric.
        bean.timeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
        bean.userName = cursor.getString(cursor.getColumnIndex(COLUMN_CHATNAME));
        bean.unreadCount = cursor.getInt(cursor.getColumnIndex(COLUMN_UNREADCOUNT));
        bean.userType = cursor.getInt(cursor.getColumnIndex(COLUMN_USERTYPE));
        // standby1 holds the avatar URL written by updateChaterInfo.
        bean.avatarUrl = cursor.getString(cursor.getColumnIndex(COLUMN_STANDBY1));
    }


}
