/*
 * Serves the local sync screen's two data requests. GET_ALL_LOCAL queues getAllLocalFileImp on
 * CnkiTask by name. That method walks the book store, builds one SyncLocalSettingCell per eligible
 * book and passes the list to the completion listener. DO_SYNC splits a list of cells on a new
 * thread: cells marked for sync are uploaded by id, and the rest have their book records sent for
 * remote deletion. The constructor registers the instance with FunctionManager, and destroy
 * unregisters it.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.server.SyncBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地同步数据层
 */
public class SyncLocalModel extends ModelEx
{
	// 做本地同步动作
	public static final String DO_SYNC = "DO_SYNC";

	// 获取本地所有可被同步的图书
	public static final String GET_ALL_LOCAL = "get_all_local";

	public SyncLocalModel()
	{
		// 注册该例对象到Manager中。实现func跨线程调用
		FunctionManager.getInstance().register(this);
	}

	@Override
	public void init() {}

	@Override
	public void destroy()
	{
		FunctionManager.getInstance().unregister(this);
	}

	@Override
	public void getData(String sKey, final Object[] objects)
	{
		if (TextUtils.isEmpty(sKey))
			return;

		/**
		 * 应用某些指令
		 */
		switch (sKey)
		{
			case DO_SYNC:
				// Each check below returns silently; the caller gets no callback from DO_SYNC in
				// any case.
				if (null == objects)
					return;

				if (objects.length < 1)
					return;

				if (null == objects[0])
					return;

				if (!(objects[0] instanceof List))
					return;

				// A new thread is started per call and nothing waits for it, so getData returns
				// without waiting for the uploads or deletions.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						List bLists = (List) objects[0];
						List<String> sUpload = new ArrayList<>();
						List<CnkiTreeMap<String, Object>> sDel = new ArrayList<>();
						for (Object aList : bLists)
						{
							if (null == aList)
								continue;

							// Every non-null element must be a SyncLocalSettingCell; any other
							// type throws ClassCastException inside the thread.
							SyncLocalSettingCell bCell = (SyncLocalSettingCell) aList;

							String sId = bCell.getId();
							// Cells without an id are skipped, so they are neither uploaded nor
							// deleted.
							if (TextUtils.isEmpty(sId))
								continue;

							// 如果是被标记上传的图书。取出所有待上传的标识符
							if (bCell.isCanSync())
								sUpload.add(sId);
							else
								sDel.add(CnkiBooks.GetBooksManager().getBookData().get(sId));
						}

						// 上传所有文件
						SyncBook.getInstance().uploadLocal(sUpload);
						// 删除所有远程保存但在本地取消上传的文件
						SyncBook.getInstance().deleteLocalFileFromRemote(sDel);
					}
				}).start();
				break;
		}
	}

	@Override
	public void getData(String sKey, IModel.OnCompleteListener bCompelte)
	{
		if (TextUtils.isEmpty(sKey))
		{
			if (null != bCompelte)
				bCompelte.onComplete(null, null);
			return;
		}

		switch (sKey)
		{
			case GET_ALL_LOCAL:
				// 通过参数调用获取本地改装图书
				getAllLocalFile(bCompelte);
				break;
		}
	}

	/**
	 * The two name strings passed to addJob are the same ones SyncLocalModelFuncManager joins into
	 * its map key, so renaming the method or these strings must be done in both places.
	 */
	private void getAllLocalFile(IModel.OnCompleteListener bCompelte)
	{
		// 通过任务队列按名字调用getAllLocalFileImp
		CnkiTask.addJob(this, "getAllLocalFileImp", "getAllLocalFile", new Object[]{bCompelte});
	}

	/**
	 * 收集本地可被同步的图书，并通过回调返回
	 *
	 * @param bCompelte
	 */
	public void getAllLocalFileImp(IModel.OnCompleteListener bCompelte)
	{
		// Collects cells on the calling thread. The listener receives the list, which is empty
		// when no book qualifies, with null as its second argument.
		final List<SyncLocalSettingCell> lLists = new ArrayList<>();
		CnkiBooks.GetBooksManager().getBookData().lookup(
				new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>()
				{
					@Override
					public boolean onCallBack(String sKey,
											  CnkiTreeMap<String, Object> node, Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iterator)
					{
						// Only records of type 0 that are not already marked canSync become cells;
						// every callback returns false whether or not the node was kept.
						int iType = BooksManager.getRecordType(node);
						boolean isRead = BooksManager.hasSyncedLocal(node);
						boolean canSync = BooksManager.canSync(node);

						// 跳过类型不为0的图书和已经标记需要同步的图书
						if (iType != 0)
							return false;

						if (canSync)
							return false;

						String sTitle = BooksManager.getTitle(node);
						String sAddTime = BooksManager.getAddtime(node);

						SyncLocalSettingCell bCell = new SyncLocalSettingCell();
						// The EPUB size is used when the book has one, otherwise the regular file
						// size.
						if (BooksManager.haveEpub(node))
							bCell.setFileSize(BooksManager.getEpubFileSize(node));
						else
							bCell.setFileSize(BooksManager.getFileSize(node));

						// Both canSync and settingStatus start from hasSyncedLocal, so books
						// already synced appear checked; suffix is left unset.
						bCell.setCanSync(isRead);
						bCell.setSettingStatus(isRead);
						bCell.setId(sKey);
						bCell.setAddTime(sAddTime);
						bCell.setTitle(sTitle);

						lLists.add(bCell);

						return false;
					}

					@Override
					public <T> T get()
					{
						return null;
					}

					@Override
					public void set()
					{

					}
				});

		if (null != bCompelte)
			bCompelte.onComplete(lLists, null);
	}

	@Override
	public <T> void setData(T data) {}
}
