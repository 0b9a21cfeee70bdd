/*
 * Keeps every book record of the current account in one in-memory map and writes each change to a
 * per-account database through a DAO that the static saveBook also uses, so initial must run
 * before anything can be saved. initial loads the map and registers named functions whose bodies
 * only queue work through CnkiTask. The queued methods (counting, filling in missing details,
 * moving, saving the list) then walk the shared map. Records are loose property maps, so the
 * static accessors accept whatever type a value was stored as, fall back to a default when it is
 * absent or malformed, and store file paths relative to a root-dir placeholder.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.search.SearchConstant;
import com.drarorel.android.cnkimobile.search.SearchUtils;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.epub3.Note;
import com.drarorel.android.epub3.NoteDatabase;
import com.drarorel.android.server.SyncBook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The library's book records. Each record is a CnkiTreeMap of properties keyed by the names
 * below; the records are held in memory keyed by their lower-cased id ("fn") and stored one row
 * per book through BooksDao, in the user's database (or the shared one when nobody is logged
 * in). The static getters and setters read and write one property of a record.
 */
public class BooksManager {
	private static final String TAG = "BooksManager";

	/**
	 * Each function name starts with this class's full name, so it differs from names that other
	 * classes build the same way.
	 */
	public static final String FUN_COMPUTE_BOOK_COUNT = BooksManager.class.getName() + ".compute_book_count";
	public static final String FUN_MISSING_BOOK_INFO = BooksManager.class.getName() + ".missing_book_info";
	public static final String FUN_MISSING_BOOK_INFO_SINGLE = BooksManager.class.getName() + ".missing_book_info_single";
	public static final String FUN_PARSER_MISSING_BOOK_INFO = BooksManager.class.getName() + ".parser_missing_book_info";
	public static final String FUN_MOVE_TO_GROUP_FINISHED = BooksManager.class.getName() + ".move_to_group_finished";

	/**
	 * One database file per profile folder: the user's folder when logged in, otherwise the shared
	 * one.
	 */
	private static final String DB_NAME = "books.db";
	private static final int DB_VERSION = 1;

	/** Where a record came from; NONE when the record does not say. */
	public enum LOCALTYPE {
		/**
		 * getLocalType returns NONE both when LocalType is missing and when it holds a name that
		 * is not one of these.
		 */
		NONE, COMMON, OFFPRINT, FULLPRINT, SCAN, DIVIDUAL, WIFI, FOREIGN
	}

	/** Which of a record's files is being downloaded. */
	public enum CURDOWNLOADTYPE {
		CAJ, EPUB, NULL
	}

	/** Record types (RecordType). */
	public static final int FILE_LOCAL = 0;
	/**
	 * These are the values of RecordType; getRecordType gives FILE_LOCAL when a record has none.
	 */
	public static final int FILE_DOWNLOAD = 1;
	public static final int FILE_FAVORITY = 2;

	/** Download states (DownloadStatus, EpubDownloadStatus). */
	public static final int NOT_DOWNLOAD = 0;
	/**
	 * A record with no status at all reads as -1 from the status getters, which is separate from
	 * NOT_DOWNLOAD.
	 */
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOAD_COMPLETE = 2;
	public static final int DOWNLOAD_FAILED = 4;

	/**
	 * The record's id. The map key is this value in lower case, while the stored value keeps its
	 * original case.
	 */
	public static final String FILE_SIGN = "fn";
	public static final String FILE_ID = "fileid";
	public static final String INSTANCE = "instance";
	public static final String NAME = "Name";
	public static final String AUTHOR = "Author";
	public static final String FILE_NAME = "FileName";
	public static final String CLASS = "Class";
	public static final String OLD_CLASS = "OldClass";
	public static final String FIRST_CLASS_ID = "FirstClassId";
	public static final String FILE_PWD = "FilePwd";
	public static final String TYPE = "type";
	public static final String FILE_TYPE = "FileType";
	public static final String SUFFIX = "suffix";
	public static final String ADD_TIME = "AddTime";
	public static final String BLOCK_SIZE = "blocksize";
	public static final String RECORD_TYPE = "RecordType";
	public static final String LAST_READ_PAGE = "LastReadPage";
	public static final String LAST_PAGE_MODE = "LastPageMode";
	public static final String PAGECOUNT = "PageCount";
	public static final String LATEST_READ_TIME = "Latest Read Time";
	public static final String OPEN_TIMES = "fileOpenTimes";
	public static final String READ_DURATION = "ReadDuration";
	public static final String READ_PERCENT = "read_percent";
	public static final String EPUB_READ_PERCENT = "epub_read_percent";
	public static final String PROGRESS_PAGE = "progress_page";
	public static final String EPUB_PARA_COUNT = "EpubParaCount";
	public static final String EPUB_CUR_PARA = "EpubCurPara";
	public static final String EPUB_CUR_CHAR = "EpubCurChar";
	public static final String FILE_SIZE = "FileSize";
	public static final String FILE_SIZE_COUNT = "FileSizeCount";
	public static final String EPUB_FILE_SIZE = "EpubFileSize";
	public static final String CUR_SIZE = "CurSize";
	public static final String EPUB_CUR_SIZE = "EpubCurSize";
	public static final String DOWNLOAD_STATUS = "DownloadStatus";
	public static final String EPUB_DOWNLOAD_STATUS = "EpubDownloadStatus";
	public static final String CNKI_URL = "Url";
	public static final String CAJ_URL_DATE = "caj_url_date";
	public static final String EPUB_URL = "EPubUrl";
	public static final String EPUB_URL_DATE = "epub_url_date";
	public static final String EPUB_FILE_NAME = "EpubFileName";
	public static final String PATH = "Path";
	public static final String EPUB_PATH = "EPubPath";
	public static final String OFFPRINT_PATH = "OffprintPath";
	public static final String CONVERT_PDF_PATH = "ConvertPdfPath";
	public static final String CONVERT_PDF_COMPLETE = "ConvertPdfComplete";
	public static final String HAS_EPUB = "Has_Epub";
	public static final String HAS_HTML = "Has_Html";
	public static final String CAN_SYNC = "CanSync";
	public static final String IS_USER_FILE = "IsUserFile";
	public static final String SYNC_STATUS = "sync_status";
	public static final String SYNCTIME = "SyncTime";
	public static final String LOCAL_TYPE = "LocalType";
	public static final String CUR_DOWNLOAD = "CurDownload";
	public static final String DOWNLOADRUNNING = "downloadrunning";
	public static final String DOWNLOADINGEPUB = "DownloadingEpub";
	public static final String HAS_SYNCED_LOCAL = "HasSyncedLocal";
	public static final String UPLOADED_LOCAL = "UploadedLocal";
	public static final String UPLOAD_CURRENT = "UploadCurrent";
	public static final String NOTE_UPDATE = "NoteUpdate";
	public static final String NOTE_OBJECT = "NoteObject";
	public static final String HAS_OPEN_SUCCESSED = "HasOpenSuccessed";
	public static final String LAST_CLICK = "LastClick";
	public static final String SELECTED = "Selected";
	public static final String FILE_MD5 = "FileMD5";
	public static final String QUOTED = "quoted";
	public static final String DOWNLOADTIMES = "download_times";
	public static final String FAVORITY_TIME = "FavorityTime";

