/*
 * Maps the key made from an object's toString plus ".searchBooksImp.searchBooks" to a Function
 * that calls searchBooksImp with the two queued arguments.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

public class LibrarySearchFuncManager implements IFunction {
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();
	
	@Override
	public void init(Object object) {
		mFunctionMap.put(object.toString() + ".searchBooksImp.searchBooks", new Function() {
			@Override
			public void function(Object object, Object[] objects) {
				// Other objects are ignored; objects[0] is the key and objects[1] the book table,
				// cast without checks.
				if (object instanceof LibrarySearch) {
					((LibrarySearch)object).searchBooksImp((String) objects[0], (CnkiTreeMap<String, CnkiTreeMap<String, Object>>) objects[1]);
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}

}
