/*
 * Builds a table of named callbacks that call SyncXmlMode methods directly, with typed casts, in
 * place of reflection. init(key) registers ten entries, each keyed "<key>.<method>.<tag>", and
 * getFunctionMap hands out the same map, so init must run before any lookup. Each callback checks
 * that its target is a SyncXmlMode, casts the elements of the param array to the argument types by
 * position, and makes the call. A target of any other type, or null, is passed over with no call
 * and no error.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe: 该函数管理类没有使用反射实现函数调用
 */
public class SyncXmlModeFuncManager implements IFunction {

    /**
     * Keys are the formatted strings built in init; a repeated init with the same key overwrites
     * those entries, while a different key adds a second set beside them.
     */
    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object key) {
        // With key.toString() equal to "Sync", this entry is stored under
        // "Sync.doSyncClassListImp.syncclasslist"; param[0] must be a BookClassRoot or null, else
        // the cast throws ClassCastException.
        mFunctionMap.put(String.format("%s.doSyncClassListImp.syncclasslist", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                // The instanceof test is false for null, so a null target is skipped rather than
                // causing a NullPointerException.
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).doSyncClassListImp((BookClassRoot) param[0]);
                }
            }
        });
        mFunctionMap.put(String.format("%s.doSyncBook.syncbook", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).doSyncBook((String) param[0]);
                }
            }
        });
        mFunctionMap.put(String.format("%s.syncNoteImp.syncNoteImp", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).syncNoteImp();
                }
            }
        });
        // Expects four params in order: a CnkiTreeMap, two Booleans and a String; a null Boolean
        // fails when unboxed to the method's argument.
        mFunctionMap.put(String.format("%s.diffAndUpdateBookInfo.diffAndUpdateBookInfo", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).diffAndUpdateBookInfo((CnkiTreeMap) param[0], (Boolean) param[1], (Boolean) param[2], (String) param[3]);
                }
            }
        });
        // Same pattern with five params: a CnkiTreeMap, three Booleans, then a String.
        mFunctionMap.put(String.format("%s.updateOrAddRemoteBookInfoFromLocal.updateOrAddRemoteBookInfoFromLocal", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).updateOrAddRemoteBookInfoFromLocal((CnkiTreeMap) param[0], (Boolean) param[1], (Boolean) param[2], (Boolean) param[3], (String) param[4]);
                }
            }
        });
        mFunctionMap.put(String.format("%s.updateLocalBookInfoFromRemote.updateLocalBookInfoFromRemote", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).updateLocalBookInfoFromRemote((CnkiTreeMap) param[0], (Boolean) param[1], (String) param[2]);
                }
            }
        });
        // The key's tag part, syncSingleBookImp, differs from the method called,
        // syncSingleBookInfo; lookups must use the key exactly as written here.
        mFunctionMap.put(String.format("%s.syncSingleBookInfo.syncSingleBookImp", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).syncSingleBookInfo((CnkiTreeMap) param[0]);
                }
            }
        });
        mFunctionMap.put(String.format("%s.updateNotesImp.updateNotesImp", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).updateNotesImp((CnkiTreeMap) param[0], (String) param[1]);
                }
            }
        });
        // The suffixes 1 and 2 tell apart the two deleteBooksRemoteImp overloads; this one takes
        // no arguments and ignores param.
        mFunctionMap.put(String.format("%s.deleteBooksRemoteImp.deleteBooksRemoteImp1", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).deleteBooksRemoteImp();
                }
            }
        });
        // Second overload: param[0] is a List and param[1] a String.
        mFunctionMap.put(String.format("%s.deleteBooksRemoteImp.deleteBooksRemoteImp2", key.toString()), new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if (obj instanceof SyncXmlMode) {
                    ((SyncXmlMode) obj).deleteBooksRemoteImp((List) param[0], (String) param[1]);
                }
            }
        });
    }

    /**
     * Returns the live map, not a copy, so callers see entries added by later init calls and their
     * own changes affect this manager.
     */
    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
