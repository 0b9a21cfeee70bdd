/*
 * Keeps an in-memory list of book records, each a map from string keys to values, and loads and
 * saves that list as plist-style XML files. It also offers static helpers that classify a record
 * by its fields. initial needs the account; it clears the list and appends the logged-in user's
 * file first, then the shared profile file. While lock is in effect, records added through addBook
 * wait in a buffer until unlock appends them. Each save moves the current file to a backup before
 * writing a new one. A BookSaver filter picks which records go to which file. Paths are stored
 * with a root-directory placeholder and expanded when read.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.SyncUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

@Deprecated
public class BooksManager {
	private static final String TAG = "BooksManager";
	/**
	 * Filter passed to saveBookList: a record is written only when canSave returns true for it.
	 */
	public static interface BookSaver {
		public boolean canSave(Map<String,Object> o);	
	};
	/**
	 * Keys into each book record map; readBookList and saveBookList use the map keys as the key
	 * element text, so these strings must match what is already stored in the files.
	 */
	public static final String RECORD_TYPE = "RecordType";
	public static final String CNKI_URL = "Url";
	public static final String CAM = "cam";
	public static final String BLOCK_SIZE = "blocksize";
	public static final String CRC = "crc";
	public static final String IS_USER_FILE = "IsUserFile";
	public static final String CAN_SYNC = "CanSync";
	public static final String READ_DURATION = "ReadDuration";
	public static final String SYNC_STATUS = "sync_status";
	public static final String JOURNALINFO_ISSUE = "journalinfo_issue";
	public static final String JOURNALINFO_YEAR = "journalinfo_year";
	public static final String JOURNALINFO_DBCODE = "journalinfo_dbcode";
		
	public static final String EPUB_FILE_SIZE = "EpubFileSize";
	public static final String EPUB_CUR_SIZE = "EpubCurSize";
	
	public static final String PTABLENAME= "ptablename";
	
	public static final String PAGECOUNT= "PageCount";
	
	public static final String TYPE= "type";
	
	
	public static final String NONAME		= "no_title";
	public static final String NOAUTHOR 	= "no_author";
	public static final String NOSOURCE 	= "no_source";
	public static final String AUTHOR		= "Author";
	public static final String INSTANCE		= "instance";
	public static final String QUOTED		= "quoted";//被引用次数
	public static final String DOWNLOADTIMES = "download_times";//下载次数
	public static final String OPEN_TIMES	= "fileOpenTimes";
	public static final String SOURCE		= "source";
	public static final String OPEN_STATE	= "open_state";
	public static final String SYNCTIME		= "SyncTime";
	public static final String DOWNLOAD_ID		= "DownloadId";
	
	public static final String ANDROID_BEAN = "android_bean";
	
	public static final String FILE_ID		= "fileid";
	public static final String FILE_SIGN	= "fn";
	public static final String FILE_VALIDITY= "validity";
	public static final String OLDFILE_SIGN	= "old_fn";
	
	public static final String DOWNLOADRUNNING = "downloadrunning";
	public static final String PROGRESSBAR_SHOW = "ProgressBar_show";
	
	public static final String NAME			= "Name";
	public static final String NAME_PINYIN	= "Name_PinYin";
	public static final String FILE_NAME	= "FileName";
	public static final String FILE_SIZE	= "FileSize";
	public static final String FILE_SIZE_COUNT	= "FileSizeCount";
	
	public static final String HAS_EPUB			= "Has_Epub";
	public static final String LATEST_READ_TIME	= "Latest Read Time";
	public static final String LATEST_READ_TIME_ANDROID	= "Latest Read Time(Android)";
	public static final String PATH				= "Path";	
	public static final String EPUB_PATH		= "EPubPath";	
	public static final String BOOK_INFO_UPDATE	= "BookInfoUpdate";
	public static final String LAST_READ_PAGE	= "LastReadPage";
	public static final String LAST_PAGE_MODE	= "LastPageMode";
	public static final String FILE_PWD			= "FilePwd";
	public static final String CAJ_URL_DATE		= "caj_url_date";
	public static final String EPUB_URL			= "EPubUrl";	//epub在网站上的url
	public static final String EPUB_DOWNLOAD_STATUS	= "EpubDownloadStatus";
	public static final String EPUB_DOWNLOAD_DATE	= "EpubDownloadDate";
	public static final String EPUB_URL_DATE	= "epub_url_date";
	
	public static final String READ_STATUS_UPDATE	= "ReadStatusUpdate";
	
	public static final String DOWNLOADINGEPUB = "DownloadingEpub";
	
	public static final String CUR_SIZE = "CurSize";			
	
	public static final String FAVORITY_TIME = "FavorityTime";
	
    /***md5值***/
    public static final String FILE_MD5		= "FileMD5";
	  /***缩略图***/
    public static final String THUMBNAIL  =  "Thumbnail";
    /***是否支持网络阅读***/
    public static final String SUPPORT_ONLINE = "SupportOnline";
    
    /** 下载状态***/
    public static final int NOT_DOWNLOAD = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_COMPLETE = 2;
    public static final int DOWNLOAD_OTHER = 3;
    
    /**
     * Record key holding one of the download status ints above; isDownloadComplete1 and bookIs
     * compare it against DOWNLOAD_COMPLETE.
     */
    public static final String DOWNLOAD_STATUS = "DownloadStatus";
    public static final String DOWNLOAD_DATE = "DownloadDate";
    /** 文档类型***/
    public static final int FILE_LOCAL = 0;			//本地文档
    public static final int FILE_DOWNLOAD = 1;		//用户上传/下载文档
    public static final int FILE_FAVORITY = 2;	//网上收藏文档
    
	/**
	 * Set only by initial; readUserBookList, saveUserBookList, saveBookList and getBookProfile
	 * dereference it, so initial must run before them.
	 */
	private MyCnkiAccount mAccount ;
	/**
	 * While true, addBook and addAllBooks put new records into mTempBooks instead; addFavorites
	 * and readBookList append to mAllBooks directly and ignore this flag.
	 */
	private boolean mIsLock = false;
	/**
	 * Master list that the lookups, removals and saves work on; getBookData hands out this same
	 * Vector.
	 */
	Vector<Map<String, Object>> mAllBooks = new Vector<Map<String,Object>>();
	Vector<Map<String, Object>> mTempBooks = new Vector<Map<String,Object>>();
	/**
	 * Returns the live list, so changes a caller makes are seen by every later save and lookup.
	 */
	public Vector<Map<String, Object>> getBookData() {
		return mAllBooks;		
	}	   	
	/**
	 * Shallow copy: the Vector is new but holds the same map objects, so editing a record through
	 * the clone also edits it in mAllBooks.
	 */
	public Vector<Map<String, Object>> getBookDataClone() {
		Vector<Map<String, Object>> clonedData = (Vector<Map<String, Object>>)mAllBooks.clone();
		return clonedData;		
	}	
	
	/**
	 * Both reads append and neither removes duplicates, so the list ends up with user-file records
	 * first, then profile-file records.
	 */
	public void initial(MyCnkiAccount account) {
		mAccount = account;
		mAllBooks.clear();
		readUserBookList();
		readLocalBookList();
	}

	public void lock() {
		mIsLock = true;
	}
	
	/**
	 * Buffered records are appended in the order they were added, without the equality check that
	 * addAllBooks does.
	 */
	public void unlock() {
		mIsLock = false;
		if (!mTempBooks.isEmpty()) {
			mAllBooks.addAll(mTempBooks);
			mTempBooks.clear();
		}
		
	}
	/**
	 * A missing IsUserFile counts as false; this flag decides whether saveUserBookList or
	 * saveLocalBookList writes the record.
	 */
	public static boolean isUser(Map<String, Object> data) {
		Boolean isUser = (Boolean)data.get(IS_USER_FILE);
		if (isUser == null) return false;
		return isUser;
	}
	/**
	 * Falls back to isUser when CanSync is absent, e.g. a record holding only IsUserFile=true
	 * returns true.
	 */
	public static boolean canSync(Map<String, Object> data) {
		Boolean canSync = (Boolean)data.get(CAN_SYNC);
		if (canSync == null) return isUser(data) ;
		return canSync;
	}	
	/**
	 * True when EPubUrl is a non-empty string other than the literal "null", or when Has_Epub is
	 * true; e.g. EPubUrl "" with Has_Epub true gives true.
	 */
	public static boolean haveEpub(Map<String, Object> data) {
		boolean bHas = false;
		Object epubUrl = data.get(EPUB_URL);
		if (epubUrl != null && !epubUrl.toString().equals("null")) {
			if (epubUrl != null && epubUrl.toString().isEmpty()) {
				bHas = false;
			} 
			else {
				bHas = true;
			}
		}
		
		Object hasEpub = data.get(HAS_EPUB) ;
		if (hasEpub != null){
			bHas = bHas | (Boolean)hasEpub ;
		}
		
		return bHas;
	}	
	/**
	 * Only checks that cam, blocksize and FilePwd are all present, not their values; the casts
	 * throw ClassCastException if a value was stored as another type.
	 */
	public static boolean isCajTouch(Map<String, Object> data) {
		Integer cam = (Integer)data.get(CAM) ;
		Integer blockSize = (Integer)data.get(BLOCK_SIZE);
		String pwd = (String)data.get(FILE_PWD) ;
		if (cam != null
			&& blockSize != null
			&& pwd != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * A status of DOWNLOAD_COMPLETE is not enough: getPath must resolve to a file that still
	 * exists, so a record whose file was deleted returns false.
	 */
	public static boolean isDownloadComplete1(Map<String, Object> data) {
		Object complete = data.get(DOWNLOAD_STATUS) ;		
		MyLog.v(TAG, "isDownloadComplete1 complete = " + complete);
		if (complete == null) return false;
		{
			if ((Integer)complete == DOWNLOAD_COMPLETE) {
				MyLog.v(TAG, "isDownloadComplete1 complete");
				String path = getPath(data);
				if (TextUtils.isEmpty(path)) {
					return false;
				}
				File file = new File(path);
				if (file.exists()) {					
					MyLog.v(TAG, "isDownloadComplete1 file existe");
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Favorites are never complete. Local records go straight to the status-and-file check. Other
	 * or untyped records must also carry a FILE_SIGN.
	 */
	public static boolean isDownloadComplete(Map<String, Object> data) {
		Object vType = data.get(RECORD_TYPE);
		if (vType != null) {
			Integer type = (Integer)vType;
			if (type == FILE_FAVORITY) return false;
			if (type == FILE_LOCAL) {
				if (isCajTouch(data)	){					
					return isDownloadComplete1(data);
				}
				else {
					return isDownloadComplete1(data);
				}
			}			
		}
		if (data.get(FILE_SIGN) == null) return false;
		return isDownloadComplete1(data);
	}	
	/**
	 * Same test as isDownloadComplete1 but on the EPUB status and EPUB path; only a null path is
	 * rejected here, not an empty one.
	 */
	public static boolean isEpubDownloadComplete(Map<String, Object> data) {
		Object complete = data.get(EPUB_DOWNLOAD_STATUS) ;		
		if (complete == null) return false;
		{
			if ((Integer)complete == DOWNLOAD_COMPLETE) {
				String path = getEpubPath(data);
				if (path == null) {
					return false;
				}
				File file = new File(path);
				if (file.exists()) {
					return true;
				}
				return false;
			}
		}
		return false;
	}	
	public static boolean isFavorites(Map<String, Object> data) {
		Integer vType = (Integer)data.get(RECORD_TYPE);
		if (vType == null) {
			return false;
		}
		if (vType == FILE_FAVORITY) {
			return true;
		}
		return false;
		
	}
	/**
	 * A record with no RecordType counts as local, matching bookIs and
	 * removeNotExistRecordFromLocal.
	 */
	public static boolean isLocal(Map<String, Object> data) {
		Integer vType = (Integer)data.get(RECORD_TYPE);
		if (vType == null) {
			return true;
		}
		if (vType == FILE_LOCAL) {
			return true;
		}
		return false;
		
	}	
	public static boolean isDownload(Map<String, Object> data) {
		Integer vType = (Integer)data.get(RECORD_TYPE);
		if (vType == null) {
			return false;
		}
		if (vType == FILE_DOWNLOAD) {
			return true;
		}
		return false;
		
	}	
	public static boolean isDownloading(Map<String, Object> data) {
		Integer vType = (Integer)data.get(RECORD_TYPE);
		if (vType == null) {
			return false;
		}
		if (vType == FILE_DOWNLOAD ||
			vType == FILE_LOCAL && isCajTouch(data)
			) {
			Object vStatus = data.get(DOWNLOAD_STATUS);
			if (vStatus == null) {
				return false;
			}
			Integer statue = (Integer)vStatus;
			if (statue == DOWNLOAD_COMPLETE) {
				return true;
			}
			else {
				return false;
			}
			
		}
		return false;
		
	}	
	/**
	 * List filter: a missing RecordType is treated as FILE_LOCAL before any branch runs, and each
	 * branch below returns true for its own match.
	 */
	public static boolean bookIs(Map<String, Object> data, int type)
	{
		Integer vType = (Integer)data.get(RECORD_TYPE);
		if (vType == null ) {
			vType = FILE_LOCAL;
		}

		// FILE_LOCAL accepts every record that is not a favorite, so download records and record
		// type 4 also match.
		if (type == FILE_LOCAL ) {
			if (vType != FILE_FAVORITY ) {
				return true;
			}
			if (type == FILE_LOCAL && vType == FILE_LOCAL) {
				return true;
			}
		}
		
		// FILE_DOWNLOAD matches a download record only when it is finished. With no EPubUrl, the
		// CAJ status and file are checked; with one, the EPUB status and file are checked.
		if (type == FILE_DOWNLOAD && vType == FILE_DOWNLOAD) {
			Object vUrl = data.get(EPUB_URL);
			if (vUrl == null || vUrl.toString().isEmpty()) {
				Integer vStatus = (Integer)data.get(DOWNLOAD_STATUS) ;
				if (vStatus != null && vStatus == DOWNLOAD_COMPLETE) {
					return isDownloadComplete1(data);
				}
			}
			else {
				Integer vStatus = (Integer)data.get(EPUB_DOWNLOAD_STATUS) ;
				if (vStatus != null && vStatus == DOWNLOAD_COMPLETE) {
					return isEpubDownloadComplete(data);
				}
			}
		}		
		// FILE_FAVORITY matches download records or record type 4 whose relevant status is present
		// and not complete, e.g. status DOWNLOADING gives true and a missing status gives false.
		if (type == FILE_FAVORITY ) {
			boolean bOK = 
			vType == FILE_DOWNLOAD || vType == 4
			;
			if (bOK) {
				Object vUrl = data.get(EPUB_URL);
				if (vUrl == null || vUrl.toString().isEmpty()) {
					Integer vStatus = (Integer)data.get(DOWNLOAD_STATUS) ;
					if (vStatus != null && vStatus != DOWNLOAD_COMPLETE) {
						return true;
					}
				}
				else {
					Integer vStatus = (Integer)data.get(EPUB_DOWNLOAD_STATUS) ;
					if (vStatus != null && vStatus != DOWNLOAD_COMPLETE) {
						return true;
					}
				}
			}

		}					
		// Type 3 selects favorite records and type 4 selects records of type 4.
		if (type == 3 ) {
			boolean bOK = vType == FILE_FAVORITY;
			if (bOK) return true;
		}
		if (type == 4 ) {
			boolean bOK = vType == 4;
			if (bOK) return true;
		}

		return false;
		
	}	

	/**
	 * The only place that honours the lock; see unlock for how buffered records rejoin the list.
	 */
	private void addBook(Map<String, Object> data) {
		if (mIsLock) {
			mTempBooks.add(data);
		}
		else {
			mAllBooks.add(data);
		}
	}	
	/**
	 * The MD5 goes into both FileMD5 and the fn sign, so lookupBookForFileSign and getMD5 find the
	 * record by it. When auto is false, the record is only returned and the caller must add it.
	 */
	public Map<String, Object> addBookToList(String path, boolean auto) {
		File pathFile = new File(path);
		Map<String, Object> data = new HashMap<String, Object>();
		
		data.put(BooksManager.RECORD_TYPE,BooksManager.FILE_LOCAL) ;		
		data.put(BooksManager.PATH, BooksManager.makeVariablePath(path)) ;
		data.put(BooksManager.LATEST_READ_TIME, "N/A");
		
		data.put(BooksManager.NAME, removeFileExt(pathFile.getName()));
		
		String md5 = FileInformation.getFileMd5(pathFile);
		data.put(BooksManager.FILE_MD5, md5) ;
		data.put(BooksManager.FILE_SIGN, md5) ;
		if (auto) {
			addBook(data);
		}		
		
		 return data;				
	}
	/**
	 * Cuts at the last dot, e.g. "paper.v2.caj" gives "paper.v2" and ".caj" gives ""; a name
	 * without a dot comes back unchanged.
	 */
	public static String removeFileExt(String fname) {
		Log.d(TAG, fname) ;
    	
    	int indexOfExt = fname.lastIndexOf('.');
    	String otherPart = "";
    	if (indexOfExt != -1) {
    		otherPart = fname.substring(0, indexOfExt);
    	}
    	else {
    		otherPart = fname;
    	}
    	return otherPart;
    }	

	/**
	 * Linear, case-insensitive scan returning the first match; records without fn are skipped.
	 */
	public Map<String, Object> lookupBookForFileSign(String fn) {
		for (int i = 0; i < mAllBooks.size(); i++) {
			Map<String, Object> vBook = mAllBooks.get(i);
			Object vFN = vBook.get(BooksManager.FILE_SIGN);
			if (vFN != null && vFN.toString().compareToIgnoreCase(fn) == 0) {
				return vBook;
			}
		}		
		return null;
	}	

	public Map<String, Object> lookupBookForUrl(String url) {
		for (int i = 0; i < mAllBooks.size(); i++) {
			Map<String, Object> vBook = mAllBooks.get(i);
			Object vUrl = vBook.get(BooksManager.CNKI_URL);
			if (vUrl != null && vUrl.toString().compareToIgnoreCase(url) == 0) {
				return vBook;
			}
		}		
		return null;
	}	
	
	public Map<String, Object> lookupBookByInstance(String instance) {
		return BooksManager.lookupBookByInstance(instance, mAllBooks);
	}	
	
	/**
	 * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
	 * assigns the result.
	 */
	public <T> T getPropertyByKey(String key, Map<String, Object> data)
	{
		if(null == data)
		{
			return null;
		}
		return (T) data.get(key);
	}
	/**
	 * Uses the instance id to skip duplicates. The record is marked user-owned and syncable, so
	 * saveUserBookList writes it. Its fn replaces ':' with '_', e.g. "A:B" becomes "A_B". It is
	 * appended to mAllBooks even while locked.
	 */
	public boolean addFavorites(ArticleHolder article){
		//防止重复收藏
	    if (BooksManager.lookupBookByInstance(article.getInstanceIdEx(), mAllBooks) != null) return false;
	    
	    Map<String, Object> data = new HashMap<String,Object>();
	    data.put(BooksManager.LATEST_READ_TIME, "N/A");
	    data.put(BooksManager.IS_USER_FILE,true);
	    data.put(BooksManager.NAME,article.getTitle());
	    String Author = article.getCreator();
	    if(Author!=null) data.put(BooksManager.AUTHOR, Author);
	    //是否能同步
		 data.put(BooksManager.CAN_SYNC, true);		
		 data.put(BooksManager.DOWNLOAD_STATUS, Integer.valueOf(0));
		 data.put(BooksManager.RECORD_TYPE, Integer.valueOf(FILE_FAVORITY));
		 data.put(BooksManager.FAVORITY_TIME, GeneralUtil.getTodayString()); 
		 data.put(BooksManager.FILE_SIGN, article.getInstanceIdEx().replace(':', '_'));
		 data.put(BooksManager.INSTANCE, article.getInstanceIdEx());
		 data.put(BooksManager.DOWNLOADTIMES, article.getDownloadedtime());
		 data.put(BooksManager.QUOTED, article.getCitedTime());
		 mAllBooks.add(data);  		 
		return true;
	}	
	
	/**
	 * Assumes every record has a Name; a record without one makes toString throw
	 * NullPointerException.
	 */
	public static Map<String, Object> findData(String name,  Vector<Map<String, Object>> all) {
		
		for (int i = 0; i < all.size(); i++) {
			Map<String, Object> vBook = all.get(i);
			Object vName = vBook.get(BooksManager.NAME);
			if (vName.toString().compareToIgnoreCase(name) == 0) {
				return vBook;
			}
		}		
		return null;
	}	
	public static Map<String, Object> lookupBookByInstance(String instance, Vector<Map<String, Object>> all) {
		for (int i = 0; i < all.size(); i++) {
			Map<String, Object> vBook = all.get(i);
			Object vInstance = vBook.get(INSTANCE);
			if (vInstance != null && vInstance.toString().equalsIgnoreCase(instance)) {
				return vBook;
			}
		}		
		return null;
	}		
	/**
	 * Vector.indexOf uses equals, and HashMap equality compares contents, so a different map with
	 * identical entries also counts as found.
	 */
	private Map<String, Object> findData(Map<String, Object> data,  Vector<Map<String, Object>> all) {
		
		int index = all.indexOf(data);
		if (index >= 0) return data;		
		return null;
	}	
	/**
	 * Expands the placeholder with the current root dir, so stored paths still work if the root
	 * dir changes between runs.
	 */
	public static String getPath(Map<String, Object> data) {
		Object pathV = data.get(BooksManager.PATH);
		if (pathV == null) {
			return null;
		}
		String path = (String) pathV;
		if (path.startsWith("$(ROOTDIR)")) {
			return path.replace("$(ROOTDIR)", UserData.getRootDir());
		}
		else {
			return path;
		}	
	}	
	public static String getEpubPath(Map<String, Object> data) {
		Object pathV = data.get(BooksManager.EPUB_PATH);
		if (pathV == null) {
			return null;
		}
		String path = (String) pathV;
		if (path.startsWith("$(ROOTDIR)")) {
			return path.replace("$(ROOTDIR)", UserData.getRootDir());
		}
		else {
			return path;
		}	
	}	
	/**
	 * Inverse of getPath; String.replace swaps every occurrence of the root dir string, not only
	 * the leading one.
	 */
	public static String makeVariablePath(String path) {
		if (path.startsWith(UserData.getRootDir())) {
			return path.replace(UserData.getRootDir(), "$(ROOTDIR)");
		}
		return path;
		
	}		
	
	/**
	 * Compares against the expanded path, so callers pass an absolute path, matched
	 * case-insensitively.
	 */
	public Map<String, Object> lookupBookForPathName(String fn) {
		for (int i = 0; i < mAllBooks.size(); i++) {
			Map<String, Object> vBook = mAllBooks.get(i);
			String vFN = getPath(vBook);
			if (vFN != null && vFN.compareToIgnoreCase(fn) == 0) {
				return vBook;
			}
		}		
		return null;
	}	
	public Map<String, Object> lookupBookForEpubPathName(String fn) {
		for (int i = 0; i < mAllBooks.size(); i++) {
			Map<String, Object> vBook = mAllBooks.get(i);
			String vFN = getEpubPath(vBook);
			if (vFN != null && vFN.compareToIgnoreCase(fn) == 0) {
				return vBook;
			}
		}		
		return null;
	}		

	/**
	 * Removal uses equals, so any record whose contents equal one in the argument is removed too.
	 */
	public void removeAll(Vector<Map<String, Object>> toBeDeletedBooks) {
		mAllBooks.removeAll(toBeDeletedBooks);
		
	}
	
	/**
	 * Only local or untyped records are checked; those with no path or a missing file are
	 * collected first and removed after the loop, so the index walk is not shifted. Returns
	 * whether anything was removed.
	 */
	public boolean removeNotExistRecordFromLocal() {
		Vector<Map<String, Object>> toBeDeletedBooks = new Vector<Map<String, Object>>();
		for (int i = 0; i < mAllBooks.size(); i++) {
			String path = getPath(mAllBooks.get(i));
			
			Integer vType = (Integer)mAllBooks.get(i).get(RECORD_TYPE);
			if (vType == null || vType == FILE_LOCAL) {
				if (path != null) {
					File file = new File(path);
					if (!file.exists()) {
						toBeDeletedBooks.add(mAllBooks.get(i));
					}
				} 
				else {
					toBeDeletedBooks.add(mAllBooks.get(i));
				}
			}
			
		}
		mAllBooks.removeAll(toBeDeletedBooks);
		return toBeDeletedBooks.size() > 0 ? true : false;
	}
	/**
	 * Only mAllBooks is checked, so while locked the same record can be buffered more than once.
	 */
	public void addAllBooks(Map<String, Object> bookData) {
		Map<String, Object> foundData = findData(bookData, mAllBooks);
		if (foundData != null) return;
		addBook(bookData);
		
	}
	
	
	/*
	 * books.plist in the logged-in user's profile directory
	 */
	public void readUserBookList() {
		// Does nothing unless the account reports a login.
		if(!mAccount.isLogin1()) return;
		String userDir = mAccount.getUserProfileDir();
		if (userDir == null) {
			Log.d(TAG, "no user login (readUserBookList)");
			return;
		}
		// When the user's dir is the shared profile dir, readLocalBookList reads the same file, so
		// reading it here too would load every record twice.
		if(UserData.getProfileDir().equals(userDir)) return;;
		File file = new File(userDir);
		File filePlist = new File(file, "books.plist");
		File fileBak = new File(file,  "books.bak.plist");
		
		// File.length is 0 for a missing or empty file. The backup is moved into place first,
		// since a save renames the file to the backup before writing the new one.
		if (filePlist.length() == 0 && fileBak.exists()) {
			fileBak.renameTo(filePlist);
		}
		if (filePlist.exists()) {
			// The backup is read only when the main file failed to parse; a main file that parses
			// is trusted as is.
			if (!readBookList(filePlist) && fileBak.exists()) {
				readBookList(fileBak);
			}
		}	
	}	
	
	/*
	 * books.plist in UserData.getProfileDir()
	 */
	public void readLocalBookList() {
		String userDir = UserData.getProfileDir();
		File file = new File(userDir);
		File filePlist = new File(file, "books.plist");
		File fileBak = new File(file,  "books.bak.plist");		
		if (filePlist.length() == 0 && fileBak.exists()) {
			fileBak.renameTo(filePlist);
		}		
		if (filePlist.exists()) {
			if (!readBookList(filePlist) && fileBak.exists()) {
				readBookList(fileBak);
			}
		}
	}	


	/**
	 * Returns false only when the file could not be parsed.
	 */
	public boolean readBookList(File filePlist) {
		if (filePlist.exists()) {
			Log.d(TAG, filePlist.getAbsolutePath() + " exists");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				Document doc = db.parse(filePlist);
				Element root = doc.getDocumentElement();

				NodeList nl = root.getElementsByTagName("array");
				// Only the first array element is read; any later arrays are ignored.
				Node nonEmptyChild = nl.item(0);
				NodeList fileList = nonEmptyChild.getChildNodes();
				for (int i = 0; i < fileList.getLength(); i++) {
					Node node = fileList.item(i);
					if (node.getNodeName().equals("dict")) {
						NodeList itemlist = node.getChildNodes();

						Map<String, Object> elemData = new HashMap<String, Object>();
						// Steps by two and expects each key at an even child index with its value
						// right after it. The unindented output of saveBookList satisfies this,
						// but whitespace text nodes between elements would misalign the pairs.
						for (int j = 0; j < itemlist.getLength(); j += 2) {
							Node key = itemlist.item(j);
							if (key.getNodeName().equals("key"))
							{
								Node value = itemlist.item(j + 1);
								String keyString = key.getTextContent();
								String valueString = value.getTextContent();

								String valueType = value.getNodeName();

								if (valueType.equals("string")) {
									elemData.put(keyString, valueString);
								} else if (valueType.equals("integer")) {
									elemData.put(keyString,
											Integer.parseInt(valueString));
								} else if (valueType.equals("long")) {
									elemData.put(keyString,
											Long.parseLong(valueString));
								} else if (valueType.equals("boolean")) {
									elemData.put(keyString,
											Boolean.valueOf(valueString));
								} else if (valueType.equals("readstatus")) {
									elemData.put(keyString, ReadStatus
											.fromString(valueString));
								}
							}
						}
						// Appended directly, not through addBook, so records read while locked
						// skip the buffer.
						mAllBooks.add(elemData);
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return false;
			} catch (SAXException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		else {
			Log.d(TAG, filePlist.getAbsolutePath() + "not exists");
		}
		return true;
	}	
	
	/**
	 * Rotates the files: the old backup is deleted, the current file becomes the backup, then a
	 * fresh file is written with only user records. If writing fails, the read methods can restore
	 * from the backup.
	 */
	public boolean saveUserBookList()
	{
		String userDir = mAccount.getUserProfileDir();
		if (userDir == null) {
			Log.d(TAG, "no user login");
			return false;
		}
		
		File filePlist = new File(userDir, "books.plist");
		File fileBak = new File(userDir, "books.bak.plist");
		
		if (fileBak.exists()) {
			fileBak.delete();
		}
		
		filePlist.renameTo(fileBak);
		return saveBookList(filePlist, new BookSaver() {

			@Override
			public boolean canSave(Map<String, Object> o) {
				return isUser(o);
			}
			
		});

	
	}

	public boolean saveLocalBookList()
	{
		String userDir = UserData.getProfileDir();
		
		File filePlist = new File(userDir, "books.plist");
		File fileBak = new File(userDir, "books.bak.plist");
		
		if (fileBak.exists()) {
			fileBak.delete();
		}
		
		filePlist.renameTo(fileBak);
		// When both dirs are the same, saveBookList skips the user save, so user records must be
		// written here as well or they would be lost.
		final boolean sameDir = mAccount != null && userDir.equals(mAccount.getUserProfileDir());
		return saveBookList(filePlist, new BookSaver() {

			@Override
			public boolean canSave(Map<String, Object> o) {
				return !isUser(o) || sameDir;
			}
			
		});
	
	}	
	/**
	 * Runs both saves, or only the profile-directory save when the user's profile directory is
	 * the same; each one's result is ignored.
	 */
	public void saveBookList()
	{
		String userDir = mAccount.getUserProfileDir();
		if (userDir == null || !UserData.getProfileDir().equals(userDir)) {
			saveUserBookList();
		}
		saveLocalBookList();
	}
	/*
	 * Writes every book accepted by the saver to the given plist file
	 */
	public boolean saveBookList(File filePlist, BookSaver saver)
	{		
		try
		{
			FileOutputStream fos = new FileOutputStream(filePlist);
			XmlSerializer xs = Xml.newSerializer();
			xs.setOutput(new OutputStreamWriter(fos));
			
			
			xs.startDocument("UTF-8", true);
			// <plist>
			xs.startTag("", "plist");
			
			// <array>
			xs.startTag("", "array");
			// <dict>
			for (int i = 0; i < mAllBooks.size(); i++)
			{
				 // The list is walked by index while other code may modify it; a
				 // ConcurrentModificationException, e.g. from iterating a record map, is caught
				 // below.
				 if (saver.canSave(mAllBooks.get(i))){
					 xs.startTag("", "dict");				 
					 for (Map.Entry<String, Object> ent : mAllBooks.get(i).entrySet())
					 {
						 if (ent.getValue() == null)
						 {
							 continue;
						 }
						 
						 xs.startTag("", "key");
						 xs.text(ent.getKey());
						 xs.endTag("", "key");
						 
						 String valueType = ent.getValue().getClass().getSimpleName().toLowerCase();
						 xs.startTag("", valueType);
						 xs.text(ent.getValue().toString());
						 xs.endTag("", valueType);
					 }
					 xs.endTag("", "dict");
				 }
			}
			
			xs.endTag("", "array");
			
			xs.endTag("", "plist");
			
			xs.endDocument();
			
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}	
	/**
	 * Removes every record whose fn equals the given one ignoring case; iterator.remove keeps the
	 * walk valid. A doc without fn removes nothing.
	 */
	public void removeDoc(final Map<String, Object> doc) {
		for (Iterator<Map<String, Object>> iterator = mAllBooks.iterator(); iterator
				.hasNext();) {
			Map<String, Object> item = iterator.next();
			Object vID1 = doc.get(FILE_SIGN);
			Object vID2 = item.get(FILE_SIGN);
			if (vID1 != null && vID2 != null) {
				if (vID1.toString().equalsIgnoreCase(vID2.toString()))
					iterator.remove();
			}
		}
	}	

	/**
	 * Prefers fn over FileMD5. For addBookToList records both hold the same hash, but for
	 * favorites fn is the instance id with ':' replaced.
	 */
	public static String getMD5(Map<String, Object> data) {
		Object md5 = data.get(FILE_SIGN);
		String md5String;
		if (md5 == null) {
			md5 = data.get(FILE_MD5);
			if (md5 == null)
				return null;
			md5String = md5.toString();
		} else {
			md5String = md5.toString();
		}
		return md5String;
	}
	
	/**
	 * Creates the per-book directory under the user's book profile dir on first use and returns
	 * its absolute path.
	 */
	public String getBookProfile(String md5){
		String profileDir = mAccount.getUserBookProfileDir();
		File profileDirFile = new File(profileDir, md5 );
		if (!profileDirFile.exists()){
			profileDirFile.mkdirs();
		}
		return profileDirFile.getAbsolutePath();
		
	}
	/**
	 * Generic form of the lookups above: first record whose value under key matches
	 * case-insensitively, skipping records that lack the key.
	 */
	public static Map<String, Object> findData(String key, String value, Vector<Map<String, Object>> all) {
		for (int i = 0; i < all.size(); i++) {
			Map<String, Object> vBook = all.get(i);
			Object vKey = vBook.get(key);
			if (vKey != null && vKey.toString().compareToIgnoreCase(value) == 0) {
				return vBook;
			}
		}
		return null;
	}
	
	/**
	 * FileSize must be an Integer; a value loaded from a "long" element is a Long and makes the
	 * cast throw.
	 */
	public static int getFileSize(Map<String, Object> data) {
		Integer fileSize = (Integer)data.get(BooksManager.FILE_SIZE);
		if (fileSize == null) {
			return 0;
		}
		return fileSize;
	}
	
	public static int getFileSizeforDownload(Map<String, Object> data) {
		Integer fileSize = (Integer)data.get(BooksManager.FILE_SIZE_COUNT);
		if (fileSize == null) {
			return 0;
		}
		return fileSize;
	}
	
	/**
	 * FileSizeCount is read as text with K, M and B stripped, e.g. "2048K" gives 2048; text that
	 * still fails to parse yields 0. CurSize 512 against 2048 gives 25, and results above 100 are
	 * capped.
	 */
	public static int getDownloadPercent(Map<String, Object> data) {
		Object fileSizeString = data.get(BooksManager.FILE_SIZE_COUNT);
		if (fileSizeString == null) {
			return 0;
		}
		Integer fileSize = null;
		String newString = fileSizeString.toString().toUpperCase()
				.replace("K", "")
				.replace("M", "")
				.replace("B", "");
		try {
			fileSize = Integer.parseInt(newString);
		} catch (Exception e) {

		}
		if (fileSize == null) {
			return 0;
		}

		Object curSizeString = data.get(BooksManager.CUR_SIZE);
		if (curSizeString == null) {
			return 0;
		}
		float percent = 1;
		if (curSizeString instanceof Integer) {
			percent = ((float) (Integer) curSizeString / fileSize);
		}
		
		if (curSizeString instanceof Long) {
			percent = ((float) (Long) curSizeString / fileSize);
		}
		else if (curSizeString instanceof Integer) {
			percent = ((float) (Integer) curSizeString / fileSize);
			
		}
		int ret = (int) (percent * 100);
		if (ret > 100) {
			ret = 100;
		}
		return ret;
	}
	/**
	 * Both sizes may be Long or Integer and are widened to long; a zero or missing total yields 0.
	 * E.g. 3000 of 12000 gives 25, capped at 100.
	 */
	public static int getEpubDownloadPercent(Map<String, Object> data) {
		Object fileSizeRet = data.get(BooksManager.EPUB_FILE_SIZE);
		if (fileSizeRet == null) {
			return 0;
		}
		Long fileSize = 0L;
		if (fileSizeRet instanceof Long) {
			fileSize = (Long)fileSizeRet;
		}
		else if (fileSizeRet instanceof Integer) {
			fileSize = (long)(Integer)fileSizeRet;
		}
		
		if (fileSize == 0) {
			return 0;
		}

		Object curSizeString = data.get(BooksManager.EPUB_CUR_SIZE);
		if (curSizeString == null) {
			return 0;
		}
		Long curSize = 0L;
		
		if (curSizeString instanceof Long) {
			curSize = (Long)curSizeString;
		}
		else if (curSizeString instanceof Integer) {
			curSize = (long)(Integer)curSizeString;
		}		
	
		float percent = ((float) curSize / fileSize);
		int ret = (int) (percent * 100);
		if (ret > 100) {
			ret = 100;
		}
		return ret;
	}	
	/**
	 * Calls utility.getLocalFile with the record, then returns true only when the record holds
	 * fileid, FileSize and Name.
	 */
	public static boolean DownloadLocalFile(Map<String, Object> data, SyncUtility utility) {
		utility.getLocalFile(data);
		if (data.get(BooksManager.FILE_ID) == null) {
			return false;
		}
		else if (data.get(BooksManager.FILE_SIZE) == null) {
			return false; 
		}
		else if (data.get(BooksManager.NAME) == null) {
			return false;
		}
		else {
			return true;
		}
		
	}	
	
}
