/*
 * Supplies the function table that turns SyncNoteV2's queued syncNoteImp job back into a method
 * call. init registers one entry, keyed by the given object's toString plus
 * ".syncNoteImp.syncNoteImp". The entry calls syncNoteImp with its first argument as the type, but
 * only when the target is a SyncNoteV2.
 */
package com.drarorel.android.server.note;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class SyncNoteV2FuncManager implements IFunction {

	private final Map<String, Function> mFunctionMap;
	
	public SyncNoteV2FuncManager(){
		mFunctionMap=new HashMap<String,Function>();
	}
	
	@Override
	public void init(Object object) {
		// getFunctionMap stays empty until init runs; each init call with a different object adds
		// one more key.
		mFunctionMap.put(object.toString()+".syncNoteImp.syncNoteImp", new Function() {
			
			@Override
			public void function(Object object, Object[] objects) {
				// The first argument is cast to Integer, so a missing or non-Integer argument
				// throws.
				if(object instanceof SyncNoteV2){
					((SyncNoteV2)object).syncNoteImp((Integer)objects[0]);
				}
			}
		});
	}
	
	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}

}
