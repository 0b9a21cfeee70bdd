/*
 * Registers one function, keyed by the init object's string form plus ".doSyncExecutor.doSync",
 * which runs doSyncExecutor on an AbsSyncDbMode target and ignores any other target.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class AbsSyncDbModeFuncManager implements IFunction {

	private final Map<String, Function> mFunctionMap = new HashMap<>();

	@Override
	public void init(Object object) {
		mFunctionMap.put(object.toString() + ".doSyncExecutor.doSync",  new Function() {
			
			@Override
			public void function(Object objCls, Object[] args) {
				
				// The args array is not used.
				if (objCls instanceof AbsSyncDbMode) {
					AbsSyncDbMode syncDbMode = (AbsSyncDbMode) objCls;
					syncDbMode.doSyncExecutor();
				}
				
			}
			
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}

}
