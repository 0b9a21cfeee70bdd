/*
 * Registers one function under the key "<flag>.syncClassInfo.syncClassInfo" that calls
 * syncClassInfo on a SyncClassXml holder; this is how jobs queued by autoSyncClass reach that
 * method.
 */
package com.drarorel.android.server.bookclass;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class SyncClassXmlFuncManager implements IFunction {
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

	@Override
	public void init(Object flag) {

		mFunctionMap.put(flag.toString() + "." + "syncClassInfo"
				+ ".syncClassInfo", new Function() {

			@Override
			public void function(Object holder, Object... vars) {
				// A holder of any other type is ignored and produces no error.
				if (holder instanceof SyncClassXml) {
					SyncClassXml helper = (SyncClassXml) holder;
					helper.syncClassInfo();
				}
			}

		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}
}
