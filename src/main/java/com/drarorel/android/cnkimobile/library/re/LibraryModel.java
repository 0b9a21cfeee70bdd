/*
 * Model behind the library book-list screen: it keeps no list of its own but registers named
 * handlers with the shared FunctionManager registry. Views and other components call those
 * handlers by key, either through getData or straight from the registry. Most handlers check their
 * Object[] arguments and then forward to CnkiBooks, BooksManager or SyncBook functions, or to
 * screen-side functions keyed by the constants below. Handlers share the selected classification,
 * the local/all flag, the search mode and word, and the set of ids queued for download, so the
 * order of calls such as BOOKLISTARGS, LOCAL and LIBRARY_SEARCH changes what later list requests
 * show. Building sorted lists, counting selections and converting CAJ to PDF run as CnkiTask jobs,
 * and their results go back through registry calls rather than return values. destroy undoes what
 * init registers.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.app.Activity;
import android.content.Context;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.adapter.PrintPdfAdapter;
import com.drarorel.android.cnkimobile.library.re.synclocal.ISyncSingleCallBack;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncBook;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LibraryModel extends ModelEx {
	private String TAG = getClass().getSimpleName();

	/**
	 * Fully qualified class name, used as a prefix on most keys below so they stay distinct from
	 * keys other classes register in the same global FunctionManager.
	 */
	private static final String THIS = LibraryModel.class.getName();

	public static final String CLASSIFY = "classify";
	/**
	 * Key of a screen-side function this model only calls; every list refresh passes it (0, sorted
	 * book Vector, current search word).
	 */
	public static final String BOOKLIST = THIS + "booklist";
	/**
	 * Passed to FUN_REFRESHBOOKLIST_ONLY with true in init and false in destroy, and invoked after
	 * a successful delete.
	 */
	public static final String REFRESHBOOKLIST = THIS + "refresh_booklist";
	public static final String SELECTALL = THIS + "select_all";
	public static final String DELETE = THIS + "delete";
	public static final String LOCAL = THIS + "local";

	public static final String ALL = THIS + "all";
	public static final String BOOKLISTARGS = THIS + "booklistargs";
	public static final String READ = THIS + "read";
	public static final String READ_CAJ = THIS + "read_caj";
	public static final String READ_EPUB = THIS + "read_epub";
	public static final String READ_HTML = THIS + "read_html";
	/**
	 * Called to close the progress dialog. init adds it to the CnkiBooks progress list and destroy
	 * removes it again.
	 */
	public static final String DISMISS_DIALOG = THIS + "dismiss_dialog";

	public static final String BOOK_DETAIL = THIS + "book_detail";
	public static final String BOOK_DELETE = THIS + "book_delete_single";
	public static final String BOOK_PRINT = THIS + "print";

	public static final String OPEN_WEBVIEW = THIS + "webview";
	public static final String SHARE_HTML_GET = THIS + "share_html_get";
	public static final String SHARE_HTML = THIS + "share_html";

	public static final String SHOW_SHARE_DIALOG = THIS
			+ "show_sharesdk_dialog";

	public static final String SHOW_SHARE_PIC_DIALOG = THIS + "show_pic_dialog";

	public static final String LIBRARY_SEARCH = THIS + "library_search";

	public static final String SHARE = THIS + "share";

	public static final String SHOW_PROMPT = THIS + "show_prompt";
	public static final String CLOSE_PROMPT = THIS + "close_promp";

	public static final String SHOW_READ_OPTION = THIS + "show_read_option";

	public static final String DELETE_SUCCESS = THIS + "delete_sucess";

	/**
	 * Handled here: each id given to this key is stored, lowercased, in mAddToDownloadListIds.
	 */
	public static final String SAVE_ADD_TO_DOWNLOAD_LIST_ID = THIS
			+ "save_add_list_id";

	public static final String SHOW_AUTO_DISMISS_PROGRESS = THIS
			+ "show_auto_dismiss_progress";

	public static final String GET_SELECTED_BOOK_COUNT = THIS
			+ "get_selected_book_count";

	public static final String REFRESH_SELECTED_COUNT = THIS
			+ "selected_book_count";
	/** 离线打印下载失败 */
	public static final String OFFPRINT_DWON_FAILED = THIS
			+ "offprint_download_failed";

	public static final String CONVERT_CAJ2_PDF = THIS + "convert_caj2_pdf";

	public static final String SHOW_DIVIDUAL_DOWNLOAD_DIALOG = THIS
			+ "show_dividual_file_download_dialog";

	public static final String DO_DOWNLOAD_DIVIDUAL_FILE = THIS
			+ "download_dividual_file";

	public static final String FUN_SHOW_DENY_DELETE = THIS
			+ "delete_refused_syncing";

	public static final String FUN_SAVE_BOOK_LIST = THIS + "save_book_list";

	public static final String FUN_SYNC_SINGLE_BOOK = THIS + "sync_single_book";

	public static final String SHARE_FILE = THIS + "share_file";

	/**
	 * Cached FunctionManager singleton, set in init before any handler is registered.
	 */
	private FunctionManager mFunctionManager;
	private CnkiBooks mBook;
	/**
	 * Classification last chosen through BOOKLISTARGS. Null means the whole library. Nothing in
	 * this class resets it to null once set.
	 */
	private ClassListCell mCurrentClassify;

	private final String CAJ = "caj";
	private final String EPUB = "epub";
	private final String HTML = "html";

	/**
	 * Lowercased ids of books queued for download. Being a set, queuing the same id twice leaves
	 * one entry, so one completion clears it.
	 */
	private Set<String> mAddToDownloadListIds = new HashSet<String>();

	/**
	 * True after LOCAL and false after ALL. BOOKLISTARGS uses it to decide whether a newly picked
	 * classification shows local books or the full list.
	 */
	private boolean mLocal = false;
	/**
	 * Set by LIBRARY_SEARCH when a non-empty query is typed. While true, the sort and
	 * current-classify handlers show the search results instead of the classification list.
	 */
	private boolean bSearchMode = false;

	private LibrarySearch mLibrarySearch;

	/**
	 * Query text sent as the third BOOKLIST argument. LIBRARY_SEARCH sets it to null for an empty
	 * query.
	 */
	private String sSearchWord;

	/**
	 * init runs before register, so every handler already exists in the registry when this model
	 * is registered as their owner.
	 */
	public LibraryModel() {
		init();

		FunctionManager.getInstance().register(this);
	}

	@Override
	public void getData(String name, IModel.OnCompleteListener listener) {
		FunctionEx function = FunctionManager.getInstance().getFunctionEx(name);
		if (function != null)
			function.runFunction();

	}

	@Override
	public void getData(String name, Object[] objects) {
		FunctionEx function = FunctionManager.getInstance().getFunctionEx(name);
		if (function != null)
			function.runFunction(objects);
	}

	@Override
	public <T> void setData(T data) {

	}

	@Override
	public void init() {
		mBook = new CnkiBooks();
		mLibrarySearch = new LibrarySearch();

		mFunctionManager = FunctionManager.getInstance();

		// Relays a refresh request from CnkiBooks to the screen's BOOKLIST function with the same
		// arguments and returns its result, or null when BOOKLIST is not registered.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.REFRESHBOOKLISTUI) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				MyLog.v("offprint", "REFRESHBOOKLISTUI ");
				FunctionEx function = mFunctionManager
						.getFunctionEx(BOOKLIST);
				if (function != null) {
					return function.runFunction(objects);
				}

				return null;
			}
		});

		// Expects (Boolean select, Vector of book items). objects[0] is unboxed directly, so it
		// must be a non-null Boolean.
		mFunctionManager.addFunctionEx(new FunctionEx(this, SELECTALL) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 2)
					return null;

				boolean sel = (Boolean) objects[0];
				Vector<CnkiTreeMap<String, Object>> books = null;
				try {
					// A non-Vector second argument makes the cast throw. The exception is printed,
					// books stays null and the handler returns without selecting anything.
					books = Vector.class.cast(objects[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (books == null)
					return null;

				MyLog.v(TAG, "sel = " + sel);
				mBook.selectAll(books, sel);

				return null;
			}
		});

		// With a Vector first argument, only those items are deleted through deleteSubBookList.
		// With no arguments, a null first argument or any other type, it falls back to
		// mBook.delete().
		mFunctionManager.addFunctionEx(new FunctionEx(this, DELETE) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1) {
					mBook.delete();
					return null;
				}

				if (objects[0] != null && objects[0] instanceof Vector) {
					mBook.deleteSubBookList((Vector<CnkiTreeMap<String, Object>>) objects[0]);

					return null;
				}

				mBook.delete();

				return null;
			}
		});

		// Leaves local mode, then reloads either the whole library through mBook or the current
		// classification's list through the background sorter.
		mFunctionManager.addFunctionEx(new FunctionEx(this, ALL) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				mLocal = false;

				if (mCurrentClassify == null) {
					mBook.getBookList();
				} else {
					getBookList(mCurrentClassify.mBookList);
				}
				return null;

			}
		});

		// Enters local mode and asks mBook for the local books of the current classification, or
		// of the whole library when none is chosen.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LOCAL) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				mLocal = true;

				if (mCurrentClassify != null)
					mBook.getLocalBook(mCurrentClassify.mBookList);
				else
					mBook.getLocalBook();

				return null;
			}
		});

		// Expects a ClassListCell. It is remembered as the current classification before loading,
		// so later ALL, LOCAL, sort and search calls reuse it.
		mFunctionManager.addFunctionEx(new FunctionEx(this, BOOKLISTARGS) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (!(objects[0] instanceof ClassListCell))
					return null;

				ClassListCell classListCell = (ClassListCell) objects[0];
				mCurrentClassify = classListCell;
				MyLog.v("librarySearch", "class name = " + classListCell.mName);

				if (mLocal) {
					mBook.getLocalBook(classListCell.mBookList);
					return null;
				}

				getBookList(classListCell.mBookList);

				return null;
			}
		});

		// Re-shows whatever the screen is currently on and reports through a Boolean whether
		// anything was shown.
		mFunctionManager
				.addFunctionEx(new FunctionEx(this,
						CnkiBooks.FUN_CURRENT_CLASSIFY) {

					@Override
					public <Result> Result runFunction(Object... objects) {
						// Example: in search mode with a result list, the results are sorted and
						// sent to BOOKLIST with the search word, returning true. With no result
						// list, or outside search mode, it falls back to the current
						// classification, and returns false when none is set.
						if (bSearchMode) {
							if (mLibrarySearch.getSearchModeBookList() != null) {
								FunctionEx functionEx = FunctionManager
										.getInstance().getFunctionEx(
												CnkiBooks.FUN_SORT_BOOK_WITH_RESULT);
								Vector<CnkiTreeMap<String, Object>> books = mLibrarySearch
										.getSearchModeBookList();
								if (functionEx != null)
									books = (Vector<CnkiTreeMap<String, Object>>) functionEx
											.runFunction(books);
								FunctionEx function = mFunctionManager
										.getFunctionEx(BOOKLIST);
								if (function != null) {
									function.runFunction(0, books, sSearchWord);
								}
								return (Result) new Boolean(true);
							} else {
								if (mCurrentClassify == null) {
									return (Result) new Boolean(false);
								}
								getBookList(mCurrentClassify.mBookList);
								return (Result) new Boolean(true);
							}
						} else {
							if (mCurrentClassify == null) {
								return (Result) new Boolean(false);
							}
							getBookList(mCurrentClassify.mBookList);
							return (Result) new Boolean(true);
						}
					}
				});

		// Accepts only a non-null CnkiTreeMap book item; anything else returns silently. read()
		// then picks the format.
		mFunctionManager.addFunctionEx(new FunctionEx(this, READ) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (objects[0] == null)
					return null;

				if (!(objects[0] instanceof CnkiTreeMap<?, ?>))
					return null;

				CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objects[0];

				read(dataItem);

				return null;
			}
		});

		// Opens the item directly as CAJ through CnkiBooks, skipping the format choice read()
		// makes.
		mFunctionManager.addFunctionEx(new FunctionEx(this, READ_CAJ) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (!(objects[0] instanceof CnkiTreeMap<?, ?>))
					return null;

				CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objects[0];

				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
				if (functionEx != null)
					functionEx.runFunction(dataItem);

				return null;
			}
		});

		// Opens the item directly as EPUB through CnkiBooks, skipping the format choice read()
		// makes.
		mFunctionManager.addFunctionEx(new FunctionEx(this, READ_EPUB) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (!(objects[0] instanceof CnkiTreeMap<?, ?>))
					return null;

				CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objects[0];

				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
				if (functionEx != null)
					functionEx.runFunction(dataItem);

				return null;
			}
		});

		// Expects (book item or null, WeakReference). A null item passes the check; only a
		// non-null non-map first argument is rejected.
		mFunctionManager.addFunctionEx(new FunctionEx(this, READ_HTML) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 2)
					return null;

				if (objects[0] != null
						&& !(objects[0] instanceof CnkiTreeMap<?, ?>))
					return null;

				if (!(objects[1] instanceof WeakReference<?>))
					return null;

				// The progress dialog is dismissed before the HTML URL fetch starts.
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(DISMISS_DIALOG);
				if (functionEx != null) {
					MyLog.v("progress", "dissmiss progress");
					functionEx.runFunction();
				}

				functionEx = FunctionManager.getInstance().getFunctionEx(
						CnkiBooks.FUN_FETCH_HTML_URL);
				if (functionEx != null) {
					CnkiTreeMap<String, Object> bookItem = (CnkiTreeMap<String, Object>) objects[0];
					String title = BooksManager.getTitle(bookItem);
					String type = BooksManager.getType(bookItem);
					String id = BooksManager.getId(bookItem);
					// OPEN_WEBVIEW is passed as the first argument here, while SHARE_HTML_GET
					// passes SHARE_HTML to the same fetch function.
					functionEx.runFunction(OPEN_WEBVIEW, id, title, type,
							objects[1]);
				}

				return null;
			}
		});

		// Expects a String id and hands it to CnkiBooks' single-book delete. Other argument types
		// are ignored.
		mFunctionManager.addFunctionEx(new FunctionEx(this, BOOK_DELETE) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (!(objects[0] instanceof String))
					return null;

				String id = objects[0].toString();
				MyLog.v("delete", "id = " + id);
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(CnkiBooks.FUN_DELETE_SINGLE_BOOK);
				if (functionEx != null)
					functionEx.runFunction(id);

				return null;
			}
		});

		// Expects (id String, WeakReference to an Activity). A missing or cleared context returns
		// silently. An empty id shows tip -10124, and a book with no path or an unfinished
		// download shows tip -10205.
		mFunctionManager.addFunctionEx(new FunctionEx(this, BOOK_PRINT) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 2)
					return null;

				boolean bId = objects[0] instanceof String;
				if (!bId && !(objects[1] instanceof WeakReference))
					return null;

				String id = objects[0].toString();
				WeakReference<Context> contextReferences = (WeakReference<Context>) objects[1];
				if (contextReferences == null
						|| contextReferences.get() == null)
					return null;

				if (TextUtils.isEmpty(id)) {
					TipManager.getInstance().show(contextReferences.get(),
							"-10124");
					return null;
				}

				CnkiTreeMap<String, Object> dataItem = CnkiBooks
						.GetBooksManager().getBookData().get(id);
				String sPath = BooksManager.getPath(dataItem);

				if (TextUtils.isEmpty(sPath)
						|| !BooksManager.isDownloadComplete(dataItem)) {
					TipManager.getInstance().show(contextReferences.get(),
							"-10205");
					return null;
				}

				// The referenced context is cast to Activity, so callers must wrap an Activity,
				// not just any Context.
				doPdfPrint(sPath, (Activity) contextReferences.get());
				return null;
			}
		});

		// Expects (id String, WeakReference to a Context). An empty id shows tip -10192. An
		// unknown id or a book with no type returns silently.
		mFunctionManager.addFunctionEx(new FunctionEx(this, BOOK_DETAIL) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 2)
					return null;

				boolean bId = objects[0] instanceof String;
				if (!bId && !(objects[1] instanceof WeakReference))
					return null;

				String id = objects[0].toString();
				WeakReference<Context> contextReferences = (WeakReference<Context>) objects[1];

				if (contextReferences == null
						|| contextReferences.get() == null)
					return null;

				if (TextUtils.isEmpty(id)) {
					TipManager.getInstance().show(contextReferences.get(),
							"-10192");
					return null;
				}

				CnkiTreeMap<String, Object> dataItem = CnkiBooks
						.GetBooksManager().getBookData().get(id);
				if (dataItem == null)
					return null;

				String sType = BooksManager.getType(dataItem);
				if (TextUtils.isEmpty(sType))
					return null;

				try {
					if (!TextUtils.isEmpty(sType) && !TextUtils.isEmpty(id)) {
						String sFileName = BooksManager.getFileName(dataItem);
						String sTitle = BooksManager.getTitle(dataItem);
						String sAuthor = BooksManager.getAuthor(dataItem);

						// Opens the literature detail page with the book's id, type, file name,
						// title and author. Any exception thrown while opening is printed and
						// swallowed.
						CheckLiteratureType.toLiteraDetailWithTrack(
								contextReferences.get(), id, sType, sFileName,
								sTitle, sAuthor, 10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
		});

		// Expects (id String, WeakReference). Nothing happens unless CnkiBooks registered the HTML
		// URL fetch; the book's title and type come from the shared book data.
		mFunctionManager.addFunctionEx(new FunctionEx(this, SHARE_HTML_GET) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 2
						|| objects[0] == null
						|| !(objects[0] instanceof String))
					return null;

				if (!(objects[1] instanceof WeakReference))
					return null;

				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(CnkiBooks.FUN_FETCH_HTML_URL);
				if (functionEx == null)
					return null;

				String id = objects[0].toString();
				CnkiTreeMap<String, Object> dataItem = CnkiBooks
						.GetBooksManager().getBookData().get(id);
				String title = BooksManager.getTitle(dataItem);
				String type = BooksManager.getType(dataItem);

				functionEx.runFunction(SHARE_HTML, id, title, type,
						objects[1]);

				return null;
			}
		});

		// Relays CnkiBooks' request to the screen's share dialog function with the same arguments.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.FUN_SHOW_SHARESDK_DIALOG) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(SHOW_SHARE_DIALOG);
				if (functionEx != null)
					functionEx.runFunction(objects);

				return null;
			}
		});

		// Relays CnkiBooks' request to the screen's picture-share dialog with the same arguments.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.FUN_SHOW_SHARE_PIC_DIALOG) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(SHOW_SHARE_PIC_DIALOG);
				if (functionEx != null)
					functionEx.runFunction(objects);

				return null;
			}
		});

		// Called with no arguments, it reloads the list without searching. With an Editable, an
		// empty text leaves search mode and a non-empty one enters it. Any other argument reloads
		// the whole library.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LIBRARY_SEARCH) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				MyLog.v("librarySearch", "mCurrentClassify = "
						+ mCurrentClassify);

				if (objects == null || objects.length < 1) {
					if (objects == null)
						MyLog.v("librarySearch", "objects = null");

					if (mCurrentClassify == null) {
						mBook.getBookList();
					} else {
						// A classification without a list gets an empty map here, so later code
						// that reads it gets an empty result instead of null.
						if (mCurrentClassify.mBookList == null) {
							mCurrentClassify.mBookList = new CnkiTreeMap<String, CnkiTreeMap<String, Object>>();
						}
						getBookList(mCurrentClassify.mBookList);
					}

					return null;
				}

				if (objects[0] instanceof Editable) {
					if (objects[0] == null
							|| TextUtils.isEmpty(objects[0].toString())) {
						bSearchMode = false;
						sSearchWord = null;
					} else {
						bSearchMode = true;
						sSearchWord = objects[0].toString();
					}

					if (mLibrarySearch == null)
						mLibrarySearch = new LibrarySearch();

					// Results from the previous query are cleared before the new search, so the
					// results never mix two queries.
					if (mLibrarySearch.getSearchModeBookList() != null)
						mLibrarySearch.getSearchModeBookList().clear();

					if (mCurrentClassify == null) {
						// A null scope is passed when no classification is chosen, and the search
						// then covers the whole library.
						mLibrarySearch.searchBooks(objects[0].toString(), null);
					} else {
						if (mCurrentClassify.mBookList == null) {
							mCurrentClassify.mBookList = new CnkiTreeMap<String, CnkiTreeMap<String, Object>>();
						}
						mLibrarySearch.searchBooks(objects[0].toString(),
								mCurrentClassify.mBookList);
					}
				} else {
					mBook.getBookList();
				}

				return null;

			}
		});

		// Same search-mode branch as FUN_CURRENT_CLASSIFY, but it returns null. Outside search
		// mode with no classification it reloads the whole library instead of giving up.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.FUN_SORT_WITH_NO_PARAM) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				if (bSearchMode) {
					if (mLibrarySearch.getSearchModeBookList() != null) {
						FunctionEx functionEx = FunctionManager.getInstance()
								.getFunctionEx(
										CnkiBooks.FUN_SORT_BOOK_WITH_RESULT);
						Vector<CnkiTreeMap<String, Object>> books = mLibrarySearch
								.getSearchModeBookList();
						if (functionEx != null)
							books = (Vector<CnkiTreeMap<String, Object>>) functionEx
									.runFunction(books);
						FunctionEx function = mFunctionManager
								.getFunctionEx(BOOKLIST);
						if (function != null) {
							function.runFunction(0, books, sSearchWord);
						}
					} else {
						if (mCurrentClassify == null) {
							return null;
						}
						getBookList(mCurrentClassify.mBookList);
					}
				} else {
					if (mCurrentClassify == null) {
						mBook.getBookList();
					} else {
						if (mCurrentClassify.mBookList == null) {
							mCurrentClassify.mBookList = new CnkiTreeMap<String, CnkiTreeMap<String, Object>>();
						}
						getBookList(mCurrentClassify.mBookList);
					}
				}

				return null;

			}
		});

		// Expects (id String, Integer string-resource id of the format, StringBuilder for the file
		// path, StringBuilder for the title, Activity). Results are appended to the two builders
		// rather than returned.
		mFunctionManager.addFunctionEx(new FunctionEx(this, SHARE) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				MyLog.v("share", "run share ");
				if (objects == null || objects.length < 5)
					return null;

				if (!(objects[0] instanceof String)
						&& ((objects[1] instanceof Integer)
								|| !(objects[2] instanceof StringBuilder))
						&& objects[2] instanceof StringBuilder
						|| !(objects[4] instanceof Activity))
					return null;

				String sId = (String) objects[0];
				Integer fileType = (Integer) objects[1];
				StringBuilder sFile = (StringBuilder) objects[2];
				StringBuilder sTitile = (StringBuilder) objects[3];

				if (TextUtils.isEmpty(sId))
					return null;

				CnkiTreeMap<String, Object> dataItem = CnkiBooks
						.GetBooksManager().getBookData().get(sId);
				if (dataItem == null)
					return null;

				String sPath = null;

				// The title is appended before the format is checked, so the caller gets a title
				// even when no file path follows.
				sTitile.append(BooksManager.getTitle(dataItem));

				if (fileType == R.string.caj) {
					MyLog.v("share", "caj");

					// When the CAJ is not fully downloaded, a download starts if the item can
					// sync. The handler then returns with the path builder left empty, so the
					// share can be retried once the file exists.
					if (!BooksManager.isDownloadComplete(dataItem)) {
						// 不存在，下载
						if (BooksManager.canSync(dataItem)) {
							FunctionEx functionEx = mFunctionManager
									.getFunctionEx(CnkiBooks.FUN_DOWNLOAD_CAJ_WITHOUT_URL);
							if (functionEx != null)
								functionEx.runFunction(dataItem);
						}

						return null;
					}

					sPath = BooksManager.getPath(dataItem);
					MyLog.v("share", "sPath = " + sPath);
				} else if (fileType == R.string.epub) {
					if (!BooksManager.isEpubDownloadComplete(dataItem)) {
						if (BooksManager.canSync(dataItem)) {

							FunctionEx functionEx = mFunctionManager
									.getFunctionEx(CnkiBooks.FUN_DOWNLOAD_EPUB_WITHOUT_URL);
							if (functionEx != null) {
								functionEx.runFunction(dataItem);
							}
						}
						return null;
					}

					sPath = BooksManager.getEpubPath(dataItem);
				} else if (fileType == R.string.html) {
					FunctionEx functionEx = mFunctionManager
							.getFunctionEx(SHARE_HTML_GET);

					if (functionEx != null) {
						functionEx.runFunction(sId,
								new WeakReference<Activity>(
										(Activity) objects[4]));
					}
				} else if (fileType == R.string.pdf) {
					if (BooksManager.isDownloadComplete(dataItem)) {
						sPath = BooksManager.getPath(dataItem);
					}

				} else {
					return null;
				}

				if (!TextUtils.isEmpty(sPath)) {
					sFile.append(sPath);
				}

				return null;

			}
		});

		// Runs three steps in order: notify the screen, refresh the list, then recompute book
		// counts, so the count reflects the deletion.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.FUN_ON_DELETE_SUCCESS) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(DELETE_SUCCESS);
				if (functionEx != null)
					functionEx.runFunction();

				functionEx = FunctionManager.getInstance().getFunctionEx(
						REFRESHBOOKLIST);
				if (functionEx != null)
					functionEx.runFunction();

				functionEx = FunctionManager.getInstance().getFunctionEx(
						BooksManager.FUN_COMPUTE_BOOK_COUNT);
				if (functionEx != null)
					functionEx.runFunction();

				return null;
			}
		});

		// Rejects a missing, non-String or empty id; anything else is queued, lowercased.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				SAVE_ADD_TO_DOWNLOAD_LIST_ID) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (!(objects[0] instanceof String))
					return null;

				if (TextUtils.isEmpty((String) objects[0]))
					return null;

				mAddToDownloadListIds.add(objects[0].toString().toLowerCase());

				return null;

			}
		});

		// Example: queued ids {"abc","def"}. Completion "ABC" removes "abc", the size is 1 and the
		// prompt stays. Completion "def" empties the set and CLOSE_PROMPT runs. It also runs when
		// the set was already empty.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.FUN_ON_DOWNLOAD_COMPLETE) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				MyLog.v("downloadtify", "FUN_ON_DOWNLOAD_COMPLETE " + objects);

				if (objects == null || objects.length < 1)
					return null;

				if (!(objects[0] instanceof String))
					return null;

				if (TextUtils.isEmpty((String) objects[0]))
					return null;

				String sId = objects[0].toString();

				// Ids are stored lowercased, so the lookup and the removal both use the
				// lowercased id.
				if (mAddToDownloadListIds.contains(sId.toLowerCase()))
					mAddToDownloadListIds.remove(sId.toLowerCase());

				if (mAddToDownloadListIds.size() < 1) {
					FunctionEx functionEx = FunctionManager.getInstance()
							.getFunctionEx(CLOSE_PROMPT);
					if (functionEx != null)
						functionEx.runFunction();
				}

				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(CnkiBooks.FUN_NOTIFY_DOWNLOAD_COMPLETE);
				// The book data is looked up with the id exactly as received, and the item goes to
				// CnkiBooks' download-complete notification.
				if (functionEx != null)
					functionEx.runFunction(CnkiBooks.GetBooksManager()
							.getBookData().get(sId));

				return null;
			}
		});

		// Expects a non-null Vector of book items. The count itself is computed in a background
		// job.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				GET_SELECTED_BOOK_COUNT) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (objects[0] == null)
					return null;

				if (!(objects[0] instanceof Vector<?>))
					return null;

				getBookListSelectedCount((Vector<CnkiTreeMap<String, Object>>) objects[0]);

				return null;
			}
		});

		// Relays CnkiBooks' off-print download failure to the screen's OFFPRINT_DWON_FAILED
		// function.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.FUN_OFFPRINT_DWON_FAILED) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				FunctionEx functionEx = mFunctionManager
						.getFunctionEx(OFFPRINT_DWON_FAILED);
				if (functionEx != null)
					functionEx.runFunction();

				return null;
			}
		});

		// Accepts only a non-null String id and queues the CAJ-to-PDF conversion for it.
		mFunctionManager.addFunctionEx(new FunctionEx(this, CONVERT_CAJ2_PDF) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null)
					return null;

				if (objects.length < 1)
					return null;

				Object object = objects[0];
				if (object == null || !(object instanceof String))
					return null;

				String id = object.toString();
				convert2Pdf(id);

				return null;
			}
		});

		// Expects a book item. It downloads a locally uploaded split file, using the sync
		// service's callback for that item when the service is available.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				DO_DOWNLOAD_DIVIDUAL_FILE) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects.length < 1)
					return null;

				Object object = objects[0];
				if (object == null || !(object instanceof CnkiTreeMap<?, ?>))
					return null;

				CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) object;

				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(GariService.FUN_GETSERVICE);
				GariService service = null;
				if (functionEx != null)
					service = (GariService) functionEx.runFunction();
				// syncCallBack stays null when the service function is missing or returns null,
				// and the download is still started with that null callback.
				ISyncSingleCallBack syncCallBack = null;
				if (service != null)
					syncCallBack = service.getSyncingManager()
							.getDownloadLocalBack(dataItem);

				functionEx = mFunctionManager
						.getFunctionEx(CnkiBooks.FUN_BOOKCONTEXT);

				// Nothing is downloaded unless CnkiBooks provides a context and UserData allows
				// local sync right now.
				if (functionEx != null) {
					Context context = (Context) functionEx
							.runFunction();
					if(context==null)
						return null;
					
					if(!UserData.canSyncLocalNow(context)){
						return null;
					}

					SyncBook.getInstance().downloadLocalFile(dataItem,
							syncCallBack);
				}

				return null;
			}
		});

		// Relays CnkiBooks' request to the screen function that shows the delete-refused notice.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				CnkiBooks.FUN_SHOW_DENY_DELETE) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(FUN_SHOW_DENY_DELETE);
				if (functionEx != null)
					functionEx.runFunction();

				return null;
			}
		});

		// Persists the shared book list through the books manager, with no arguments.
		mFunctionManager.addFunctionEx(new FunctionEx(this, FUN_SAVE_BOOK_LIST) {

			@Override
			public <Result> Result runFunction(Object... objects) {
				CnkiBooks.GetBooksManager().saveBookList();
				return null;
			}
		});

		// Expects a book item. A failed cast is ignored, leaves dataItem null and returns.
		mFunctionManager.addFunctionEx(new FunctionEx(this,
				FUN_SYNC_SINGLE_BOOK) {
			@Override
			public <Result> Result runFunction(Object... objects) {
				if (objects == null || objects.length < 1)
					return null;

				if (objects[0] == null)
					return null;

				CnkiTreeMap<String, Object> dataItem = null;
				try {
					dataItem = CnkiTreeMap.class.cast(objects[0]);
				} catch (Exception e) {
				}

				if (dataItem == null)
					return null;

				int nRecordType = BooksManager.getRecordType(dataItem);

				// Syncable items take the normal single-book sync. Otherwise only local records
				// already synced locally, whose sync status equals 12, go to the split-file sync.
				// All other items are left alone.
				if (BooksManager.canSync(dataItem)) {
					SyncBook.getInstance().syncSingleBook(dataItem);
				} else {
					if (nRecordType == BooksManager.FILE_LOCAL) {
						if (BooksManager.hasSyncedLocal(dataItem)) {
							// 本地文件或者已经上传到服务端的资源

							if (12 == BooksManager
									.getSyncStatus(dataItem)) {
								SyncBook.getInstance().syncDividualSingleBook(
										dataItem);
							}
						}
					}
				}

				return null;
			}
		});

		// Enrols REFRESHBOOKLIST with CnkiBooks' refresh list. destroy sends false with the same
		// key to undo it.
		FunctionEx functionEx = mFunctionManager
				.getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLIST_ONLY);
		if (functionEx != null)
			functionEx.runFunction(REFRESHBOOKLIST, true);

		functionEx = mFunctionManager
				.getFunctionEx(CnkiBooks.FUN_ADD_PROGRESS_FUN2LIST);
		if (functionEx != null)
			functionEx.runFunction(DISMISS_DIALOG);

	}

	@Override
	public void destroy() {
		FunctionEx functionEx = mFunctionManager
				.getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLIST_ONLY);
		if (functionEx != null)
			functionEx.runFunction(REFRESHBOOKLIST, false);

		functionEx = mFunctionManager
				.getFunctionEx(CnkiBooks.FUN_REMOVE_PROGRESS_FUN2LIST);
		if (functionEx != null)
			functionEx.runFunction(DISMISS_DIALOG);

		FunctionManager.getInstance().unregister(this);

		mLibrarySearch.close();
		mBook.destroy();
	}

	/**
	 * Queues getBookListImp with the map as its only argument. The job gets the method's name as a
	 * string, so that string must change together with the method name.
	 */
	private void getBookList(CnkiTreeMap<String, CnkiTreeMap<String, Object>> bookList) {
		CnkiTask.addJob(this, "getBookListImp", "getBookListImp",
				new Object[] { bookList });
	}

	/**
	 * Runs in the background job: it copies the map's values into a Vector, sorts them through
	 * CnkiBooks when a sorter is registered, and sends them to BOOKLIST with the current search
	 * word.
	 */
	public void getBookListImp(
			CnkiTreeMap<String, CnkiTreeMap<String, Object>> bookList) {

		Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();

		// A null map still produces an empty Vector that is sent on, so the screen is cleared
		// rather than left showing the old list.
		if (bookList != null) {
			// Final alias so the anonymous callback can add to the result vector.
			final Vector<CnkiTreeMap<String, Object>> collected = books;
			bookList
					.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
						Object mO = null;

						@Override
						public boolean onCallBack(
								String id,
								CnkiTreeMap<String, Object> val,
								Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
							// Every visited entry's value is added in the map's iteration order.
							// The sort step afterwards decides the final order.
							collected.add(val);
							return false;
						}

						@Override
						public Object get() {
							return mO;
						}

						@Override
						public void set() {
						}
					});
		}

		FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(
				CnkiBooks.FUN_SORT_BOOK_WITH_RESULT);
		if (functionEx != null)
			books = (Vector<CnkiTreeMap<String, Object>>) functionEx
					.runFunction(books);

		FunctionEx function = mFunctionManager.getFunctionEx(BOOKLIST);
		if (function != null)
			function.runFunction(0, books, sSearchWord);
	}

	/**
	 * Chooses how to open a book from three facts: whether it has EPUB, whether the CAJ download
	 * is complete, and whether it has been opened before. It also checks the network.
	 */
	private void read(CnkiTreeMap<String, Object> dataItem) {

		boolean hasEpub = BooksManager.haveEpub(dataItem);
		boolean hasCaj = BooksManager.isDownloadComplete(dataItem);
		boolean hasOpened = BooksManager.hasOpenSuccessed(dataItem);

		BooksManager.getLocalType(dataItem);

		if (CommonUtils
				.isNetworkConnected((CnkiApplication.getInstance()))) {

			// Online with EPUB: a finished EPUB opens directly. A split file not yet uploaded
			// shows tip -10232, and an uploaded one shows the download dialog. A book opened
			// before offers all formats. Any other book tries EPUB.
			if (hasEpub) {

				boolean epubCompleted = BooksManager
						.isEpubDownloadComplete(dataItem);
				if (epubCompleted) {
					showDialogAutoDismiss();
					FunctionEx functionEx = FunctionManager.getInstance()
							.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
					if (functionEx != null)
						functionEx.runFunction(dataItem);
				} else {

					if (BooksManager.isDividualFile(dataItem)) {

						if(!BooksManager.isUploadedLocal(dataItem)){
							TipManager.getInstance().show(
									CnkiApplication.getInstance(), "-10232");
							return;
						}

						FunctionEx functionEx = FunctionManager.getInstance()
								.getFunctionEx(SHOW_DIVIDUAL_DOWNLOAD_DIALOG);
						if (functionEx != null) {
							// The progress dialog is closed before the split-file download dialog
							// appears, so the two are not shown together.
							dismissProgressDialog();
							functionEx.runFunction(dataItem);
							return;
						}
					}

					if (hasOpened) {

						ReadOption readOption = new ReadOption();
						readOption.mCajDownloadComplete = hasCaj;
						readOption.mEpubDownloadComplete = epubCompleted;
						readOption.mShowCaj = true;
						readOption.mShowEpub = true;
						readOption.mShowHtml = BooksManager
								.haveHtml(dataItem);
						readOption.mDataItem = dataItem;

						FunctionEx functionEx = FunctionManager.getInstance()
								.getFunctionEx(SHOW_READ_OPTION);
						if (functionEx != null)
							functionEx.runFunction(readOption);

					} else {
						showDialogAutoDismiss();
						FunctionEx functionEx = FunctionManager.getInstance()
								.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
						if (functionEx != null)
							functionEx.runFunction(dataItem);

					}

				}

			} else {
				// Online without EPUB: a finished CAJ opens directly. Split files are handled as
				// in the EPUB branch. A book with HTML offers a format choice, and any other book
				// tries CAJ, which may start its download.
				if (hasCaj) {
					showDialogAutoDismiss();
					FunctionEx functionEx = FunctionManager.getInstance()
							.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
					if (functionEx != null)
						functionEx.runFunction(dataItem);
				} else {

					if (BooksManager.isDividualFile(dataItem)) {

						if(!BooksManager.isUploadedLocal(dataItem)){
							TipManager.getInstance().show(
									CnkiApplication.getInstance(), "-10232");
							return;
						}
						
						FunctionEx functionEx = FunctionManager.getInstance()
								.getFunctionEx(SHOW_DIVIDUAL_DOWNLOAD_DIALOG);
						if (functionEx != null) {
							dismissProgressDialog();
							functionEx.runFunction(dataItem);
							return;
						}
					}

					if (BooksManager.haveHtml(dataItem)) {
						ReadOption readOption = new ReadOption();
						readOption.mCajDownloadComplete = hasCaj;
						// EPUB is reported as not downloaded here, since this branch only runs
						// when the book has no EPUB.
						readOption.mEpubDownloadComplete = false;
						readOption.mShowCaj = true;
						readOption.mShowHtml = BooksManager
								.haveHtml(dataItem);
						readOption.mDataItem = dataItem;

						FunctionEx functionEx = FunctionManager.getInstance()
								.getFunctionEx(SHOW_READ_OPTION);
						if (functionEx != null)
							functionEx.runFunction(readOption);
					} else {
						showDialogAutoDismiss();
						FunctionEx functionEx = FunctionManager.getInstance()
								.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
						if (functionEx != null)
							functionEx.runFunction(dataItem);
					}
				}
			}

		} else {
			// 无网络状态

			boolean epubExist = false;
			if (hasEpub) {
				epubExist = BooksManager.isEpubDownloadComplete(dataItem);
			}

			boolean cajCompleted = BooksManager.isDownloadComplete(dataItem);

			if (epubExist && cajCompleted) {
				ReadOption readOption = new ReadOption();
				readOption.mCajDownloadComplete = cajCompleted;
				readOption.mEpubDownloadComplete = epubExist;
				readOption.mShowCaj = true;
				readOption.mShowEpub = true;
				readOption.mShowHtml = false;
				readOption.mDataItem = dataItem;

				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(SHOW_READ_OPTION);
				if (functionEx != null)
					functionEx.runFunction(readOption);

				return;
			}

			if (epubExist) {
				showDialogAutoDismiss();
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
				if (functionEx != null)
					functionEx.runFunction(dataItem);
				return;
			}

			if (cajCompleted) {
				showDialogAutoDismiss();
				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
				if (functionEx != null)
					functionEx.runFunction(dataItem);
				return;
			}

			Toast.makeText(CnkiApplication.getInstance(),
					R.string.no_net_undownloaded, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a progress dialog the screen dismisses itself; it is used just before an open attempt.
	 */
	private void showDialogAutoDismiss() {
		FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(
				SHOW_AUTO_DISMISS_PROGRESS);
		if (functionEx != null)
			functionEx.runFunction();
	}

	/**
	 * Prints the file at sPath through the platform print service, using PrintPdfAdapter as the
	 * document adapter. Any exception while getting the service or starting the job is printed and
	 * swallowed.
	 */
	private void doPdfPrint(String sPath, Activity activity) {

		try {
			PrintManager printManager = (PrintManager) activity
					.getSystemService(Context.PRINT_SERVICE);
			printManager.print("job", new PrintPdfAdapter(sPath), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queues getBookListSelectedCountImp with the book Vector as its only argument.
	 */
	private void getBookListSelectedCount(
			Vector<CnkiTreeMap<String, Object>> books) {
		CnkiTask.addJob(this, "getBookListSelectedCountImp", "getBookListImp",
				new Object[] { books });
	}

	/**
	 * Example: three items with two marked selected send 2 to REFRESH_SELECTED_COUNT. An empty
	 * Vector sends 0, while a null one sends nothing.
	 */
	public void getBookListSelectedCountImp(
			Vector<CnkiTreeMap<String, Object>> books) {
		if (books == null)
			return;

		int nSelectedCount = 0;
		for (CnkiTreeMap<String, Object> mDataItem : books) {

			if (BooksManager.isSelected(mDataItem)) {
				nSelectedCount++;
			}
		}

		FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(
				REFRESH_SELECTED_COUNT);
		if (functionEx != null)
			functionEx.runFunction(nSelectedCount);

	}

	/**
	 * Queues convert2PdfImg with the id as its only argument.
	 */
	private void convert2Pdf(String id) {
		CnkiTask.addJob(this, "convert2PdfImg", "convertpdf",
				new Object[] { id });
	}

	/**
	 * Produces a PDF for a downloaded book and hands it to SHARE_FILE with the title. Each path
	 * that ends early closes the progress dialog.
	 */
	public void convert2PdfImg(String id) {
		if (TextUtils.isEmpty(id)) {
			dismissProgressDialog();
			return;
		}

		// Items are looked up by the lowercased id.
		CnkiTreeMap<String, Object> dataItem = BooksManager.getItemById(id
				.toLowerCase());
		String sCajPath = BooksManager.getPath(dataItem);
		String sPdfPath = BooksManager.getConvertPdfPath(dataItem);

		boolean bExist = false;
		// A book flagged as converted is reused only if its PDF file still exists. When the flag
		// is not set, any file at the recorded path is deleted, so a partial earlier output is not
		// shared.
		if (BooksManager.isConvertPdfComplete(dataItem)) {
			if (!TextUtils.isEmpty(sPdfPath)) {
				File pdfFile = new File(sPdfPath);
				if (pdfFile.exists()) {
					bExist = true;
				}
			}
		} else {
			if (!TextUtils.isEmpty(sPdfPath)) {// 不存在，但是有数据，做操作删除
				File pdfFile = new File(sPdfPath);
				if (pdfFile.exists()) {
					pdfFile.delete();
				}
			}
		}

		if (bExist) {
			FunctionEx functionEx = FunctionManager.getInstance()
					.getFunctionEx(SHARE_FILE);
			if (functionEx != null)
				functionEx.runFunction(sPdfPath,
						BooksManager.getTitle(dataItem));

			dismissProgressDialog();
			return;
		}

		if (TextUtils.isEmpty(sCajPath)) {
			dismissProgressDialog();
			return;
		}

		File cajFile = new File(sCajPath);
		if (!cajFile.exists()) {
			dismissProgressDialog();
			return;
		}

		if (!sCajPath.contains(File.separator)) {
			dismissProgressDialog();
			return;
		}

		// Example: "/sdcard/lib/a.caj" gives nPos 11, folder "/sdcard/lib/pdf" and target
		// "/sdcard/lib/pdf/<id>.pdf". A path whose only separator is at index 0 is rejected by
		// nPos < 1.
		int nPos = sCajPath.lastIndexOf(File.separator);
		if (nPos < 1) {
			dismissProgressDialog();
			return;
		}

		try {
			String cajDirectory = sCajPath.substring(0, nPos + 1);
			MyLog.v("convert2pdf", "cajDicrect = " + cajDirectory);

			if (TextUtils.isEmpty(cajDirectory)) {
				dismissProgressDialog();
				return;
			}

			String sCaj2PdfFolder = cajDirectory + "pdf";
			File caj2PdfFolder = new File(sCaj2PdfFolder);
			if (!caj2PdfFolder.exists())
				caj2PdfFolder.mkdirs();

			String sDstFile = caj2PdfFolder.getAbsolutePath() + File.separator
					+ id + ".pdf";

			// The target path is recorded before converting, so a later call can find the output,
			// or delete it if the conversion never completes.
			BooksManager.setConvertPdfPath(dataItem, sDstFile);

			// 判断原始cajFile是否已经是pdf文件，如果是，则直接进行copy即可
			// 本地文件有可能是pdf文件
			try {
				// A source that is already a PDF is copied rather than converted, then flagged
				// complete and shared.
				if (Convert2Pdf.isPdfofCaj(sCajPath)) {
					MyLog.v("convert2pdf", "original is pdf");
					BooksManager.setConvertPdfComplete(dataItem, true);
					CommonUtils.copyFile(sCajPath, sDstFile);

					FunctionEx functionEx = FunctionManager.getInstance()
							.getFunctionEx(SHARE_FILE);
					if (functionEx != null)
						functionEx.runFunction(sDstFile,
								BooksManager.getTitle(dataItem));

					dismissProgressDialog();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
			}

			// The completion flag follows the conversion result, and only a successful conversion
			// is shared. The dialog is closed in both cases.
			if (Convert2Pdf.Convert2Pdf(sCajPath, sDstFile)) {
				// 转换为pdf成功
				BooksManager.setConvertPdfComplete(dataItem, true);

				FunctionEx functionEx = FunctionManager.getInstance()
						.getFunctionEx(SHARE_FILE);
				if (functionEx != null)
					functionEx.runFunction(sDstFile,
							BooksManager.getTitle(dataItem));
			} else {
				BooksManager.setConvertPdfComplete(dataItem, false);
			}

			dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the progress dialog through the screen's DISMISS_DIALOG function when it is
	 * registered; it is safe to call repeatedly from every exit path.
	 */
	private void dismissProgressDialog() {
		FunctionEx functionEx = mFunctionManager.getFunctionEx(DISMISS_DIALOG);
		if (functionEx != null) {
			MyLog.v("local_sync", "dissmiss progress");
			functionEx.runFunction();
		}
	}
}
