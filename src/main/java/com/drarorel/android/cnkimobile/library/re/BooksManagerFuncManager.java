/*
 * Registers five named wrappers that call BooksManager methods, so they can be found through
 * getFunctionMap. init must run first. Each key is obj.toString() followed by the method name
 * twice: with a prefix "M", the count entry is "M.computeBookCountImp.computeBookCountImp". Each
 * wrapper does nothing when its target is not a BooksManager.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class BooksManagerFuncManager implements IFunction {
	/**
	 * Filled only by init; a second init with the same prefix replaces entries, and a different
	 * prefix adds more.
	 */
	private final Map<String, Function> mFunctionMap = new HashMap<>();
	
	@Override
	public void init(Object obj) {
		mFunctionMap.put(obj.toString()+".saveBookLisImp.saveBookLisImp", new Function() {
			@Override
			public void function(Object obj, Object[] objects) {
				if(obj instanceof BooksManager) {
					final BooksManager sif = (BooksManager)obj;
					sif.saveBookLisImp();
				}
			}
		});
		
		mFunctionMap.put(obj.toString()+".getMissingBookInfoImp.getMissingBookInfoImp", new Function() {
			@Override
			public void function(Object obj, Object[] objects) {
				if(obj instanceof BooksManager) {
					final BooksManager sif = (BooksManager)obj;
					sif.getMissingBookInfoImp();
				}
			}
		});
		
		mFunctionMap.put(obj.toString()+".parserMissingBookInfo.parserMissingBookInfo", new Function() {
			@Override
			public void function(Object obj, Object[] objects) {
				if(obj instanceof BooksManager) {
					final BooksManager sif = (BooksManager)obj;
					// Expects objects[0] to be a String; a null or empty array or an argument of
					// another type throws when the wrapper runs.
					sif.parserMissingBookInfo((String)objects[0]);
				}
			}
		});
		
		mFunctionMap.put(obj.toString()+".computeBookCountImp.computeBookCountImp", new Function() {
			@Override
			public void function(Object obj, Object[] objects) {
				if(obj instanceof BooksManager) {
					final BooksManager sif = (BooksManager)obj;
					sif.computeBookCountImp();
				}
			}
		});
		
		mFunctionMap.put(obj.toString()+".moveSelectedBooksImp.moveSelectedBooksImp", new Function() {
			@Override
			public void function(Object obj, Object[] objects) {
				if(obj instanceof BooksManager) {
					final BooksManager sif = (BooksManager)obj;
					sif.moveSelectedBooksImp((String)objects[0]);
				}
			}
		});
	}
	
	@Override
	public Map<String, Function> getFunctionMap() {
		// Returns the field itself, so changes made by the caller affect later lookups.
		return mFunctionMap;
	}
}
