/*
 * DAO for CacheBean rows that builds SQL where-clauses as strings on url, cacheTime or cacheType.
 * It hands those clauses to BaseDao's saveOrUpdate, query and delete.
 */
package com.android.common.cache.fi.dao;

import com.android.common.cache.fi.bean.CacheBean;
import com.android.common.db.BaseDao;
import com.android.common.db.DatabaseUtil;

/** 
 ******************************************************************************* 
 * 描述 : CacheDao
 */
public class CacheDao extends BaseDao<CacheBean> {

    public CacheDao(DatabaseUtil dbUtil) {
        super(dbUtil, CacheBean.class);
    }

    // 转义单引号, 防止拼接到 SQL 字符串字面量时被注入
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public boolean saveOrUpdateHttpCache(Object cache, String cacheKey) {
        return saveOrUpdate(cache, "url='" + escape(cacheKey)+"'");
    }

    public boolean deleteHttpCache(String cacheKey) {
        // Only this method guards against null; save and query pass null through escape, which
        // returns null, so the clause gets the text null.
        if (cacheKey == null) {
            return false;
        }
        return delete("url='" + escape(cacheKey)+"'");
    }

    public CacheBean queryHttpCache(String cacheKey) {
        return query("url='" + escape(cacheKey)+"'");
    }

    //清除cache 7天前的数据
    public boolean deleteOutTimeCache() {
        // 7*24*3600*1000 = 604,800,000 ms fits in an int and widens to long when subtracted from
        // the current time, and the cutoff is quoted as a string literal.
        return delete("cacheTime < '" + (System.currentTimeMillis() - 7 * 24 * 3600 * 1000) + "'");
    }

    public boolean deleteCacheByType(int cacheType) {
        return delete("cacheType='" + cacheType+"'");
    }

}
