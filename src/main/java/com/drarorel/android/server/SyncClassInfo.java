/*
 * Keeps class-folder data in step with the server through two back ends, an xml sync and a
 * database sync. Every entry point first asks the database sync for its last sync time. A value
 * below 1 means there has been no prior sync, and then the full xml sync runs; otherwise the
 * database sync is used. autoClassInfoSynchronous chains the xml sync into the database sync. The
 * listener given to setOnClassSyncCompleteListener is attached only to the database sync, so it
 * fires after that last step.
 */
package com.drarorel.android.server;

import com.drarorel.android.server.bookclass.AbsClassSync;
import com.drarorel.android.server.bookclass.IClassSync;
import com.drarorel.android.server.bookclass.SyncClassCell;
import com.drarorel.android.server.bookclass.SyncClassDb;
import com.drarorel.android.server.bookclass.SyncClassXml;

import java.util.ArrayList;
import java.util.List;

/**
 * 为同步文件夹信息
 */
public class SyncClassInfo {

    private SyncClassDb mSyncDbClass;
    private SyncClassXml mSyncXmlClass;

    /**
     * The field is read inside the callbacks, not when a sync is requested, so a listener set
     * before the last sync time comes back still takes effect.
     */
    private IClassSync.OnClassSyncComplete mSyncCompleteListener;

    public void setOnClassSyncCompleteListener(IClassSync.OnClassSyncComplete listener) {
        mSyncCompleteListener = listener;
    }

    public SyncClassInfo() {
        init();
    }

    /**
     * Closes the xml sync before the database sync; neither field is cleared.
     */
    public void close() {
        if (mSyncXmlClass != null)
            mSyncXmlClass.close();
        if (mSyncDbClass != null)
            mSyncDbClass.close();
    }

    private void init() {
        mSyncDbClass = new SyncClassDb();
        mSyncXmlClass = new SyncClassXml();
    }


    /**
     * 自动同步
     */
    public void autoClassInfoSynchronous() {
        doSyncClass();
    }

    /**
     * 1、获取上次同步时间
     * 2、没有同步过，先进行xml同步，完成后再进行数据库同步
     * 3、同步过，直接进行数据库同步
     */
    private void doSyncClass() {
        // 进行数据库同步

        mSyncDbClass.getLastSyncTime(new AbsClassSync.OnGetSyncClassTime() {
            @Override
            public void onGetClassSyncTime(long reference) {
                // Example: a reference of 0 runs the xml sync, and only its completion starts the
                // database sync. A reference of 5 goes straight to the database sync.
                if (reference < 1) {
                    // empty class ref,we think we need use xml class sync
                    if (mSyncXmlClass == null)
                        mSyncXmlClass = new SyncClassXml();
                    mSyncXmlClass.setOnClassSyncCompleteListener(new IClassSync.OnClassSyncComplete() {
                        @Override
                        public void onClassSyncComplete() {
                            // xml class sync done, continue with db class sync
                            mSyncDbClass.setOnClassSyncCompleteListener(mSyncCompleteListener);
                            mSyncDbClass.autoSyncClass();
                        }
                    });
                    mSyncXmlClass.autoSyncClass();
                } else {
                    mSyncDbClass.setOnClassSyncCompleteListener(mSyncCompleteListener);
                    mSyncDbClass.autoSyncClass();
                }
            }
        });


    }

    /**
     * SyncClassDb.addClass takes a list, so the cell is wrapped in a one-element list. In the
     * first-sync branch the data listener is not passed on. In the synced branch, a null classCell
     * gives no osc callback at all. osc is called as soon as the sync call returns.
     */
    public void addClass(final SyncClassCell classCell,
                         final BaseHelper.OnDataListener dataListener,
                         final SyncBook.OnSyncClass osc) {
        mSyncDbClass.getLastSyncTime(new AbsClassSync.OnGetSyncClassTime() {
            @Override
            public void onGetClassSyncTime(long reference) {
                // With no prior sync a full xml sync runs, and the caller is told CLASSXML. The
                // class is sent as well: once another change finds a sync time, the database sync
                // that follows the xml sync pulls the server's classes over the local ones.
                if (reference < 1) {
                    mSyncXmlClass.autoSyncClass();
                    if (classCell != null) {
                        List<SyncClassCell> arrayList = new ArrayList<>();
                        arrayList.add(classCell);
                        mSyncDbClass.addClass(arrayList, null);
                    }
                    if (osc != null)
                        osc.onSyncClass(SyncBook.SyncClass.CLASSXML);
                } else {
                    if (classCell != null) {
                        List<SyncClassCell> arrayList = new ArrayList<>();
                        arrayList.add(classCell);
                        mSyncDbClass.addClass(arrayList, dataListener);
                        if (osc != null)
                            osc.onSyncClass(SyncBook.SyncClass.CLASSDB);
                    }
                }
            }
        });
    }

    /**
     * Unlike addClass, the first-sync branch does not send the deletion; it only runs the xml
     * sync. Once a sync has happened, the class is deleted by its code, and osc hears CLASSDB only
     * when classCell is non-null.
     */
    public void deleteClass(final SyncClassCell classCell,
                            final BaseHelper.OnDataListener dataListener,
                            final SyncBook.OnSyncClass osc) {
        mSyncDbClass.getLastSyncTime(new AbsClassSync.OnGetSyncClassTime() {
            @Override
            public void onGetClassSyncTime(long reference) {
                if (reference < 1) {
                    mSyncXmlClass.autoSyncClass();
                    if (osc != null)
                        osc.onSyncClass(SyncBook.SyncClass.CLASSXML);
                } else {
                    if (classCell != null) {
                        List<String> arrayList = new ArrayList<>();
                        arrayList.add(classCell.getCode());
                        mSyncDbClass.deleteClass(arrayList, dataListener);
                        if (osc != null)
                            osc.onSyncClass(SyncBook.SyncClass.CLASSDB);
                    }
                }
            }
        });
    }

    /**
     * Follows the same split as deleteClass. Before any sync, only the xml sync runs and the
     * update itself is not sent. Afterwards, the whole cell goes to the database sync along with
     * the caller's data listener.
     */
    public void updateClass(final SyncClassCell classCell,
                            final BaseHelper.OnDataListener dataListener,
                            final SyncBook.OnSyncClass osc) {

        mSyncDbClass.getLastSyncTime(new AbsClassSync.OnGetSyncClassTime() {
            @Override
            public void onGetClassSyncTime(long reference) {
                if (reference < 1) {
                    mSyncXmlClass.autoSyncClass();
                    if (osc != null)
                        osc.onSyncClass(SyncBook.SyncClass.CLASSXML);
                } else {
                    if (classCell != null) {

                        mSyncDbClass.updateClass(classCell, dataListener);
                        if (osc != null)
                            osc.onSyncClass(SyncBook.SyncClass.CLASSDB);
                    }
                }
            }
        });
    }

}
