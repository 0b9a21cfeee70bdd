/*
 * Wraps one opened document, either a native CAJ file handle with its error object or an ePub book
 * object, and passes reader requests to the static ReaderExLib calls or to EpubBase. Most native
 * calls on the file handle run under mOpenLock, so rendering, searching and text queries on one
 * document do not overlap each other or close(), which releases and zeroes the handles. OpenXML
 * can attach a second native handle that DrawPageSlice2 and GetPageSize1 use. The file size is
 * fetched once and cached, while download progress and completion are queried anew on each call.
 */
package com.drarorel.android.cajreader;

import com.drarorel.android.component.EpubBase;
import com.drarorel.android.component.GeneralUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CAJObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero means no open native document: the size queries return 0, and isOpened reports closed
	 * unless an ePub book is present.
	 */
	protected long mFileHandle; // CAJ base handle
	protected long mErrorHandle;// ErrorObjectHandle
	protected long mAutoXMLHandle;
	private boolean mIsNetFile; // is online (cnki:// or http://)
	private String mFileName; // filename(path)
	private String mPathName; // path(download may in local cache)
	/**
	 * close() takes this lock too, so a locked render or search finishes before the handles it
	 * uses are released.
	 */
	Lock mOpenLock; // lock object when open/close
	private int mFileSize; // file size

	// for ePub
	private Object mBook; // if not null, ePub

	private boolean mSendCompleteMessage;

	public CAJObject(String filePath, long fileHandle, long errorObj) {

		mFileHandle = 0;
		mErrorHandle = 0;
		mAutoXMLHandle = 0;
		mIsNetFile = false;
		mOpenLock = new ReentrantLock();
		mFileSize = 0;
		mBook = null;
		mSendCompleteMessage = false;
		openListener = null;

		mFileHandle = fileHandle;
		mErrorHandle = errorObj;

		mFileName = filePath;
		mPathName = filePath;
		if (filePath.startsWith("cnki://") || filePath.startsWith("CNKI://")
				|| filePath.startsWith("http://")
				|| filePath.startsWith("HTTP://")) {
			mIsNetFile = true;

			// With a zero handle there is nothing to query, so mPathName stays equal to the URL.
			if (fileHandle != 0) {
				mPathName = getPathByHandle(fileHandle);
			}
		}
	}

	/**
	 * ePub form: no native handles are held, so isEpub() is true and isOpened and getErrorCode go
	 * through EpubBase.
	 */
	public CAJObject(String path, Object book) {
		mFileHandle = 0;
		mErrorHandle = 0;
		mAutoXMLHandle = 0;
		mIsNetFile = false;
		mOpenLock = new ReentrantLock();
		mFileSize = 0;
		mBook = null;
		mSendCompleteMessage = false;
		openListener = null;
		mFileName = path;
		mPathName = mFileName;
		mBook = book;
	}

	public boolean isSendComplleteMessage() {
		return mSendCompleteMessage;
	}

	public void setSendCompleteMessaeg() {
		mSendCompleteMessage = true;
	}

	private OpenListener openListener;

	public OpenListener getOpenListener() {
		return openListener;
	}

	public void setOpenListener(OpenListener openListener) {
		this.openListener = openListener;
	}

	/**
	 * Returns null for a zero handle or when the UTF-8 decode fails; otherwise the whole byte
	 * array returned for info selector 13 is decoded as UTF-8.
	 */
	public static String getPathByHandle(long fileHandle) {
		if (fileHandle == 0)
			return null;

		byte[] pathInfo;
		String filePath = null;
		try {
			pathInfo = ReaderExLib.GetDocInfoEx(fileHandle, 13);
			filePath = new String(pathInfo, 0, pathInfo.length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return filePath;
	}

	public int getFileSize() {

		if (getFileHandle() == 0)
			return 0;

		// The cache is only filled by a non-zero result, so a null info array or a size of 0 makes
		// the next call ask the library again.
		if (mFileSize == 0) {
			lock();
			byte[] info = ReaderExLib.GetDocInfoEx(getFileHandle(), 10);
			if (info != null) {
				mFileSize = GeneralUtil.byte2int(info, 0);
			}
			unlock();
		}
		return mFileSize;
	}

	/**
	 * Unlike getFileSize this is not cached: each call queries selector 11 again under the lock.
	 */
	public int getCurSize() {

		if (getFileHandle() == 0)
			return 0;

		int info = 0;
		lock();
		byte[] curSize = ReaderExLib.GetDocInfoEx(getFileHandle(), 11);
		if (curSize != null) {
			info = GeneralUtil.byte2int(curSize, 0);
		}
		unlock();
		return info;

	}

	/**
	 * Local files, and network files without a handle, count as complete; only an opened network
	 * file asks the native library.
	 */
	public boolean isDownloadComplete() {
		if (isNetFile() == true) {
			if (getFileHandle() == 0) {
				return true;
			} else {
				return ReaderExLib.IsFileComplete(getFileHandle());
			}
		} else {
			return true;
		}
	}

	public boolean isNetFile() {
		return mIsNetFile;
	}

	public boolean isEpub() {
		return mBook != null;
	}

	public long getFileHandle() {
		return mFileHandle;
	}

	public Object getBook() {
		return mBook;
	}

	private long getAutoXMLHandle() {
		return mAutoXMLHandle;
	}

	public long getErrorHandle() {
		return mErrorHandle;
	}

	/**
	 * For ePub, a non-null book is not enough: EpubBase must also report it usable.
	 */
	public boolean isOpened() {
		return (mFileHandle != 0)
				|| (mBook != null && EpubBase.getInstance().bookIsOk(mBook));
	}

	public boolean isAutoXMLOpened() {
		return mAutoXMLHandle != 0;
	}

	/**
	 * The native error object takes precedence over the ePub rights error code; with neither
	 * present the result is 0.
	 */
	public int getErrorCode() {

		if (mErrorHandle != 0) {
			return ReaderExLib.GetErrorCode(mErrorHandle);
		} else if (mBook != null) {
			return EpubBase.getInstance().getRightsErrorCode(mBook);
		} else {
			return 0;
		}
	}

	public String getFileName() {
		return mFileName;
	}

	public String getName() {
		return new File(mFileName).getName();
	}

	public String getPathName() {
		return mPathName;
	}

	/**
	 * Both handles are released and zeroed while the lock is held, so no locked call can see a
	 * half-released handle. A second close() does nothing native because zeroed handles are
	 * skipped. The ePub reference is dropped after unlocking.
	 */
	public void close() {
		lock();
		if (mFileHandle != 0) {
			ReaderExLib.CloseEx(mFileHandle, 1);
			mFileHandle = 0;
		}
		if (mErrorHandle != 0) {
			ReaderExLib.ReleaseErrorObject(mErrorHandle);
			mErrorHandle = 0;
		}
		unlock();
		if (mBook != null) {
			mBook = null;
		}
	}

	/**
	 * Unlocking in finally keeps an exception from the native search from leaving the document
	 * locked for every later call.
	 */
	public byte[] FindAll(String searchWord, TextFindListener findListener) {
		lock();
		byte[] result;
		try {
			result = ReaderExLib.FindAll(getFileHandle(), searchWord,
					findListener);
		} finally {
			unlock();
		}
		return result;
	}

	public PixmapObject DrawPageSlice1(int pageIndex, int wholeWidth,
			int wholeHeight, int sX, int sY, int sWidth, int sHeight,
			int density, int rotate) {
		PixmapObject outObject = null;
		lock();
		try { 
			outObject = ReaderExLib.DrawPageSlice1(getFileHandle(), pageIndex,
					wholeWidth, wholeHeight, sX, sY, sWidth, sHeight, density, 0,
					0, rotate);
		} finally {
			unlock();
		}
		return outObject;
	}

	/**
	 * Also passes the handle from OpenXML; if OpenXML was never called or failed, that handle is
	 * 0.
	 */
	public PixmapObject DrawPageSlice2(int pageIndex, int wholeWidth,
			int wholeHeight, int sX, int sY, int sWidth, int sHeight,
			int density, int rotate) {
		PixmapObject outObject = null;
		lock();
		try {
			outObject = ReaderExLib.DrawPageSlice2(getFileHandle(),
					getAutoXMLHandle(), pageIndex, wholeWidth, wholeHeight, sX,
					sY, sWidth, sHeight, density, 0, 0, rotate);
		} finally {
			unlock();
		}
		return outObject;
	}

	public PixmapObject GetPageImage(int index, int constWidth,
			int constHeight) {
		PixmapObject outObject = null;
		lock();
		try {
			outObject = ReaderExLib.GetPageImage(getFileHandle(), index, 0,
					constWidth, constHeight);
		} finally {
			unlock();
		}
		return outObject;
	}

	public PixmapObject GetPageImage2(int index, int maxWidth, int maxHeight) {
		PixmapObject outObject = null;
		lock();
		try {
			outObject = ReaderExLib.GetPageImage2(getFileHandle(), index,
					maxWidth, maxHeight);
		} finally {
			unlock();
		}
		return outObject;
	}

	public SelectTextObject SelectTextEx(int pageIndex, int sPos1, int sPos2,
			int ePos1, int ePos2, int pageType) {
		SelectTextObject pageObject = null;
		lock();
		try {
			pageObject = ReaderExLib.SelectTextEx(getFileHandle(), pageIndex,
					sPos1, sPos2, ePos1, ePos2, pageType);
		} finally {
			unlock();
		}
		return pageObject;
	}

	public PageTextObject GetTextInfo(int index) {
		PageTextObject pageObject = null;
		lock();
		try {
			pageObject = ReaderExLib.GetTextInfo(getFileHandle(), index);
		} finally {
			unlock();
		}
		return pageObject;
	}

	/**
	 * Unlike the render and text calls, the two page-size queries, GetPageCount and IsFileComplete
	 * run without the lock.
	 */
	public int[] GetPageSize(int pageIndex) {
		return ReaderExLib.GetPageSize(getFileHandle(), pageIndex);
	}

	public int[] GetPageSize1(int pageIndex) {
		return ReaderExLib.GetPageSize1(getAutoXMLHandle(), pageIndex);
	}

	public byte[] GetCatalogXML() {
		lock();
		byte[] xmlInfo;
		try {
			xmlInfo = ReaderExLib.GetCatalogXML(getFileHandle());
		} finally {
			unlock();
		}
		return xmlInfo;
	}

	public int GetPageCount() {
		return ReaderExLib.GetPageCount(getFileHandle());
	}

	public boolean IsFileComplete() {
		return ReaderExLib.IsFileComplete(getFileHandle());
	}

	/**
	 * Public so callers can hold the lock across several calls; each lock() needs an unlock() on
	 * the same thread, as ReentrantLock throws IllegalMonitorStateException when a thread that
	 * does not hold it unlocks.
	 */
	public void lock() {
		mOpenLock.lock();
	}

	public void unlock() {
		mOpenLock.unlock();
	}

	/**
	 * Runs without the lock. On success the XML handle is registered with the file handle through
	 * SetAutoXML; on failure mAutoXMLHandle stays 0 and false is returned.
	 */
	public boolean OpenXML(String filePath) {
		
		mAutoXMLHandle = ReaderExLib.OpenXML(filePath);
		if (mAutoXMLHandle != 0) {
			ReaderExLib.SetAutoXML(getFileHandle(), mAutoXMLHandle);
		}
		return mAutoXMLHandle != 0;
	}

	/**
	 * Identity is the native file handle alone, so any two objects with handle 0, such as closed
	 * documents or ePub books, compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		CAJObject obj = (CAJObject) other;
		return obj.getFileHandle() == getFileHandle();
	}

	/**
	 * Matches equals: the handle truncated to an int.
	 */
	@Override
	public int hashCode() {
		return (int) (getFileHandle());
	}
	
	/**
	 * These preparation calls are unlocked pass-throughs; PreparePageImage fixes the third
	 * argument to 0, as GetPageImage does.
	 */
	public int PreparePage(int page, boolean cache) {
		return ReaderExLib.PreparePage(getFileHandle(), page, cache);
	}
	
	public int PreparePageImage(int page, int constWidth, int constHeight, boolean cache)
	{
		return ReaderExLib.PreparePageImage(getFileHandle(), page, 0, constWidth, constHeight, cache);
	}
	
	public int PreparePageImage2(int page, int maxWidth, int maxHeight, boolean cache)
	{
		return ReaderExLib.PreparePageImage2(getFileHandle(), page, maxWidth, maxHeight, cache);
	}
}
