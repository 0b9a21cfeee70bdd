/*
 * Stores chat messages in one SQLite table reached through DBHelper and reads them back, mapping
 * MessageContentBean fields to columns. Each method gets the database from the helper, runs one
 * raw SQL statement with bound arguments and closes the database before returning, so no handle is
 * held between calls. Conversation queries match a pair of ids in either direction and sort by
 * time, newest first. fillData turns a cursor row back into a bean. TABLE_NAME is static and set
 * in the constructor, so a DAO must be constructed before any of its SQL is built.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarorel.android.cnkimoble.db.DBHelper;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageContentDBDao {
    private DBHelper mDbHelper;
    /**
     * Static, so every instance shares the value last assigned by a constructor.
     */
    private static String TABLE_NAME;
    private static final String COLUMN_SENDERNAME = "username";
    private static final String COLUMN_SENDERID = "userid";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_MSGID = "msgid";
    private static final String COLUMN_MSGTYPE = "msgtype";
    private static final String COLUMN_TIME = "time";
    /**
     * Receiver fields map to columns named sender*, and sender fields map to user* columns. Write
     * SQL with these constants, not with the bean's field names.
     */
    private static final String COLUMN_RECEIVERNAME = "sendername";
    private static final String COLUMN_RECEIVERID = "senderid";
    private static final String COLUMN_SENDTYPE = "sendtype";
    private static final String COLUMN_MSGSTATE = "msgstate";
    private static final String COLUMN_IMGWIDTH = "imgwidth";
    private static final String COLUMN_IMGHEIGHT = "imgheight";
    private static final String COLUMN_MSGLOCALID = "msglocalid";
    private static final String COLUMN_IMGURLLOCAL = "imgurllocal";

    private int mDBVersion;

    /**
     * If building the helper throws, the exception is only printed and mDbHelper stays null. Every
     * later method then throws NullPointerException when it asks for a database.
     */
    public MessageContentDBDao(Context context) {
        try {
            mDbHelper = new DBHelper(context);
            mDBVersion = mDbHelper.getVersion();
            TABLE_NAME = DBHelper.MessageContentTable.TABLE_NAME;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public int getDBVersion() {
        return mDBVersion;
    }

    /**
     * A row counts as a duplicate when sender id, receiver id, msgId and time all match; the
     * insert is then skipped. A bean with a null msgId skips the check and is always inserted.
     */
    public void addMessageContentBeanIfNotExist(MessageContentBean contentBean) {
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_SENDERID + " =? and " + COLUMN_RECEIVERID + " =? and msgid =? and time =?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (contentBean.msgId != null) {
            // All arguments are bound as text, so time is passed as its decimal digits:
            // 1500000000000 becomes "1500000000000".
            Cursor cursor = db.rawQuery(sql, new String[]{contentBean.senderId, contentBean.receiverId, contentBean.msgId, contentBean.time + ""});
            // The body runs at most once, because the first matching row returns.
            while (cursor.moveToNext()) {
                LogSuperUtil.e("message_chat", "相关消息数据已存在，添加失败,contentBean=" + contentBean);
                return;
            }
        }

        LogSuperUtil.e("message_chat", "添加消息数据,contentBean=" + contentBean);


        // Fourteen columns and fourteen placeholders. The value array below must follow the same
        // order, with receiver id before receiver name.
        String sql1 = "insert into " + TABLE_NAME + " (" +
                COLUMN_SENDERNAME + "," +
                COLUMN_SENDERID + "," +
                COLUMN_CONTENT + "," +
                COLUMN_MSGID + "," +
                COLUMN_MSGTYPE + "," +
                COLUMN_RECEIVERID + "," +
                COLUMN_RECEIVERNAME + "," +
                COLUMN_SENDTYPE + "," +
                COLUMN_TIME + "," +
                COLUMN_MSGSTATE + "," +
                COLUMN_IMGWIDTH + "," +
                COLUMN_IMGHEIGHT + "," +
                COLUMN_MSGLOCALID + "," +
                COLUMN_IMGURLLOCAL +
                ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // Numeric fields are turned into strings so that all fourteen values fit one String[].
        db.execSQL(sql1, new String[]{contentBean.senderName, contentBean.senderId,
                contentBean.content, contentBean.msgId, contentBean.msgType,
                contentBean.receiverId, contentBean.receiverName,
                contentBean.sendType, contentBean.time + "", contentBean.msgState,
                contentBean.imgWidth + "", contentBean.imgHeight + "", contentBean.msgLocalId + "",
                contentBean.imgUrlLocal});
        db.close();
    }

    /**
     * Returns the newest message between the two ids, or null when the conversation has no rows.
     */
    public MessageContentBean getLatestMsgContentBean(String receiverId, String senderId) {
        MessageContentBean messageContentBean = null;

        // The two bracketed clauses cover both directions. With receiverId "A" and senderId "B",
        // rows whose receiver column is A and sender column is B match, and so do rows whose
        // sender column is A and receiver column is B.
        String sql = "select * from " + TABLE_NAME +
                " where" +
                " ( " + COLUMN_RECEIVERID + " = ? and " + COLUMN_SENDERID + " = ? )" +
                " or" +
                " ( " + COLUMN_SENDERID + " = ? and " + COLUMN_RECEIVERID + " = ? )" +
                " order by " + COLUMN_TIME + " desc limit 1";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{receiverId, senderId, receiverId, senderId});
        while (cursor.moveToNext()) {
            messageContentBean = new MessageContentBean();
            // fillData overwrites receiverId with the row's value. senderId keeps the argument
            // because fillData reads no sender id column.
            messageContentBean.receiverId = receiverId;
            messageContentBean.senderId = senderId;
            fillData(messageContentBean, cursor);
        }
        db.close();

        return messageContentBean;
    }

    /**
     * Returns up to queryMessageNum messages of the conversation, newest first, or an empty list
     * when none match.
     */
    public List<MessageContentBean> getRecentMessageList(String receiverId, String senderId, int queryMessageNum) {
        LogSuperUtil.i("message_chat", "长城--从数据库中读取最近的消息");
        List<MessageContentBean> contentBeanList = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME +
                " where" +
                " ( " + COLUMN_RECEIVERID + " = ? and " + COLUMN_SENDERID + " = ? )" +
                " or" +
                " ( " + COLUMN_SENDERID + " = ? and " + COLUMN_RECEIVERID + " = ? )" +
                " order by " + COLUMN_TIME + " desc" +
                " limit " + queryMessageNum;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        MessageContentBean messageContentBean;
        // Android's rawQuery rejects null bind values, so a null id becomes an empty string. That
        // string matches only rows whose stored id is empty.
        if (receiverId == null) {
            receiverId = "";
        }
        if (senderId == null) {
            senderId = "";
        }
        Cursor cursor = db.rawQuery(sql, new String[]{receiverId, senderId, receiverId, senderId});
        // Starts at -1 so the first row is logged as index 0.
        int index = -1;
        while (cursor.moveToNext()) {
            messageContentBean = new MessageContentBean();
            messageContentBean.receiverId = receiverId;
            messageContentBean.senderId = senderId;
            fillData(messageContentBean, cursor);
            index++;
            LogSuperUtil.i("message_chat", "长城--index" + index + ",bean=" + messageContentBean);
            contentBeanList.add(messageContentBean);
        }
        db.close();
        return contentBeanList;
    }

    /**
     * Loads an older page: up to queryMessageNum messages strictly earlier than historyTime,
     * newest first. Passing the time of the oldest message already shown gives the page before it.
     */
    public List<MessageContentBean> getHistoryMessageList(String receiverId, String senderId, long historyTime, int queryMessageNum) {
        List<MessageContentBean> contentBeanList = new ArrayList<>();
        // Added inside both bracketed clauses so the time bound holds for each direction.
        // historyTime is a long and goes into the SQL as plain digits.
        String timeStr = " and " + COLUMN_TIME + " < " + historyTime;
        String sql = "select * from " + TABLE_NAME +
                " where" +
                " ( " + COLUMN_RECEIVERID + " = ? and " + COLUMN_SENDERID + " = ? " + timeStr + ")" +
                " or" +
                " ( " + COLUMN_SENDERID + " = ? and " + COLUMN_RECEIVERID + " = ? " + timeStr + ")" +
                " order by " + COLUMN_TIME + " desc" +
                " limit " + queryMessageNum;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        MessageContentBean messageContentBean;
        Cursor cursor = db.rawQuery(sql, new String[]{receiverId, senderId, receiverId, senderId});
        while (cursor.moveToNext()) {
            messageContentBean = new MessageContentBean();
            messageContentBean.receiverId = receiverId;
            messageContentBean.senderId = senderId;
            fillData(messageContentBean, cursor);
            contentBeanList.add(messageContentBean);
        }
        db.close();
        return contentBeanList;
    }

    /**
     * Updates every row with this msgId. It then reloads the row only so queryMessageById logs it;
     * the returned bean is discarded.
     */
    public void updateImageSize(String msgId, int width, int height) {
        LogSuperUtil.i("message_chat", "更新图片尺寸，msgid=" + msgId + ",width=" + width + ",height=" + height);
        String sql = "update " + TABLE_NAME + " set " + COLUMN_IMGWIDTH + " = ?," + COLUMN_IMGHEIGHT + " = ? where " + COLUMN_MSGID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{width + "", height + "", msgId});
        db.close();
        queryMessageById(msgId);
    }

    /**
     * Returns an empty bean, not null, when no row has this msgId.
     */
    private MessageContentBean queryMessageById(String msgId) {

        MessageContentBean bean = new MessageContentBean();
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_MSGID + " = ?";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{msgId});
        if (cursor.moveToNext()) {
            bean = new MessageContentBean();
            // Both ids come from the row here, because no caller ids are available to copy.
            bean.receiverId = cursor.getString(cursor.getColumnIndex(COLUMN_RECEIVERID));
            bean.senderId = cursor.getString(cursor.getColumnIndex(COLUMN_SENDERID));
            fillData(bean, cursor);
            LogSuperUtil.i("message_chat", "bean=" + bean);
        } else {
            LogSuperUtil.i("message_chat", "msgId=" + msgId + "的消息没有查询到");
        }
        db.close();
        return bean;

    }

    /**
     * Counts messages in the given state across all conversations.
     */
    public int queryMessageCount(MessageState messageState) {
        String sql = "select count(*) from " + TABLE_NAME + " where " + COLUMN_MSGSTATE + " = ?";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int unreadCount = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{messageState.state});
        // count(*) returns one row, so this reads the count once; the result is 0 when nothing
        // matches.
        while (cursor.moveToNext()) {
            unreadCount = cursor.getInt(0);
            LogSuperUtil.i("message_chat", "unreadCount=" + unreadCount);
        }
        if (cursor.getCount() == 0) {
            LogSuperUtil.i("message_chat", "messageState=" + messageState.state + "的消息没有查询到");
        }
        db.close();
        return unreadCount;
    }

    /**
     * The receiverId argument is compared with the sender id column ("userid").
     */
    public int queryMessageCount(String receiverId, MessageState messageState) {
        String sql = "select count(*) from " + TABLE_NAME + " where " + COLUMN_SENDERID + " = ? and " + COLUMN_MSGSTATE + " = ?";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int count = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{receiverId, messageState.state});
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
            LogSuperUtil.i("message_chat", "msg Count=" + count);
        }
        if (cursor.getCount() == 0) {
            LogSuperUtil.i("message_chat", "messageState=" + messageState.state + "的消息没有查询到");
        }
        db.close();
        return count;

    }

    /**
     * Finds the row by msgLocalId and sets msgId, content, time and state in one statement.
     */
    public void updateMessageLocal(String msgId, String content, long time, String messageState, long localId) {
        String sql = "update " + TABLE_NAME + " set " +
                COLUMN_MSGID + " = ?," +
                COLUMN_CONTENT + " = ?," +
                COLUMN_TIME + " = ?," +
                COLUMN_MSGSTATE + " = ? " +
                "where " + COLUMN_MSGLOCALID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{msgId, content, time + "", messageState,localId + ""});
        db.close();
    }

    /**
     * 通过msgLocalId更改消息状态
     */
    @Deprecated
    public void updateMessageState(String messageState, long localId) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_MSGSTATE + " = ? where " + COLUMN_MSGLOCALID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{messageState,localId + ""});
        db.close();
    }


    /**
     * Runs the same statement as the deprecated updateMessageState(String, long).
     */
    public void updateLoalMessageState(String messageState, long msgLocalId) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_MSGSTATE + " = ? where " + COLUMN_MSGLOCALID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{messageState, msgLocalId + ""});
        db.close();
    }

    /**
     * Matches by msgId, so every row with that id changes state.
     */
    public void updateMessageState(String messageState, String msgId) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_MSGSTATE + " = ? where " + COLUMN_MSGID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{messageState, msgId});
        db.close();
    }

    /**
     * Marks as read every message whose sender id column equals senderId, whatever its receiver.
     */
    public void updateMessageStateRead(String senderId) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_MSGSTATE + " = ? where " + COLUMN_SENDERID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{MessageState.STATE_READ.state, senderId});
        db.close();
    }

    /**
     * Copies every column except sender id into the bean. Columns are looked up by name, so the
     * queries rely on select *.
     */
    private void fillData(MessageContentBean contentBean, Cursor cursor) {
        contentBean.msgId = cursor.getString(cursor.getColumnIndex(COLUMN_MSGID));
        contentBean.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
        // Time is read as text and parsed, so a null or non-numeric value throws
        // NumberFormatException.
        contentBean.time = Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
        contentBean.sendType = cursor.getString(cursor.getColumnIndex(COLUMN_SENDTYPE));
        contentBean.receiverId = cursor.getString(cursor.getColumnIndex(COLUMN_RECEIVERID));
        contentBean.receiverName = cursor.getString(cursor.getColumnIndex(COLUMN_RECEIVERNAME));
        contentBean.msgType = cursor.getString(cursor.getColumnIndex(COLUMN_MSGTYPE));
        contentBean.msgState = cursor.getString(cursor.getColumnIndex(COLUMN_MSGSTATE));
        contentBean.senderName = cursor.getString(cursor.getColumnIndex(COLUMN_SENDERNAME));
        contentBean.imgWidth = cursor.getInt(cursor.getColumnIndex(COLUMN_IMGWIDTH));
        contentBean.imgHeight = cursor.getInt(cursor.getColumnIndex(COLUMN_IMGHEIGHT));
        contentBean.msgLocalId = cursor.getLong(cursor.getColumnIndex(COLUMN_MSGLOCALID));
        contentBean.imgUrlLocal = cursor.getString(cursor.getColumnIndex(COLUMN_IMGURLLOCAL));
    }
}
