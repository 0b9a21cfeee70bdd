/*
 * Wraps CacheDao to store byte payloads in a database, keyed by URL and tagged with a numeric
 * cache type and the save time. The constructor opens a DaoManager and gets the DAO from it, and
 * release() closes that manager, so no other call should follow release(). Saves and updates share
 * one url-keyed write path, and cleanup can drop entries by age or by type.
 */
package com.android.common.cache.fi;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.android.common.cache.fi.bean.CacheBean;
import com.android.common.cache.fi.dao.CacheDao;
import com.android.common.db.DaoManager;
import com.android.util.Utils;

/**
 * *******************************************************************************<br>
 * 描述 : 数据缓存管理
 */
public class CacheManager {

    private CacheDao dao;
    private DaoManager daoManager = null;

    public CacheManager(Context context) {
        daoManager = new DaoManager(context);
        dao = daoManager.getDao(CacheDao.class);
    }

    public void release() {
        daoManager.release();
    }

    public boolean saveCache(String url, int cacheType, byte[] parseResult) {

        // Epoch milliseconds kept as a decimal string, which CacheDao.deleteOutTimeCache compares
        // against to find old rows.
        String cacheTime = String.valueOf(System.currentTimeMillis());
        CacheBean bean = new CacheBean();
        bean.setUrl(url);
        bean.setParseResult(parseResult);
        bean.setCacheTime(cacheTime);
        bean.setCacheType(cacheType);
        // Passed to the DAO's saveOrUpdate with a url condition, so the row written is the one for
        // this URL.
        return dao.saveOrUpdateHttpCache(bean, url);
    }

    /**
     * Returns whatever the DAO's url query yields, and callers must handle the declared
     * SQLiteException.
     */
    public CacheBean checkCache(String url) throws SQLiteException {

        return dao.queryHttpCache(url);
    }

    /**
     * Same body as saveCache, so both methods write through the url-keyed saveOrUpdate.
     */
    public boolean updateCache(String url, int cacheType, byte[] parseResult) {

        String cacheTime = String.valueOf(System.currentTimeMillis());
        CacheBean bean = new CacheBean();
        bean.setUrl(url);
        bean.setParseResult(parseResult);
        bean.setCacheTime(cacheTime);
        bean.setCacheType(cacheType);
        return dao.saveOrUpdateHttpCache(bean, url);
    }

    /**
     * Object overload that fills the payload from what Utils.serialIn returns for the object, then
     * does the same url-keyed write.
     */
    public boolean updateCache(String url, int cacheType, Object object) {

        String cacheTime = String.valueOf(System.currentTimeMillis());
        CacheBean bean = new CacheBean();
        bean.setUrl(url);
        bean.setParseResult(Utils.serialIn(object));
        bean.setCacheTime(cacheTime);
        bean.setCacheType(cacheType);
        return dao.saveOrUpdateHttpCache(bean, url);
    }

    public void deleteOutTimeCache() {
        dao.deleteOutTimeCache();
    }

    public void deleteCacheByType(int cacheType) {
        dao.deleteCacheByType(cacheType);
    }

}
