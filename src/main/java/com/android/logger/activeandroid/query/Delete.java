/*
 * A two-step fluent front for Model.deleteAll: from records the model class, and execute removes
 * all its rows, creating the table first if needed.
 */
package com.android.logger.activeandroid.query;

import com.android.logger.activeandroid.Model;

/**
 * 删除：new Delete().from(Type.class).execute() 清空整张表。
 */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }

    public static final class From {

        private final Class<? extends Model> mTable;

        From(Class<? extends Model> table) {
            mTable = table;
        }

        public void execute() {
            Model.deleteAll(mTable);
        }
    }
}
