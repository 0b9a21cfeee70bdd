/*
 * Base for ISystemPopMenuHandle implementations that gives all of them one static
 * TranActivityCache, built once at class initialization by calling create() on an anonymous
 * Singleton.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import com.drarorel.android.cnkimobile.frame.Singleton;
import com.drarorel.android.cnkimobile.standard.ISystemPopMenuHandle;

public abstract class AbsSelectMenuHandle<T> implements ISystemPopMenuHandle<T>
{
	protected final static TranActivityCache	mActivityCache	= new Singleton<TranActivityCache>()
																{
																	
																	@Override
																	protected TranActivityCache create()
																	{
																		return new TranActivityCache();
																	}
																}.create();
}
