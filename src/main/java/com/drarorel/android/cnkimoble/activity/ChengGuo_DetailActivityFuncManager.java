package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers callable functions for ChengGuo_DetailActivity, looked up by string key.
 */
public class ChengGuo_DetailActivityFuncManager implements IFunction {
	private final Map<String, Function> mFunctionMap = new HashMap<>();


	@Override
	public void init(Object key) {
		// The key is the given key's string form plus ".existInMyFavorite.existInMyFavorite".
		// Calling the function with any owner that is not a ChengGuo_DetailActivity does nothing.
		mFunctionMap.put(key.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
			@Override
			public void function(Object owner, Object[] args) {
				if (owner instanceof ChengGuo_DetailActivity)
					((ChengGuo_DetailActivity) owner).existInMyFavorite();
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		// Returns the live map, so the entries added by init are visible to the caller.
		return mFunctionMap;
	}
}
