/*
 * Builds a lookup of named entries that forward calls to a SyncLocalExecute. Each key is the init
 * argument's string plus a fixed suffix. Each entry casts its params by position and does nothing
 * when impl is not a SyncLocalExecute; params of the wrong type throw ClassCastException.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncLocalExecuteFuncManager implements IFunction {

	/**
	 * Filled only by init; calling init again with another prefix adds more entries instead of
	 * replacing the existing ones.
	 */
	private final Map<String, Function> mFunctionMap = new HashMap<>();

	@Override
	public void init(Object any) {

		// any must be non-null because toString is called on it. For example, prefix "A" gives
		// "A.uploadLocalFileImp.uploadLocalFile", and params[0] must be a list of book maps.
		mFunctionMap.put(any.toString() + ".uploadLocalFileImp.uploadLocalFile" , new Function() {
			@Override
			public void function(Object impl , Object[] params) {
				if(impl instanceof  SyncLocalExecute) {
					((SyncLocalExecute)impl).uploadLocalFileImp((List<CnkiTreeMap<String, Object>>)params[0]);
				}
			}
		});

		mFunctionMap.put( any.toString() + ".uploadSingleImp.uploadSingle" , new Function() {
			@Override
			public void function(Object impl , Object[] params) {
				if(impl instanceof  SyncLocalExecute) {
					((SyncLocalExecute)impl).uploadSingleImp((CnkiTreeMap<String, Object>) params[0] , (ISyncSingleCallBack) params[1]);
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}

}
