/*
 * Maps subclasses to SQLite tables in a single shared tracker.db using reflection. getDatabase
 * opens the helper on first use and runs CREATE TABLE IF NOT EXISTS on every call, so a table
 * appears the first time any save, load or delete touches its type. Column fields are gathered
 * across the subclass chain and stored as text. save writes them and records the new Id, while
 * loadAll creates instances through the no-argument constructor and fills them with
 * loadFromCursor. Select and Delete in the query package are thin fronts over loadAll and
 * deleteAll.
 */
package com.android.logger.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.custom.MainApp;
import com.android.logger.activeandroid.annotation.Column;
import com.android.logger.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 一行数据：表由子类的 {@link Table} 给出，列为带 {@link Column} 的字段（按文字存取），
 * 另有自增的 Id 列。表在第一次用到时建立。
 */
public abstract class Model {

    private static final String DB_NAME = "tracker.db";

    private static SQLiteOpenHelper sHelper;

    /**
     * Null until the row is saved or loaded; save uses it to choose between insert and update.
     */
    private Long mId;

    public final Long getId() {
        return mId;
    }

    static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (sHelper == null) {
            Context context = MainApp.getContext();
            // Version 1 with empty onCreate and onUpgrade; tables are created by the statement
            // below instead.
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // IF NOT EXISTS leaves an existing table unchanged, so this column list takes effect only
        // when the table is first created.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        // For UserEntry this builds CREATE TABLE IF NOT EXISTS users (Id INTEGER PRIMARY KEY
        // AUTOINCREMENT, Username TEXT, AppKey TEXT).
        for (Field field : getColumnFields(type)) {
            sql.append(", ").append(getColumnName(field)).append(" TEXT");
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // Without @Table, the simple class name becomes the table name.
        return table != null ? table.name() : type.getSimpleName();
    }

    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the subclass up to Model, so inherited column fields are included, with the
        // subclass's own fields first.
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    // Needed so that private column fields can be read and written.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String getColumnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.length() == 0 ? field.getName() : name;
    }

    /**
     * 新行插入，已存过的行按 Id 更新；返回 Id。
     */
    public final Long save() {
        SQLiteDatabase db = getDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumnFields(getClass())) {
                Object value = field.get(this);
                // Every value goes through toString, so numbers and booleans are stored as text,
                // while null stays SQL NULL.
                values.put(getColumnName(field), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            // The returned row id is kept, so a second save of the same object updates that row
            // instead of inserting another.
            mId = db.insert(getTableName(getClass()), null, values);
        } else {
            db.update(getTableName(getClass()), values, "Id=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /**
     * 把游标当前行读入本对象（只支持文字列）。
     */
    final void loadFromCursor(Cursor cursor) {
        // Id must be among the cursor's columns; loadAll queries every column, so it is.
        mId = cursor.getLong(cursor.getColumnIndex("Id"));
        try {
            for (Field field : getColumnFields(getClass())) {
                int index = cursor.getColumnIndex(getColumnName(field));
                // A column that is missing from the cursor or holds NULL leaves the field at its
                // current value.
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 读出整张表（供 query 包使用）。
     */
    public static <T extends Model> List<T> loadAll(Class<T> type) {
        List<T> list = new ArrayList<T>();
        // A null projection and selection read every column of every row, in ascending Id order.
        Cursor cursor = getDatabase(type).query(getTableName(type), null, null, null, null, null, "Id");
        try {
            while (cursor.moveToNext()) {
                // Needs a no-argument constructor that can be reached from here, as UserEntry has.
                T model = type.newInstance();
                model.loadFromCursor(cursor);
                list.add(model);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed even when creating or filling an instance throws.
            cursor.close();
        }
        return list;
    }

    /**
     * 清空整张表（供 query 包使用）。
     */
    public static void deleteAll(Class<? extends Model> type) {
        // A null where clause removes every row; the table itself remains.
        getDatabase(type).delete(getTableName(type), null, null);
    }
}
