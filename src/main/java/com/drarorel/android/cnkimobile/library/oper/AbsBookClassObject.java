/*
 * Book class node that adds one mutable flag, initially false, recording whether its documents are
 * syncing; both constructors just forward to BookClassObject.
 */
package com.drarorel.android.cnkimobile.library.oper;

/**
 * 有同步操作的图书分类对象
 */
public abstract class AbsBookClassObject extends BookClassObject {
    private boolean bSyncingOriginal = false;//文献是否正在同步
    public AbsBookClassObject() { super(); }
    public AbsBookClassObject(String uid, String name) { super(uid, name); }
	public void setSyncingOriginal(boolean b){
        bSyncingOriginal = b;
    }

    public boolean isbSyncingOriginal() {
        return bSyncingOriginal;
    }
}
