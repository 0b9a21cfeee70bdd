/*
 * An SQLite helper that builds a table for each registered bean class by reflection. The table is
 * named after the class's simple name, starts with an _id autoincrement key, and has one column
 * per declared field that is not static, transient or synthetic, typed by columnType. toValues and
 * fromCursor copy field values to and from rows with matching conversions. The public insert,
 * update, delete and query methods use them and are synchronized on this helper, and where clauses
 * are passed as raw SQL with no arguments.
 */
package com.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 以 bean 类映射表的 SQLite 读写：表名为类名，列为类的非静态字段（同名）。
 * 条件 where 为调用方给出的 SQL 片段。
 */
public class DatabaseUtil extends SQLiteOpenHelper {

    public DatabaseUtil(Context context) {
        super(context, DatabaseConfig.DB_NAME, null, DatabaseConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : DatabaseConfig.getTables()) {
            createTable(db, table);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 配置里后加的表在已有的库中补建
        for (Class<?> table : DatabaseConfig.getTables()) {
            createTable(db, table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : DatabaseConfig.getTables()) {
            // Every currently registered table is dropped and rebuilt empty, so its rows are lost.
            db.execSQL("DROP TABLE IF EXISTS " + tableName(table));
        }
        onCreate(db);
    }

    private static String tableName(Class<?> clazz) {
        // Only simple names are used, so classes with the same name in different packages share
        // one table.
        return clazz.getSimpleName();
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Only fields declared by the class itself become columns; inherited fields are not
        // stored.
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                continue;
            }
            // This lets toValues and fromCursor read and write private fields.
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        // Every other type becomes TEXT, including String, char and byte.
        return "TEXT";
    }

    private static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz))
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(clazz)) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(bean.getClass())) {
                Object value = field.get(bean);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0; fromCursor reads any nonzero value as true.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    // Other Number types are stored as long, so a fractional BigDecimal loses its
                    // fraction.
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T fromCursor(Cursor cursor, Class<T> clazz) {
        try {
            // The class needs an accessible no-argument constructor; otherwise the reflection
            // error is rethrown as IllegalStateException.
            T bean = clazz.newInstance();
            for (Field field : columns(clazz)) {
                int index = cursor.getColumnIndex(field.getName());
                // A column that is absent or NULL leaves the field at the value set by its
                // constructor.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == byte[].class) {
                    field.set(bean, cursor.getBlob(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(bean, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(bean, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(bean, cursor.getShort(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(bean, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(bean, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(bean, cursor.getFloat(index));
                } else {
                    field.set(bean, cursor.getString(index));
                }
            }
            return bean;
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean insert(Object bean) {
        // SQLiteDatabase.insert returns -1 on failure, so false means nothing was written.
        return getWritableDatabase().insert(tableName(bean.getClass()), null, toValues(bean)) != -1;
    }

    public synchronized boolean update(Object bean, String where) {
        // Returns true when at least one row changed; a null where updates every row.
        return getWritableDatabase().update(tableName(bean.getClass()), toValues(bean), where, null) > 0;
    }

    public synchronized boolean delete(Class<?> clazz, String where) {
        return getWritableDatabase().delete(tableName(clazz), where, null) > 0;
    }

    public synchronized <T> T query(Class<T> clazz, String where) {
        // Limit "1" with no ordering gives one matching row, or null when none matches; the cursor
        // is closed in finally even if mapping throws.
        Cursor cursor = getReadableDatabase().query(tableName(clazz), null, where, null, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? fromCursor(cursor, clazz) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized <T> List<T> queryList(Class<T> clazz, String where) {
        List<T> list = new ArrayList<T>();
        // Returns an empty list, never null, when no row matches.
        Cursor cursor = getReadableDatabase().query(tableName(clazz), null, where, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor, clazz));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
