/*
 * Builds a lookup table from string keys to Function objects, each of which forwards a call to one
 * CnkiBooks method. A caller looks up a key and invokes the Function with the target object and an
 * argument array. init must run before getFunctionMap returns any entries. Every key begins with
 * target.toString(), so lookups must use the same target's string form. Each entry does nothing
 * when obj is not a CnkiBooks. Arguments are cast by position, so wrong types fail with
 * ClassCastException and a short array fails with ArrayIndexOutOfBoundsException.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Intent;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * CnkiBooks功能管理类-put执行方法
 *
 * One entry per job that CnkiBooks queues (addJob, addJobs), keyed "<target>.<module>.<method>".
 */
@SuppressWarnings("unchecked")
public class CnkiBooksFuncManager implements IFunction {

	/**
	 * A plain HashMap. Calling init again with the same target overwrites the same keys, while a
	 * target with a different string form adds a second set of keys beside the first.
	 */
	private final Map<String, Function> mFunctionMap = new HashMap<>();

	@Override
	public void init(Object target) {
		// With a target whose toString() is "T", this key is "T.getBookListImp.getBookListImp".
		// Entries that take no arguments never read args, so args may be empty or null for them.
		mFunctionMap.put(target.toString() + ".getBookListImp.getBookListImp", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.getBookListImp();
				}
			}
		});
		// args[0] holds the books and args[1] whether to select them.
		mFunctionMap.put(target.toString() + ".selectAllImp.selectAllImpWithList", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// The Vector cast is unchecked, so element types are not checked until the
					// elements are used. A null args[1] fails when it is unboxed to boolean.
					b.selectAllImp((Vector<CnkiTreeMap<String, Object>>) args[0], (Boolean) args[1]);
				}
			}
		});
		// This key differs from the one above only in its last part, and that part is what tells
		// the two selectAllImp overloads apart.
		mFunctionMap.put(target.toString() + ".selectAllImp.selectAllImp", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// The single Boolean in args[0] is the only argument this overload receives.
					b.selectAllImp((Boolean) args[0]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".deleteFileWithIdImp.deleteFileWithIdImp", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// args[0] must be a String id, or null.
					b.deleteFileWithIdImp((String) args[0]);
				}
			}
		});
		// The key's middle and last parts ("deleteSubBookListExe.deleteSubBookList") need not
		// match the method called. Lookups must use the exact key string.
		mFunctionMap.put(target.toString() + ".deleteSubBookListExe.deleteSubBookList", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.deleteSubBookListExe((Vector<CnkiTreeMap<String, Object>>) args[0]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".deleteImp.deleteImp", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.deleteImp();
				}
			}
		});
		mFunctionMap.put(target.toString() + ".deleteImp2.deleteImp2", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// Takes the same kind of book Vector as deleteSubBookListExe, with the same
					// unchecked cast.
					b.deleteImp2((Vector<CnkiTreeMap<String, Object>>) args[0]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".getDownloadingBookImp.getDownloadingBookImp", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.getDownloadingBookImp();
				}
			}
		});
		mFunctionMap.put(target.toString() + ".getLocalBookImp.getLocalBookImp", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.getLocalBookImp();
				}
			}
		});
		mFunctionMap.put(target.toString() + ".getLocalBookImp1.getLocalBookImp1", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// args[0] is a map of maps: string keys mapped to book records.
					b.getLocalBookImp1((CnkiTreeMap<String, CnkiTreeMap<String, Object>>) args[0]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".closeHandle.closeHandle", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// args[0] must be the CAJObject handle itself.
					b.closeHandle((CAJObject) args[0]);
				}
			}
		});
		// The key ends in "beforeDownloadDividual", not in the method name.
		mFunctionMap.put(target.toString() + ".onBeforeDownloadDividual.beforeDownloadDividual", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// Three Strings, passed in array order.
					b.onBeforeDownloadDividual((String) args[0], (String) args[1], (String) args[2]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onDownloadCompleteDividual.downloadComplete", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.onDownloadCompleteDividual((String) args[0], (String) args[1]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onDownloadDividual.downloadDividual", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// args[2] and args[3] must be Long objects. An Integer in either slot fails
					// the cast even when its value fits.
					b.onDownloadDividual((String) args[0], (String) args[1], (Long) args[2], (Long) args[3]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onDownloadFailedImp.onDownloadFailed", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// Three Strings, in the same order the caller put them in the array.
					b.onDownloadFailedImp((String) args[0], (String) args[1], (String) args[2]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onForeignonBeforeDownload.onForeignonBeforeDownload", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.onForeignonBeforeDownload((String) args[0], (String) args[1]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onForeignonDownloadComplete.onForeignonDownloadComplete", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.onForeignonDownloadComplete((String) args[0]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onForeignonDownload.onForeignonDownload", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// Like onDownloadDividual, the two counts must be boxed as Long.
					b.onForeignonDownload((String) args[0], (Long) args[1], (Long) args[2]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".OnFinishReadImp.OnFinishReadImp", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// args[0] is an Intent and args[1] an Integer. A null Integer passes the cast
					// but fails if the method takes an int.
					b.OnFinishReadImp((Intent) args[0], (Integer) args[1]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onTouchFileOpenFailed.onTouchFileOpenFailed", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// The failed and successful open entries take the same pair of arguments:
					// handle, then book record.
					b.onTouchFileOpenFailed((CAJObject) args[0], (CnkiTreeMap<String, Object>) args[1]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onTouchFileOpenSuccess.onTouchFileOpenSuccess", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.onTouchFileOpenSuccess((CAJObject) args[0], (CnkiTreeMap<String, Object>) args[1]);
				}
			}
		});
		// Queued by the shelf's open listener before a book opens.
		mFunctionMap.put(target.toString() + ".onBeforeOpen.onBeforeOpen", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// The key says onBeforeOpen, but the method called is onTouchFileBeforeOpen.
					b.onTouchFileBeforeOpen((CnkiTreeMap<String, Object>) args[0]);
				}
			}
		});
		// Both the key and the method use the spelling OnCajOpenSucess, so any lookup must spell
		// it the same way.
		mFunctionMap.put(target.toString() + ".OnCajOpenSucess.OnCajOpenSucess", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.OnCajOpenSucess((CAJObject) args[0], (String) args[1], (Boolean) args[2]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onCajOpenFailed.onCajOpenFailed", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.onCajOpenFailed((CAJObject) args[0], (String) args[1], (Boolean) args[2]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onCajDownloadComplete.onCajDownloadComplete", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					b.onCajDownloadComplete((CAJObject) args[0], (String) args[1]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onCajDownload.onCajDownload", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// Unlike onDownloadDividual, the two progress counts here must be Integer, not
					// Long.
					b.onCajDownload((CAJObject) args[0], (String) args[1], (Integer) args[2], (Integer) args[3]);
				}
			}
		});
		mFunctionMap.put(target.toString() + ".onCajBeforeOpen.onCajBeforeOpen", new Function() {
			@Override
			public void function(Object obj, Object[] args) {
				if (obj instanceof CnkiBooks) {
					CnkiBooks b = (CnkiBooks) obj;
					// Arguments are two Strings and a Boolean, with no handle.
					b.onCajBeforeOpen((String) args[0], (String) args[1], (Boolean) args[2]);
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		// Returns the live map, not a copy, so callers see later init calls and can change the
		// entries.
		return mFunctionMap;
	}
}
