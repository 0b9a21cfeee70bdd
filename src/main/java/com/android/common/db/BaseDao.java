/*
 * Binds one bean class to DatabaseUtil and forwards each operation with that class and a where
 * fragment written by the caller as raw SQL.
 */
package com.android.common.db;

import java.util.List;

/**
 * 一个 bean 类（一张表）的数据访问基类。
 */
public class BaseDao<T> {

    protected DatabaseUtil dbUtil;
    protected Class<T> beanClazz;

    public BaseDao(DatabaseUtil dbUtil, Class<T> beanClazz) {
        this.dbUtil = dbUtil;
        this.beanClazz = beanClazz;
    }

    /**
     * 有满足 where 的行时更新它，否则插入。
     */
    public boolean saveOrUpdate(Object bean, String where) {
        // The update applies to every row that matches where, and an insert happens only when
        // nothing matches; both calls take the table from the bean's own class.
        if (dbUtil.query(beanClazz, where) != null) {
            return dbUtil.update(bean, where);
        }
        return dbUtil.insert(bean);
    }

    public boolean delete(String where) {
        return dbUtil.delete(beanClazz, where);
    }

    public T query(String where) {
        return dbUtil.query(beanClazz, where);
    }

    public List<T> queryList(String where) {
        return dbUtil.queryList(beanClazz, where);
    }
}
