/*
 * Registers two named functions that forward calls to a LibraryModel. Each key is the target's
 * toString() plus a fixed suffix, and each function casts args[0] to its argument type and calls
 * the matching method. Callers must look functions up using the same toString() value and must
 * pass a first argument of the right type. A target that is not a LibraryModel is ignored.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * LibraryModel功能管理类-put执行方法
 *
 */
public class LibraryModelFuncManager implements IFunction{

    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object target) {
    mFunctionMap.put(target.toString() + ".getBookListImp.getBookListImp", new Function() {
        @Override
        public void function(Object target, Object[] args) {
            if (target instanceof LibraryModel) {
                LibraryModel library = (LibraryModel) target;
                library.getBookListImp((CnkiTreeMap) args[0]);}
            }
        });
    mFunctionMap.put(target.toString() + ".convert2PdfImg.convertpdf", new Function() {
        @Override
        public void function(Object target, Object[] args) {
            if (target instanceof LibraryModel) {
                LibraryModel library = (LibraryModel) target;
                library.convert2PdfImg((String) args[0]);
            }
        }
    });
}

    @Override
    public Map<String, Function> getFunctionMap() {
        // Returns the map itself, so later init calls with the same target string overwrite these
        // entries in place.
        return mFunctionMap;
    }
}
