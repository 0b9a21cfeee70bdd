/*
 * Reads and writes query history rows through ODataQueryTestDBHelper. delHistory does not remove
 * rows; it sets state to 0. The reads and the duplicate check in addHistory consider only rows
 * whose state is 1. getHistorys maps each cursor row into a fresh bean through fillData.
 */
package com.drarorel.android.cnkimobile.odata.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ODataQueryTestDao {

    private ODataQueryTestDBHelper mDbHelper;
    /**
     * Static and copied from the helper's table name in the constructor, after the helper has set
     * it, so all instances share it.
     */
    private static String TABLE_NAME ;
    private static final String COLUMN_ID = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_ID;
    private static final String COLUMN_DATABASE = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_DATABASE;
    private static final String COLUMN_QUERY = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_QUERY;
    private static final String COLUMN_TIME = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_TIME;
    private static final String COLUMN_STATE = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_STATE;
    private static final String COLUMN_STANDBY1 = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_STANDBY1;
    private static final String COLUMN_STANDBY2 = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_STANDBY2;
    private static final String COLUMN_STANDBY3 = ODataQueryTestDBHelper.ODataQueryHistoryTable.COLUMN_STANDBY3;
    private int mDBVersion;

    public ODataQueryTestDao(Context context){
        mDbHelper = new ODataQueryTestDBHelper(context);
        mDBVersion = mDbHelper.getVersion();
        // Must follow the helper's construction, since the helper constructor is what assigns
        // TABLE_NAME.
        TABLE_NAME = ODataQueryTestDBHelper.ODataQueryHistoryTable.TABLE_NAME;
    }

    public int getDBVersion() {
        return mDBVersion;
    }

    /**
     * Inserts a query as a live row, or, when a live row with the same database, query and
     * standby1 already exists, only refreshes that row's time. For example, adding the same query
     * to the same database twice leaves one row, holding the later time.
     */
    public void addHistory(ODataQueryHistoryBean bean) {
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_DATABASE + " =? and " + COLUMN_QUERY + " =? and " + COLUMN_STANDBY1 + " =? and " + COLUMN_STATE + " =1";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{bean.database, bean.query, bean.standby1});
        if (cursor.moveToNext()) {//如果查询到了该数据，则更新时间
            // The cursor is closed before updateTime, which opens and closes the database again on
            // its own.
            int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            cursor.close();
            updateTime(id, bean.time);
        } else {//没查到该数据，则插入
            String insertSql = "insert into " + TABLE_NAME + " (" + COLUMN_DATABASE + "," + COLUMN_QUERY + "," + COLUMN_TIME + "," + COLUMN_STATE + "," + COLUMN_STANDBY1 + "," + COLUMN_STANDBY2 + "," + COLUMN_STANDBY3 + ") values (?,?,?,?,?,?,?)";
            // All values are bound as strings: time goes in as its decimal text and state as "1".
            db.execSQL(insertSql, new String[]{bean.database, bean.query, bean.time + "", "1", bean.standby1, bean.standby2, bean.standby3});
            cursor.close();
            db.close();
        }
    }

    /**
     * @param database   数据库code
     * @param maxcount   最多获取的数据量
     * @param sortByTime true 按时间倒序，false 按时间正序
     */
    public List<ODataQueryHistoryBean> getHistorys(String database, int maxcount, boolean sortByTime) {
        List<ODataQueryHistoryBean> list = new ArrayList<ODataQueryHistoryBean>();
        // Only live rows of the given database are returned.
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_DATABASE + " = ? and " + COLUMN_STATE + " =1 ";
        sql = sortByTime ? sql + " order by time desc" : sql + " order by time asc";
        // A positive maxcount appends a limit, so 20 gives " limit 20"; zero or a negative count
        // returns every matching row.
        sql = maxcount > 0 ? sql + " limit " + maxcount : sql;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{database});
        while (cursor.moveToNext()) {
            ODataQueryHistoryBean bean = new ODataQueryHistoryBean();
            fillData(bean, cursor);
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * @param maxcount   最多获取的数据量
     * @param sortByTime true 按时间倒序，false 按时间正序
     */
    public List<ODataQueryHistoryBean> getHistorys(int maxcount, boolean sortByTime) {
        List<ODataQueryHistoryBean> list = new ArrayList<ODataQueryHistoryBean>();
        // Same as the other overload, but across all databases.
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_STATE + " =1 ";
        sql = sortByTime ? sql + " order by time desc" : sql + " order by time asc";
        sql = maxcount > 0 ? sql + " limit " + maxcount : sql;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ODataQueryHistoryBean bean = new ODataQueryHistoryBean();
            fillData(bean, cursor);
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Removes every row, including those delHistory has already marked deleted, whereas delHistory
     * keeps its rows.
     */
    public void deleleAll() {
        String sql = "delete from " + TABLE_NAME;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * Soft delete: the row stays, but with state 0 it no longer shows up in reads or counts as a
     * duplicate in addHistory, so adding the same query again inserts a new row.
     */
    public void delHistory(int id) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_STATE + " = 0 where " + COLUMN_ID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{id + ""});
        db.close();
    }

    public void updateTime(int id, long time) {
        String sql = "update " + TABLE_NAME + " set " + COLUMN_TIME + " = ? where " + COLUMN_ID + " = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql, new String[]{time + "", id + ""});
        db.close();
    }

    /**
     * Looks up each column by name, so it does not depend on the column order of the select *
     * result.
     */
    private void fillData(ODataQueryHistoryBean bean, Cursor cursor) {
        bean.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        bean.database = cursor.getString(cursor.getColumnIndex(COLUMN_DATABASE));
        bean.database = cursor.getString(cursor.getColumnIndex(COLUMN_DATABASE));
        bean.query = cursor.getString(cursor.getColumnIndex(COLUMN_QUERY));
        bean.time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME));
        bean.state = cursor.getString(cursor.getColumnIndex(COLUMN_STATE));
        bean.standby1 = cursor.getString(cursor.getColumnIndex(COLUMN_STANDBY1));
        bean.standby2 = cursor.getString(cursor.getColumnIndex(COLUMN_STANDBY2));
        bean.standby3 = cursor.getString(cursor.getColumnIndex(COLUMN_STANDBY3));
    }

}
