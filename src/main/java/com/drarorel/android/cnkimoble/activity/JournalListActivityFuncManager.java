/*
 * Fills, in init, a map of two function keys that call scorePayImp or existInMyFavorite on a
 * JournalListActivity; getFunctionMap returns that same map.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class JournalListActivityFuncManager implements IFunction {
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

	@Override
	public void init(Object funcSuitKey) {
		// Keys are the suit key's text plus a suffix, e.g. "K" gives "K.scorePayImp.scorePayImp";
		// a target that is not a JournalListActivity is ignored, and so are the params.
		mFunctionMap.put(funcSuitKey.toString() + ".scorePayImp.scorePayImp", new Function() {
			@Override
			public void function(Object activity, Object[] param) {
				if (!(activity instanceof JournalListActivity)) {
					return;
				}
				((JournalListActivity) activity).scorePayImp();
			}
		});

		// Calling init again with the same key replaces both entries, since HashMap.put overwrites
		// an existing key.
		mFunctionMap.put(funcSuitKey.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
			@Override
			public void function(Object activity, Object[] param) {
				if (!(activity instanceof JournalListActivity)) {
					return;
				}
				((JournalListActivity) activity).existInMyFavorite();
			}
		});

	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}
	
}
