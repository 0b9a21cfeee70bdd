/*
 * For each DAO class, in the order given, this renames an existing table to a _TEMP copy, calls
 * the DAO's static createTable to build the new schema, copies rows back with one INSERT … SELECT
 * and drops the copy. Only columns found in the old table are copied; a new column gets 0 when its
 * property is primitive and is left to its default otherwise. The callback hears onFinalSuccess
 * once after all classes, or onFailedLog with the first exception, after which the remaining
 * classes are skipped.
 */
package com.drarorel.android.cnkimoble.journal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades greenDAO tables without losing rows: each table is copied to a temporary table,
 * created again from its DAO, and the columns both versions have are copied back.
 */
public class GreenDaoCompatibleUpdateHelper {

    public interface GreenDaoCompatibleUpdateCallBack {
        void onFinalSuccess();

        void onFailedLog(String log);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * May stay null; success and failure then pass silently.
     */
    private GreenDaoCompatibleUpdateCallBack mCallBack;

    public GreenDaoCompatibleUpdateHelper setCallBack(GreenDaoCompatibleUpdateCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    @SafeVarargs
    public final void compatibleUpdate(SQLiteDatabase sqliteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // DaoConfig supplies the table name, the column names and the properties;
                // allColumns[i] and properties[i] describe the same column.
                DaoConfig config = new DaoConfig(db, daoClass);
                String table = config.tablename;
                String temp = table + TEMP_SUFFIX;
                boolean existed = tableExists(db, table);
                if (existed) {
                    // Removes a copy left by an earlier failed run so the rename cannot collide
                    // with it.
                    db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                    db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
                }
                // A missing table is simply created, and no copying follows for it.
                invoke(daoClass, "createTable", db);
                if (existed) {
                    // Example: old columns _id and NAME, new columns _id, NAME and AGE (an int):
                    // targets become "_id","NAME","AGE" and values "_id","NAME",0.
                    List<String> oldColumns = getColumns(db, temp);
                    boolean anyCommon = false;
                    List<String> targets = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    for (int i = 0; i < config.allColumns.length; i++) {
                        String column = config.allColumns[i];
                        Property property = config.properties[i];
                        String quoted = "\"" + column + "\"";
                        if (oldColumns.contains(column)) {
                            anyCommon = true;
                            targets.add(quoted);
                            values.add(quoted);
                        } else if (property.type.isPrimitive()) {
                            targets.add(quoted);
                            values.add("0");
                        }
                    }
                    // When the two versions share no column, nothing is copied and the old rows go
                    // when the copy is dropped.
                    if (anyCommon) {
                        db.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", targets) + ") SELECT "
                                + TextUtils.join(",", values) + " FROM \"" + temp + "\"");
                    }
                    db.execSQL("DROP TABLE \"" + temp + "\"");
                }
            }
            if (mCallBack != null) {
                mCallBack.onFinalSuccess();
            }
        } catch (Exception e) {
            if (mCallBack != null) {
                mCallBack.onFailedLog(String.valueOf(e));
            }
        }
    }

    private static void invoke(Class<?> daoClass, String name, Database db) throws Exception {
        Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
        // The receiver is null because createTable is static; true is its ifNotExists flag, and a
        // missing method throws to onFailedLog.
        method.invoke(null, db, true);
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // COUNT(*) for one name is 0 or 1; an empty cursor also counts as absent.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 reads no rows, but the cursor still carries the column names in table order.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
