/*
 * Registers the two SyncNote methods that SyncNote hands to addJob as callable Function entries,
 * each keyed by the given id followed by the same pair of names SyncNote passes. Each entry checks
 * that its target is a SyncNote before calling it.
 */
package com.drarorel.android.server.note;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

public class SyncNoteFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap;

    public SyncNoteFuncManager() {
        mFunctionMap = new HashMap<String, Function>();
    }

    @Override
    public void init(final Object id) {
        mFunctionMap.put(
                id.toString() + ".syncNoteImp" + "." + "syncNoteImp", new Function() {

                    @Override
                    public void function(Object target, Object[] args) {
                        if (target instanceof SyncNote) {
                            ((SyncNote) target).syncNoteImp();
                        }
                    }

                });
        mFunctionMap.put(
                id.toString() + ".updateNotesImp" + "." + "updateNotesImp", new Function() {

                    @Override
                    public void function(Object target, Object[] args) {
                        // args[0] and args[1] are cast back to the book and syncing id in the
                        // order SyncNote.updateNotes packs them; other targets are ignored.
                        if (target instanceof SyncNote) {
                            ((SyncNote) target).updateNotesImp((CnkiTreeMap<String, Object>) args[0], (String) args[1]);
                        }
                    }

                });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }

}
