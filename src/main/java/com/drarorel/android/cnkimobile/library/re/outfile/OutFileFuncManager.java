/*
 * Maps job keys to functions that call OutFile's two job bodies, so that CnkiTask jobs named by
 * strings reach moveAndOpenImp and openOnlyImp. The map is empty until init runs, and
 * getFunctionMap returns the live map.
 */
package com.drarorel.android.cnkimobile.library.re.outfile;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class OutFileFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    @Override
    public void init(Object object) {
        // The key is object.toString() plus ".moveAndOpenImp.moveAndOpenFile"; args are [0] a
        // String path and [1] a Boolean autoSync, which is unboxed and so must be non-null;
        // targets that are not OutFile are ignored.
        mFunctionMap.put(object.toString() + "." + "moveAndOpenImp" + "."
                + "moveAndOpenFile", new Function() {

            @Override
            public void function(Object object, Object[] objects) {
                if (object instanceof OutFile) {
                    ((OutFile) object).moveAndOpenImp(
                            (String) objects[0], (Boolean) objects[1]);
                }
            }
        });

        mFunctionMap.put(object.toString() + "." + "openOnlyImp" + "."
                + "openOnlyImp", new Function() {

            @Override
            public void function(Object object, Object[] objects) {
                if (object instanceof OutFile) {
                    ((OutFile) object).openOnlyImp((String) objects[0]);
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return this.mFunctionMap;
    }

}
