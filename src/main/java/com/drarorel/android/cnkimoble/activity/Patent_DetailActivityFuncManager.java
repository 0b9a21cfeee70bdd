/*
 * Stores one Function, under the target's toString plus ".existInMyFavorite.existInMyFavorite",
 * that calls existInMyFavorite when the object it is given is a Patent_DetailActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class Patent_DetailActivityFuncManager implements IFunction {
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

	@Override
	public void init(Object target) {
		//existInMyFavorite
		mFunctionMap.put(target.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
			@Override
			public void function(Object target, Object[] args) {
				// Any other kind of object makes this Function a no-op.
				if (target instanceof Patent_DetailActivity) {
					((Patent_DetailActivity) target).existInMyFavorite();
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}
}
