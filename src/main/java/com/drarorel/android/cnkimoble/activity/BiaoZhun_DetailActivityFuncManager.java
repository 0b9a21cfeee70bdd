/*
 * Builds, in init, one function keyed by the given object's toString plus
 * ".existInMyFavorite.existInMyFavorite"; getFunctionMap stays empty until init runs.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class BiaoZhun_DetailActivityFuncManager implements IFunction {
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

	@Override
	public void init(Object cls) {
		mFunctionMap.put(cls.toString() + ".existInMyFavorite"
				+ ".existInMyFavorite", new Function() {
			@Override
			public void function(Object cls, Object[] params) {

				// Objects of any other type are ignored without error.
				if (cls instanceof BiaoZhun_DetailActivity) {
					((BiaoZhun_DetailActivity) cls).existInMyFavorite();
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}

}
