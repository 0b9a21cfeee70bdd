/*
 * A fluent front for Model.loadAll: from fixes the model type, so execute returns a typed list of
 * every row in Id order, or an empty list when the table has no rows.
 */
package com.android.logger.activeandroid.query;

import com.android.logger.activeandroid.Model;

import java.util.List;

/**
 * 查询：new Select().from(Type.class).execute() 取出整张表。
 */
public final class Select {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table);
    }

    public static final class From<T extends Model> {

        private final Class<T> mTable;

        From(Class<T> table) {
            mTable = table;
        }

        public List<T> execute() {
            return Model.loadAll(mTable);
        }
    }
}
