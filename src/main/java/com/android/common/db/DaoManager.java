/*
 * Owns one DatabaseUtil and creates each DAO type by reflection the first time it is asked for,
 * then returns that cached instance. Access is synchronized, so each DAO class gets one instance
 * until release.
 */
package com.android.common.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 持有一个数据库连接，并按类型创建、缓存各 DAO（DAO 须有以 {@link DatabaseUtil} 为参数的构造方法）。
 */
public class DaoManager {

    private final DatabaseUtil mDatabaseUtil;
    private final Map<Class<?>, BaseDao<?>> mDaos = new HashMap<Class<?>, BaseDao<?>>();

    public DaoManager(Context context) {
        mDatabaseUtil = new DatabaseUtil(context);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseDao<?>> T getDao(Class<T> daoClass) {
        BaseDao<?> dao = mDaos.get(daoClass);
        if (dao == null) {
            try {
                // The DAO class needs a public constructor that takes only a DatabaseUtil; if it
                // is missing or throws, the result is an IllegalStateException naming the class.
                dao = daoClass.getConstructor(DatabaseUtil.class).newInstance(mDatabaseUtil);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + daoClass.getName(), e);
            }
            mDaos.put(daoClass, dao);
        }
        return (T) dao;
    }

    public synchronized void release() {
        mDaos.clear();
        // The cached DAOs are dropped and the helper is closed; a later getDao builds new DAOs
        // over the same helper, which reopens on next use.
        mDatabaseUtil.close();
    }
}
