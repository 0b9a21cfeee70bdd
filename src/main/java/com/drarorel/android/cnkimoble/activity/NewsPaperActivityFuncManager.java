/*
 * Holds a one-entry map from a per-instance key to a callback that calls existInMyFavorite on a
 * NewsPaperActivity; getFunctionMap returns this map, which is empty until init runs.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class NewsPaperActivityFuncManager implements IFunction{
	/**
     * 该类的函数列表map
     */
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

	@Override
	public void init(Object obj) {
		// The key is obj.toString() followed by "existInMyFavorite" twice; the callback ignores
		// params and skips targets of any other type.
		mFunctionMap.put(obj.toString() + "." + "existInMyFavorite" + "." + "existInMyFavorite",
                new Function() {

                    @Override
                    public void function(Object obj, Object[] params) {
                        if (obj instanceof NewsPaperActivity) {
                            ((NewsPaperActivity) obj).existInMyFavorite();
                        }
                    }
                });
	}

	@Override
	public Map<String, Function> getFunctionMap(){
		return mFunctionMap;
	}

}
