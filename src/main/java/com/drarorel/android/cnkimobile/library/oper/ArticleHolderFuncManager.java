/*
 * Builds a registry of named callbacks that forward to ArticleHolder methods. init registers three
 * Function entries whose keys are the argument's toString() followed by a method-style suffix, and
 * getFunctionMap exposes the map for lookup. Each Function does nothing when its target is not an
 * ArticleHolder, and otherwise casts the entries of its params array by position.
 */
package com.drarorel.android.cnkimobile.library.oper;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ArticleHolderFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap;

    public ArticleHolderFuncManager() {
        mFunctionMap = new HashMap<String, Function>();
    }

    @Override
    public void init(Object o) {
        // Keys are prefixed with o.toString(), so init calls with objects whose strings differ
        // keep their entries apart, while repeating init with an equal string replaces the earlier
        // entries.
        mFunctionMap.put(o.toString() + ".scorePayImp.scorePayImp", new Function() {
            @Override
            public void function(Object o, Object[] params) {
                if (o instanceof ArticleHolder) {
                    ArticleHolder articleHolder = (ArticleHolder) o;
                    articleHolder.scorePayImp();
                }
            }
        });
        mFunctionMap.put(o.toString() + ".isExistDownloadImp.isExistDownloadImp", new Function() {
            @Override
            public void function(Object o, Object[] params) {
                if (o instanceof ArticleHolder) {
                    ArticleHolder articleHolder = (ArticleHolder) o;
                    // params[0] must be an Integer, otherwise the cast throws ClassCastException.
                    articleHolder.isExistDownloadImp((Integer) params[0]);
                }
            }
        });
        mFunctionMap.put(o.toString() + ".saveOffPrintImp.saveOffPrintImp", new Function() {
            @Override
            public void function(Object o, Object[] params) {
            	if(o instanceof ArticleHolder) {
                    ArticleHolder articleHolder = (ArticleHolder) o;
                    // Expects params[0] to be a CnkiTreeMap and params[1] an InputStream, in that
                    // order.
                    articleHolder.saveOffPrintImp((CnkiTreeMap) params[0], (InputStream) params[1]);
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        // Returns the internal map itself rather than a copy, so entries added by later init calls
        // are visible to holders of this reference.
        return mFunctionMap;
    }
}
