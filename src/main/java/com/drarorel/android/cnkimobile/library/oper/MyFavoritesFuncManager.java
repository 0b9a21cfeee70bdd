/*
 * Routes calls by string key to methods on a MyFavorites object. `init` fills one shared map, and
 * each entry is an anonymous `Function` that casts its positional `params` and forwards them to
 * one MyFavorites method. Callers read the map through `getFunctionMap`, look up an entry, and
 * call `function(target, params)`. `init` must run before the map holds anything.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

public class MyFavoritesFuncManager implements IFunction {
	/**
	 * Filled only by init and handed out live by getFunctionMap. A repeated init with the same cls
	 * replaces each entry under its key, because HashMap.put overwrites.
	 */
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();
	
	/**
	 * Each key is cls.toString() followed by the method name twice, dot-separated. The same
	 * manager can hold entries for several cls values, as long as their toString results differ.
	 */
	@Override
	public void init(Object cls) {
		// Example: if cls.toString() gives "A", this key is "A.sharePicImp.sharePicImp". params[0]
		// must be a ComponentName and params[1] a String.
		mFunctionMap.put(cls.toString() + ".sharePicImp.sharePicImp", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				// If the target is not a MyFavorites, the call does nothing and nothing is
				// reported. A wrong element type in params throws ClassCastException. A params
				// array that is too short throws ArrayIndexOutOfBoundsException.
				if (object instanceof MyFavorites) {
					((MyFavorites) object).sharePicImp((ComponentName)params[0], (String)params[1]);
				}
			}
		});
		// The order here is the String first, then the View.
		mFunctionMap.put(cls.toString() + ".saveImageToFile.saveImageToFile", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).saveImageToFile((String)params[0], (View)params[1]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".getMissingBookInfo.getMissingBookInfo", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).getMissingBookInfo();
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".initMap.initMap", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).initMap((CnkiTreeMap)params[0]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".parserMissingBookInfo.parserMissingBookInfo", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).parserMissingBookInfo((String)params[0]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".computeBooksCountImp.computeBooksCountImp", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).computeBooksCountImp();
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".getAllClassify.getAllClassify", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).getAllClassify();
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".getDownloadBook.getDownloadBook", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).getDownloadBook();
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".getDownloadingBook.getDownloadingBook", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).getDownloadingBook();
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".getScanDoc.getScanDoc", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).getScanDoc();
				}
			}
		});
		// The same four-slot layout is shared by the open-failed and download-complete entries:
		// CAJObject, String, FILELOCAL, READDOWNLOAD.
		mFunctionMap.put(cls.toString() + ".OnCajOpenSucess.OnCajOpenSucess", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).OnCajOpenSucess((CAJObject)params[0], (String)params[1], (MyFavorites.FILELOCAL)params[2], (MyFavorites.READDOWNLOAD)params[3]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onCajOpenFailed.onCajOpenFailed", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onCajOpenFailed((CAJObject)params[0], (String)params[1], (MyFavorites.FILELOCAL)params[2], (MyFavorites.READDOWNLOAD)params[3]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onCajDownload.onCajDownload", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				// Slots 2 and 3 must hold Integer objects, so boxed Long or other numbers fail the
				// cast.
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onCajDownload((CAJObject)params[0], (String)params[1], (Integer)params[2], (Integer)params[3]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onCajDownloadComplete.onCajDownloadComplete", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onCajDownloadComplete((CAJObject)params[0], (String)params[1], (MyFavorites.FILELOCAL)params[2], (MyFavorites.READDOWNLOAD)params[3]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onCajBeforeOpen.onCajBeforeOpen", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onCajBeforeOpen((String)params[0], (String)params[1]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onTouchFileBeforeOpen.onTouchFileBeforeOpen", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onTouchFileBeforeOpen((String)params[0]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onTouchFileOpenFailed.onTouchFileOpenFailed", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onTouchFileOpenFailed((CAJObject)params[0], (String)params[1]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onTouchFileOpenSuccess.onTouchFileOpenSuccess", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onTouchFileOpenSuccess((CAJObject)params[0], (String)params[1]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".sortBooksImp.sortBooksImp", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).sortBooksImp();
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".OnFinishReadImp.OnFinishReadImp", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).OnFinishReadImp((Intent)params[0]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onForeignonBeforeDownload.onForeignonBeforeDownload", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onForeignonBeforeDownload((String)params[0], (String)params[1]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onForeignonDownloadComplete.onForeignonDownloadComplete", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onForeignonDownloadComplete((String)params[0]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".onForeignonDownload.onForeignonDownload", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				// Here slots 1 and 2 must be Long, unlike the Integer slots of onCajDownload.
				if (object instanceof MyFavorites) {
					((MyFavorites) object).onForeignonDownload((String)params[0], (Long)params[1], (Long)params[2]);
				}
			}
		});
		mFunctionMap.put(cls.toString() + ".closeHandle.closeHandle", new Function() {
	
			@Override
			public void function(Object object, Object[] params) {
				if (object instanceof MyFavorites) {
					((MyFavorites) object).closeHandle((CAJObject)params[0]);
				}
			}
		});
	}

	/**
	 * Returns the field itself, so changes a caller makes to the map are seen by every later
	 * lookup.
	 */
	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}
}
