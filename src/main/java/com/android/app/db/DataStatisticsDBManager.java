/*
 * Opens statistics.db, which holds three tables for events, business data and JS service data.
 * Each table stores one text column named jsonString under an integer id. The helper and its
 * writable database are cached in static fields, so getDatabase opens the file once and every
 * caller shares that connection.
 */
package com.android.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.custom.MainApp;
import com.android.util.Utils;

public class DataStatisticsDBManager extends SQLiteOpenHelper {

    private static DataStatisticsDBManager instance;
    private static SQLiteDatabase database ;

    public static String eventTable = "tb_event";
    public static String bizTable = "tb_biz";
    public static String jsServiceTable = "tb_js_service";

    private static final String DB_NAME = "statistics.db"; // 数据库名

    private String eventSql = "create table if not exists " + eventTable + "( id integer primary key , jsonString text )";
    private String bizSql = "create table if not exists " + bizTable + "( id integer primary key , jsonString text )";
    private String jsServiceSql = "create table if not exists " + jsServiceTable + "( id integer primary key , jsonString text )";

    private DataStatisticsDBManager(Context context) {
        // The schema version is the app version code, so each app update that raises it runs
        // onUpgrade on the next open.
        super(context, DB_NAME, null, Integer.parseInt(Utils.getVersionCode(context)));
    }

    public static DataStatisticsDBManager getInstance() {
        if (instance == null) {
            synchronized (DataStatisticsDBManager.class) {
                if (instance == null) {
                    instance = new DataStatisticsDBManager(MainApp.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The first call opens the file, which may run onCreate or onUpgrade; later calls reuse that
     * connection.
     */
    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            database = DataStatisticsDBManager.getInstance().getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(eventSql);//创建event表
        db.execSQL(bizSql);//创建biz表
        db.execSQL(jsServiceSql);// 创建js service 表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the create-if-not-exists statements, so an upgrade adds any missing table while
        // existing rows are kept.
        db.execSQL(eventSql);//创建event表
        db.execSQL(bizSql);//创建biz表
        db.execSQL(jsServiceSql);// 创建js service 表
    }
}
