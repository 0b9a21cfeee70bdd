/*
 * Opens the local SQLite file for OData query history and makes sure its table exists. The table
 * name lives in the mutable static ODataQueryHistoryTable.TABLE_NAME. The constructor builds that
 * name from a common prefix plus an identity suffix before creating the table, and other classes
 * read the name afterwards.
 */
package com.drarorel.android.cnkimobile.odata.query;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class ODataQueryTestDBHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "odata_test.db";
    private static final int VERSION =1 ;
    private String mIdentity; //表名的标识

    public ODataQueryTestDBHelper(Context context) {
        //上下文，数据库名字，游标工厂（不使用），版本号
        super(context, DATABASE_NAME, null, VERSION);
        // Must run before createTable, because createTable reads the static TABLE_NAME that this
        // method assigns.
        initUserIdentity();
        // On a new file, getWritableDatabase itself calls onCreate, which creates the table first,
        // and the "if not exists" clause makes this second call a no-op. On an existing file, this
        // call creates the table if it is missing.
        createTable(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogSuperUtil.i("message_chat", "我create");
        createTable(db);
    }

    /**
     * Only logs; no schema migration happens here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogSuperUtil.i("message_chat", "oldVersion=" + oldVersion);
    }

    /**
     * time is declared TEXT, but the DAO writes the long as its decimal string and reads it back
     * with getLong.
     */
    private void createTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ")
                .append(ODataQueryHistoryTable.TABLE_NAME)
                .append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(ODataQueryHistoryTable.COLUMN_DATABASE).append(" TEXT , ")
                .append(ODataQueryHistoryTable.COLUMN_QUERY).append(" TEXT , ")
                .append(ODataQueryHistoryTable.COLUMN_TIME).append(" TEXT , ")
                .append(ODataQueryHistoryTable.COLUMN_STATE).append(" TEXT , ")
                .append(ODataQueryHistoryTable.COLUMN_STANDBY1).append(" TEXT , ")
                .append(ODataQueryHistoryTable.COLUMN_STANDBY2).append(" TEXT , ")
                .append(ODataQueryHistoryTable.COLUMN_STANDBY3).append(" TEXT ")
                .append(")");
        db.execSQL(sb.toString());
    }

    private void initUserIdentity() {
        mIdentity = "";
        ODataQueryHistoryTable.TABLE_NAME = ODataQueryHistoryTable.TABLE_NAME_COMMON +"_"+mIdentity;
    }

    public int getVersion() {
        return VERSION;
    }

    public static class ODataQueryHistoryTable {
        public static final String TABLE_NAME_COMMON = "table_odata_query_history";
        /**
         * Assigned by initUserIdentity in the helper constructor, so readers must create a helper
         * first.
         */
        public static  String TABLE_NAME = "";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DATABASE = "database";
        public static final String COLUMN_QUERY = "query";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_STANDBY1 = "standby1";
        public static final String COLUMN_STANDBY2 = "standby2";
        public static final String COLUMN_STANDBY3 = "standby3";
    }

}
