/*
 * Reads and writes organization message rows (name, content, time, imageid, type) in the per-user
 * table that OrganMsgDBHelper names and creates. The constructor builds the helper first, which
 * sets the table name, and only then copies that name. Each method opens the database through the
 * helper, runs one statement or one transaction, and closes it before returning. queryAll returns
 * rows newest first and maps each one with fillData.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drarorel.android.cnkimoble.bean.OrganMsgBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：OrganMsgDBDao
 * 描述：机构消息数据管理类
 */
public class OrganMsgDBDao {

    private OrganMsgDBHelper mOrganDBHelper;
    // 当前用户的表名，构造时从OrganMsgDBHelper中取得
    private static String TABLE_NAME;
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_IMAGEID = "imageid";
    private static final String COLUMN_TYPE = "type";

    private int mDBVersion;

    public OrganMsgDBDao(Context context) {
        mOrganDBHelper = new OrganMsgDBHelper(context);
        // This must come after the helper is built, because the helper's constructor is what fills
        // OrganContentTable.TABLE_NAME. The field is static, so all instances share the name set
        // by the latest constructor.
        TABLE_NAME = OrganMsgDBHelper.OrganContentTable.TABLE_NAME;
        LogSuperUtil.i("Tag", "table=" + TABLE_NAME);
    }

    public int getDBVersion() {
        return mDBVersion;
    }

    public void addOrganContentBean(OrganMsgBean organContentBean) {
        String sql = "insert into " + TABLE_NAME + " (name,content,time,imageid,type) values (?,?,?,?,?)";
        SQLiteDatabase db = mOrganDBHelper.getWritableDatabase();

        // Values are bound as parameters rather than joined into the SQL text, and the database is
        // closed after this single insert.
        db.execSQL(sql, new String[]{organContentBean.name, organContentBean.content,
                organContentBean.time, organContentBean.imageid, organContentBean.type});

        db.close();
    }

    /**
     * 方法名：insertBySql
     * 功能描述：使用SQLiteStatement在一个事务中批量插入机构消息
     *
     * @param organContentBeanList
     * @return 是否插入成功
     */
    public boolean insertBySql(List<OrganMsgBean> organContentBeanList) {
        // A null or empty list, or a missing helper, skips the database and yields false.
        if (mOrganDBHelper != null && organContentBeanList != null && organContentBeanList.size() > 0) {

            SQLiteDatabase db = null;
            try {
                db = mOrganDBHelper.getWritableDatabase();
                String sql = "insert into " + TABLE_NAME + " (name,content,time,imageid,type) values (?,?,?,?,?)";
                SQLiteStatement stat = db.compileStatement(sql);
                // All inserts share one transaction, so either the whole list is stored or none of
                // it is.
                db.beginTransaction(); // 开始事务
                for (OrganMsgBean organMsgBean : organContentBeanList) {
                    stat.bindString(1, organMsgBean.name);
                    stat.bindString(2, organMsgBean.content);
                    stat.bindString(3, organMsgBean.time);
                    stat.bindString(4, organMsgBean.imageid);
                    stat.bindString(5, organMsgBean.type);
                    long rowId = stat.executeInsert();
                    // A negative row id means the insert failed. Returning here skips
                    // setTransactionSuccessful, so endTransaction in the finally block rolls back
                    // the rows already inserted from this list.
                    if (rowId < 0) {
                        return false;
                    }
                }
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 方法名：queryAll
     * 功能描述：按时间倒序查询所有机构消息
     */
    public ArrayList<OrganMsgBean> queryAll() {
        ArrayList<OrganMsgBean> organContentList = new ArrayList<OrganMsgBean>();
        // time is a TEXT column, so it sorts by string comparison. In descending order "9" comes
        // before "10", while equal-width strings such as "0905" and "1010" keep numeric order.
        String sql = "select * from " + TABLE_NAME + " order by time desc";
        SQLiteDatabase db = mOrganDBHelper.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            OrganMsgBean organMsgBean = new OrganMsgBean();
            fillData(organMsgBean, c);
            organContentList.add(organMsgBean);
        }
        // All rows are read before the cursor and the database are closed.
        c.close();
        db.close();
        return organContentList;
    }

    /**
     * 根据记录，删除数据库本地信息
     */
    public void deleteLocalWithTime(String time) {
        // Removes every row whose time string matches exactly, so several messages that share one
        // time are deleted together.
        String sql = "delete from " + TABLE_NAME
                + " where time =?";
        SQLiteDatabase db = mOrganDBHelper
                .getWritableDatabase();
        db.execSQL(sql, new String[]{time});
        db.close();
    }

    /**
     * 删除当前用户所有本地缓存
     */
    public void deleteAllLocal() {
        // Only the current user's table is emptied, and other users' tables in the same file stay
        // as they are.
        String sql = "DELETE FROM " + TABLE_NAME;
        SQLiteDatabase db = mOrganDBHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * 方法名：fillData
     * 功能描述：用游标当前行填充机构消息的属性值（name,content,time,imageid,type）
     * 参数：Cursor游标
     */
    private void fillData(OrganMsgBean organMsgBean, Cursor c) {
        // Columns are looked up by name, so the id column returned by select * is ignored and
        // column order does not matter.
        organMsgBean.name = c.getString(c.getColumnIndex(COLUMN_NAME));
        organMsgBean.content = c.getString(c.getColumnIndex(COLUMN_CONTENT));
        organMsgBean.time = c.getString(c.getColumnIndex(COLUMN_TIME));
        organMsgBean.imageid = c.getString(c.getColumnIndex(COLUMN_IMAGEID));
        organMsgBean.type = c.getString(c.getColumnIndex(COLUMN_TYPE));
    }
}
