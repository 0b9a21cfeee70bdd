/*
 * A static registry of bean classes that DatabaseUtil turns into tables, plus the database name
 * and version. initTable ignores duplicates, and a class gets its table at the next open after it
 * is registered. getTables returns the live list.
 */
package com.android.common.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库配置：库名、版本与要建表的 bean 类（每个类一张表，表名为类名，列为其字段）。
 */
public class DatabaseConfig {

    public static final String DB_NAME = "framework.db";
    public static final int DB_VERSION = 1;

    private static final List<Class<?>> sTables = new ArrayList<Class<?>>();

    public static void initTable(Class<?> beanClass) {
        if (!sTables.contains(beanClass)) {
            sTables.add(beanClass);
        }
    }

    public static List<Class<?>> getTables() {
        return sTables;
    }
}
