/*
 * Case-insensitive substring search over a table of books, keyed by book id. searchBooks queues a
 * CnkiTask job named by "searchBooksImp" and "searchBooks", which LibrarySearchFuncManager maps
 * back to searchBooksImp. The matches are sorted by the FUN_SORT_BOOK_WITH_RESULT function when
 * one is registered and kept for getSearchModeBookList. They are then sent to the BOOKLIST handler
 * that LibraryPresent registers. The constructor's registration with FunctionManager is undone by
 * close.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class LibrarySearch {
	private Vector<CnkiTreeMap<String, Object>> mSearchModeBookList;

	public LibrarySearch() {
		FunctionManager.getInstance().register(this);
	}

	public void close() {
		FunctionManager.getInstance().unregister(this);
	}

	public void searchBooks(String key, CnkiTreeMap<String, CnkiTreeMap<String, Object>> booktabs) {
		CnkiTask.addJob(this, "searchBooksImp", "searchBooks", new Object[]{key, booktabs});
	}

	public void searchBooksImp(final String key, CnkiTreeMap<String, CnkiTreeMap<String, Object>> booktabs) {
		// A null key becomes "", which matches every book because indexOf("") is 0.
		String pattern = key == null ? "" : key;
		final String lowerKeyword = pattern.toLowerCase();
		Vector<CnkiTreeMap<String, Object>> tmpBooks = new Vector<CnkiTreeMap<String, Object>>();
		MyLog.v("librarySearch", "books = " + booktabs);
		// Without a given table, the manager's full book data is searched.
		CnkiTreeMap<String, CnkiTreeMap<String, Object>> searchTab = (null == booktabs) ? CnkiBooks.GetBooksManager().getBookData() : booktabs;
		final Vector<CnkiTreeMap<String, Object>> tmp = tmpBooks;
		searchTab.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
			
			@Override
			public <T> T get() { return null; }
			
			@Override
			public void set() { }
			
			@Override
			public boolean onCallBack(String bookLogID, CnkiTreeMap<String, Object> book,Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> itr) {
				// Name must be a non-null String; Author is optional.
				String title = new String((String)book.get("Name")).toLowerCase();
				String authors = (String)book.get("Author");
				// Title and authors are joined without a separator, so a keyword can span both:
				// title "abc" and author "De" give "abcde", which matches "cd".
				String content = (null != authors) ? title + authors.toLowerCase() : title;
				 if (content.indexOf(lowerKeyword) >= 0)
					 tmp.add(book);
				return false;
			}
		});
		
		MyLog.v("librarySearch", "run booklist fun booksize = " + tmpBooks.size());
		// 对搜索结果进行排序
		FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_SORT_BOOK_WITH_RESULT);
		if (null != functionEx) {
			// The sorter returns the list that is kept, which may be a different object from the
			// one passed in.
			tmpBooks = functionEx.runFunction(tmpBooks);
		}
		mSearchModeBookList = tmpBooks;
		
		// 刷新UI
		functionEx = FunctionManager.getInstance().getFunctionEx(LibraryModel.BOOKLIST);
		if (null != functionEx) {
			// Arguments (0, list, pattern) line up with the BOOKLIST handler, which reads index 1
			// as the list and index 2 as the search text.
			functionEx.runFunction(0, tmpBooks, pattern);
		}
	}
	
    public Vector<CnkiTreeMap<String, Object>> getSearchModeBookList() {
    	return mSearchModeBookList;
    }
}
