/*
 * Abstract base for syncing the user's book class tree. The constructor reads the tree root from
 * UserData once, and subclasses then implement reading every stored class, looking up the last
 * sync time, and adding, deleting, updating or clearing unsynced classes. Each of these reports
 * through a BaseHelper.OnDataListener or an OnGetSyncClassTime callback. close is an empty hook
 * for subclasses to override.
 */
package com.drarorel.android.server.bookclass;

import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.server.BaseHelper;

import java.util.List;

/**
 * 同步文献分组数抽象基类
 * 1. 同步到服务端的对象 [SyncClassCell]
 * 2. 本地分组树根节点对象[UserData.getBookClassRoot()]
 *
 * @see SyncClassCell
 * @see UserData
 * @see BookClassRoot
 */
public abstract class AbsClassSync implements IClassSync {

    /*Construction part**********************************************************************************************/
    /**
     * CNKI分组树
     *
     * @see UserData
     */
    protected BookClassRoot mClassTree;
    /**
     * Set through setOnClassSyncCompleteListener, which subclasses implement from IClassSync; it
     * may be null until then.
     */
    protected IClassSync.OnClassSyncComplete mSyncCompleteListener;

    /**
     * The root is read only here, so a subclass works on whatever tree UserData returned when this
     * object was built.
     */
    public AbsClassSync() {
        mClassTree = UserData.getBookClassRoot();
    }
    /**Construction part**********************************************************************************************/

    /**
     * 获取所有数据库分组
     */
    protected abstract void getAllClass();

    public abstract void getLastSyncTime(OnGetSyncClassTime listener);

    /*操作接口*******************************************************************/
    /**
     * 增加未同步的分组到数据库分组中
     */
    public abstract void addClass(List<SyncClassCell> syncDataList, BaseHelper.OnDataListener listener);

    /**
     * 删除未同步分组到数据库分组中
     */
    public abstract void deleteClass(List<String> deleteList, BaseHelper.OnDataListener listener);

    /**
     * 更新未同步分组信息到数据库分组中
     */
    public abstract void updateClass(SyncClassCell cell, BaseHelper.OnDataListener listener);

    /**
     * 清除数据库分组中所有未同步信息
     */
    public abstract void clearClass(BaseHelper.OnDataListener listener);

    /**
     * Empty default, so calling close on a subclass that does not override it has no effect.
     */
    public void close() {
    }
    /*操作接口*******************************************************************/

    public interface OnGetSyncClassTime {
        void onGetClassSyncTime(long time);
    }
}
