/*
 * Extends the greenDAO development open helper so that a schema version bump migrates the
 * CnkiArticleBeanDao table through GreenDaoCompatibleUpdateHelper. The framework's SQLiteDatabase
 * upgrade callback first runs the parent handling, then performs the migration only when the
 * stored version is lower than the new one. The migration's outcome is logged through the helper's
 * callback.
 */
package com.drarorel.android.cnkimoble.journal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drarorel.android.cnkimoble.CnkiArticleBeanDao;
import com.drarorel.android.cnkimoble.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class MyGreenDaoDbHelper extends DaoMaster.DevOpenHelper {
    public MyGreenDaoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public MyGreenDaoDbHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * //老版本升级到新版本的回调方法
     *
     * @param db
     * @param oldVersion 数据库里存的版本,先前的版本--例如1
     * @param newVersion DaoMaster里标识现在最新版本反映的是当前数据库版本升级后,respect to表结构对应BaseDao里面的版本--例如2
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent upgrade can route into the Database overload further down; because that
        // overload is left empty here, greenDAO's development drop-and-recreate upgrade does not
        // run before the migration.
        super.onUpgrade(db, oldVersion, newVersion);
        //实现兼容更新,执行要进行数据库升级的语句--迁移数据库更新要新增的Dao===> Java文件标注为@Entitiy,生成的Dao类都继承同一个父类AbstractDao
        Log.e("MyGreenDaoDbHelper", "----" + oldVersion + "---先前和更新之后的版本---" + newVersion + "----");
        // Equal versions or a downgrade skip the migration, so from 1 to 2 it runs, while 2 to 2
        // only logs the version line.
        if (oldVersion < newVersion) {
            Log.e("MyGreenDaoDbHelper", "进行数据库升级");
            // The callback has to be registered before compatibleUpdate is called, or success and
            // failure would not be reported.
            new GreenDaoCompatibleUpdateHelper().setCallBack(new GreenDaoCompatibleUpdateHelper.GreenDaoCompatibleUpdateCallBack() {
                @Override
                public void onFinalSuccess() {
                    Log.e("MyGreenDaoDbHelper", "进行数据库升级 ===> 成功");
                }

                @Override
                public void onFailedLog(String log) {
                    Log.e("MyGreenDaoDbHelper", "升级失败日志 ===> " + log);
                }
            }).compatibleUpdate(db, CnkiArticleBeanDao.class, CnkiArticleBeanDao.class);
            // This is logged once compatibleUpdate returns, even if onFailedLog has already
            // reported a failure.
            Log.e("MyGreenDaoDbHelper", "进行数据库升级--完成");
        }
    }

    /**
     * 空实现,升级由上面的onUpgrade(SQLiteDatabase, int, int)完成
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
