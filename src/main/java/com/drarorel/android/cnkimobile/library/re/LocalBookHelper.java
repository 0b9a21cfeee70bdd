/*
 * Defines the SQLite schema for the local books table: column-name constants used by other code
 * and one create statement built from them. The database name and version come from the caller,
 * and onCreate makes the table with an autoincrement id plus text and integer columns.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalBookHelper extends SQLiteOpenHelper {
    /**
     * Table name; each column constant below is the literal column name stored in SQLite.
     */
    public static final String TABLE_MAIN = "books";
    public static final String FN = "fn";
    public static final String TITLE = "title";
    public static final String AUTHOR = "author";
    public static final String TYPE = "type";
    public static final String CLASS = "class";
    public static final String FILE_NAME = "file_name";
    public static final String BLOCK_SIZE = "blocksize";
    public static final String ADD_TIME = "add_time";
    public static final String PWD = "password";
    public static final String FILE_TYPE = "file_type";
    public static final String RECORD_TYPE = "recordtype";

    public static final String FILE_SIZE = "file_size";
    public static final String EPUB_FILE_SIZE = "epub_file_size";
    public static final String SUFFIX = "suffix";

    public static final String EPUB_DOWNLOAD_STATUS = "epub_download_status";
    public static final String DOWNLOAD_STATUS = "download_status";

    public static final String EXTRA = "extra";

    /**
     * Column strings are used as they stand: LATEST_PAGE maps to lastest_page and PAGE_COUNT maps
     * to latest_page, so queries must go through the constants rather than guess a column from its
     * name.
     */
    public static final String LATEST_PAGE = "lastest_page";

    public static final String PAGE_COUNT = "latest_page";

    public static final String LATEST_READ_TIME = "latest_read_time";
    public static final String OPEN_TIMES = "open_times";
    public static final String READ_DURATION = "read_duration";
    public static final String PROGRESS_PER = "progress_per";
    public static final String EPUB_PROGRESS_PER = "epub_progress_per";

    public static final String EPUB_PARA_COUNT = "epubparacount";
    public static final String PROGRESS_PAGE = "progress_page";
    public static final String EPUB_CURRENT_PARA = "epubcurrentpara";
    public static final String EPUB_CURRENT_CHAR = "epubcurrentchar";

    public LocalBookHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
                           final int version) {
        super(context, name, factory, version);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, so a column added
     * to this string reaches new databases only. "if not exists" keeps the statement from failing
     * when the table is already there. Strings are TEXT; times, counts, sizes, percents and
     * statuses are INTEGER.
     */
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_MAIN + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + FN +
                " TEXT, " + FILE_NAME +
                " TEXT, " + AUTHOR + " TEXT, " + CLASS + " TEXT, " + PWD + " TEXT, " + TITLE + " TEXT, " + TYPE +
                " TEXT, " + FILE_TYPE + " TEXT," + ADD_TIME + " INTEGER, " + BLOCK_SIZE + " INTEGER, " + RECORD_TYPE +
                " INTEGER," +
                " " + LATEST_PAGE + " INTEGER, " + PAGE_COUNT + " INTEGER, " + LATEST_READ_TIME + " INTEGER, " +
                OPEN_TIMES + " INTEGER, " +
                READ_DURATION + " INTEGER," + PROGRESS_PER + " INTEGER, " + EPUB_PROGRESS_PER + " INTEGER, " +
                PROGRESS_PAGE + " INTEGER," + EPUB_PARA_COUNT + " INTEGER," + EPUB_CURRENT_PARA + " INTEGER, " +
                EPUB_CURRENT_CHAR + " INTEGER," + FILE_SIZE + " INTEGER," + EPUB_FILE_SIZE + " INTEGER," + SUFFIX +
                " TEXT," + DOWNLOAD_STATUS + " INTEGER," + EPUB_DOWNLOAD_STATUS + " INTEGER," + EXTRA + " TEXT)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
