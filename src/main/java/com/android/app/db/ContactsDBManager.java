/*
 * Opens contacts.db at fixed version 1, which holds two tables: frequent contacts with a time
 * column and starred contacts with a mobile column. A lazily built, double-checked singleton gives
 * every caller the same helper. The public table name constants let callers address the tables
 * directly.
 */
package com.android.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ContactsDBManager extends SQLiteOpenHelper {
    private static final String TAG = "ContactsDBManager";
    private static ContactsDBManager instance;

    // 常用联系人
    public static final String frequentContacts = "tb_frequent_contacts";
    // 星标联系人
    public static final String starContacts = "tb_star_contacts";

    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "contacts.db"; // 数据库名

    /**
     * The context goes straight to SQLiteOpenHelper, and the database file is opened only when a
     * caller first asks for it.
     */
    private ContactsDBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static ContactsDBManager getInstance(Context context) {
        if (ContactsDBManager.instance == null) {
            synchronized (ContactsDBManager.class) {
                if (ContactsDBManager.instance == null) {
                    ContactsDBManager.instance = new ContactsDBManager(context);
                }
            }
        }
        return ContactsDBManager.instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(TAG, "onCreate: ");
        String createFrequentSQLStr = "create table if not exists " + ContactsDBManager.frequentContacts + "( "
                + "id integer primary key , "
                + "contactsId text , "
                + "name text , "
                + "time integer )";
        sqLiteDatabase.execSQL(createFrequentSQLStr);

        // Starred rows get an autoincrement id, so deleted ids are never reused. Frequent contacts
        // use a plain integer primary key instead.
        String createStarSQLStr = " create table if not exists " + ContactsDBManager.starContacts + "( "
                + "id integer primary key autoincrement,"
                + "contactsId text,"
                + "name text,"
                + "mobile text )";
        sqLiteDatabase.execSQL(createStarSQLStr);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only logs, so raising DB_VERSION would leave both tables unchanged.
        Log.d(TAG, "onUpgrade: ");
    }
}
