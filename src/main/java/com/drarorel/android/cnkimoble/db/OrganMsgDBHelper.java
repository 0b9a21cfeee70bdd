/*
 * Opens the organization message database and gives each signed-in user a separate table inside
 * it, named from an MD5 digest of the user name. The constructor sets the static table name first
 * and then creates that table if it is absent. This order lets the DAO read the name right after
 * building the helper, and lets onCreate use the name if getWritableDatabase creates the file.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MD5Encoder;

/**
 * 类名：OrganMsgDBHelper
 * 描述：机构消息数据库管理类
 */
public class OrganMsgDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "extra_cnkidict_orgmsg.db";
    private String mIdentity;
    // 数据库版本
    private static final int VERSION = 1;
    private static final int VERSION1 = 2;


    /**
     * 类名：OrganContentTable
     * 描述：机构表
     */
    public static class OrganContentTable {
        public static final String TABLE_NAME_COMMON = "table_organmessage_content";
        public static String TABLE_NAME = "";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_IMAGEID = "imageid";
        public static final String COLUMN_TYPE = "type";
    }

    public OrganMsgDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        initUserIdentity();
        // This call is needed besides onCreate, because onCreate runs only when the database file
        // is first made. A later user gets a new table name in the existing file, and this call
        // creates that table.
        createMessageTable(getWritableDatabase());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMessageTable(db);
    }

    private void createMessageTable(SQLiteDatabase db) {
        // With if not exists, this can run on every construction without failing once the table is
        // present.
        db.execSQL("create table if not exists " + OrganContentTable.TABLE_NAME +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT , content TEXT " +
                ", time TEXT , imageid TEXT , type TEXT )");
    }

    /**
     * 以当前用户名的MD5作为表名后缀，使每个用户使用各自的表
     */
    private void initUserIdentity() {
        String userName = MyCnkiAccount.getInstance().getUserName();
        try {
            // If encoding throws, mIdentity stays null for a new helper, and the table name then
            // ends in "_null".
            mIdentity = MD5Encoder.encode(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogSuperUtil.i("Tag", "mIdentity" + mIdentity);
        OrganContentTable.TABLE_NAME = OrganContentTable.TABLE_NAME_COMMON + "_" + mIdentity;

        LogSuperUtil.i("Tag", "table=" + OrganContentTable.TABLE_NAME);
    }
}
