/*
 * Keeps a map from string keys to Function callbacks for an activity. init adds one entry whose
 * callback calls beforeQuit when it receives a MainActivity and ignores any other object;
 * getFunctionMap returns the live map.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * activity函数管理基本类
 */
public class MainActivityFuncManager implements IFunction {

	private final Map<String, Function> mFunctionMap;

	public MainActivityFuncManager() {
		mFunctionMap = new HashMap<String, Function>();
	}

	@Override
	public void init(Object activity) {
		String name = activity.toString();
		String function = "beforeQuit";
		// The key joins activity.toString() with the function name twice, so "A" gives
		// "A.beforeQuit.beforeQuit"; calling init again for the same activity replaces the entry.
		String key = name + "." + function + "." + function;
		mFunctionMap.put(key, new Function() {

			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MainActivity) {
					MainActivity activity1 = (MainActivity) obj;
					activity1.beforeQuit();
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}


}
