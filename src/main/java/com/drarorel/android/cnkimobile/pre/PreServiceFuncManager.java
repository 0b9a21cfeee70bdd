/*
 * Registers three dispatch entries, each keyed by the owner's toString plus a method name. Each
 * entry calls the matching no-argument PreService method on its target object, and getFunctionMap
 * hands out the map for lookup.
 */
package com.drarorel.android.cnkimobile.pre;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class PreServiceFuncManager implements IFunction {

	/**
	 * Keys repeat the method name twice, so an owner printing as "S" gives
	 * "S.getTipVersion.getTipVersion"; calling init again overwrites the same three keys.
	 */
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

	@Override
	public void init(Object onwer) {
		mFunctionMap.put(onwer.toString() + ".getOdataConfig" + ".getOdataConfig", new Function() {

			@Override
			public void function(Object object, Object[] objects) {
				// A target that is not a PreService is ignored silently, and the argument array is
				// never read.
				if(object instanceof PreService){
					((PreService)object).getOdataConfig();
				}
			}
		});
		mFunctionMap.put(onwer.toString() + ".getTipVersion" + ".getTipVersion", new Function() {

			@Override
			public void function(Object object, Object[] objects) {
				if(object instanceof PreService){
					((PreService)object).getTipVersion();
				}
			}
		});
		mFunctionMap.put(onwer.toString() + ".getTipFileFromRemote" + ".getTipFileFromRemote", new Function() {

			@Override
			public void function(Object object, Object[] objects) {
				if(object instanceof PreService){
					((PreService)object).getTipFileFromRemote();
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}
}
