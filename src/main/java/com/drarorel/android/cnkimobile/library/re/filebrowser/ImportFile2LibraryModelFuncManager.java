/*
 * Builds the function map entry that reaches ImportFile2LibraryModel.adImportFileImp under the key
 * "<owner>.adImportFileImp.doimport", passing objs[0] as the file list and objs[1] as the
 * listener. init must run before getFunctionMap holds that entry. Any object that is not an
 * ImportFile2LibraryModel is ignored.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.interfaces.IModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportFile2LibraryModelFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<>();
    @Override
    public void init(Object owner) {
        mFunctionMap.put(owner.toString() + ".adImportFileImp.doimport", new Function() {
            @Override
            public void function(Object obj, Object[] objs) {
                if (obj instanceof ImportFile2LibraryModel) {
                    ((ImportFile2LibraryModel) obj).adImportFileImp((List) objs[0], (IModel.OnCompleteListener) objs[1]);
                }
            }
        });

    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
