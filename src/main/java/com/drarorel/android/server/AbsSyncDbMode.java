/*
 * Synchronises the local book list with a remote cloud book store, and then the notes attached to
 * those books. A full sync goes through doSyncAll and getRemoteBookInfo, which pulls the remote
 * list in pages of up to LEN entries. After the last page, doSyncExecutor merges that list with
 * the local books: newer remote copies are pulled, newer local copies and new local books are
 * queued for upload, and books the server marks deleted are removed locally. The add and update
 * batches are then sent, and note sync starts once both report completion. sLastSyncTime is shared
 * by getLastSyncTime, the paging callback and the comparisons, so getLastSyncTime should run
 * before a full sync.
 */
package com.drarorel.android.server;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.note.AbsSyncNote;
import com.drarorel.android.server.note.SyncNoteV2;
import com.drarorel.android.server.parser.AbsBookInfoParser;
import com.drarorel.android.server.parser.BookInfoParser;
import com.drarorel.android.server.syncbook.DoAddBook;
import com.drarorel.android.server.syncbook.DoDeleteBook;
import com.drarorel.android.server.syncbook.DoUpdateBook;
import com.drarorel.android.server.syncbook.GetRemoteBookInfo;
import com.drarorel.android.server.syncbook.IDoSyncBook;
import com.drarorel.android.server.syncbook.IGetRemoteBookInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbsSyncDbMode extends AbsCompatSyncBook {
	/**
	 * Page size for remote list requests. For example, with 120 remote books the requests are
	 * start 0 length 50, then start 50 length 50, then start 100 length 20.
	 */
	private static final int LEN = 50;
	/**
	 * Set to true when no valid local sync time exists (10000 or less). Every syncable local book
	 * missing from both remote lists is then queued for upload, whatever its own sync time.
	 */
	private boolean bGetAll = false;// 记录是否获取全部的同步后远程的书籍列表
	/**
	 * Server-side sync timestamp, set from /cloudfile/synctime or from the final page of
	 * /cloudfile/get. Values of 10000 or less are treated as invalid throughout.
	 */
	private long sLastSyncTime = 0;
	/**
	 * Copy of the timestamp saved through UserData. It is sent as "synctime" only when it is above
	 * 10000.
	 */
	private long sLocalLastSyncTime = 0;
	// when do sync begin or complete
	private boolean bBeginSync = false;
	// 待添加到远程的书籍列表
	 private IDoSyncBook mAddSyncBook;
	// 待从远程删除的书籍列表
	private IDoSyncBook mDeleteBook;
	//待从远程更新的书籍列表
	private IDoSyncBook mUpdateBook;
	
	// 获取单本书籍的信息
	private IGetRemoteBookInfo mGetSingleBookInfo;
	
	/**
	 * Running total of remote entries received across pages. It is reset to 0 at the start of each
	 * full sync and compared with the parser's total count.
	 */
	private int mStart = 0;
	
	protected AbsSyncNote<CnkiTreeMap<String,Object>> mSyncNote;
	
	// 当前添加到远程的操作是否完成
	private volatile boolean bAddSyncComplete = false;
	// 上次更新远程标签值的操作是否完成
	private volatile boolean bUpdateSyncComplete = false;
	// 上次从远程删除的操作是否完成
	private volatile boolean bDeleteSyncComplete = false;
	/**
	 * Result of parsing the most recent page. doSyncExecutor reads the reserve and delete lists
	 * from it and does nothing while it is null.
	 */
	private BookParserObj mBookParserObj;
	// parser book info from json
	private AbsBookInfoParser<BookParserObj> mParser;
	
	/**
	 * Wires the note syncer's completion into this object's sync-complete reporting and registers
	 * with FunctionManager. close undoes the registration.
	 */
	@SuppressWarnings("unchecked")
	public AbsSyncDbMode(){
		mParser = new BookInfoParser();
		mSyncNote = new SyncNoteV2();
		mSyncNote.setOnNoteSyncCompleteListener(new OnNoteSyncCompleteListener());
		
		FunctionManager.getInstance().register(this);
	}
	 
	@Override
	public void close() {
		super.close();
		// The note syncer is closed with the book sync so its work does not outlive this object.
		mSyncNote.close();
		FunctionManager.getInstance().unregister(this);
	}
	
	@Override
	public void doSyncAll() {
		super.doSyncAll();
		// get remote book info
		getRemoteBookInfo();
	}
	
	@Override
	public void syncSingleBook(CnkiTreeMap<String,Object> data) {
		syncSingleBook(data,0);
	}
	
	@Override
	public void syncSingleBook(final CnkiTreeMap<String,Object> data,int tag) {
		if (data == null) {
			return;
		}
		
		if (null == mGetSingleBookInfo) {
			mGetSingleBookInfo = new GetRemoteBookInfo();
		}
		
		mGetSingleBookInfo.getRemoteBookInfo(data, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
				if (_holder == null) {
					return;
				}
				
				try {
					String res = _holder.getString();
					if (TextUtils.isEmpty(res)) {
						return;
					}
					
					Object o = null;
					
					// nextValue can yield a JSONArray or a plain value. The cast below then fails,
					// jsonObject stays null, and the callback returns without acting.
					o = new JSONTokener(res).nextValue();
					if (o == null) {
						return;
					}
					
					JSONObject jsonObject = null;
					try {
						jsonObject = JSONObject.class.cast(o);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jsonObject == null) {
						return;
					}

					if (!jsonObject.has("result")) {
						return;
					}
					
					// A false result means the server has no record of this book, so it is
					// uploaded as new.
					boolean result = jsonObject.getBoolean("result");
					if (!result) {
						// 远程不存在这本书，应该添加到远程
						addSingleBook2Remote(data);
						return;
					}
					
					if (!jsonObject.has("data")) {
						return;
					}
					// result true with an empty "data" array is also treated as absent and leads
					// to an add. One or more entries lead to an update.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						// 如果远程存在，需要看远程的东西是否需要更新
						updateSingleBook2Remote(data);
					}else {
						addSingleBook2Remote(data);
					}
					
				} catch (BaseHelper.NullOrEmptyException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkUnreachableException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkTimeoutException e) {
					e.printStackTrace();
				} catch (BaseHelper.ServerErrorException e) {
					e.printStackTrace();
				} catch (BaseHelper.RejectedExecutionException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
		
		// Tag 0 syncs all notes, 1 only CAJ notes, 2 only EPUB notes. Any other value syncs no
		// notes.
		switch (tag) {
		case 0:
			if (mSyncNote != null) {
				// sync note
				
				mSyncNote.syncNote();
			}
			
			break;
		case 1:
			if (mSyncNote != null) {
				// sync caj note
				mSyncNote.syncCajNote();
			}
			break;
		case 2:
			if (mSyncNote != null) {
				// sync epub note
				mSyncNote.syncEpubNote();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加单篇书籍到远程
	 * @param data
	 */
	private void addSingleBook2Remote(final CnkiTreeMap<String,Object> data) {
		// A new batch object replaces the one held in the field and carries only this single book.
		// It has no completion listener, so it never sets the add-complete flag.
		mAddSyncBook = new DoAddBook();
		
		mAddSyncBook.addToList(data);
		
		mAddSyncBook.doSyncBook(null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
				if (_holder != null) {
					try {
						String res = _holder.getString();
						MyLog.v("syncbook", "add "+BooksManager.getTitle(data)+" res = "+res);
					} catch (BaseHelper.NullOrEmptyException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkUnreachableException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkTimeoutException e) {
						e.printStackTrace();
					} catch (BaseHelper.ServerErrorException e) {
						e.printStackTrace();
					} catch (BaseHelper.RejectedExecutionException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	/**
	 * 更新单篇书籍到远程
	 */
	private void updateSingleBook2Remote(final CnkiTreeMap<String,Object> data) {
		// Same pattern as the single add: a fresh update batch holding one book, sent right away,
		// with only a log of the response.
		mUpdateBook = new DoUpdateBook();
		
		mUpdateBook.addToList(data);
		
		mUpdateBook.doSyncBook(null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
				if (_holder != null) {
					try {
						String res = _holder.getString();
						MyLog.v("syncbook", "update "+BooksManager.getTitle(data)+" res = "+res);
					} catch (BaseHelper.NullOrEmptyException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkUnreachableException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkTimeoutException e) {
						e.printStackTrace();
					} catch (BaseHelper.ServerErrorException e) {
						e.printStackTrace();
					} catch (BaseHelper.RejectedExecutionException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	@Override
	public void getLastSyncTime(final AbsSyncBookExtend.GetSyncTimeCallBack callBack) {
		// Without a login or a token this returns before any request, and callBack is never
		// invoked.
		if (!MyCnkiAccount.getInstance().isLogin()) {
			return;
		}
		
		// get usertoken 
		String token = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}
		
		// 开始发送网络请求
		CAJCloudHelper cajCloudHelper = CnkiApplication.getApp().getCAJCloudHelper();

		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// callBack runs on an empty response, on any response carrying "result" (true or false),
		// and on an object without "result". It does not run on a non-object body or on any
		// exception.
		cajCloudHelper.post("/cloudfile/synctime", null, json.toString(), null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
				//此处为获取服务器最后一次同步时间
				if(_holder == null){
					return;
				}
				
				try {
					String res = _holder.getString();
					//判空
					if (TextUtils.isEmpty(res)) {
						if (callBack != null) {
							callBack.onGetSyncTime();
						}
						
						return;
					}
					MyLog.v("syncbook", "result "+res);
					Object o = null;
					o = new JSONTokener(res).nextValue();
					if (o == null) {
						return;
					}
					
					JSONObject json = null;
					try {
						json = JSONObject.class.cast(o);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (json == null) {
						return;
					}
					
					if (json.has("result")) {
						boolean bSuccess = json.getBoolean("result");
						if (bSuccess) {
							if (json.has("synctime")) {
								// sLastSyncTime is only overwritten on a successful result that
								// carries "synctime". Otherwise the previous value stays.
								sLastSyncTime = json.getLong("synctime");
								MyLog.v("syncbook", "sLastSyncTime = "+sLastSyncTime);
							}
							
						} 
						
						if (callBack != null) {
							callBack.onGetSyncTime();
							return;
						}
					}
				} catch (BaseHelper.NullOrEmptyException e1) {
					e1.printStackTrace();
					return;
				} catch (BaseHelper.NetworkUnreachableException e1) {
					e1.printStackTrace();
					return;
				} catch (BaseHelper.NetworkTimeoutException e1) {
					e1.printStackTrace();
					return;
				} catch (BaseHelper.ServerErrorException e1) {
					e1.printStackTrace();
					return;
				} catch (BaseHelper.RejectedExecutionException e1) {
					e1.printStackTrace();
					return;
				}catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				if (callBack != null) {
					callBack.onGetSyncTime();
				}
			}
		});
	}
	
	@Override
	public boolean isSyncTimeValid() {
		// 最后同步时间戳大于10000才认为有效
		return sLastSyncTime > 10000;
	}
	
	/**
	 * 获取服务器端保存的书本列表
	 */
	private void getRemoteBookInfo() {
		if (!MyCnkiAccount.getInstance().isLogin()) {
			return;
		}
		
		// Each full sync builds new batch objects. The add and update listeners set the completion
		// flags that gate note sync.
		mAddSyncBook = new DoAddBook();
		mUpdateBook = new DoUpdateBook();
		mDeleteBook = new DoDeleteBook();
		mAddSyncBook.setOnSyncBookListener(new OnAddBook2RemoteListner());
		mUpdateBook.setOnSyncBookListener(new OnUpdateBook2RemoteListener());
		mDeleteBook.setOnSyncBookListener(new OnDeleteBook2RemoteListener());

		mAddSyncBook.clear();
		mUpdateBook.clear();
		mDeleteBook.clear();
		mAddSyncBook.setOnSyncBookListener(new OnAddBook2RemoteListner());
		
		// The parser and the last parsed result are reset once per full sync, not once per page.
		mParser.clear();
		mBookParserObj = null;
		
		// 每次都要重新获取，所以初始值都要设置为0
		mStart = 0;
		
		sLocalLastSyncTime = UserData.getLastSyncTime();
		MyLog.v("syncbook", "sLastSyncTime = "+sLastSyncTime +",sLocalLastSyncTime = "+sLocalLastSyncTime);
		
		// Equal timestamps above 10000 plus a non-empty local list mean nothing changed, so
		// completion is reported without any request. With no local books, the saved time is reset
		// to 0. The request then omits synctime and bGetAll becomes true, so the full remote list
		// is fetched and local books are rebuilt. Equal timestamps of 10000 or less fall through
		// to a normal fetch.
		if (sLocalLastSyncTime == sLastSyncTime) {
			// 说明本地保存的时间值和远程的相等，说明不需要更新；
			if (sLocalLastSyncTime > 10000) {
				// 但是还需要检查一个东西，本地是否有书籍
				
				
				if (CnkiBooks.GetBooksManager().getBookData().size()>0) {
					// 说明远程有书籍，而且本地也有书籍，那么这种情况下是没有问题的，直接从本地获取，本地不需要更新；
					if (mSyncCompleteListener != null) {
						mSyncCompleteListener.onSyncComplete();
					}
					
					return;
				}else {
					// 但是本地书籍没有了，说明本地删除了书籍
					// 更新本地保存的同步后的远程时间戳
					sLocalLastSyncTime = 0;
					UserData.saveLastSyncTime(sLocalLastSyncTime);
					// 此时，应该直接更新远程的书籍列表
					if (mNoLocalBook != null) {
						mNoLocalBook.onNoLocalBooks();
					}
				}
			}
		}
		
		getRemoteBookByStep(mStart,LEN);
	}
	
	/**
	 * 分步进行书籍列表索取
	 * @param start start should be greeter than -1
	 * @param len
	 */
	private void getRemoteBookByStep(int start,int len) {
		// get usertoken 
		String token = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}
		
		// 开始发送网络请求
		CAJCloudHelper cajCloudHelper = CnkiApplication.getApp().getCAJCloudHelper();
		
		final JSONObject json = new JSONObject();
		try {
			json.put("usertoken", token);
			// A valid local timestamp lets the server answer relative to it. Without one, bGetAll
			// switches the merge into push-everything mode.
			if (sLocalLastSyncTime > 10000) {
				json.put("synctime", sLocalLastSyncTime);
				bGetAll = false;
			}else {
				bGetAll = true;
			}
			
			MyLog.v("syncbook", "syncTimeLocalL = "+sLocalLastSyncTime +",sLastSyncTime = "+CommonUtils.getTimeString(sLastSyncTime)
					+",bGetAll = "+bGetAll);
			// Passing -1 for either argument omits the paging fields entirely.
			if (-1 != start && -1 != len) {
				json.put("start", start);
				json.put("length", len);
			}
			
			MyLog.v("syncbook", "sLastSyncTime = "+CommonUtils.getTimeString(sLocalLastSyncTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyLog.v("syncbook", "get book by step json = "+json.toString()+",user = "+MyCnkiAccount.getInstance().getUserName());
		cajCloudHelper.post("/cloudfile/get", null, json.toString(), null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
			//此处获取服务器当前最后一次同步时间的书籍数据列表
				if (_holder == null) {
					return;
				}
				try {
					String res = _holder.getString();
					if (TextUtils.isEmpty(res)) {
						// 如果result为空，说明远程服务器上获取不到最新的书籍列表
						return;
					}

					// mBookParserObj holds whatever the parser returns for this page. A null
					// result stops paging and no sync runs.
					mBookParserObj =  mParser.parser(res);
					
					if (null == mBookParserObj) {
						return;
					}
					
					// 已经获取的条数
					mStart += mParser.getCurCount();
					
					// 小于，说明需要继续获取远程书籍
					if (mStart < mParser.getCount()) {
						// 继续获取
						getRemoteBookByStep(mStart,Math.min(LEN, mParser.getCount() - mStart));
					}else {
						// 已经获取完远程书籍，接下来要开始处理本地和远程书籍的关系了
						
						sLastSyncTime = mParser.getSyncTime();
						// 保存远程返回的同步时间戳
						UserData.saveLastSyncTime(sLastSyncTime);
						
						// 开始进行同步工作
						doSync();
					}
					
				} catch (BaseHelper.NullOrEmptyException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkUnreachableException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkTimeoutException e) {
					e.printStackTrace();
				} catch (BaseHelper.ServerErrorException e) {
					e.printStackTrace();
				} catch (BaseHelper.RejectedExecutionException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Queues the merge through addJob, passing the method name as a string instead of calling
	 * doSyncExecutor directly.
	 */
	public void doSync(){
		addJob("doSyncExecutor", "doSync");
	}

	public void doSyncExecutor() {
		// Clearing bBeginSync lets addLocalFileToRemote and updateRemoteFile fill the batches
		// during the traversal. It is set back to true just before the batches are sent, after
		// which those methods ignore new items.
		bBeginSync = false;
	
		if (mBookParserObj == null) {
			return;
		}
		//保留列表
		final Map<String, SyncFileInfo> reserveFiles = mBookParserObj.getReserveList();
		//删除列表
		final Map<String, SyncFileInfo> deletedFiles = mBookParserObj.getDeleteList();

		CnkiTreeMap<String,CnkiTreeMap<String,Object>> localBookList = mBooksManager.getBookData();
		

        
        MyLog.v("syncbook", "localBookList.size = "+localBookList.size()+",user = "+MyCnkiAccount.getInstance().getUserName());
        if (localBookList != null) {

			// Returning false from onCallBack continues the traversal. Books found in the reserve
			// list return early, so only the other books get their sync time stamped.
			localBookList.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String,Object>>() {
				
				@Override
				public void set() {                           
					
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public <T> T get() {
					return null;
				}
				
				@Override
				public boolean onCallBack(String key,CnkiTreeMap<String,Object> book,
						Iterator<Map.Entry<String,CnkiTreeMap<String,Object>>> it) {
					
					// Books that BooksManager says cannot sync are skipped with no remote
					// comparison and no timestamp change.
					if (!BooksManager.canSync(book)) {
						// continue the operation of traverse local books
						return false;
					}
					//如果包含相同则合并
					if (reserveFiles != null) {
						MyLog.v("syncbook", "title = "+BooksManager.getTitle(book)+",id = "+key);
						if (reserveFiles.containsKey(key)) {
							// 如果远程保存的书籍列表中包含本地已经添加了的课本
							// if remote data is newer than local data, replace local data with remote data
							// if remote data is out-of-date, overwrite remote data with local data
							
							SyncFileInfo sInfo = reserveFiles.get(key);
							
							// compare remote and local attribute to find the newer data;
							int compareResult = compareRemoteAndLocal(book);
							MyLog.v("syncbook", "reserve contains title = "+BooksManager.getTitle(book)+",compareResult = "+compareResult);
							if (-1 == compareResult) {
								// 远程数据新，本地旧
								// update local
								
								addRemoteToLocal(sInfo);
							}else if (0 == compareResult) {
								// 远程和本地数据一样新，即相等
								// no need overwrite anything, just continue to next iterator.
							}else {
								// 远程数据旧，本地数据新
								// overwrite remote data wit local data
								updateRemoteFile(book);
							}
							
							return false;
							
						}else {
							// 增加判断远程删除数据
							handleDeletedList(key, book, deletedFiles, it);
						}
					}else {
						// 增加判断远程删除数据
						handleDeletedList(key, book, deletedFiles, it);
					}
					
					// update local sync time to valid sync time after sync
					BooksManager.setSyncTime(book, sLastSyncTime);
					
					// continue the operation of traverse local books
					return false;
				}
			});
		}
		
        // Adds remote entries that have no local copy. Local lookup uses the entry's getFn() value
        // rather than the map key.
        if (null != reserveFiles) {
        	// 远程相对独有的，即不仅在远程，而且不在本地的书籍，需要添加到本地
        	Set<Map.Entry<String, SyncFileInfo>> entrySet = reserveFiles.entrySet();
        	for (Map.Entry<String, SyncFileInfo> entry : entrySet) {
        		if (entry == null) {
        			continue;
        		}
        		
        		if (TextUtils.isEmpty(entry.getKey())) {
					continue;
				}
        		
        		SyncFileInfo sInfo = entry.getValue();
        		
        		if (sInfo == null) {
					continue;
				}
        		// An empty or null local list sends every valid reserve entry straight to
        		// remoteToLocal.
        		if (localBookList != null && localBookList.size() > 0) {
        			// 在本地查找是否有这本书
        			CnkiTreeMap<String, Object> book = localBookList.get(sInfo.getFn());
        			if (null == book) {
						// 本地不存在，说明本地没有这本书，需要添加
        				addRemoteToLocal(sInfo);
					}
        			
				}else {
					// 本地没有书籍，需要添加到本地
					addRemoteToLocal(sInfo);
				}
			}
		}

        // 设置同步开始的标志
        bBeginSync = true;
		// Sends the batches filled above. Completion comes through the listeners set in
		// getRemoteBookInfo, not through these data callbacks, which only log.
		mAddSyncBook.doSyncBook(null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
				if (_holder == null) {
					return;
				}
				
				try {
					MyLog.v("syncbook", "add book "+_holder.getString());
				} catch (BaseHelper.NullOrEmptyException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkUnreachableException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkTimeoutException e) {
					e.printStackTrace();
				} catch (BaseHelper.ServerErrorException e) {
					e.printStackTrace();
				} catch (BaseHelper.RejectedExecutionException e) {
					e.printStackTrace();
				}
			}
		});
		
		mUpdateBook.doSyncBook(null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
				if (_holder == null) {
					return;
				}
				
				try {
					MyLog.v("syncbook", "update book "+_holder.getString());
				} catch (BaseHelper.NullOrEmptyException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkUnreachableException e) {
					e.printStackTrace();
				} catch (BaseHelper.NetworkTimeoutException e) {
					e.printStackTrace();
				} catch (BaseHelper.ServerErrorException e) {
					e.printStackTrace();
				} catch (BaseHelper.RejectedExecutionException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * 获取本地和远程数据的关系；
	 * 1、获取远程和本地的最大的时间值，包括 lastreadtime和addtime
	 * 2、分别和本地同步后的远程时间戳以及本地的时间戳进行比较；
	 * 如果远程数据新，那么返回-1，如果两者一样新，那么返回0；如果远程数据旧，那么返回1；
	 * @param remote
	 * @param local
	 * @return
	 */
	private int compareRemoteAndLocal(SyncFileInfo remote,CnkiTreeMap<String,Object> local) {
		String remoteLast = remote.getLatestreadtime();
		String remoteAdd = remote.getAddTime();
		
		long localSync = BooksManager.getSyncTime(local);
		String localLast = BooksManager.getLastestRead(local);
		String localAdd = BooksManager.getAddtime(local);
		
		// Timestamps stored as strings are converted with CommonUtils.getLongTimeStamp. The remote
		// side counts only read and add times, while the local side also counts its sync time. For
		// example, remote max(3000, 1000) = 3000 against local max(2500, 1000, 2800) = 2800 gives
		// -1.
		long remoteL = CommonUtils.getLongTimeStamp(remoteLast);
		long remoteA = CommonUtils.getLongTimeStamp(remoteAdd);
		
		long localL = CommonUtils.getLongTimeStamp(localLast);
		long localA = CommonUtils.getLongTimeStamp(localAdd);
		
		// 这里比较的是远程和本地的新旧，所以大值仅比较远程的即可
		long remoteMax = Math.max(remoteL, remoteA);
		
		// 本地的最大值，包括同步后的远程时间戳
		long localMax = Math.max(localSync, Math.max(localA, localL));
		
		if (localMax < remoteMax) {
			// 远程数据新，本地旧
			return -1;
		}else if (localMax == remoteMax) {
			// 远程和本地一样新
			return 0;
		}
		
		// 本地新，远程旧
		return 1;
	}
	
	/**
	 * 获取本地数据和当前同步时间戳的关系；
	 * 1、获取本地的最大的时间值，包括同步时间、lastreadtime和addtime
	 * 2、和当前的同步时间戳进行比较；
	 * 如果远程数据新，那么返回-1，如果两者一样新，那么返回0；如果远程数据旧，那么返回1；
	 * @param local
	 * @return
	 */
	private int compareRemoteAndLocal(CnkiTreeMap<String, Object> local) {
		// Same local maximum as the two-argument version, but measured against the server sync
		// time sLastSyncTime.
		long localSync = BooksManager.getSyncTime(local);
		String localLast = BooksManager.getLastestRead(local);
		String localAdd = BooksManager.getAddtime(local);
		long localL = CommonUtils.getLongTimeStamp(localLast);
		long localA = CommonUtils.getLongTimeStamp(localAdd);
		
		// 本地最新数据
		long localMax = Math.max(localSync, Math.max(localA, localL));
		
		// 当前同步时间戳
		long remote = sLastSyncTime;
		
		// 本地和当前的同步时间戳比较
		if (localMax < remote) {
			// 远程数据新，本地旧
			return -1;
		}else if (localMax == remote) {
			// 远程和本地一样新
			return 0;
		}
		
		// 本地新，远程旧
		return 1;
	}
	
	private void addLocalFileToRemote(CnkiTreeMap<String, Object> source) {
		// 当且仅当同步还没有开始的时候，可以将数据加入到添加列表中
		if (!bBeginSync) {
			MyLog.v("addremote", "add book "+BooksManager.getTitle(source)+",fn = "+BooksManager.getId(source));
			mAddSyncBook.addToList(source);

			// 如果添加到远程，那么也应该加上对笔记的同步
			addNoteItem(source);
		}
	
	}
	
	private void addRemoteToLocal(SyncFileInfo src) {
		// A null remote entry is ignored. Otherwise remoteToLocal does the actual local insert or
		// overwrite.
		if (src == null) {
			return;
		}
		remoteToLocal(src);
	}
	
	private void handleDeletedList(String key,CnkiTreeMap<String, Object> book,Map<String, SyncFileInfo> map,Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
		// For a book missing from the reserve list, either the server deleted it or it is new
		// locally. Its own sync time decides the second case.
		long syncTimeLocalL = BooksManager.getSyncTime(book);
		
		//如果删除列表不为空
		if (null != map) {
			// A server-side delete removes both the file and the library entry. Removing through
			// the iterator keeps the surrounding traversal valid.
			if (map.containsKey(key)) {
				
				//删除列表中包含该id,则删除
				BooksManager.deleteFile(book);
				
				// 删除本地的书籍
				BooksManager.deleteLocalBook(book);
				
				// 此操作可以直接在迭代器中删除
				it.remove();
			}else {
				// 本次开始同步之前，远程保存的书籍列表中不包含本地已经添加了的课本
				//	说明这些课本为新添加的书本
				//针对新添加的CAJ或Teb文件添加到remote的addbookList；
				
				if (syncTimeLocalL > sLastSyncTime || bGetAll) {
					MyLog.v("syncbook", "syncTimeLocalL = "+syncTimeLocalL +",sLastSyncTime = "+CommonUtils.getTimeString(sLastSyncTime)
						+",bGetAll = "+bGetAll);
					addLocalFileToRemote(book);
				}
				//否则不做处理；
			}
		}else {
			// 本次开始同步之前，远程保存的书籍列表中不包含本地已经添加了的课本
			//	说明这些课本为新添加的书本
			//针对新添加的CAJ或Teb文件添加到remote的addbookList；
			if (syncTimeLocalL > sLastSyncTime || bGetAll) {
				MyLog.v("syncbook", "syncTimeLocalL = "+syncTimeLocalL +",sLastSyncTime = "+CommonUtils.getTimeString(sLastSyncTime)
					+",bGetAll = "+bGetAll);
				addLocalFileToRemote(book);
			}
			//否则不做处理；
		}
	}
	
	private void updateRemoteFile(CnkiTreeMap<String, Object> source) {
		// 当且仅当同步还没有开始的时候，可以将数据加入到添加列表中
		if (!bBeginSync) {
			MyLog.v("syncbook", "add update file title "+BooksManager.getTitle(source));
			mUpdateBook.addToList(source);
			
			// 如果添加到更新远程，那么也应该加上对笔记的同步
			addNoteItem(source);
		}
	}
	
	@Override
	public void updateBookRemote(final List<CnkiTreeMap<String,Object>> updateBookList) {
		if (updateBookList == null) {
			return;
		}
		// A standalone batch separate from mUpdateBook, so it does not touch the full-sync
		// completion flags.
		DoUpdateBook book = new DoUpdateBook();

		book.clear();
		for (CnkiTreeMap<String,Object> item : updateBookList) {
			if (item == null) {
				continue;
			}
				book.addToList(item);
		}
	
		book.doSyncBook(null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
				if (_holder == null) {
					return;
				}
				
				String src = null;
				try {
					// The holder's object is read as a "start-end" range string telling
					// rollbackClass which items of updateBookList this response covers.
					if (_holder.getObj() != null) {
						src = _holder.getObj().toString();
					}
					
					String res = _holder.getString();
					if (TextUtils.isEmpty(res)) {
						rollbackClass(updateBookList,src);
						return;
					}
					Object o = null;
					o = new JSONTokener(res).nextValue();
					if (o == null) {
						rollbackClass(updateBookList,src);
						return;
					}
					
					JSONObject json = null;
					try {
						json = JSONObject.class.cast(o);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (json == null) {
						rollbackClass(updateBookList,src);
						return;
					}
					
					// Any failure rolls back the class change for the covered range. Failures are
					// an empty body, a non-object body, a missing or false result, or any
					// exception.
					if (!json.has("result") || !json.getBoolean("result")) {
						rollbackClass(updateBookList,src);
					}
				} catch (BaseHelper.NullOrEmptyException e) {
					// 如果没有获取到服务器数据，则回滚列表；
					rollbackClass(updateBookList,src);
					e.printStackTrace();
				} catch (BaseHelper.NetworkUnreachableException e) {
					// 如果没有获取到服务器数据，则回滚列表；
					rollbackClass(updateBookList,src);
					e.printStackTrace();
				} catch (BaseHelper.NetworkTimeoutException e) {
					// 如果没有获取到服务器数据，则回滚列表；
					rollbackClass(updateBookList,src);
					e.printStackTrace();
				} catch (BaseHelper.ServerErrorException e) {
					// 如果没有获取到服务器数据，则回滚列表；
					rollbackClass(updateBookList,src);
					e.printStackTrace();
				} catch (BaseHelper.RejectedExecutionException e) {
					// 如果没有获取到服务器数据，则回滚列表；
					rollbackClass(updateBookList,src);
					e.printStackTrace();
				}catch (Exception e) {
					// 如果没有获取到服务器数据，则回滚列表；
					rollbackClass(updateBookList,src);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 根据同步操作中的范围，回滚列表的分类信息
	 * @param list
	 * @param src
	 */
	private void rollbackClass(List<CnkiTreeMap<String,Object>> list,String src) {
		// For example, src "2-5" restores items 2, 3 and 4 to their saved old class and clears the
		// saved value, then shows tip "-10251" with count 3. The range is cut at the list size,
		// but the tip still reports end minus start. A null item ends the method without showing
		// the tip.
		if (list == null || list.size() < 1) {
			return;
		}
		
		if (TextUtils.isEmpty(src)) {
			return;
		}
		
		String[] array = src.split("-");
		if (array == null || array.length < 2) {
			return;
		}
		int start = -1;
		
		try {
			start = Integer.parseInt(array[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int end = -1;
		// A part that fails to parse stays -1, which aborts the rollback below.
		try {
			end = Integer.parseInt(array[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (-1 == start || -1 == end) {
			return;
		}
		
		for (int i = start; i < end && i < list.size(); i++) {
			CnkiTreeMap<String,Object> item = list.get(i);
			if (item == null) {
				return;
			}
			
			String oldClass = BooksManager.getItemOldClass(item);
			if (TextUtils.isEmpty(oldClass)) {
				continue;
			}
			
			BooksManager.setItemClass(item, oldClass);
			BooksManager.setItemOldClass(item, "");
		}
		
		// 显示sorry
		final int showParam = end-start;
		// The tip touches the UI, so it is posted to the UI thread; this method itself may run on
		// a network callback.
		BaseHelper.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				TipManager.getInstance().show(null,
						"-10251",new Object[] { showParam });
			}
		});
	}
	
	protected void deleteRemoteFile(List<String> deleteBookList) {
		// Nothing is sent without a login, a token and at least one id.
		if (!MyCnkiAccount.getInstance().isLogin()) {
			return;
		}
		String token = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}
		//如果删除列表为空，则返回
		if (deleteBookList == null || deleteBookList.size() < 1) {
			return;
		}
		
		mDeleteBook = new DoDeleteBook();
		mDeleteBook.setOnSyncBookListener(new OnDeleteBook2RemoteListener());
		mDeleteBook.clear();
		
		Iterator<String> iterator = deleteBookList.iterator();
		while (iterator.hasNext()) {
			try {
				String id = iterator.next();
				if (TextUtils.isEmpty(id)) {
					continue;
				}
				
				// Ids are removed from the caller's list as they are queued, so the list is
				// consumed. Empty ids stay in it. Notes of each queued book are deleted by its id.
				iterator.remove();
				mDeleteBook.addToList(id);
				mSyncNote.deleteNoteByRecId(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		// The server response is ignored here. Completion goes to the delete listener, which does
		// nothing.
		mDeleteBook.doSyncBook(null, new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder _holder) {
			}
		});
		
	}
	
	/**
	 * 开始同步笔记
	 */
	private void doSyncNote() {
		// Starts the general note sync. Completion arrives through OnNoteSyncCompleteListener.
		if (mSyncNote != null) {
			mSyncNote.syncNote();
			MyLog.i("syncbook", "begin sync note");
		}
	}
	
	/*
	 * 添加单本书的同步的异步回调操作
	 */
	private class OnAddBook2RemoteListner implements IDoSyncBook.OnSyncBookComplete {

		@Override
		public void onSyncBookComplete() {
			// Note sync starts only from whichever of the add and update listeners finishes
			// second, since each checks the other's flag.
			bAddSyncComplete = true;
		
			// 判断updatesynccomplete是否完成
			// 只有这两个条件都完成好，才能开始同步笔记的操作
			if (bUpdateSyncComplete) {
				doSyncNote();
			}
		}
	}
	
	/*
	 * 从远程同步更新远程的异步回调操作
	 */
	private class OnUpdateBook2RemoteListener implements IDoSyncBook.OnSyncBookComplete {

		@Override
		public void onSyncBookComplete() {
			// Mirror of the add listener. Both flags must be true before notes sync.
			bUpdateSyncComplete = true;
			
			// 判断addsynccomplete是否完成
			// 只有这两个条件都完成好，才能开始同步笔记的操作
			if (bAddSyncComplete) {
				doSyncNote();
			}
		}
	}
	
	/*
	 * 从远程删除本地书籍的异步回调操作
	 */
	private class OnDeleteBook2RemoteListener implements IDoSyncBook.OnSyncBookComplete {

		@Override
		public void onSyncBookComplete() {
		}
	}
	
	private class OnNoteSyncCompleteListener implements AbsSyncNote.OnNoteSyncCompleteListener {

		@Override
		public void onNoteSyncComplete() {
			MyLog.v("syncbook", "note complete complete");
			// Note completion ends a full sync. Without a registered listener, an update-book-list
			// message is sent instead.
			if (mSyncCompleteListener != null) {
				mSyncCompleteListener.onSyncComplete();
			}else {
				MyLog.v("local_sync", "null == mSyncCompleteListener");
				sendUpdateBookListMessage();
			}
		}
	}

}
