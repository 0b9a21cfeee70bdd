/*
 * Tracks Wi-Fi file transfers in a list of transfer cells, and when a transfer finishes it turns
 * the received file into a local book record. The list comes from the function under
 * FUN_GET_WIFI_BOOKLIST and is replaced by whatever FUN_REFRESH_PROGRESS returns after each
 * change. onStart appends a cell, while onProgress and onFailed update that cell's fields.
 * onComplete marks the cell done, then registers the file with the book manager and fires the
 * refresh, count and import callbacks.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.CnkiFile;
import com.drarorel.android.cnkimobile.library.re.ICnkiFile;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.view.AbsWifiBookListCell;
import com.drarorel.android.cnkimobile.library.re.view.WifiBookListActivity;
import com.drarorel.android.cnkimobile.library.re.view.WifiBookListCell;
import com.drarorel.android.cnkimobile.library.re.view.WifiTransferBook;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.util.List;

/** wifi接收监听 */
public class OnWifiProgressImp implements IOnWifiProgress
{
	/**
	 * Fetched on first use; while no list provider is registered it stays null, and the transfer
	 * callbacks return without doing anything.
	 */
	private List<AbsWifiBookListCell> mBookList		=	null;
	private ICnkiFile				mCnkiFile		=	new CnkiFile();
	
	/** id下载开始 */
	@Override
	public synchronized void onStart(String id, String filename)
	{
		// The synchronized callbacks run one at a time on this object; an empty id adds no cell.
		if (TextUtils.isEmpty(id))
		{
			return;
		}
		
		initWifiBookList();
		if (null == mBookList)
		{
			return;
		}
		AbsWifiBookListCell mTmpBook = new WifiBookListCell();
		
		mTmpBook.setFileId(id);
		mTmpBook.setFileName(filename);
		mBookList.add(mTmpBook);
		
		refreshWifiBookList();
	}

	/** id进度回调 */
	@Override
	public synchronized void onProgress(String id, long cur, long len)
	{
		AbsWifiBookListCell mTmpBook = getWifiBook(id);
		if (null == mTmpBook)
		{
			return;
		}
		// Each progress event sets status 2 together with the byte counts, for example cur 512000
		// of len 2048000.
		mTmpBook.setCur(cur);
		mTmpBook.setLen(len);
		mTmpBook.setStatus(2);
		refreshWifiBookList();
	}

	/** 完成下载 */
	@Override
	public synchronized void onComplete(String id)
	{
		MyLog.v("wifi_transfer", "id = " + id + "complete");
		AbsWifiBookListCell mTmpBook = getWifiBook(id);
		if (null == mTmpBook)
		{
			return;
		}
		
		// Status 1 is set and shown first; then the file is registered as a book, with the cell's
		// title passed as its name.
		mTmpBook.setStatus(1);
		refreshWifiBookList();
		
	
		addWiFiFileToBookList(id, mTmpBook.getTitle());
		
	}
	
	/** 下载失败 */
	@Override
	public void onFailed(String id)
	{
		MyLog.v("wifi_transfer", "id = " + id + "failed");
		AbsWifiBookListCell mTmpBook = getWifiBook(id);
		if (null == mTmpBook)
		{
			return;
		}
		// Status 0 is shown and the received file is not registered.
		mTmpBook.setStatus(0);
		refreshWifiBookList();
	}
	
	private void initWifiBookList()
	{
		if (null == mBookList)
		{
			FunctionEx fun = FunctionManager.getInstance()
					.getFunctionEx(WifiTransferBook.FUN_GET_WIFI_BOOKLIST);
			if (null != fun)
			{
				mBookList = fun.runFunction();
			}
		}
	}

	/**
	 * 获取WifiBook
	 * @param id wifi下载id
	 */
	private AbsWifiBookListCell getWifiBook(String id)
	{
		initWifiBookList();
		
		AbsWifiBookListCell mTmp = null;
		if (null == mBookList)
		{
			return null;
		}
		
		// Scans the list in order and returns the first cell whose non-empty id equals id,
		// skipping null cells and cells with no id; id must be non-null.
		for (AbsWifiBookListCell cell : mBookList)
		{
			if (null == cell)
			{
				continue;
			}
			
			String cellId = cell.getFileId();
			if (TextUtils.isEmpty(cellId))
			{
				continue;
			}
			// id 一致
			if (id.equals(cellId))
			{
				mTmp = cell;
				break;
			}
		}
		
		return mTmp;
	}

