/*
 * DAO for CacheImageBean rows keyed by url, mixing BaseDao's saveOrUpdate with direct dbUtil
 * delete and query calls on beanClazz. Age-based cleanup filters on lastModified, while the time
 * lookup filters on cacheDate.
 */
package com.android.common.cache.fi.dao;

import com.android.common.cache.fi.bean.CacheImageBean;
import com.android.common.db.BaseDao;
import com.android.common.db.DatabaseUtil;

import java.util.List;

/** 
 ******************************************************************************* 
 * 描述 : CacheImageDao
 */
public class CacheImageDao extends BaseDao<CacheImageBean> {

    public CacheImageDao(DatabaseUtil dbUtil) {
        super(dbUtil, CacheImageBean.class);
    }

    // 转义单引号, 防止拼接到 SQL 字符串字面量时被注入
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public boolean saveOrUpdate(CacheImageBean image) {
        // The key comes from the bean itself, so the image's url must be set before saving.
        return saveOrUpdate(image, "url='" +escape(image.getUrl())+"'");
    }

    public boolean deleteImgInfo(String path) {
        return dbUtil.delete(beanClazz, "url='" + escape(path)+"'");
    }

    // 清除 时间 7天前的数据
    public void deleteOutTimeCache() {
        long outTime = System.currentTimeMillis();
        // The cutoff is now minus 604,800,000 ms (seven days), and rows with an earlier
        // lastModified are deleted.
        long time = outTime - 7 * 24 * 3600 * 1000;
        dbUtil.delete(beanClazz, "lastModified < '" + time + "'");
    }

    /**
     * 根据路径查询图片信息
     */
    public CacheImageBean queryImageInfoByPath(String path) {
        return dbUtil.query(beanClazz, "url='" + escape(path)+"'");
    }

    /***
     * 根据时间查询之前的文件
     *
     * @param time
     */

    public List<CacheImageBean> queryImageInfoBeforTime(long time) {
        // time is a long, so it is joined into the clause without escape, and the query returns
        // rows whose cacheDate is below it.
        return dbUtil.queryList(CacheImageBean.class, "cacheDate<'" + time + "'");
    }

}