	/**
	 * The format used for time text, by formatTime when writing and by the stored-text checks when
	 * reading.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Static so that the static saveBook can reach it. It stays null until initial runs, and until
	 * then saves do nothing. Each initial call replaces it.
	 */
	private static BooksDao msDao;
	private MyCnkiAccount mAccount;
	/**
	 * Keys are lower-cased ids. Every lookup lower-cases its argument to match this, so a key
	 * inserted in mixed case would never be found.
	 */
	private CnkiTreeMap<String, CnkiTreeMap<String, Object>> mBookData = new CnkiTreeMap<>();

	/**
	 * Returns the live map itself, so callers see, and can make, changes in place.
	 */
	public CnkiTreeMap<String, CnkiTreeMap<String, Object>> getBookData() {
		return mBookData;
	}

	/**
	 * Loads the account's records and registers the book functions (count, missing info).
	 */
	public void initial(MyCnkiAccount account) {
		mAccount = account;
		// The database is chosen once, here. Logging in or out later does not move the records
		// until initial runs again.
		String dir = account.isLogin1() ? account.getUserProfileDir() : UserData.getProfileDir();
		msDao = new BooksDao(CnkiApplication.getInstance(), new File(dir, DB_NAME).getAbsolutePath(), DB_VERSION);
		// Clearing before loading means records left over from an earlier account do not survive a
		// second initial.
		mBookData.clear();
		CnkiTreeMap<String, CnkiTreeMap<String, Object>> all = msDao.getAllBook();
		if (all != null) {
			mBookData.putAll(all);
		}
		FunctionManager.getInstance().register(this);
		// Each function only queues a job and returns null. The job gives CnkiTask the method's
		// name as text, so the compiler does not catch a renamed method.
		FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_COMPUTE_BOOK_COUNT) {
			@Override
			public <Result> Result runFunction(Object... args) {
				CnkiTask.addJob(BooksManager.this, "computeBookCountImp", "computeBookCountImp");
				return null;
			}
		});
		FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_MISSING_BOOK_INFO) {
			@Override
			public <Result> Result runFunction(Object... args) {
				CnkiTask.addJob(BooksManager.this, "getMissingBookInfoImp", "getMissingBookInfoImp");
				return null;
			}
		});
		FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_PARSER_MISSING_BOOK_INFO) {
			@Override
			public <Result> Result runFunction(Object... args) {
				// The function's arguments are passed on to parserMissingBookInfo, whose one
				// parameter is the answer text.
				CnkiTask.addJob(BooksManager.this, "parserMissingBookInfo", "parserMissingBookInfo", args);
				return null;
			}
		});
	}

	public void close() {
		// The DAO is kept, so the static saveBook still writes after close.
		FunctionManager.getInstance().unregister(this);
		mBookData.clear();
	}

	/** Adds the records of the shared (not logged in) database that the list does not hold yet. */
	public void readLocalBookList() {
		// Always reads the shared database, whatever account is logged in.
		BooksDao dao = new BooksDao(CnkiApplication.getInstance(),
				new File(UserData.getProfileDir(), DB_NAME).getAbsolutePath(), DB_VERSION);
		CnkiTreeMap<String, CnkiTreeMap<String, Object>> all = dao.getAllBook();
		if (all == null) {
			return;
		}
		for (Map.Entry<String, CnkiTreeMap<String, Object>> entry : all.getMap().entrySet()) {
			// A record already in the list wins when ids clash, so records of the logged-in user
			// are never replaced by shared ones.
			if (!mBookData.containsKey(entry.getKey())) {
				mBookData.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * id must not be null. The new record replaces any record with the same id in any case, and it
	 * is written to the database at once.
	 */
	public void addBook(String id, CnkiTreeMap<String, Object> book) {
		mBookData.put(id.toLowerCase(), book);
		saveBook(book);
	}

	public void remove(CnkiTreeMap<String, Object> book) {
		// If the record has no id, the map is left alone, but the database delete still runs.
		String id = getId(book);
		if (id != null) {
			mBookData.remove(id.toLowerCase());
		}
		if (msDao != null) {
			msDao.delete(book);
		}
	}

	/**
	 * Nothing happens for a null record or before initial has set the DAO.
	 */
	public static void saveBook(CnkiTreeMap<String, Object> book) {
		if (msDao != null && book != null) {
			msDao.saveBook(book);
		}
	}

	public void saveBookList() {
		// Queues the save of every record instead of writing them here.
		CnkiTask.addJob(this, "saveBookLisImp", "saveBookLisImp");
	}

	public void saveBookLisImp() {
		// Walks the live map, so records added while the job runs may or may not be saved.
		for (CnkiTreeMap<String, Object> book : mBookData.getMap().values()) {
			saveBook(book);
		}
	}

	public CnkiTreeMap<String, Object> lookupBookById(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		return mBookData.get(id.toLowerCase());
	}

	/**
	 * First looks for a record whose "instance" value matches, ignoring case, and only then treats
	 * the argument as an id.
	 */
	public CnkiTreeMap<String, Object> lookupBookByInstance(String instance) {
		if (TextUtils.isEmpty(instance)) {
			return null;
		}
		for (CnkiTreeMap<String, Object> book : mBookData.getMap().values()) {
			Object value = book.get(INSTANCE);
			if (value != null && instance.equalsIgnoreCase(value.toString())) {
				return book;
			}
		}
		return lookupBookById(instance);
	}

	/** The record whose path, epub path or download url equals value. */
	public CnkiTreeMap<String, Object> lookupBookByValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// Stored paths are resolved before the comparison, so value has to be the full path, not
		// the form with the root-dir placeholder.
		for (CnkiTreeMap<String, Object> book : mBookData.getMap().values()) {
			if (value.equals(getPath(book)) || value.equals(getEpubPath(book))
					|| value.equals(getCajUrl(book)) || value.equals(getEpubUrl(book))) {
				return book;
			}
		}
		return null;
	}

	/**
	 * The user's notes, one group per book that has any: its CAJ notes (note.xml) and then its
	 * ePub notes (note_epub.xml) from the book's folder of the book profile dir, as the readers
	 * saved them.
	 */
	public List<MyNoteObject> getTotalNote1() {
		List<MyNoteObject> groups = new ArrayList<MyNoteObject>();
		// Walks a copy of the record list, so a record added or removed while the note files are
		// read cannot break the loop.
		for (CnkiTreeMap<String, Object> book : new ArrayList<CnkiTreeMap<String, Object>>(mBookData.getMap().values())) {
			List<File> files = CnkiBooks.getNoteFileList(book);
			// A record whose note-file list is null is skipped. A record with an empty list still
			// makes a group, which the size check below then drops.
			if (files == null) {
				continue;
			}
			MyNoteObject group = new MyNoteObject(book);
			for (File file : files) {
				// Files are told apart by name: only "note_epub.xml" is read as ePub notes, and
				// every other file is read as CAJ notes.
				if ("note_epub.xml".equals(file.getName())) {
					for (Note note : NoteDatabase.loadNotes(file.getAbsolutePath())) {
						group.getList().add(new MyNoteObject(book, note));
					}
				} else {
					List<NoteObject> notes = new ArrayList<NoteObject>();
					NoteObject.getNoteList(file, notes, null);
					for (NoteObject note : notes) {
						group.getList().add(new MyNoteObject(book, note));
					}
				}
			}
			if (group.getList().size() > 0) {
				groups.add(group);
			}
		}
		return groups;
	}

	/**
	 * Reads the notes anew (a reader may have changed them); the books open in old stay open.
	 */
	public List<MyNoteObject> getUpNote(List<MyNoteObject> old) {
		// Groups are matched by id. A group that is open in old and still has notes stays open,
		// and every new group starts closed.
		List<MyNoteObject> groups = getTotalNote1();
		for (MyNoteObject group : groups) {
			for (MyNoteObject oldGroup : old) {
				if (oldGroup.isIsexpand() && TextUtils.equals(oldGroup.getId(), group.getId())) {
					group.setIsexpand(true);
					break;
				}
			}
		}
		return groups;
	}

	public static CnkiTreeMap<String, Object> getItemById(String id) {
		return CnkiBooks.GetBooksManager().lookupBookById(id);
	}

	/**
	 * Returns false for an empty id or a record that already exists, so favouriting twice changes
	 * nothing.
	 */
	public boolean addFavorites(ArticleHolder article) {
		String id = article.getFileId();
		if (TextUtils.isEmpty(id) || lookupBookById(id) != null) {
			return false;
		}
		CnkiTreeMap<String, Object> book = new CnkiTreeMap<>();
		book.put(FILE_SIGN, id);
		book.put(INSTANCE, article.getInstanceId());
		setTitle(book, article.getTitle());
		setAuthor(book, article.getCreator());
		setType(book, article.getType());
		setFileName(book, article.getFileName());
		setFileType(book, article.getFileType());
		setRecordType(book, FILE_FAVORITY);
		// The favourite date is stored as text from GeneralUtil, while the add time is stored as
		// milliseconds.
		book.put(FAVORITY_TIME, GeneralUtil.getTodayString());
		setLongAddTime(book, System.currentTimeMillis());
		addBook(id, book);
		return true;
	}

	/** Moves the selected records into the class uid, off the calling thread. */
	public void moveSelectedBooks(String uid) {
		// The class uid is wrapped in an array that becomes the arguments of the queued call.
		CnkiTask.addJob(this, "moveSelectedBooksImp", "moveSelectedBooksImp", new Object[]{uid});
	}

	public void moveSelectedBooksImp(String uid) {
		List<CnkiTreeMap<String, Object>> moved = new ArrayList<>();
		// The old class is kept before the new one is set, so a failed remote update can put it
		// back. Clearing Selected means a second move does not take the same books again.
		for (CnkiTreeMap<String, Object> book : mBookData.getMap().values()) {
			if (isSelected(book)) {
				setItemOldClass(book, getItemClass(book));
				setItemClass(book, uid);
				setSelected(book, false);
				saveBook(book);
				moved.add(book);
			}
		}
		// The server gets the new classes, so that 同步 keeps them; a book whose update fails gets
		// its old class back.
		SyncBook.getInstance().updateBookRemote(moved);
		// The finished function runs before the recount is queued, and each one is skipped when
		// nobody has registered it.
		FunctionEx fun = FunctionManager.getInstance().getFunctionEx(FUN_MOVE_TO_GROUP_FINISHED);
		if (fun != null) {
			fun.runFunction();
		}
		fun = FunctionManager.getInstance().getFunctionEx(FUN_COMPUTE_BOOK_COUNT);
		if (fun != null) {
			fun.runFunction();
		}
	}

	/**
	 * Counts the books of each class of the class tree; All and Unclassified are derived. The
	 * root's count is all books, and the root's class maps, which getVersion2ClassWithOutAll
	 * shares, get the books of each self-defined class and of each type group.
	 */
	public synchronized void computeBookCountImp() {
		// synchronized so that two queued recounts cannot reset and fill the shared class maps at
		// the same time.
		BookClassRoot root = UserData.getBookClassRoot();
		if (root == null) {
			return;
		}
		ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> classBooks = root.getSelfDefineClassChilds();
		ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> typeBooks = new ArrayMap<>();
		// The shared maps are refilled in place with empty ones, so anyone holding the root sees
		// the new counts without getting a new map.
		for (int i = 0; i < classBooks.size(); i++) {
			classBooks.setValueAt(i, new CnkiTreeMap<String, CnkiTreeMap<String, Object>>());
		}
		BookClassObject clAll = null;
		BookClassObject clUnclassified = null;
		for (int i = 0; i < root.size(); i++) {
			BookClassObject cl = root.get(i);
			cl.bookCount = 0;
			if (cl.isAll()) {
				clAll = cl;
			}
			if (cl.isUnclassified()) {
				clUnclassified = cl;
			}
		}
		int allCount = 0;
		int classifyCount = 0;
		for (Map.Entry<String, CnkiTreeMap<String, Object>> entry : mBookData.getMap().entrySet()) {
			CnkiTreeMap<String, Object> book = entry.getValue();
			// Favourites count toward no class and no total.
			if (getRecordType(book) == FILE_FAVORITY) {
				continue;
			}
			allCount++;
			// The type group key is the localized group name, so the groups follow the app's
			// language.
			String type = getTypeGroup(book);
			if (typeBooks.get(type) == null) {
				typeBooks.put(type, new CnkiTreeMap<String, CnkiTreeMap<String, Object>>());
			}
			typeBooks.get(type).put(entry.getKey(), book);
			String classId = getItemClass(book);
			// An empty class or "0" means the book is in no class, so it is counted in the type
			// groups only.
			if (TextUtils.isEmpty(classId) || "0".equals(classId)) {
				continue;
			}
			if (classBooks.get(classId) != null) {
				classBooks.get(classId).put(entry.getKey(), book);
			}
			// Only classes actually in the tree add to classifyCount. A book whose class id is in
			// no class of the tree is therefore counted as unclassified.
			for (int i = 0; i < root.size(); i++) {
				BookClassObject cl = root.get(i);
				if (classId.equals(cl.getClassUid())) {
					cl.bookCount++;
					classifyCount++;
					break;
				}
			}
		}
		if (clAll != null) {
			clAll.bookCount = allCount;
		}
		if (clUnclassified != null) {
			// For example, 10 records with 2 favourites, 5 books in existing classes and 1 in a
			// class id the tree lacks give All 8 and Unclassified 3.
			clUnclassified.bookCount = allCount - classifyCount;
		}
		root.bookCount = allCount;
		root.addDefaultClassChild(typeBooks);
	}

	/** Asks for the details of the records that lack a title. */
	public void getMissingBookInfoImp() {
		for (CnkiTreeMap<String, Object> book : mBookData.getMap().values()) {
			// Local records are never looked up. For every other record without a title, the
			// single-book function, if registered, is called with that record.
			if (TextUtils.isEmpty(getTitle(book)) && getRecordType(book) != FILE_LOCAL) {
				FunctionEx fun = FunctionManager.getInstance().getFunctionEx(FUN_MISSING_BOOK_INFO_SINGLE);
				if (fun != null) {
					fun.runFunction(book);
				}
			}
		}
	}

	/** Fills title, author, source and epub flag of the records named in an answer's rows. */
	public void parserMissingBookInfo(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
		if (bean == null || bean.Rows == null) {
			return;
		}
		for (JournalListBean.JournalBean row : bean.Rows) {
			if (TextUtils.isEmpty(row.Id) || row.Cells == null) {
				continue;
			}
			Map<String, Object> cells = new HashMap<>();
			for (JournalListBean.JournalInfo cell : row.Cells) {
				cells.put(cell.Name, cell.Value);
			}
			// Ids arrive with "#" and "$" marks. After these are stripped, lookupBookById
			// lower-cases the id, so "#ABC$" finds the record "abc".
			CnkiTreeMap<String, Object> book = lookupBookById(row.Id.replace("#", "").replace("$", ""));
			if (book == null) {
				continue;
			}
			Object title = cells.get("Title");
			if (title != null) {
				setTitle(book, title.toString().replace("#", "").replace("$", ""));
			}
			// Author, source and table name are written whenever the row matches, even when the
			// cell is missing, so a missing cell sets null.
			book.put(AUTHOR, cells.get("Creator"));
			book.put("source", cells.get("Source"));
			book.put("ptablename", cells.get("PhysicalTableName"));
			Object fileType = cells.get("FILETYPE");
			// The record is marked as having an ePub only when the FILETYPE text contains "EPUB"
			// in capitals.
			setHaveEpub(book, fileType != null && fileType.toString().contains("EPUB"));
			saveBook(book);
		}
	}

	/** The class tree without its "All" class, with the root's count of all books. */
	public static BookClassRoot getVersion2ClassWithOutAll() {
		// The root must exist. A null root ends in a NullPointerException on the next line.
		BookClassRoot root = UserData.getBookClassRoot();
		BookClassRoot result = new BookClassRoot(root);
		result.bookCount = root.bookCount;
		result.addSelfDefineClassChild(root.getSelfDefineClassChilds());
		result.addDefaultClassChild(root.getDefaultClassChilds());
		for (int i = 0; i < root.size(); i++) {
			if (!root.get(i).isAll()) {
				result.addChild(root.get(i));
			}
		}
		return result;
	}

	/**
	 * This is the stored tree itself, not a copy, so changes to it are seen everywhere.
	 */
	public static BookClassRoot getVersion2ClassWithAll() {
		return UserData.getBookClassRoot();
	}

	/**
	 * The formats a record can be shared in, each as (format name resource, status): 1 downloaded,
	 * 2 not downloaded, 3 no status shown.
	 */
	public static ArrayList<Pair<Integer, Integer>> getTypeDownloadStatusById(String id) {
		CnkiTreeMap<String, Object> book = getItemById(id);
		if (book == null) {
			return null;
		}
		ArrayList<Pair<Integer, Integer>> list = new ArrayList<>();
		// A PDF record offers only PDF. A CAJ record offers CAJ, and once downloaded also a
		// converted PDF with no status. So a downloaded CAJ with an ePub not yet fetched gives
		// (caj, 1), (cpdf, 3), (epub, 2).
		boolean pdf = "pdf".equalsIgnoreCase(getSuffix(book));
		boolean complete = isDownloadComplete(book);
		if (pdf) {
			list.add(new Pair<>(R.string.pdf, complete ? 1 : 2));
		} else {
			list.add(new Pair<>(R.string.caj, complete ? 1 : 2));
			if (complete) {
				list.add(new Pair<>(R.string.cpdf, 3));
			}
		}
		if (haveEpub(book)) {
			list.add(new Pair<>(R.string.epub, isEpubDownloadComplete(book) ? 1 : 2));
		}
		if (haveHtml(book)) {
			list.add(new Pair<>(R.string.html, 3));
		}
		return list;
	}

	/** The folder that holds a record's notes and thumbnail, named by its id (else its MD5). */
	public static String getBookProfile(CnkiTreeMap<String, Object> book) {
		// The id is preferred and the MD5 is the fallback; null is returned only when both are
		// empty.
		String name = getId(book);
		if (TextUtils.isEmpty(name)) {
			name = getMD5(book);
		}
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		File dir = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), name);
		// The folder is created as a side effect, so even a plain lookup leaves an empty folder
		// behind.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** Fills in the properties a list needs and that an older record may lack. */
	public static void preTreat(CnkiTreeMap<String, Object> book) {
		// Only missing properties are filled in, so calling this twice changes nothing.
		if (book.get(RECORD_TYPE) == null) {
			setRecordType(book, FILE_LOCAL);
		}
		if (book.get(ADD_TIME) == null) {
			setLongAddTime(book, System.currentTimeMillis());
		}
	}

	/** Removes a record from the list and the database. */
	public static void deleteLocalBook(CnkiTreeMap<String, Object> book) {
		CnkiBooks.GetBooksManager().remove(book);
	}

	/** Deletes a record's files. */
	public static void deleteFile(CnkiTreeMap<String, Object> book) {
		// All four possible files are tried, and an empty path or a failed delete is passed over
		// without notice.
		String[] paths = {getPath(book), getEpubPath(book), getOffPrintPath(book), getConvertPdfPath(book)};
		for (String path : paths) {
			if (!TextUtils.isEmpty(path)) {
				new File(path).delete();
			}
		}
	}

	/** Deletes a record's notes. */
	public static void deleteNote(CnkiTreeMap<String, Object> book) {
		// Every .xml file in the book's folder goes, which covers both the CAJ and the ePub note
		// files, while other files, such as the thumbnail, stay.
		String profile = getBookProfile(book);
		if (profile == null) {
			return;
		}
		File[] files = new File(profile).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".xml")) {
					file.delete();
				}
			}
		}
	}

	/** The file that keeps the sync times of an epub's notes. */
	public static String getNoteSyncFile(String libName) {
		// The file sits in the user profile folder, named after libName with ".notesync" added.
		return new File(MyCnkiAccount.getInstance().getUserProfileDir(), libName + ".notesync").getAbsolutePath();
	}

	/**
	 * The cast cannot be checked at run time, because generic types are erased. A file holding
	 * some other map type fails only later, when a value is read as a Long.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Long> loadEpubNoteSync(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// Returns null both when the file is missing and when it cannot be read, so callers have
		// to treat null as "no times".
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Map<String, Long>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveEpubNoteSync(Map<String, Long> pairs, String libName) {
		if (pairs == null) {
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getNoteSyncFile(libName)))) {
			// The map is written as a HashMap copy, so the stored object has the same class
			// whatever map type the caller passed.
			out.writeObject(new HashMap<>(pairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- paths

	public static String makeVariablePath(String path) {
		// Stores a path under the root folder with the "$(ROOTDIR)" placeholder, so it follows
		// whatever root is current when it is read. For a root of "/r", "/r/books/a.caj" becomes
		// "$(ROOTDIR)/books/a.caj".
		if (path != null && path.startsWith(UserData.getRootDir())) {
			return path.replace(UserData.getRootDir(), "$(ROOTDIR)");
		}
		return path;
	}

	/**
	 * The reverse of makeVariablePath. A path without the placeholder is returned as it was
	 * stored.
	 */
	private static String resolvePath(Object value) {
		if (value == null) {
			return null;
		}
		String path = value.toString();
		if (path.startsWith("$(ROOTDIR)")) {
			return path.replace("$(ROOTDIR)", UserData.getRootDir());
		}
		return path;
	}

	/**
	 * Every path getter resolves the placeholder and every path setter adds it, so the stored form
	 * and the returned form can differ.
	 */
	public static String getPath(CnkiTreeMap<String, Object> book) {
		return resolvePath(book.get(PATH));
	}

	public static void setPath(CnkiTreeMap<String, Object> book, String path) {
		book.put(PATH, makeVariablePath(path));
	}

	public static String getEpubPath(CnkiTreeMap<String, Object> book) {
		return resolvePath(book.get(EPUB_PATH));
	}

	public static void setEpubPath(CnkiTreeMap<String, Object> book, String path) {
		book.put(EPUB_PATH, makeVariablePath(path));
	}

	public static String getOffPrintPath(CnkiTreeMap<String, Object> book) {
		return resolvePath(book.get(OFFPRINT_PATH));
	}

	public static void setOffprintPath(CnkiTreeMap<String, Object> book, String path) {
		book.put(OFFPRINT_PATH, makeVariablePath(path));
	}

	public static String getConvertPdfPath(CnkiTreeMap<String, Object> book) {
		return resolvePath(book.get(CONVERT_PDF_PATH));
	}

	public static void setConvertPdfPath(CnkiTreeMap<String, Object> book, String path) {
		book.put(CONVERT_PDF_PATH, makeVariablePath(path));
	}

	// ---- value helpers

	private static String str(CnkiTreeMap<String, Object> book, String key) {
		// Records loaded from the database may hold any type, so any non-null value is turned into
		// text.
		Object value = book.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Accepts a Number or digit text: 3.7 gives 3, "12" gives 12, and "abc" or null gives def.
	 */
	private static int integer(CnkiTreeMap<String, Object> book, String key, int def) {
		Object value = book.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(value.toString());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	/**
	 * Follows the same rules as integer, with long values, so a time saved as text still reads
	 * back as milliseconds.
	 */
	private static long longValue(CnkiTreeMap<String, Object> book, String key, long def) {
		Object value = book.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value != null) {
			try {
				return Long.parseLong(value.toString());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	/**
	 * Non-Boolean values are parsed as text, so "TRUE" is true while "1" and "yes" are false.
	 */
	private static boolean bool(CnkiTreeMap<String, Object> book, String key) {
		Object value = book.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null && Boolean.parseBoolean(value.toString());
	}

	private static String formatTime(long time) {
		// A new formatter is made on each call, because one SimpleDateFormat must not be shared
		// across threads. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(time);
	}

	/**
	 * For example, 512 of 2048 gives 25. A total of zero or less gives 0 instead of dividing by
	 * zero, and the result rounds down.
	 */
	private static int percent(long cur, long total) {
		if (total <= 0) {
			return 0;
		}
		return (int) (cur * 100 / total);
	}

	// ---- identity and description

	public static String getId(CnkiTreeMap<String, Object> book) {
		// Gives the id as stored, not lower-cased, and null for a null record.
		return book == null ? null : str(book, FILE_SIGN);
	}

	/** The record id for a server record id: without the # and $ marks, lower-cased. */
	public static String getId(String recid) {
		return recid == null ? null : recid.replace("#", "").replace("$", "").toLowerCase();
	}

	public static String getTitle(CnkiTreeMap<String, Object> book) {
		return str(book, NAME);
	}

	public static void setTitle(CnkiTreeMap<String, Object> book, String title) {
		book.put(NAME, title);
	}

	public static String getAuthor(CnkiTreeMap<String, Object> book) {
		return str(book, AUTHOR);
	}

	public static void setAuthor(CnkiTreeMap<String, Object> book, String author) {
		book.put(AUTHOR, author);
	}

	public static String getFileName(CnkiTreeMap<String, Object> book) {
		return str(book, FILE_NAME);
	}

	public static void setFileName(CnkiTreeMap<String, Object> book, String name) {
		book.put(FILE_NAME, name);
	}

	public static String getEpubFileName(CnkiTreeMap<String, Object> book) {
		return str(book, EPUB_FILE_NAME);
	}

	public static void setEpubFileName(CnkiTreeMap<String, Object> book, String name) {
		book.put(EPUB_FILE_NAME, name);
	}

	public static String getPassWord(CnkiTreeMap<String, Object> book) {
		return str(book, FILE_PWD);
	}

	public static void setPassWord(CnkiTreeMap<String, Object> book, String pwd) {
		book.put(FILE_PWD, pwd);
	}

	public static String getType(CnkiTreeMap<String, Object> book) {
		return str(book, TYPE);
	}

	public static void setType(CnkiTreeMap<String, Object> book, String type) {
		book.put(TYPE, type);
	}

	/** The type without the ":id" part a personal record's type carries. */
	public static String getTypeName(CnkiTreeMap<String, Object> book) {
		// For example, "X:7" gives "X", and a type without a colon is returned whole.
		String type = getType(book);
		if (type == null) {
			return null;
		}
		int colon = type.indexOf(':');
		return colon < 0 ? type : type.substring(0, colon);
	}

	/**
	 * The name of the type group (期刊, 硕士 … 其他) that the record's type belongs to; the types
	 * that one search type covers (CAPJ and CJFD, CPFD and IPFD, SCSD, SOSD and SCHF) are folded
	 * as SearchUtils folds them.
	 */
	public static String getTypeGroup(CnkiTreeMap<String, Object> book) {
		// The stored type is first converted to the newer type naming and then folded to a search
		// type, and any type not listed falls into "others".
		int group;
		switch (SearchUtils.convertOdataType2ConfigType(ArticleHolder.typeOdata1ToOdata2(getTypeName(book)))) {
			case ArticleHolder.CJFD: case ArticleHolder.JOURNALINFO: group = R.string.journal; break;
			case ArticleHolder.CMFD: group = R.string.text_master; break;
			case ArticleHolder.CDFD: group = R.string.text_doctor; break;
			case SearchConstant.CONFERENCE_CPFD_IPFD: group = R.string.conference; break;
			case ArticleHolder.CCNDQ: group = R.string.text_pager; break;
			case ArticleHolder.ACHIEVEMENT: group = R.string.achievement; break;
			case ArticleHolder.SCPD: group = R.string.patent; break;
			case SearchConstant.STANDARD_SCSD_SOSD_SCHF: group = R.string.standard; break;
			case ArticleHolder.CRFD: group = R.string.refer_book; break;
			case ArticleHolder.ALMANAC: case ArticleHolder.SNAD: group = R.string.text_yearbook; break;
			default: group = R.string.others; break;
		}
		return CnkiApplication.getInstance().getResources().getString(group);
	}

	public static String getFileType(CnkiTreeMap<String, Object> book) {
		return str(book, FILE_TYPE);
	}

	public static void setFileType(CnkiTreeMap<String, Object> book, String type) {
		book.put(FILE_TYPE, type);
	}

	public static String getSuffix(CnkiTreeMap<String, Object> book) {
		return str(book, SUFFIX);
	}

	/**
	 * Like the other id-based getters, this returns null for an unknown id instead of throwing.
	 */
	public static String getSuffix(String id) {
		CnkiTreeMap<String, Object> book = getItemById(id);
		return book == null ? null : getSuffix(book);
	}

	public static void setSuffix(CnkiTreeMap<String, Object> book, String suffix) {
		book.put(SUFFIX, suffix);
	}

	public static String getMD5(CnkiTreeMap<String, Object> book) {
		return str(book, FILE_MD5);
	}

	public static String getItemClass(CnkiTreeMap<String, Object> book) {
		return str(book, CLASS);
	}

	public static void setItemClass(CnkiTreeMap<String, Object> book, String classId) {
		book.put(CLASS, classId);
	}

	public static String getItemOldClass(CnkiTreeMap<String, Object> book) {
		return str(book, OLD_CLASS);
	}

	public static void setItemOldClass(CnkiTreeMap<String, Object> book, String classId) {
		book.put(OLD_CLASS, classId);
	}

	public static String getFirstClassId(CnkiTreeMap<String, Object> book) {
		return str(book, FIRST_CLASS_ID);
	}

	public static void setFirstClassId(CnkiTreeMap<String, Object> book, String classId) {
		book.put(FIRST_CLASS_ID, classId);
	}

	public static int getRecordType(CnkiTreeMap<String, Object> book) {
		// A missing or malformed RecordType reads as FILE_LOCAL, which is the same value preTreat
		// stores.
		return integer(book, RECORD_TYPE, FILE_LOCAL);
	}

	public static int getRecordType(String id) {
		CnkiTreeMap<String, Object> book = getItemById(id);
		return book == null ? FILE_LOCAL : getRecordType(book);
	}

	public static void setRecordType(CnkiTreeMap<String, Object> book, int type) {
		book.put(RECORD_TYPE, type);
	}

	public static LOCALTYPE getLocalType(CnkiTreeMap<String, Object> book) {
		// Records in memory hold the enum itself, while records from storage may hold its name as
		// text, and both forms are accepted here.
		Object value = book.get(LOCAL_TYPE);
		if (value instanceof LOCALTYPE) {
			return (LOCALTYPE) value;
		}
		if (value != null) {
			try {
				return LOCALTYPE.valueOf(value.toString());
			} catch (IllegalArgumentException e) {
				return LOCALTYPE.NONE;
			}
		}
		return LOCALTYPE.NONE;
	}

	public static LOCALTYPE getLocalType(String id) {
		CnkiTreeMap<String, Object> book = getItemById(id);
		return book == null ? LOCALTYPE.NONE : getLocalType(book);
	}

	public static void setLocalType(CnkiTreeMap<String, Object> book, LOCALTYPE type) {
		book.put(LOCAL_TYPE, type);
	}

	public static boolean isDividualFile(CnkiTreeMap<String, Object> book) {
		return getLocalType(book) == LOCALTYPE.DIVIDUAL;
	}

	public static boolean isDividualFileExist(CnkiTreeMap<String, Object> book) {
		// Only checks that the CAJ path exists on disk, whatever the record's local type.
		String path = getPath(book);
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean isOffPrint(CnkiTreeMap<String, Object> book) {
		return getLocalType(book) == LOCALTYPE.OFFPRINT;
	}

	public static boolean isFavorites(CnkiTreeMap<String, Object> book) {
		return getRecordType(book) == FILE_FAVORITY;
	}

	public static boolean isLocal(CnkiTreeMap<String, Object> book) {
		return getRecordType(book) == FILE_LOCAL;
	}

	/**
	 * Whether a record belongs to a list: FILE_LOCAL every record but favourites, FILE_DOWNLOAD
	 * the completed downloads, 2 the type 1 or 4 records whose download has a status that is not
	 * complete, 3 the favourites.
	 */
	public static boolean bookIs(CnkiTreeMap<String, Object> book, int type) {
		// The numbers in the cases name lists, not record types. In particular, 2 here is the
		// unfinished-downloads list, and favourites are asked for with 3 even though FILE_FAVORITY
		// is 2.
		int recordType = getRecordType(book);
		switch (type) {
			case FILE_LOCAL:
				return recordType != FILE_FAVORITY;
			case FILE_DOWNLOAD:
				return recordType == FILE_DOWNLOAD
						&& (haveEpub(book) ? isEpubDownloadComplete(book) : isDownloadComplete(book));
			case 2:
				if (recordType != FILE_DOWNLOAD && recordType != 4) {
					return false;
				}
				// A record with an ePub url is judged by its ePub status. A status of -1, meaning
				// none stored, keeps the record out of the list.
				int status = TextUtils.isEmpty(str(book, EPUB_URL)) ? getDownloadStatus(book) : getEpubDownloadStatus(book);
				return status != -1 && status != DOWNLOAD_COMPLETE;
			case 3:
				return recordType == FILE_FAVORITY;
			default:
				return recordType == type;
		}
	}

	// ---- times

	public static long getLongAddTime(CnkiTreeMap<String, Object> book) {
		// The add time may be stored as milliseconds, as digit text, or as formatted time text.
		// Only text that is not all digits goes through GeneralUtil's parser.
		Object value = book.get(ADD_TIME);
		if (value instanceof String && !((String) value).matches("\\d+")) {
			return GeneralUtil.TimeStringToLong((String) value);
		}
		return longValue(book, ADD_TIME, 0);
	}

	public static void setLongAddTime(CnkiTreeMap<String, Object> book, long time) {
		book.put(ADD_TIME, time);
	}

	/** The time added as text; a time kept as text is given as it is. */
	public static String getAddtime(CnkiTreeMap<String, Object> book) {
		Object value = book.get(ADD_TIME);
		if (value instanceof String && !((String) value).matches("\\d+")) {
			return (String) value;
		}
		return formatTime(getLongAddTime(book));
	}

	public static void setAddTime(CnkiTreeMap<String, Object> book, String time) {
		setLongAddTime(book, GeneralUtil.TimeStringToLong(time));
	}

	/** The time last read as text; "N/A" when never read. A time kept as text is given as it is. */
	public static String getLastestRead(CnkiTreeMap<String, Object> book) {
		Object value = book.get(LATEST_READ_TIME);
		if (value instanceof String && !((String) value).matches("\\d+")) {
			return (String) value;
		}
		long time = longValue(book, LATEST_READ_TIME, 0);
		// 0, whether stored or missing, means never read. setLastestRead turns "N/A" back into 0,
		// so the two round-trip.
		return time == 0 ? "N/A" : formatTime(time);
	}

	public static void setLastestRead(CnkiTreeMap<String, Object> book, String time) {
		setLongLatestReadTime(book, "N/A".equals(time) ? 0 : GeneralUtil.TimeStringToLong(time));
	}

	public static void setLongLatestReadTime(CnkiTreeMap<String, Object> book, long time) {
		book.put(LATEST_READ_TIME, time);
	}

	public static void resetLongLatestReadTime(CnkiTreeMap<String, Object> book) {
		// Stamps the record with the current time in milliseconds.
		setLongLatestReadTime(book, System.currentTimeMillis());
	}

	public static long getSyncTime(CnkiTreeMap<String, Object> book) {
		return longValue(book, SYNCTIME, 0);
	}

	public static void setSyncTime(CnkiTreeMap<String, Object> book, long time) {
		book.put(SYNCTIME, time);
	}

	public static long getLastClick(CnkiTreeMap<String, Object> book) {
		return longValue(book, LAST_CLICK, 0);
	}

	public static void setLastClick(CnkiTreeMap<String, Object> book, long time) {
		book.put(LAST_CLICK, time);
	}

	// ---- reading state

	public static int getBlockSize(CnkiTreeMap<String, Object> book) {
		return integer(book, BLOCK_SIZE, 0);
	}

	public static void setBlockSize(CnkiTreeMap<String, Object> book, int size) {
		book.put(BLOCK_SIZE, size);
	}

	public static int getLastReadPage(CnkiTreeMap<String, Object> book) {
		// Pages count from 1, so a record that has never been read opens at its first page.
		return integer(book, LAST_READ_PAGE, 1);
	}

	public static void setLastReadPage(CnkiTreeMap<String, Object> book, int page) {
		book.put(LAST_READ_PAGE, page);
	}

	public static int getLastPageMode(CnkiTreeMap<String, Object> book) {
		return integer(book, LAST_PAGE_MODE, 0);
	}

	public static void setLastPageMode(CnkiTreeMap<String, Object> book, int mode) {
		book.put(LAST_PAGE_MODE, mode);
	}

	public static int getPageCount(CnkiTreeMap<String, Object> book) {
		return integer(book, PAGECOUNT, 0);
	}

	public static void setPageCount(CnkiTreeMap<String, Object> book, int count) {
		book.put(PAGECOUNT, count);
	}

	public static int getOpenTimes(CnkiTreeMap<String, Object> book) {
		return integer(book, OPEN_TIMES, 0);
	}

	public static void setOpenTimes(CnkiTreeMap<String, Object> book, int times) {
		book.put(OPEN_TIMES, times);
	}

	public static int getReadDuration(CnkiTreeMap<String, Object> book) {
		return integer(book, READ_DURATION, 0);
	}

	public static void setReadDuration(CnkiTreeMap<String, Object> book, int duration) {
		book.put(READ_DURATION, duration);
	}

	public static int getReadPercent(CnkiTreeMap<String, Object> book) {
		return integer(book, READ_PERCENT, 0);
	}

	public static int getProgressPercent(CnkiTreeMap<String, Object> book) {
		return getReadPercent(book);
	}

	public static void setReadPercent(CnkiTreeMap<String, Object> book, int percent) {
		book.put(READ_PERCENT, percent);
	}

	/** Sets the read percentage from the last read page and the page count. */
	public static void setReadPercent(CnkiTreeMap<String, Object> book) {
		// The result rounds down: page 3 of 12 gives 25. With no page count, the stored percentage
		// is left alone.
		int count = getPageCount(book);
		if (count > 0) {
			setReadPercent(book, getLastReadPage(book) * 100 / count);
		}
	}

	public static int getEpubReadPercent(CnkiTreeMap<String, Object> book) {
		return integer(book, EPUB_READ_PERCENT, 0);
	}

	public static void setEpubReadPercent(CnkiTreeMap<String, Object> book, int percent) {
		book.put(EPUB_READ_PERCENT, percent);
	}

	public static int getProgressPage(CnkiTreeMap<String, Object> book) {
		return integer(book, PROGRESS_PAGE, 0);
	}

	public static void setProgressPage(CnkiTreeMap<String, Object> book, int page) {
		book.put(PROGRESS_PAGE, page);
	}

	public static int getEpubParapgraphCount(CnkiTreeMap<String, Object> book) {
		return integer(book, EPUB_PARA_COUNT, 0);
	}

	public static void setEpubParapgraphCount(CnkiTreeMap<String, Object> book, int count) {
		book.put(EPUB_PARA_COUNT, count);
	}

	public static int getEpubCurrentParagraph(CnkiTreeMap<String, Object> book) {
		return integer(book, EPUB_CUR_PARA, 0);
	}

	public static void setEpubCurrentParagraph(CnkiTreeMap<String, Object> book, int para) {
		book.put(EPUB_CUR_PARA, para);
	}

	public static int getEpubCurrentCharactor(CnkiTreeMap<String, Object> book) {
		return integer(book, EPUB_CUR_CHAR, 0);
	}

	public static void setEpubCurrentCharactor(CnkiTreeMap<String, Object> book, int ch) {
		book.put(EPUB_CUR_CHAR, ch);
	}

	public static boolean hasOpenSuccessed(CnkiTreeMap<String, Object> book) {
		return bool(book, HAS_OPEN_SUCCESSED);
	}

	public static void setHasOpenSuccessed(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(HAS_OPEN_SUCCESSED, b);
	}

	public static void setNoteUpdate(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(NOTE_UPDATE, b);
	}

	/** A note to show once the record opens; it is kept in memory only. */
	public static Object getNoteObject(CnkiTreeMap<String, Object> book) {
		return book.get(NOTE_OBJECT);
	}

	/**
	 * Setting null removes the key instead of storing null, so a later put-if-absent check sees no
	 * note.
	 */
	public static void setNoteObject(CnkiTreeMap<String, Object> book, Object note) {
		if (note == null) {
			book.remove(NOTE_OBJECT);
		} else {
			book.put(NOTE_OBJECT, note);
		}
	}

	public static boolean isSelected(CnkiTreeMap<String, Object> book) {
		return bool(book, SELECTED);
	}

	public static void setSelected(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(SELECTED, b);
	}

	// ---- files and downloads

	public static boolean haveEpub(CnkiTreeMap<String, Object> book) {
		// An ePub url that is empty or the text "null" counts as no url. The HAS_EPUB flag set by
		// parserMissingBookInfo counts too.
		String url = str(book, EPUB_URL);
		boolean has = url != null && !url.isEmpty() && !"null".equals(url);
		return has || bool(book, HAS_EPUB);
	}

	public static boolean haveEpub(String id) {
		CnkiTreeMap<String, Object> book = getItemById(id);
		return book != null && haveEpub(book);
	}

	public static void setHaveEpub(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(HAS_EPUB, b);
	}

	public static boolean haveHtml(CnkiTreeMap<String, Object> book) {
		return bool(book, HAS_HTML);
	}

	public static boolean haveHtml(String id) {
		CnkiTreeMap<String, Object> book = getItemById(id);
		return book != null && haveHtml(book);
	}

	public static void setHaveHtml(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(HAS_HTML, b);
	}

	/** A touch file is a scanned (QR) CAJ that carries its cam, block size and password. */
	public static boolean isCajTouch(CnkiTreeMap<String, Object> book) {
		// Only checks that the three keys are present, not what they hold.
		return book.get("cam") != null && book.get(BLOCK_SIZE) != null && book.get(FILE_PWD) != null;
	}

	public static long getFileSize(CnkiTreeMap<String, Object> book) {
		return longValue(book, FILE_SIZE, 0);
	}

	public static void setFileSize(CnkiTreeMap<String, Object> book, long size) {
		book.put(FILE_SIZE, size);
	}

	/** The size to download: the epub's when the record has one, else the CAJ's. */
	public static long getFileSizeforDownload(CnkiTreeMap<String, Object> book) {
		// Follows CurDownload: EPUB gives the ePub size, while CAJ, NULL or a missing value gives
		// the CAJ size.
		return getCurrentDownload(book) == CURDOWNLOADTYPE.EPUB ? getEpubFileSize(book) : getFileSize(book);
	}

	public static long getEpubFileSize(CnkiTreeMap<String, Object> book) {
		return longValue(book, EPUB_FILE_SIZE, 0);
	}

	public static void setEpubFileSize(CnkiTreeMap<String, Object> book, long size) {
		book.put(EPUB_FILE_SIZE, size);
	}

	public static void setCurSize(CnkiTreeMap<String, Object> book, long size) {
		book.put(CUR_SIZE, size);
	}

	public static void setEpubCurSize(CnkiTreeMap<String, Object> book, long size) {
		book.put(EPUB_CUR_SIZE, size);
	}

	public static int getDownloadPercent(CnkiTreeMap<String, Object> book) {
		// Uses the same rounding-down percent, so 0 when the file size is unknown.
		return percent(longValue(book, CUR_SIZE, 0), getFileSize(book));
	}

	public static int getEpubDownloadPercent(CnkiTreeMap<String, Object> book) {
		return percent(longValue(book, EPUB_CUR_SIZE, 0), getEpubFileSize(book));
	}

	public static void setUploadCurrent(CnkiTreeMap<String, Object> book, long size) {
		book.put(UPLOAD_CURRENT, size);
	}

	public static int getUploadPercent(CnkiTreeMap<String, Object> book) {
		// Measured against the CAJ file size, so an upload of any other file reports against that
		// size.
		return percent(longValue(book, UPLOAD_CURRENT, 0), getFileSize(book));
	}

	public static int getDownloadStatus(CnkiTreeMap<String, Object> book) {
		// -1 when no status is stored, which bookIs reads as "not in the download list".
		return integer(book, DOWNLOAD_STATUS, -1);
	}

	public static void setDownloadStatus(CnkiTreeMap<String, Object> book, int status) {
		book.put(DOWNLOAD_STATUS, status);
	}

	public static int getEpubDownloadStatus(CnkiTreeMap<String, Object> book) {
		return integer(book, EPUB_DOWNLOAD_STATUS, -1);
	}

	public static void setEpubDownloadStatus(CnkiTreeMap<String, Object> book, int status) {
		book.put(EPUB_DOWNLOAD_STATUS, status);
	}

	/**
	 * Tests only whether the key is missing, and any stored status, even NOT_DOWNLOAD, makes it
	 * false.
	 */
	public static boolean isNullDownloadComplete(CnkiTreeMap<String, Object> book) {
		return book.get(DOWNLOAD_STATUS) == null;
	}

	public static boolean isNullEpubDownloadStatus(CnkiTreeMap<String, Object> book) {
		return book.get(EPUB_DOWNLOAD_STATUS) == null;
	}

	public static boolean isDownloadFailed(CnkiTreeMap<String, Object> book) {
		return getDownloadStatus(book) == DOWNLOAD_FAILED;
	}

	/** Complete means the status says so and the file is on disk. */
	public static boolean isDownloadComplete1(CnkiTreeMap<String, Object> book) {
		if (getDownloadStatus(book) != DOWNLOAD_COMPLETE) {
			return false;
		}
		// An offprint record is judged by its offprint file, and every other record by its main
		// path.
		String path = isOffPrint(book) ? getOffPrintPath(book) : getPath(book);
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean isDownloadComplete(CnkiTreeMap<String, Object> book) {
		// Favourites are never complete, even when a status and a file exist.
		if (book == null || isFavorites(book)) {
			return false;
		}
		return isDownloadComplete1(book);
	}

	public static boolean isDownloadComplete(String id) {
		return isDownloadComplete(getItemById(id));
	}

	public static boolean isEpubDownloadComplete(CnkiTreeMap<String, Object> book) {
		// Requires both the complete status and the ePub file on disk.
		if (book == null || getEpubDownloadStatus(book) != DOWNLOAD_COMPLETE) {
			return false;
		}
		String path = getEpubPath(book);
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean isEpubDownloadComplete(String id) {
		return isEpubDownloadComplete(getItemById(id));
	}

	public static boolean isConvertPdfComplete(CnkiTreeMap<String, Object> book) {
		String path = getConvertPdfPath(book);
		// The flag alone is not enough: the converted file must still be on disk.
		return bool(book, CONVERT_PDF_COMPLETE) && !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static void setConvertPdfComplete(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(CONVERT_PDF_COMPLETE, b);
	}

	public static CURDOWNLOADTYPE getCurrentDownload(CnkiTreeMap<String, Object> book) {
		// Only an enum value counts. Text such as "EPUB" read from storage gives NULL, unlike
		// getLocalType, which parses names.
		Object value = book.get(CUR_DOWNLOAD);
		if (value instanceof CURDOWNLOADTYPE) {
			return (CURDOWNLOADTYPE) value;
		}
		return CURDOWNLOADTYPE.NULL;
	}

	public static void setCurrentDownload(CnkiTreeMap<String, Object> book, CURDOWNLOADTYPE type) {
		book.put(CUR_DOWNLOAD, type);
	}

	public static boolean hasDownloadRunKey(CnkiTreeMap<String, Object> book) {
		// Tells "never set" apart from "set to false", which isDownloadingRun cannot do.
		return book.get(DOWNLOADRUNNING) != null;
	}

	public static boolean isDownloadingRun(CnkiTreeMap<String, Object> book) {
		return bool(book, DOWNLOADRUNNING);
	}

	public static void setDownloadingRun(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(DOWNLOADRUNNING, b);
	}

	public static boolean hasDownloadEpubRunKey(CnkiTreeMap<String, Object> book) {
		return book.get(DOWNLOADINGEPUB) != null;
	}

	public static boolean isDownloadingEpubRun(CnkiTreeMap<String, Object> book) {
		return bool(book, DOWNLOADINGEPUB);
	}

	public static void setDownloadingEpubRun(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(DOWNLOADINGEPUB, b);
	}

	public static String getCajUrl(CnkiTreeMap<String, Object> book) {
		return str(book, CNKI_URL);
	}

	public static void setCajUrl(CnkiTreeMap<String, Object> book, String url) {
		book.put(CNKI_URL, url);
	}

	/** When the CAJ download url was fetched, or -1. */
	public static long getCajUrlDate(CnkiTreeMap<String, Object> book) {
		// -1 means the url was never stamped, and setCajUrlDate always stamps the current time.
		return longValue(book, CAJ_URL_DATE, -1);
	}

	public static void setCajUrlDate(CnkiTreeMap<String, Object> book) {
		book.put(CAJ_URL_DATE, System.currentTimeMillis());
	}

	public static String getEpubUrl(CnkiTreeMap<String, Object> book) {
		return str(book, EPUB_URL);
	}

	public static void setEpubUrl(CnkiTreeMap<String, Object> book, String url) {
		book.put(EPUB_URL, url);
	}

	public static long getEpubUrlDate(CnkiTreeMap<String, Object> book) {
		return longValue(book, EPUB_URL_DATE, -1);
	}

	public static void setEpubUrlDate(CnkiTreeMap<String, Object> book) {
		book.put(EPUB_URL_DATE, System.currentTimeMillis());
	}

	// ---- sync

	/** Records of a logged-in user sync unless told otherwise. */
	public static boolean canSync(CnkiTreeMap<String, Object> book) {
		// An explicit CanSync always wins, even when it is false. Without one, the IsUserFile flag
		// decides, and a record with neither does not sync.
		Object value = book.get(CAN_SYNC);
		if (value == null) {
			return bool(book, IS_USER_FILE);
		}
		return bool(book, CAN_SYNC);
	}

	public static void setCanSync(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(CAN_SYNC, b);
	}

	/**
	 * Sync states of a personal file: 2 uploading, 4 downloading, 5 and 6 waiting to upload or
	 * download, 7 and 8 cancelled, 9 and 10 failed, 11 and 12 done.
	 */
	public static int getSyncStatus(CnkiTreeMap<String, Object> book) {
		// 0 when unset, which matches none of the states the checks below look for.
		return integer(book, SYNC_STATUS, 0);
	}

	public static void setSyncStatus(CnkiTreeMap<String, Object> book, int status) {
		book.put(SYNC_STATUS, status);
	}

	/**
	 * Each check groups two of the codes, one for upload and one for download.
	 */
	public static boolean isSyncingDividual(CnkiTreeMap<String, Object> book) {
		int status = getSyncStatus(book);
		return status == 2 || status == 4;
	}

	public static boolean isSyncWaiting(CnkiTreeMap<String, Object> book) {
		int status = getSyncStatus(book);
		return status == 5 || status == 6;
	}

	public static boolean isSyncCancel(CnkiTreeMap<String, Object> book) {
		int status = getSyncStatus(book);
		return status == 7 || status == 8;
	}

	public static boolean isSyncFaied(CnkiTreeMap<String, Object> book) {
		int status = getSyncStatus(book);
		return status == 9 || status == 10;
	}

	public static boolean hasSyncedLocal(CnkiTreeMap<String, Object> book) {
		// Both local-sync flags read false until they are set, because bool treats a missing key
		// as false.
		return bool(book, HAS_SYNCED_LOCAL);
	}

	public static void setHasSyncedLocal(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(HAS_SYNCED_LOCAL, b);
	}

	public static boolean isUploadedLocal(CnkiTreeMap<String, Object> book) {
		return bool(book, UPLOADED_LOCAL);
	}

	public static void setUploadedLocal(CnkiTreeMap<String, Object> book, boolean b) {
		book.put(UPLOADED_LOCAL, b);
	}
}