	/** 刷新wifi列表 */
	private void refreshWifiBookList()
	{
		FunctionEx fun = FunctionManager.getInstance()
				.getFunctionEx(WifiBookListActivity.FUN_REFRESH_PROGRESS);
		if (null != fun)
		{
			// The function's return value replaces the tracked list for all later lookups.
			mBookList = fun.runFunction();
		}
	}
	
	/** 添加wifi文件至bookList中 */
	private void addWiFiFileToBookList(String fileId, String filename)
	{
		CnkiTreeMap<String, Object> mTmp = new CnkiTreeMap();
		
		/** 是否是Epub的 */
		boolean isEpub = false;
		// Example: 'Book.EPUB' is treated as epub and 'notes.pdf' is not.
		if (!TextUtils.isEmpty(filename)
				&& filename.toLowerCase().endsWith("epub")
				)
		{
			isEpub = true;
		}
		
		File parent = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
		if (!parent.exists())
		{
			parent.mkdir();
		}
		
		// The received file is expected at <documents dir>/<fileId>.<extension>; if it is not
		// there, no record is created.
		File file = new File(parent, fileId + "." + mCnkiFile.getExpandName(filename));
		if (!file.exists())
		{
			return;
		}
		
		// Epub files and plain files keep their download status, path and size under separate
		// keys, so only one of the two sets is filled.
		if (isEpub)
		{
			mTmp.put("EpubDownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
			BooksManager.setEpubPath(mTmp, file.getAbsolutePath());
			BooksManager.setEpubFileSize(mTmp, file.length());
		}
		else
		{
			mTmp.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
			BooksManager.setFileSize(mTmp, file.length());
			BooksManager.setPath(mTmp, file.getAbsolutePath());
		}
		
		BooksManager.setHaveEpub(mTmp, isEpub);
		 
		
		mTmp.put("IsUserFile", true);
		mTmp.put("RecordType", BooksManager.FILE_LOCAL);
		BooksManager.setLocalType(mTmp, BooksManager.LOCALTYPE.WIFI);
		BooksManager.setLastestRead(mTmp, "-1");
		
		mTmp.put("CanSync", false);
		BooksManager.setCanSync(mTmp, false);
		BooksManager.setHasSyncedLocal(mTmp, false);
		
		// The transfer id is reused as the record's fn, instance and FileMD5 values, and later as
		// its FileName.
		mTmp.put("fn", fileId);
		mTmp.put("instance", fileId);
		mTmp.put("FileMD5", fileId);
		
		String name = mCnkiFile.getName(filename);
		if (!TextUtils.isEmpty(name))
		{
			// Names are cut to 32 characters: a 40-character name keeps its first 32.
			mTmp.put("Name", name.substring(0, Math.min(name.length(), 32)));
		}
		
		BooksManager.setSuffix(mTmp, mCnkiFile.getExpandName(filename));
		
		mTmp.put("FileName", fileId);
		
		BooksManager.setAddTime(mTmp, CommonUtils.getTodayMillisecondString());
		
		
		// Adds the record to memory under fileId and saves it before the listeners are notified.
		CnkiBooks.GetBooksManager().addBook(fileId, mTmp);
		BooksManager.saveBook(mTmp);
		
		// 刷新本地数据
		FunctionEx refreshFun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
		if (null != refreshFun)
		{
			refreshFun.runFunction();
		}
		
		// 刷新数据总量
		FunctionEx computeFun = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
		if (null != computeFun)
		{
			computeFun.runFunction();
		}
		
		// wifi导入元数据回调
		FunctionEx importFun = FunctionManager.getInstance().getFunctionEx(WifiBookListActivity.FUN_ONWIFIIMPORTCOMPLETE);
		if (null != importFun)
		{
			importFun.runFunction(mTmp);
		}
	}
}
