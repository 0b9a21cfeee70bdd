/*
 * Maps a function key to a call of existInMyFavorite on a JournalForgienActivity; init fills the
 * map and getFunctionMap returns it.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class JournalForgienActivityFuncManager implements IFunction {
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

	@Override
	public void init(Object funcSuitKey) {
		// For a suit key "K" the entry is "K.existInMyFavorite.existInMyFavorite"; any other
		// target object is ignored, as are the params.
		mFunctionMap.put(funcSuitKey.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
			@Override
			public void function(Object activity, Object[] param) {
				if (!(activity instanceof JournalForgienActivity)) {
					return;
				}
				((JournalForgienActivity) activity).existInMyFavorite();
			}
		});

	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}
	
}
