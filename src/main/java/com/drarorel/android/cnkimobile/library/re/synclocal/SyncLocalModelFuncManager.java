/*
 * Builds the name-keyed dispatch table that lets a queued job reach SyncLocalModel. init stores
 * one Function under the model's toString plus ".getAllLocalFileImp.getAllLocalFile". That
 * Function casts its first argument to the completion listener and calls getAllLocalFileImp.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.interfaces.IModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理FuncModel通信的管理类
 */
public class SyncLocalModelFuncManager implements IFunction
{
	private final Map<String, Function> mFunctionMap = new HashMap<>();

	@Override
	public void init(Object object)
	{
		mFunctionMap.put(object.toString() + "."
				+ "getAllLocalFileImp"
				+ "."
				+ "getAllLocalFile", new Function()
		{
			@Override
			public void function(Object o, Object[] objects)
			{
				// Targets other than SyncLocalModel are ignored; objects[0] must be an
				// OnCompleteListener or null, otherwise the cast throws.
				if (o instanceof SyncLocalModel)
				{
					SyncLocalModel model = (SyncLocalModel) o;
					model.getAllLocalFileImp((IModel.OnCompleteListener) objects[0]);
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap()
	{
		return mFunctionMap;
	}
}
