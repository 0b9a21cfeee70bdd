/*
 * Keeps the user's book list, each book's metadata and read status, its notes and the class tree
 * in step with a remote service, by posting JSON to the /info/get, /info/add and /info/update
 * endpoints. doSyncBook loads remote book records into mBookSyncInfoArray and
 * mDeleteLocalBookInfo, then syncAllBookList runs syncBookInfo on every local book, and that
 * method picks a direction by comparing timestamps. Each per-book job registers a syncing id
 * first. When the last id is removed, deleteSyncingId starts the note phase, which runs
 * updateNotesImp once per entry in mNoteList. syncSuccess finishes only after the note phase and
 * the local-deletion phase have both set their flags. Book info, read status, notes and the class
 * tree are sent as Base64-encoded XML.
 */
package com.drarorel.android.server;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Xml;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.note.IOnSyncNoteComplete;
import com.drarorel.android.server.note.NoteSyncItem;
import com.drarorel.android.server.note.NoteSyncProp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class SyncXmlMode extends AbsCompatSyncBook
{
	/**
	 * Remote notes that are not deleted, keyed by the book's fn and filled by getRemoteNoteInfo. A
	 * non-empty reply replaces the list; an empty reply clears any existing list in place.
	 */
	private Map<String, List<NoteSyncItem>> mNoteSync = new HashMap<>();
	/**
	 * Remote notes marked deleted, keyed by fn and filled by getRemoteDeleteNoteInfo with the same
	 * replace-or-clear rule as mNoteSync.
	 */
	private Map<String, List<NoteSyncItem>> mNoteSyncDelete = new HashMap<>();
	/**
	 * Note ids the user deleted locally, keyed by file id through addWillDeleteNotes.
	 * updateNotesImp sends them and clears the list only when the server reports success.
	 */
	private Map<String, List<String>> mDeletedBookNotes = new HashMap<>();
	/**
	 * Remote book records (JSONObjects with recid and time) whose deleted field read as "0" in the
	 * last getRemoteBookInfo reply, plus records appended after a successful /info/add. The
	 * lookups match recid without regard to case.
	 */
	private List<Object> mBookSyncInfoArray = new ArrayList<>();
	/**
	 * Remote book records whose deleted field was anything other than "0". syncBookInfo uses them
	 * to decide whether to restore a book; deleteBookInfoFromLocalExceptQuery uses them to delete
	 * local copies.
	 */
	private List<Object> mDeleteLocalBookInfo = new ArrayList<>();
	/**
	 * Record ids waiting for remote deletion. willDeleteBookInfo skips duplicates and
	 * willDeleteLocalBook does not. The list is cleared after any JSON object reply from the
	 * server, whether its result is true or false.
	 */
	private List<String> mDeletedBookInfos = new ArrayList<>();
	/**
	 * Book-info jobs that are still outstanding, each keyed by a lowercased createSyncingId value.
	 * Emptying the set is the only trigger for the note phase.
	 */
	private Set<String> mSyncingId = new HashSet<>();
	/**
	 * Books waiting for note sync, keyed by a lowercased syncing id. updateNotesImp removes each
	 * entry when it finishes, and the removal that empties the map marks the note phase done.
	 */
	private ArrayMap<String, CnkiTreeMap<String, Object>> mNoteList = new ArrayMap<>();
	/**
	 * Set when doSyncBook starts and cleared when syncSuccess sees both phases done. While it is
	 * false, the delete-success callback does nothing.
	 */
	private volatile boolean mSyning = false;
	/**
	 * Set when syncSuccess restarts the sync for a different account user, and cleared on the
	 * final completion.
	 */
	private volatile boolean mSyncClass = false;
	/**
	 * Completion flag for the local-deletion phase. syncSuccess proceeds only when this flag and
	 * bNoteSyncOk are both true, and it resets both.
	 */
	private volatile boolean bDeleteOk = false;
	/**
	 * Completion flag for the note phase, set by deleteNoteItem when mNoteList empties or by
	 * syncAllBookList when no remote-only book was added.
	 */
	private volatile boolean bNoteSyncOk = false;
	/**
	 * Held by syncNoteImp only while it walks mNoteList to queue the per-book note jobs.
	 */
	private ReentrantLock mLock = new ReentrantLock();
	int times = 0;
	
	/**
	 * Lowercases the id so that deleteSyncingId removes the same entry whatever case the caller
	 * used.
	 */
	private synchronized void addSyncingId(String id) {
		if(mSyncingId != null) {
			mSyncingId.add(id.toLowerCase());
		}
	}
	
	/**
	 * Every removal checks the size, so only the call that empties the set starts the next phase.
	 * For example, with "a_1" and "b_2" outstanding, the first removal leaves one entry and does
	 * nothing, and the second sends the book-list update and queues syncNote. An empty or null id
	 * returns before any check.
	 */
	private synchronized void deleteSyncingId(String id) {
		if(TextUtils.isEmpty(id))
			return;
		
		if(mSyncingId != null) {
			mSyncingId.remove(id.toLowerCase());
		}
		if(mSyncingId.size() < 1) {
			sendUpdateBookListMessage();
			syncNote();
		}
	}


	
	/**
	 * Drops every outstanding id without starting the note phase; the argument is only checked for
	 * being non-empty.
	 */
	private synchronized void clearSyncingId(String id) {
		if(TextUtils.isEmpty(id))
			return;
		
		if(mSyncingId != null) {
			mSyncingId.clear();
		}
	}
	
	
	
	/**
	 * Keys the book by a fresh syncing id rather than its bare id. updateNotesImp later receives
	 * this key and hands it back to deleteNoteItem. Items with no id are ignored, so they never
	 * hold up the note phase.
	 */
	@Override
	public synchronized void addNoteItem(CnkiTreeMap<String, Object> dataItem) {
		if(dataItem == null)
			return;
		
		String id = BooksManager.getId(dataItem);
		if(TextUtils.isEmpty(id)) 
			return;

		String syncingId = createSyncingId(id);
		MyLog.v("sync_success", "add note id = " + syncingId);
		if(mNoteList != null) {
			mNoteList.put(syncingId.toLowerCase(), dataItem);
		}
	}
	
	
	/**
	 * Called once per finished updateNotesImp. When the last entry goes, it marks the note phase
	 * done and tries syncSuccess, which still waits for bDeleteOk.
	 */
	private synchronized void deleteNoteItem(String id) {
		if(TextUtils.isEmpty(id))
			return;
		
		if(mNoteList != null) {
			mNoteList.remove(id.toLowerCase());
		}
		
		if(mNoteList.size() < 1) {
			bNoteSyncOk = true;
			syncSuccess();
		}
	}
	
	
	private synchronized void clearNoteList() {
		if(mNoteList != null) {
			mNoteList.clear();
		}
	}
	
	
	private synchronized void clearBookSyncInfoArray() {
		if(mBookSyncInfoArray != null) {
			mBookSyncInfoArray.clear();
		}
	}
	
	
	/**
	 * Besides recording the object, registers its recid as a file id on the account's compat
	 * handle. Objects that are not JSONObjects, or have no recid, are stored but not registered.
	 */
	private synchronized void addBookSyncInfoArray(Object obj) {
		if(mBookSyncInfoArray != null) {
			MyLog.v(TAG, "obj = " + obj);
			mBookSyncInfoArray.add(obj);
		}
		
		JSONObject json = null;
		if(obj != null) {
			if(obj instanceof JSONObject) {
				try{
					json = JSONObject.class.cast(obj);
				}catch(ClassCastException e) {
					e.printStackTrace();
				}
				
				if(json != null) {
					if(json.has("recid")) {
						try {
							MyCnkiAccount.getInstance().getCompatAccountHandle()
								.addFileId(json.getString("recid"));
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	
	
	/**
	 * Removes by position, so the caller must pass an index that is valid for the current list, as
	 * removeBookSyncRec does straight after finding the match.
	 */
	private synchronized void deleteBookSyncInfoArray(int index) {
		if(mBookSyncInfoArray != null) {
			mBookSyncInfoArray.remove(index);
		}
	}
	
	
	private synchronized void clearDeletedBookInfos() {
		if(mDeletedBookInfos != null) {
			mDeletedBookInfos.clear();
		}
	}
	
	
	private synchronized void addDeletedBookInfos(String deletedBookInfo) {
		if(mDeletedBookInfos != null) {
			mDeletedBookInfos.add(deletedBookInfo);
		}
	}
	
	
	
	private synchronized void deleteDeletedBookInfos(int index) {
		if(mDeletedBookInfos != null) {
			mDeletedBookInfos.remove(index);
		}
	}
	
	
	
	/**
	 * Appends "_" and the value of getTodayMillisecondString to the id, so repeated calls for the
	 * same file give distinct keys whenever that value has changed between them.
	 */
	private String createSyncingId(String id) {
		return id + "_" + CommonUtils.getTodayMillisecondString();
	}
	
	/**
	 * Completion gate for a full sync. It does nothing until both phase flags are set, then clears
	 * them and mSyning. If the compat handle's user name differs from the account's current user,
	 * it moves the book profile over, resets the path, reloads the book list through the BOOLLIST
	 * function and queues a fresh doSyncAll, so a second full round runs for the current user.
	 * Otherwise it clears the syncing state and notifies the completion listener.
	 */
	private synchronized void syncSuccess() {
		if(bDeleteOk ) {
			MyLog.v("syncbook", "delete success!");
		}
		
		if(bNoteSyncOk) {
			MyLog.v("syncbook", "notesync success!,notlist.size = " + mNoteList.size());
		}
		
		if(bDeleteOk && bNoteSyncOk) {
			MyLog.v("syncbook", "all success!,syncUserName = " + 
					MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
			bDeleteOk = false;
			bNoteSyncOk = false;
			mSyning = false;
			// equals is called on the compat handle's user name, so that name must be non-null
			// when both phases finish.
			if(!MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName().equals
					(MyCnkiAccount.getInstance().getUserName())) {
				MyCnkiAccount.getInstance().getCompatAccountHandle().setGenerateStatus();
				MyLog.v("syncbook", "try to synchronized," + 
						MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
				MyCnkiAccount.getInstance().getCompatAccountHandle().moveBookProfile();
				mClassTree.setSyncingOriginal(true);
				MyCnkiAccount.getInstance().getCompatAccountHandle().resetPath();
				
				FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.BOOKLIST);
				MyLog.v("syncbook", "fun = " + fun);
				if(fun != null) {
					fun.runFunction(MyCnkiAccount.getInstance());
				}
				mSyncClass = true;
				// doSyncAll only queues a job, so this call returns at once and the second round
				// runs later with the flags already reset.
				doSyncAll();
			}else {
				MyCnkiAccount.getInstance().getCompatAccountHandle().setSyncing(mSyning);
				mClassTree.setSyncingOriginal(false);
				mSyncClass = false;
				if(mSyncCompleteListener != null) {
					mSyncCompleteListener.onSyncComplete();
				}
			}
		}
	}
	
	private String TAG = getClass().getSimpleName();
	/**
	 * Registers this instance with FunctionManager. close() undoes the registration.
	 */
	public SyncXmlMode()
	{
		FunctionManager.getInstance().register(this);
	}
	
	@Override
	public void close() {
		super.close();
		FunctionManager.getInstance().unregister(this);
	}
	
	/**
	 * Must be called before any sync job runs: syncAllBookList and
	 * deleteBookInfoFromLocalExceptQuery dereference mBooksManager, and syncSuccess dereferences
	 * mClassTree.
	 */
	public void setBookInfo(BookClassRoot classTress, BooksManager bookManager) {
		MyLog.v("offprint", "classTress = " + classTress);
		this.mClassTree = classTress;
		this.mBooksManager = bookManager;
	}
	
	
	@Override
	public void doSyncAll() {
		doSync(null);
	}
	
	
	/**
	 * Passes the watermark that doSyncBook stores after a successful fetch; getRemoteBookInfo
	 * turns it into a ">=" time filter.
	 */
	public void doSyncSinceLastUpdate() {
		doSync(UserData.mBookInfoLatestUpdateTime);
	}
	
	
	/**
	 * Queues the job. The first addJob argument matches the worker method doSyncBook, so the two
	 * must be renamed together.
	 */
	private void doSync(String latestSyncTime) {
		addJob("doSyncBook", "syncbook", new Object[]{latestSyncTime});
	}
	
	@Override
	public void doSyncClassList(BookClassRoot mClassTree) {
		addJob("doSyncClassListImp", "syncclasslist", new Object[]{mClassTree});
	}
	


	/**
	 * Stores the tree before calling syncClass, so the inherited method works on this tree.
	 */
	public void doSyncClassListImp(BookClassRoot classTree) {
		mClassTree = classTree;
		this.syncClass();
	}
	
	/**
	 * Worker for doSync. It returns quietly when the user is not logged in, leaving mSyning false.
	 * The watermark advances only when the remote fetch returned an update time, so a failed fetch
	 * is retried from the same point next time. It is stored once syncAllBookList returns, which
	 * happens after the per-book jobs are queued but before they run.
	 */
	public void doSyncBook(String latestSyncTime) {
		if(!MainActivity.GetSyncUtility().isLogin())
			return;
		
		MyLog.v("syncbook", "xml doSyncAll");
		mSyning = true;
		MyCnkiAccount.getInstance().getCompatAccountHandle().setSyncing(mSyning);
		super.doSyncAll();
		String updateTime = getRemoteBookInfo(latestSyncTime);
		MyLog.v("sync_success", "updateTime = " + updateTime);
		if(updateTime != null) {
			syncAllBookList();
			UserData.mBookInfoLatestUpdateTime = updateTime;
		}
	}
	
	
	/**
	 * Reached from deleteSyncingId once every book-info job has finished.
	 */
	public void syncNote() {
		addJob("syncNoteImp", "syncNoteImp");
	}
	
	/**
	 * The lock covers only the walk over mNoteList. Each entry just queues an updateNotesImp job,
	 * and those jobs remove their entries later through deleteNoteItem.
	 */
	public void syncNoteImp() {
		try {
			mLock.lock();
			Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> itt = mNoteList.entrySet().iterator();
			while(itt.hasNext()) {
				Map.Entry<String, CnkiTreeMap<String, Object>> entry = itt.next();
				CnkiTreeMap<String, Object> dataItem = entry.getValue();
				updateNotes(dataItem, entry.getKey());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			mLock.unlock();
		}
	}
	

	/**
	 * First reconciles every local book through syncBookInfo. Then, for each remote record with no
	 * local book, it adds a placeholder item whose fn and FileMD5 both equal the recid, and queues
	 * a download of its details and notes. Last, it queues remote deletions and removes local
	 * books the server has deleted. It returns false only when an exception escapes.
	 */
	private boolean syncAllBookList() {
		try {
			String recid;
			CnkiTreeMap<String, CnkiTreeMap<String, Object>> books = this.mBooksManager.getBookData();
			MyLog.v("sync_success", "books size = " + books.size());
			books.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String,Object>>() {

				@Override
				public boolean onCallBack(String key,
						CnkiTreeMap<String, Object> value,
						Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> con) {
					try {
						syncBookInfo(value);
					}catch(JSONException e){
						e.printStackTrace();
					}catch(IOException e) {
						e.printStackTrace();
					}catch(ParserConfigurationException e) {
						e.printStackTrace();
					}catch(SAXException e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				public void set() {
					
				}

				@Override
				public <T> T get() {
					return null;
				}
				
			});
			CnkiTreeMap<String, Object> dataItem;
			boolean find = false;
			for(int i = 0;i < mBookSyncInfoArray.size(); i++){
				JSONObject json = (JSONObject) mBookSyncInfoArray.get(i);
				MyLog.v(TAG, "obj = " + json);
				recid = json.getString("recid");
				if(TextUtils.isEmpty(recid))
					continue;
				// BooksManager.getId turns the recid into a book key, and lookupBookForRecId
				// lowercases it before the lookup.
				dataItem = lookupBookForRecId(books, BooksManager.getId(recid));
				if(dataItem == null) {
					MyLog.v("BooksManager", "recid = " + recid + ",and dataItem = " + dataItem);
					// The placeholder carries only the fields needed to be found and synced.
					// updateLocalBookInfoFromRemote fills in the rest from the server's docinfo
					// and readstatus.
					dataItem = new CnkiTreeMap<String, Object>();
					dataItem.put("fn", recid);
					dataItem.put("FileMD5", recid);
					BooksManager.setLastestRead(dataItem, "N/A");
					dataItem.put("Name", "");
					BooksManager.setCanSync(dataItem, true);
					updateLocalBookInfoFromRemoteCaller(dataItem, true);
					addNoteItem(dataItem);
					MyLog.v(TAG, "addBook");
					mBooksManager.addBook(recid, dataItem);
					find = true;
				}else {
					MyLog.v(TAG, "do something else " + BooksManager.getId(dataItem));
				}
			}
			MyLog.v("sync_success", "books size = " + books.size());
			// When no placeholder was added, the note flag is set here and syncSuccess is tried;
			// it can complete only after bDeleteOk is also set.
			if(!find) {
				this.bNoteSyncOk = true;
				syncSuccess();
			}
			// Queued rather than run here, so remote deletions are sent after the jobs already
			// queued by syncBookInfo.
			deleteBooksRemote();
			deleteBookInfoFromLocalExceptQuery();
			return true;
		}catch(Exception e) {
			MyLog.v("sync_success", e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Queries the "myfavorites" collection for the compat handle's user. An empty time requests
	 * every record, and a given time sends a ">=" filter. On result true, it replaces both record
	 * lists and returns the server's updatetime. It returns null when there is no reply, the reply
	 * is not an object, result is false, or the JSON is malformed. In those cases the earlier
	 * lists stay untouched unless the loop had already started refilling them.
	 */
	private String getRemoteBookInfo(String latestSyncTime) {
		JSONObject jsonGet = new JSONObject();
		try {
			jsonGet.put("usertoken", MainActivity.GetSyncUtility().getToken());
			jsonGet.put("name", "myfavorites");
			jsonGet.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
			jsonGet.put("deleted", "");
			if(latestSyncTime != null) {
				jsonGet.put("time", ">=" + latestSyncTime);
			}else {
				jsonGet.put("time", "");
			}
			jsonGet.put("recid", "");
			JSONTokener jsonToken = SyncUtility.httpPost("/info/get", (jsonGet.toString()));
			if(jsonToken == null) {
				return null;
			}
			MyLog.v("syncbook", "remote bookinfo = " + jsonToken.toString());
			Object obj = jsonToken.nextValue();
			if(obj == null || !JSONObject.class.isInstance(obj)) {
				return null;
			}
			JSONObject jsonObj = JSONObject.class.cast(obj);
			MyLog.v(TAG, "getRemoteBookInfo = " + jsonObj.toString());
			if (jsonObj != null && jsonObj.getBoolean("result")){
			    
                String updateTime = jsonObj.getString("updatetime");
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                // Both lists are cleared before refilling, so records left from an earlier fetch
                // never mix with this reply.
                clearBookSyncInfoArray();
                mDeleteLocalBookInfo.clear();
                for(int i = 0; i < jsonArray.length(); i++){
                    // Only the exact string "0" counts as live; any other value routes the record
                    // to the deletion list.
                    if(jsonArray.getJSONObject(i).getString("deleted").equals("0")) 
                    		addBookSyncInfoArray(jsonArray.get(i));
                    else
                        mDeleteLocalBookInfo.add(jsonArray.get(i));
                }
                return updateTime;
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Chooses the sync direction for one book. If the server has no deletion record for it: when
	 * it has a live record, the book is pulled, merged or pushed depending on timestamps and the
	 * local dirty flags; when it has no record, the book is added or updated remotely. If the
	 * server does have a deletion record, the book is re-added only when that record's time
	 * compares older than the local sync time. Books that are null, not syncable or without an id
	 * are skipped.
	 */
	void syncBookInfo(CnkiTreeMap<String, Object> dataItem) throws JSONException, 
			IllegalArgumentException, IllegalStateException, IOException, 
			ParserConfigurationException, SAXException{
		if(dataItem == null)
			return;
		
		if(!BooksManager.canSync(dataItem))
			return;
		
		CharSequence id = BooksManager.getId(dataItem);
		if(id != null){
			String idString = id.toString();
			JSONObject bookSyncRec = lookupBookSyncRec(idString);
			JSONObject delBookInfoRec = lookupBookSyncRec(mDeleteLocalBookInfo, idString);
			if(delBookInfoRec == null) {
                if(bookSyncRec != null){
                    String syncTime = (String) dataItem.get("SyncTime");
                    // A missing flag counts as false, meaning no local change since the last sync.
                    boolean readStatusUpdate = dataItem.get("ReadStatusUpdate") != null ? (boolean)dataItem.get("ReadStatusUpdate") : false;
                    boolean bookInfoUpdate = dataItem.get("BookInfoUpdate") != null ? (boolean)dataItem.get("BookInfoUpdate") : false;
            
                    if(syncTime != null) {
                        String strLocalTime = syncTime;
                        String strRemoteTime = bookSyncRec.getString("time");
                        MyLog.v("sync_success", "strLocalTime = " + strLocalTime + ",strRemoteTime = " + strRemoteTime);
                        // A positive interval is treated as the remote copy being newer. Example:
                        // a remote newer copy with BookInfoUpdate true and ReadStatusUpdate false
                        // leads to diffAndUpdateBookInfoCaller(dataItem, true, false).
                        if(GeneralUtil.TimeInterval(strRemoteTime, strLocalTime) > 0) {
                            if(!readStatusUpdate && !bookInfoUpdate)
                                updateLocalBookInfoFromRemoteCaller(dataItem, false);
                            else
                                diffAndUpdateBookInfoCaller(dataItem, bookInfoUpdate, readStatusUpdate);
                        }else {
                            if(readStatusUpdate || bookInfoUpdate)//localbook has been updated
                                updateOrAddRemoteBookInfoFromLocalCaller(dataItem, false, bookInfoUpdate, 
                                            readStatusUpdate);
                        }
                    }else {
                        // With no SyncTime there is nothing to compare, so the remote copy is
                        // preferred unless a dirty flag is set, in which case the two are merged.
                        if(!readStatusUpdate && !bookInfoUpdate)
                            updateLocalBookInfoFromRemoteCaller(dataItem, false);
                        else
                            diffAndUpdateBookInfoCaller(dataItem, bookInfoUpdate, readStatusUpdate);
                    }
                    addNoteItem(dataItem);
                }else {
                    // A missing BookInfoUpdate means setSyncTime has never run for this book, so
                    // it is added remotely with both docinfo and read status.
                    if(dataItem.get("BookInfoUpdate") == null) {
                        updateOrAddRemoteBookInfoFromLocalCaller(dataItem, true, 
                                true, true);
                        addNoteItem(dataItem);
                    }else {
                        boolean readStatusUpdate = dataItem.get("ReadStatusUpdate") != null ? (boolean)dataItem.get("ReadStatusUpdate") : false;
                        // A set read-status flag sends /info/update instead of /info/add; either
                        // way both payloads are sent.
                        if(readStatusUpdate) {
                            updateOrAddRemoteBookInfoFromLocalCaller(dataItem, 
                                    false, true,  true);
                            addNoteItem(dataItem);
                        }else {
                            updateOrAddRemoteBookInfoFromLocalCaller(dataItem, 
                                    true, true, true);
                            addNoteItem(dataItem);
                        }
                    }
                    
                }
			}else {
			    String syncTime = (String) dataItem.get("SyncTime");
			    String strLocalTime = syncTime;
                String strRemoteTime = delBookInfoRec.getString("time");
                // A negative interval is treated as the local sync being newer than the remote
                // deletion, so the book is sent back with isAdd true and no payload flags set.
                if(GeneralUtil.TimeInterval(strRemoteTime, strLocalTime) < 0) {
                    updateOrAddRemoteBookInfoFromLocalCaller(dataItem, true, false, 
                            false);
                    addNoteItem(dataItem);
                }
			}
		}
	}
		
	/**
	 * Returns the first record in mBookSyncInfoArray whose recid equals the name, ignoring case. A
	 * record without recid makes getString throw, which aborts the search.
	 */
	private JSONObject lookupBookSyncRec(String fileName) throws JSONException{
		for(int i=0;i < mBookSyncInfoArray.size();i++){
			JSONObject obj = (JSONObject) mBookSyncInfoArray.get(i);
			if(obj.getString("recid").equalsIgnoreCase(fileName))
				return obj;
		}
		return null;
	}
	
	
	/**
	 * The same case-insensitive, first-match search over a list chosen by the caller, here used
	 * for mDeleteLocalBookInfo.
	 */
	private JSONObject lookupBookSyncRec(List<Object> delBookInfoArray, 
	        String fileName) throws JSONException {
	    for(int i = 0; i < delBookInfoArray.size(); i++){
            JSONObject obj = (JSONObject) delBookInfoArray.get(i);
            if(obj.getString("recid").equalsIgnoreCase(fileName))
                return obj;
        }
	    return null;
	}
	
	/**
	 * Unlike the lookups above, this one matches recid with exact case and skips records whose
	 * recid cannot be read, instead of throwing.
	 */
	private Object lookupBookForRecId1(List<Object> list, String fileName) throws JSONException{
		for(Object obj : list)
		{
			try{
				String recid = ((JSONObject)obj).getString("recid");
				if(recid == null)
					continue;
				if(recid.equals(fileName))
					return obj;
			}catch(JSONException e){
				
			}
		}
		return null;
	}
	
	/**
	 * Lowercases the id before the get, so it only finds books stored under a lowercase key.
	 */
	private CnkiTreeMap<String, Object> lookupBookForRecId(CnkiTreeMap<String, CnkiTreeMap<String, Object>> books, String fileId){
		fileId = fileId.toLowerCase();
		CnkiTreeMap<String, Object> dataItem = books.get(fileId);
		return dataItem;
	}
	
	
	/**
	 * Skips books without fn. The syncing id is registered before the job is queued, so the
	 * outstanding count already includes this job when deleteSyncingId runs for earlier jobs.
	 */
	public void diffAndUpdateBookInfoCaller(CnkiTreeMap<String, Object> dataItem, 
							boolean isBookInfo, boolean isReadStatus) {
		String fileName = (String) dataItem.get("fn");
		if(TextUtils.isEmpty(fileName))
			return;
		
		String syncingId = createSyncingId(fileName);
		addSyncingId(syncingId);
		addJob("diffAndUpdateBookInfo", "diffAndUpdateBookInfo", new Object[] {
				dataItem, isBookInfo, isReadStatus, syncingId});
	}
	
	/**
	 * Fetches the full remote record and stores its time as SyncTime. If the local book info is
	 * not flagged as changed, it copies the synced fields from the remote docinfo. Then it queues
	 * a push of both docinfo and read status, so local read status wins, and saves the book. The
	 * push registers its own syncing id before this method removes its own, so the count never
	 * drops to zero between the two steps.
	 */
	public void diffAndUpdateBookInfo(CnkiTreeMap<String, Object> dataItem, 
						boolean isBookInfo, boolean isReadStatus, String syncingId){
		CharSequence docinfo = null;
		try {
			String fileName = (String) dataItem.get("fn");
			JSONObject jsonGet = new JSONObject();
			jsonGet.put("usertoken", MainActivity.GetSyncUtility().getToken());
			jsonGet.put("name", "myfavorites");
			jsonGet.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
			jsonGet.put("recid", fileName);
			jsonGet.put("docinfo", "");
			jsonGet.put("readstatus", "");
			jsonGet.put("time", "");
			JSONTokener jsonToken = SyncUtility.httpPost("/info/get", (jsonGet.toString()));
			MyLog.v("BooksManager", "json = " + jsonGet);
			MyLog.v("BooksManager", "jsontoken = " + jsonToken);
			if(jsonToken != null) {
				Object obj = jsonToken.nextValue();
				if(obj != null && JSONObject.class.isInstance(obj)) {
					JSONObject jsonObj = JSONObject.class.cast(obj);
					boolean bRes = jsonObj.getBoolean("result");
					if(bRes) {
					    JSONArray jsonDataArray = jsonObj.getJSONArray("data");
                        // Only the first record is used. An empty data array throws, which skips
                        // the merge, the push and the save, but the syncing id is still removed.
                        JSONObject jsonData = (JSONObject) jsonDataArray.get(0);
                        dataItem.put("SyncTime", jsonData.getString("time"));
                        dataItem.put("ReadStatusUpdate", false);
                        docinfo = jsonData.getString("docinfo");
					}
				}
			}
			// A JSON null comes back from getString as the text "null", so it is treated as having
			// no docinfo.
			if(!isBookInfo && docinfo != null && !docinfo.equals("null"))
				unserialBookInfo(dataItem, docinfo.toString());
			updateOrAddRemoteBookInfoFromLocalCaller(dataItem, false, 
					true, true);
			BooksManager.saveBook(dataItem);
		}catch(Exception e) {
			e.printStackTrace();
		}
		deleteSyncingId(syncingId);
	}
	
	/**
	 * Decodes the Base64 docinfo and reads each item's key, type and value children. An item is
	 * applied only when all three are present and either the key is a configured sync field with a
	 * non-empty value, or the key is AddTime. Types string, number, integer and boolean are
	 * converted; any other type is ignored. Example: an item with key Name, type string and value
	 * X sets Name to "X" when Name is a sync field. Returns false only on XML parse or read
	 * errors.
	 */
	boolean unserialBookInfo(CnkiTreeMap<String, Object> dataItem, String docinfo) {
		MyLog.v("syncbook", "unserialBookInfo " + BooksManager.getTitle(dataItem) + ",docinfo = " + 
				new String(Base64.decode(docinfo.toString(), Base64.NO_WRAP)));
		try {
			InputStream stream = new ByteArrayInputStream(Base64.decode(docinfo.toString(), Base64.NO_WRAP));

			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
			
			Element root = document.getDocumentElement();
			NodeList itemList = root.getElementsByTagName("item");
			if(itemList != null) {
				for(int i=0; i<itemList.getLength();i++) {
					Node node = itemList.item(i);
					NodeList keyList = node.getChildNodes();			
			
					String key = null, type = null, value = null;
					if(keyList != null) {
						for(int j=0;j<keyList.getLength();j++) {
							Node keyNode = keyList.item(j);
							String name = keyNode.getNodeName();
							if(name.equals("key"))
								key = keyNode.getTextContent();
							else if(name.equals("type"))
								type = keyNode.getTextContent();
							else if(name.equals("value"))
								value = keyNode.getTextContent();
						}
					}
					if(key != null && value != null && type != null) {
						if((value.length() > 0 && MainActivity.GetSyncUtility().
								getSyncFields().contains(key)) || key.equalsIgnoreCase("AddTime")) {
							if(type.equals("string"))
								dataItem.put(key, value);
							else if(type.equals("number"))
								dataItem.put(key, Integer.parseInt(value));
							else if(type.equals("integer"))
								dataItem.put(key, Integer.parseInt(value));
							else if(type.equals("boolean"))
								dataItem.put(key, Boolean.parseBoolean(value));
						}
					}
				}
			}
			// Set on every successful parse, including one that matched no items.
			dataItem.put("IsUserFile", true);
			dataItem.get("Path");
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * Writes a read-status root with version 1.0, then one block of book-level fields, then one
	 * platform item for each stored ReadStatus object. Book-level values are clamped: a last page
	 * below 1 becomes 1, and a negative count or percentage becomes 0. For example, page count -1
	 * is written as 0. The result is the Base64 of the serialized bytes.
	 */
	String serialReadStatus(CnkiTreeMap<String, Object> dataItem) throws IllegalArgumentException, 
			IllegalStateException, IOException{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		OutputStreamWriter writer = new OutputStreamWriter(stream);
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
	
		serializer.startTag("", "read-status");
		serializer.attribute("", "version", "1.0");
		
		putReadStatusItem(serializer, BooksManager.getLastReadPage(dataItem) < 1 ? 1 : BooksManager.getLastReadPage(dataItem), 
				dataItem.get("fileOpenTimes") != null ? (Integer)dataItem.get("ReadDuration") : Integer.valueOf(0), 
				dataItem.get("fileOpenTimes") != null ? (Integer)dataItem.get("fileOpenTimes") : Integer.valueOf(0), 
				BooksManager.getLastestRead(dataItem), BooksManager.getPageCount(dataItem) < 0 ? 0 : BooksManager.getPageCount(dataItem),
				BooksManager.getProgressPercent(dataItem) < 0 ? 0 : BooksManager.getProgressPercent(dataItem),
				BooksManager.getEpubDownloadPercent(dataItem) < 0 ? 0 : BooksManager.getEpubDownloadPercent(dataItem),
				BooksManager.getProgressPage(dataItem) < 0 ? 0 : BooksManager.getProgressPage(dataItem), 
				BooksManager.getEpubParapgraphCount(dataItem) < 0 ? 0 : BooksManager.getEpubParapgraphCount(dataItem),
				BooksManager.getEpubCurrentParagraph(dataItem) < 0 ? 0 : BooksManager.getEpubCurrentParagraph(dataItem), 
						BooksManager.getEpubCurrentCharactor(dataItem) < 0 ? 0 : BooksManager.getEpubCurrentCharactor(dataItem));		
		//print item with android platform
		Object statusObj = dataItem.get("ReadStatus_Android");
		if(statusObj != null) {
			serializer.startTag("", "item");
			serializer.attribute("", "platform", "android");
			ReadStatus readStatus = (ReadStatus) statusObj;
			putReadStatusItem(serializer, readStatus.getLastPage(), 
					readStatus.getReadDuration(), readStatus.getOpenTimes(), 
					readStatus.getLatestRead(), readStatus.getPageCount(), readStatus.getProgressPer(),
					readStatus.getEpubProgressPer(), readStatus.getProgressPage(),
					readStatus.getEpubParagraphCount(), readStatus.getEpubCurrentParagraph(), 
					readStatus.getEpubCurrentCharactor());
			serializer.endTag("", "item");
		}
		
		//print other platform status
		
		//print item with macos platform
		statusObj = dataItem.get("ReadStatus_MacOS");
		if(statusObj != null) {
			serializer.startTag("", "item");
			serializer.attribute("", "platform", "macos");
			ReadStatus readStatus = (ReadStatus) statusObj;
			putReadStatusItem(serializer, readStatus.getLastPage(), 
					readStatus.getReadDuration(), readStatus.getOpenTimes(), 
					readStatus.getLatestRead(), readStatus.getPageCount(), readStatus.getProgressPer(),
					readStatus.getEpubProgressPer(), readStatus.getProgressPage(),
					readStatus.getEpubParagraphCount(), readStatus.getEpubCurrentParagraph(), 
					readStatus.getEpubCurrentCharactor());
			serializer.endTag("", "item");
		}
		
		statusObj = dataItem.get("ReadStatus_IOS");
		if(statusObj != null) {
			serializer.startTag("", "item");
			serializer.attribute("", "platform", "ios");
			ReadStatus readStatus = (ReadStatus) statusObj;
			putReadStatusItem(serializer, readStatus.getLastPage(), 
					readStatus.getReadDuration(), readStatus.getOpenTimes(), 
					readStatus.getLatestRead(), readStatus.getPageCount(), readStatus.getProgressPer(),
					readStatus.getEpubProgressPer(), readStatus.getProgressPage(),
					readStatus.getEpubParagraphCount(), readStatus.getEpubCurrentParagraph(), 
					readStatus.getEpubCurrentCharactor());
			serializer.endTag("", "item");
		}
		
		
		statusObj = dataItem.get("ReadStatus_Windows");
		if(statusObj != null) {
			serializer.startTag("", "item");
			serializer.attribute("", "platform", "windows");
			ReadStatus readStatus = (ReadStatus) statusObj;
			putReadStatusItem(serializer, readStatus.getLastPage(), 
					readStatus.getReadDuration(), readStatus.getOpenTimes(), 
					readStatus.getLatestRead(), readStatus.getPageCount(), readStatus.getProgressPer(),
					readStatus.getEpubProgressPer(), readStatus.getProgressPage(),
					readStatus.getEpubParagraphCount(), readStatus.getEpubCurrentParagraph(), 
					readStatus.getEpubCurrentCharactor());
			serializer.endTag("", "item");
		}
	
		statusObj = dataItem.get("ReadStatus_WindowsPhone");
		if(statusObj != null) {
			serializer.startTag("", "item");
			serializer.attribute("", "platform", "windows-phone");
			ReadStatus readStatus = (ReadStatus) statusObj;
			putReadStatusItem(serializer, readStatus.getLastPage(), 
					readStatus.getReadDuration(), readStatus.getOpenTimes(), 
					readStatus.getLatestRead(), readStatus.getPageCount(), readStatus.getProgressPer(),
					readStatus.getEpubProgressPer(), readStatus.getProgressPage(),
					readStatus.getEpubParagraphCount(), readStatus.getEpubCurrentParagraph(), 
					readStatus.getEpubCurrentCharactor());
			serializer.endTag("", "item");
		}
		
		// The writer is closed before the bytes are read, so the serializer output has been
		// flushed into the stream.
		serializer.endTag("", "read-status");
		serializer.endDocument();
		writer.close();
		
		String readStatus = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
		return readStatus;
	}
	
	
	
	/**
	 * Book-level values are found with getElementsByTagName, which searches every descendant and
	 * returns matches in document order. serialReadStatus writes the book-level block before the
	 * platform items, so those first matches are the book-level values. Missing fields fall back
	 * to "N/A" or 0. PageCount has no fallback, and LastReadPage is changed only when its tag
	 * exists.
	 */
	void unserialReadStatus(CnkiTreeMap<String, Object> dataItem, String readStatus) throws 
					ParserConfigurationException, SAXException, IOException{
		
		InputStream stream = new ByteArrayInputStream(Base64.decode(readStatus, Base64.NO_WRAP));
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
		Element root = document.getDocumentElement();

		NodeList pageNo = root.getElementsByTagName("latest-page");
		if(pageNo != null && pageNo.getLength() > 0){
			// An empty tag resets the page to 1. Non-numeric text makes Integer.parseInt throw,
			// and the exception leaves this method.
			if(!pageNo.item(0).getTextContent().isEmpty())
				dataItem.put("LastReadPage", Integer.parseInt(pageNo.item(0).getTextContent()));
			else
				dataItem.put("LastReadPage", 1);
		}
		
		NodeList readTime = root.getElementsByTagName("latest-read-time");
		if(readTime != null && readTime.getLength() > 0){
			dataItem.put("Latest Read Time", readTime.item(0).getTextContent());
		}
		if(dataItem.get("Latest Read Time") == null)
			BooksManager.setLastestRead(dataItem, "N/A");

		NodeList openTimes = root.getElementsByTagName("open-times");
		if(openTimes != null && openTimes.getLength() > 0){
			dataItem.put("fileOpenTimes", GeneralUtil.ParseInt(openTimes.item(0).getTextContent()));
		}
		if(dataItem.get("fileOpenTimes") == null)
			dataItem.put("fileOpenTimes", 0);
		
		NodeList pageCount = root.getElementsByTagName("PageCount");
		if(pageCount != null && pageCount.getLength() > 0){
			dataItem.put("PageCount", GeneralUtil.ParseInt(pageCount.item(0).getTextContent()));
		}
		
		NodeList readDuration = root.getElementsByTagName("read-duration");
		if(readDuration != null && readDuration.getLength() > 0) {
			dataItem.put("ReadDuration", GeneralUtil.ParseInt(readDuration.item(0).getTextContent()));
		}
		if(dataItem.get("ReadDuration") == null)
			dataItem.put("ReadDuration", 0);
		
		NodeList readPercent = root.getElementsByTagName("progress-per");
		if(readPercent != null && readPercent.getLength() > 0) {
			dataItem.put("read_percent", GeneralUtil.ParseInt(readPercent.item(0).getTextContent()));
		}
		if(dataItem.get("read_percent") == null)
			dataItem.put("read_percent", 0);
		
		NodeList epubPercent = root.getElementsByTagName("epub-progress-per");
		if(epubPercent != null && epubPercent.getLength() > 0) {
			dataItem.put("epub_read_percent", GeneralUtil.ParseInt(epubPercent.item(0).getTextContent()));
		}
		if(dataItem.get("epub_read_percent") == null)
			dataItem.put("epub_read_percent", 0);
		
		NodeList progressPage = root.getElementsByTagName("progress-page");
		if(progressPage != null && progressPage.getLength() > 0) {
			dataItem.put("progress_page", GeneralUtil.ParseInt(progressPage.item(0).getTextContent()));
		}
		if(dataItem.get("progress_page") == null)
			dataItem.put("progress_page", 0);
		
		
		//read item property by platform
		Element elementItem;
		NodeList itemElementList = root.getElementsByTagName("item");
		int latestPage, epubCurrentChar;
		int pageCounts, epubParagraphCount, epubCurrentParagraph;
		int readPercents, epubReadPercent, progressPages;
		Integer readDurationItem;
		Integer openTimesItem;
		String latestReadTime, platform;
		ReadStatus status;
		// Each item becomes a ReadStatus object stored under ReadStatus_ plus the platform name.
		// An unrecognised platform value is used as the map key unchanged.
		if(itemElementList != null && itemElementList.getLength() > 0) {			
			for(int i = 0; i < itemElementList.getLength(); i++) {
				elementItem = (Element) itemElementList.item(i);
				platform = elementItem.getAttribute("platform");
				if(platform != null) {
					latestPage = getIntNodeValue(elementItem, "latest-page");
					pageCounts = getIntNodeValue(elementItem, "PageCount");
					readPercents = getIntNodeValue(elementItem, "progress-per");
					epubReadPercent = getIntNodeValue(elementItem, "epub-progress-per");
					progressPages = getIntNodeValue(elementItem, "progress-page");
					readDurationItem = getIntNodeValue(elementItem, "read-duration");
					openTimesItem = getIntNodeValue(elementItem, "open-times");
					latestReadTime = getStringNodeValue(elementItem, "latest-read-time");
					epubParagraphCount = getIntNodeValue(elementItem, "epub-para-count");
					epubCurrentParagraph = getIntNodeValue(elementItem, "epub-current-para");
					epubCurrentChar = getIntNodeValue(elementItem, "epub-current-char");

					status = new ReadStatus(platform, readDurationItem, openTimesItem, 
							latestReadTime, latestPage, pageCounts, readPercents, 
							epubReadPercent, progressPages,
							epubParagraphCount, epubCurrentParagraph, epubCurrentChar);
					
					if(platform.equals("android"))
						platform = "ReadStatus_Android";
					else if(platform.equals("windows"))
						platform = "ReadStatus_Windows";
					else if(platform.equals("windows-phone"))
						platform = "ReadStatus_WindowsPhone";
					else if(platform.equals("macos"))
						platform = "ReadStatus_MacOS";
					else if(platform.equals("ios"))
						platform = "ReadStatus_IOS";
					dataItem.put(platform, status);
				}
			}
		}
	}
	
	
	/**
	 * Reads the first descendant with this tag, anywhere under the element, and returns 0 when
	 * there is none.
	 */
	private int getIntNodeValue(Element rootElement, String childTag) {
		NodeList itemChild = 
				rootElement.getElementsByTagName(TextUtils.isEmpty(
							childTag) ? "" : childTag);
		int value = 0;
		if(itemChild != null && itemChild.getLength() > 0) {
			value = GeneralUtil.ParseInt(itemChild.item(0).getTextContent());
		}
		return value;
	}
	
	
	/**
	 * Same search as getIntNodeValue, returning the element's text, or "" when the tag is absent.
	 */
	private String getStringNodeValue(Element rootElement, String childTag) {
		NodeList itemChild = rootElement.getElementsByTagName(
				TextUtils.isEmpty(childTag) ? "" : childTag);
		String value = "";
		if(itemChild != null && itemChild.getLength() > 0) {
			value = itemChild.item(0).getTextContent();
		}
		return value;
	}


	
	/**
	 * Stores the server time through getLongTimeStamp and clears both dirty flags, so the next
	 * syncBookInfo sees the book as unchanged locally.
	 */
	void setSyncTime(CnkiTreeMap<String, Object> dataItem, String time) {
		dataItem.put("SyncTime", CommonUtils.getLongTimeStamp(time));
		dataItem.put("ReadStatusUpdate", false);
		dataItem.put("BookInfoUpdate", false);
	}
	
	
	/**
	 * Skips books without fn, and registers the syncing id before queuing so the outstanding count
	 * covers this job.
	 */
	private void updateOrAddRemoteBookInfoFromLocalCaller(CnkiTreeMap<String, Object> dataItem, 
				boolean isAdd, boolean isBookInfo, boolean isReadStatus) {
		String fileName = (String) dataItem.get("fn");
		if(TextUtils.isEmpty(fileName))
			return;
		
		String syncingId = createSyncingId(fileName);
		addSyncingId(syncingId);
		
		addJob("updateOrAddRemoteBookInfoFromLocal", "updateOrAddRemoteBookInfoFromLocal", 
				new Object[] {dataItem, isAdd, isBookInfo, isReadStatus, syncingId});
	}
	
	/**
	 * With isAdd, posts both payloads to /info/add. Otherwise posts to /info/update with only the
	 * flagged payloads. On result true, it stamps the server time and clears the dirty flags. An
	 * add appends a matching record to mBookSyncInfoArray, so later lookups in this session see
	 * the book; an update patches the time of the existing record. The syncing id is removed after
	 * any of the caught failures too.
	 */
	public void updateOrAddRemoteBookInfoFromLocal(CnkiTreeMap<String, Object> dataItem, 
			boolean isAdd, boolean isBookInfo, boolean isReadStatus, String syncingId){
		JSONObject jsonAdd = new JSONObject();
		try{
			String fileName = (String) dataItem.get("fn");
			jsonAdd.put("usertoken", MainActivity.GetSyncUtility().getToken());
			jsonAdd.put("name", "myfavorites");
			jsonAdd.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
			jsonAdd.put("deleted", 0);
			jsonAdd.put("recid", fileName);
			JSONTokener jsonToken;
			if(isAdd) {
				jsonAdd.put("docinfo", serialBookInfo(dataItem));
				jsonAdd.put("readstatus", serialReadStatus(dataItem));
				jsonToken = SyncUtility.httpPost("/info/add", (jsonAdd.toString()));
			}else {
				if(isBookInfo)
					jsonAdd.put("docinfo", serialBookInfo(dataItem));
				if(isReadStatus)
					jsonAdd.put("readstatus", serialReadStatus(dataItem));
				jsonToken = SyncUtility.httpPost("/info/update", (jsonAdd.toString()));
			}
			if(jsonToken != null){
				Object obj = jsonToken.nextValue();
				if(obj != null && JSONObject.class.isInstance(obj)){
					JSONObject jsonObj = JSONObject.class.cast(obj);
					boolean bRes = jsonObj.getBoolean("result");
					if(bRes){
						setSyncTime(dataItem, jsonObj.getString("time"));
						if(isAdd){
							JSONObject obj1 = new JSONObject();
							obj1.put("recid", fileName);
							obj1.put("time", jsonObj.getString("time"));
							obj1.put("deleted", 0);
							addBookSyncInfoArray(obj1);
						}else{
							// This lookup matches recid with exact case, so a record stored in a
							// different case keeps its old time.
							JSONObject bookInfo = (JSONObject) lookupBookForRecId1(mBookSyncInfoArray, fileName);
							if(bookInfo != null){
								bookInfo.put("time", jsonObj.getString("time"));
							}
						}
					}
				}
			}
            
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        deleteSyncingId(syncingId);
	}
	
	/**
	 * Queries the "note" collection for this book with deleted 0, and records each note's deleted
	 * value, itemid and time. Returns true whenever the server reports success, including when it
	 * has no notes.
	 */
	boolean getRemoteNoteInfo(String fileName){
		JSONObject jsonGet = new JSONObject();
		try {
			jsonGet.put("usertoken", MainActivity.GetSyncUtility().getToken());
			jsonGet.put("name", "note");
			jsonGet.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
			jsonGet.put("time", "");
			jsonGet.put("recid", fileName);
			jsonGet.put("itemid", "");
			jsonGet.put("deleted", 0);
			JSONTokener jsonToken = SyncUtility.httpPost("/info/get", (jsonGet.toString()));
			if(jsonToken != null)
			{
				Object obj = jsonToken.nextValue();
			
				if(obj != null && JSONObject.class.isInstance(obj))
				{
					JSONObject jsonObj = JSONObject.class.cast(obj);
					boolean bRes = jsonObj.getBoolean("result");
					if(bRes){
						MyLog.d(TAG, jsonObj.toString());
						
						JSONArray jsonDataArray = jsonObj.getJSONArray("data");
						if(jsonDataArray.length() > 0){
							List<NoteSyncItem> noteList = new ArrayList<NoteSyncItem>();
							for(int i=0; i < jsonDataArray.length(); i++){
								JSONObject noteObj = jsonDataArray.getJSONObject(i);
								NoteSyncItem item = new NoteSyncItem();
								item.deleted = noteObj.getInt("deleted");
								item.id = noteObj.getString("itemid");
								item.syncTime = noteObj.getString("time");
								noteList.add(item);
							}
							mNoteSync.put(fileName, noteList);
						}else{
							// Clearing in place leaves the map entry present but empty rather than
							// removing it.
							if(mNoteSync.get(fileName) != null)
								mNoteSync.get(fileName).clear();
						}
						return true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same query as getRemoteNoteInfo but with deleted 1, filling mNoteSyncDelete.
	 */
	boolean getRemoteDeleteNoteInfo(String fileName){
		JSONObject jsonGet = new JSONObject();
		try {
			jsonGet.put("usertoken", MainActivity.GetSyncUtility().getToken());
			jsonGet.put("name", "note");
			jsonGet.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
			jsonGet.put("time", "");
			jsonGet.put("recid", fileName);
			jsonGet.put("itemid", "");
			jsonGet.put("deleted", 1);
			JSONTokener jsonToken = SyncUtility.httpPost("/info/get", (jsonGet.toString()));
			if(jsonToken != null)
			{
				Object obj = jsonToken.nextValue();
			
				if(obj != null && JSONObject.class.isInstance(obj))
				{
					JSONObject jsonObj = JSONObject.class.cast(obj);
					boolean bRes = jsonObj.getBoolean("result");
					if(bRes){
						MyLog.d(TAG, jsonObj.toString());
						
						JSONArray jsonDataArray = jsonObj.getJSONArray("data");
						if(jsonDataArray.length() > 0){
							List<NoteSyncItem> noteList = new ArrayList<NoteSyncItem>();
							for(int i=0; i < jsonDataArray.length(); i++){
								JSONObject noteObj = jsonDataArray.getJSONObject(i);
								NoteSyncItem item = new NoteSyncItem();
								item.deleted = noteObj.getInt("deleted");
								item.id = noteObj.getString("itemid");
								item.syncTime = noteObj.getString("time");
								noteList.add(item);
							}
							mNoteSyncDelete.put(fileName, noteList);
						}else{
							if(mNoteSyncDelete.get(fileName) != null)
								mNoteSyncDelete.get(fileName).clear();
						}
						return true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	
	/**
	 * Writes a package element with one item per entry whose key is a sync field or AddTime and
	 * whose value is non-null. The type comes from the runtime class: String is written as string,
	 * Integer as number, Boolean as boolean, and any other class gets an empty type that
	 * unserialBookInfo then skips. Example: Name "A" becomes an item with key Name, type string
	 * and value A. Errors on one entry are caught so the rest are still written. Returns "" when
	 * serialization fails.
	 */
	String serialBookInfo(CnkiTreeMap<String, Object> dataItem){
		String bookInfo = "";
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			OutputStreamWriter writer = new OutputStreamWriter(stream);
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "package");
			dataItem.lookup(new CnkiTreeMap.CallBack<String, Object>() {
			    
                @Override
                public void set() {
                    
                }
			    
				@Override
				public boolean onCallBack(String key, Object value,
						Iterator<Map.Entry<String, Object>> con) {
					try{
						String type;
						if((MainActivity.GetSyncUtility().getSyncFields().contains(key) || 
								key.equalsIgnoreCase("AddTime")) && 
								value != null)
						{
							serializer.startTag("", "item");
							serializer.startTag("", "key");
							serializer.text(key);
							serializer.endTag("", "key");
							type = value.getClass().getSimpleName();
							serializer.startTag("", "type");
							if(type.equals("String"))
								serializer.text("string");
							else if(type.equals("Integer"))
								serializer.text("number");
							else if(type.equals("Boolean"))
								serializer.text("boolean");
							serializer.endTag("", "type");
							
							serializer.startTag("", "value");
							serializer.text(value.toString());
							serializer.endTag("", "value");
							
							serializer.endTag("", "item");
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				public <T> T get() {
					return null;
				}
				
			});
			serializer.endTag("", "package");
			serializer.endDocument();
			writer.close();
			
			bookInfo = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return bookInfo;
	}
	
	
	/**
	 * Compares each remote deletion record with the local book that has the same recid. The book
	 * is deleted when it has no SyncTime, or when the remote deletion time compares later than its
	 * sync time. When there is something to delete, bDeleteOk is set by a callback after deletion
	 * succeeds; otherwise it is set at once. A record without a readable recid is skipped.
	 */
	private void deleteBookInfoFromLocalExceptQuery(){
		JSONObject jsonObj = null;
		
		Vector<CnkiTreeMap<String, Object>> deleteBookInfo = new Vector<>();
		for(int i = 0; i < mDeleteLocalBookInfo.size(); i++){
			jsonObj = (JSONObject) mDeleteLocalBookInfo.get(i);
			String recId = null;
			String time = null;
			try {
				recId = (String) jsonObj.get("recid");
				time = jsonObj.getString("time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(recId != null) {
                CnkiTreeMap<String, Object> delItem = 
                        lookupBookForRecId(
                                        mBooksManager.getBookData(), recId);
                if(delItem != null) {
                    Object timeObj = delItem.get("SyncTime");
                    if(timeObj != null) {
                        if(GeneralUtil.TimeInterval(time, CommonUtils.
                                getTimeStringYYMMDDHHMMSS(timeObj.toString())) > 0) {
                            deleteBookInfo.add(delItem);
                        }
                    }else {
                        deleteBookInfo.add(delItem);
                    }
                }
            }
		}
		if(deleteBookInfo.size() > 0) {
		    // The callback checks mSyning so that a delete-success notice arriving outside a
		    // running sync does not set the flag or try completion.
		    FunctionManager.getInstance().addFunctionEx(new FunctionEx
                    (this, CnkiBooks.FUN_ON_SYNC_DELETE_SUCCESS) {
                        
                        @SuppressWarnings("unchecked")
                        @Override
                        public <Result> Result runFunction(Object... param) {
                            
                            if(!mSyning)
                                return null;
                            
                            bDeleteOk = true;
                            syncSuccess();
                            return null;
                        }
                    });
            // Deletion is handed to the function registered as FUN_DELETE_MULTI_BOOKS; if none is
            // registered, the callback above is never run by this path.
            sendDeleteFileMessage(deleteBookInfo);
		}else {
            bDeleteOk = true;
            syncSuccess();
        }
	}
	
	/**
	 * Skips books without fn, and registers the syncing id before queuing, as the other Caller
	 * methods do.
	 */
	private void updateLocalBookInfoFromRemoteCaller(CnkiTreeMap<String, Object> dataItem, boolean isBookInfo) {
		String fileName = (String) dataItem.get("fn");
		MyLog.v("BooksManager", "id = " + BooksManager.getId(dataItem) + ",title = "
				+ BooksManager.getTitle(dataItem) + ",fn = " + fileName);
		if(TextUtils.isEmpty(fileName)){
			return;
		}
		String syncingId = createSyncingId(fileName);
		addSyncingId(syncingId);
		addJob("updateLocalBookInfoFromRemote", "updateLocalBookInfoFromRemote",
				new Object[] {dataItem, isBookInfo, syncingId});
	}
	
	
	/**
	 * Fetches the remote record and stamps its time, which also clears the dirty flags. It applies
	 * the docinfo, giving up with false if that fails to parse, then applies the read status and
	 * saves the book. The book is saved only when read status is present. Returns true whenever
	 * the server reports success, even with no data. Every exit path removes the syncing id
	 * exactly once.
	 */
	public boolean updateLocalBookInfoFromRemote(CnkiTreeMap<String, Object> dataItem, 
				boolean isBookInfo,  String syncingId) {
		try {
			String fileName = (String) dataItem.get("fn");
			JSONObject jsonGet = new JSONObject();
			
			jsonGet.put("usertoken", MainActivity.GetSyncUtility().getToken());
			jsonGet.put("name", "myfavorites");
			jsonGet.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
			jsonGet.put("recid", fileName);
			jsonGet.put("docinfo", "");
			jsonGet.put("readstatus", "");
			jsonGet.put("time", "");
			
			JSONTokener jsonToken = SyncUtility.httpPost("/info/get", (jsonGet.toString()));
			MyLog.v("BooksManager", "id = " + fileName + ",title = "
					+ BooksManager.getTitle(dataItem) + ",jsontoken = " + jsonToken);
			if(jsonToken != null){
				Object obj = jsonToken.nextValue();
				if(obj != null && JSONObject.class.isInstance(obj)) {
					JSONObject jsonObj = JSONObject.class.cast(obj);
					boolean bRes = jsonObj.getBoolean("result");
					if(bRes) {
						JSONArray jsonDataArray = jsonObj.getJSONArray("data");

						if(jsonDataArray.length() > 0) {
							JSONObject jsonData = (JSONObject) jsonDataArray.get(0);
	
							setSyncTime(dataItem, jsonData.getString("time"));
							Object docinfo = jsonData.getString("docinfo");
							Object readstatus = jsonData.getString("readstatus");
							if(docinfo != null && !docinfo.equals("null")){
								if(!unserialBookInfo(dataItem, docinfo.toString())) {
									deleteSyncingId(syncingId);
									return false;
								}
							}
							// getString gives "null" for a JSON null, and that value skips both
							// unserialReadStatus and the save.
							if(!readstatus.equals("null")){
								unserialReadStatus(dataItem, readstatus.toString());
								BooksManager.saveBook(dataItem);
							}
						}
						deleteSyncingId(syncingId);
						return true;
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			deleteSyncingId(syncingId);
			return false;
		}
		deleteSyncingId(syncingId);
		return false;
	}

	
	@Override
	public void updateBookRemote(List<CnkiTreeMap<String, Object>> bookInfoArray) {
		if(bookInfoArray == null)
			return;
		

		for(CnkiTreeMap<String, Object> dataItem : bookInfoArray) {
			if(dataItem == null)
				continue;
			
			syncSingleBook(dataItem);
		}
	}
	
	
	@Override
	public void syncSingleBook(CnkiTreeMap<String, Object> dataItem) {
		addJob("syncSingleBookInfo", "syncSingleBookImp", new Object[]{dataItem});
	}
	/**
	 * Refetches every remote record, replacing both record lists, before reconciling this one
	 * book. The watermark is not advanced, and a failed fetch leaves the previous lists in place.
	 */
	public void syncSingleBookInfo(CnkiTreeMap<String, Object> dataItem) {
		try {
			getRemoteBookInfo(null);
			syncBookInfo(dataItem);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();

		}
	}



	/**
	 * Wraps the note in an Item element, then cuts everything before "<Item", which drops the XML
	 * declaration. The text is encoded as UTF-8 and then Base64. Only the bytes up to the buffer's
	 * limit are encoded, because the backing array returned by Charset.encode can be longer than
	 * its content.
	 */
	String serialNoteItem(NoteObject note) throws IllegalArgumentException, IllegalStateException, IOException{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		OutputStreamWriter writer = new OutputStreamWriter(stream);
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Item");
		note.save(serializer);
		serializer.endTag("", "Item");
		serializer.endDocument();
		writer.close();
		
		StringBuilder str = new StringBuilder(stream.toString());
		int begin = str.indexOf("<Item");
		if(begin != -1)
			str.delete(0, begin);

		Charset utf8 = Charset.forName("utf-8");
		ByteBuffer noteBytes = utf8.encode(str.toString());
		return Base64.encodeToString(noteBytes.array(), 0, noteBytes.limit(), Base64.NO_WRAP);
	}
	
	/**
	 * The inverse of serialNoteItem. It adds a UTF-8 XML declaration when the decoded text has
	 * none, which is the case for payloads from serialNoteItem, and then parses the bytes with
	 * NoteObject.loadNote.
	 */
	NoteObject unserialNoteItem(String serialString) throws IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		Charset utf8 = Charset.forName("utf-8");
		ByteBuffer xmlHeader = utf8.encode("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		byte[] noteBytes = Base64.decode(serialString, Base64.NO_WRAP);
		String noteText = new String(noteBytes, "utf-8");
		if(!noteText.startsWith("<?xml version="))
			stream.write(xmlHeader.array(), 0, xmlHeader.limit());
		stream.write(noteBytes);
		return NoteObject.loadNote(new ByteArrayInputStream(stream.toByteArray()));
	}
    
    @Override
    public String serialClassInfo(BookClassRoot tree) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            XmlSerializer serializer = Xml.newSerializer();
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "catalog");
            serializer.attribute("", "synctime", tree.getSyncTime());
            serializer.attribute("", "updatetime", tree.getUpdateTime());
            tree.save(serializer);
            serializer.endTag("", "catalog");
            serializer.endDocument();
            writer.close();
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    @Override
    public void updateRemoteClassInfoFromLocal(BookClassRoot tree, boolean add, String userName) {
        JSONObject jsonAdd = new JSONObject();
        try {
            String classInfo = "";
                jsonAdd.put("usertoken", MainActivity.GetSyncUtility().getToken());
                jsonAdd.put("name", "classification");
                jsonAdd.put("username", userName);
                classInfo = serialClassInfo(tree);
                jsonAdd.put("classxml", classInfo);
                JSONTokener jsonToken;
                if(add)
                    jsonToken = (SyncUtility.httpPost("/info/add", (jsonAdd.toString())));
                else
                    jsonToken = (SyncUtility.httpPost("/info/update", (jsonAdd.toString())));
                if(jsonToken != null){
                    Object obj = jsonToken.nextValue();
                    if(obj != null && JSONObject.class.isInstance(obj)){
                        JSONObject jsonObj = JSONObject.class.cast(obj);
                        boolean result = jsonObj.getBoolean("result");
                        if(result && tree != null){
                            tree.setModified(false);
                            tree.setSyncTime(jsonObj.getString("time"));
                        }
                    }
                }
            }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path as the user's book profile directory, then fn (or FileMD5 when fn is
     * absent), then note.xml, creating the directories. With backBak, an existing note.xml is
     * renamed to note.bak.xml, replacing any older backup, so the next save starts a new file.
     * Returns null when the item has neither key.
     */
    public static File getNoteFile(CnkiTreeMap<String, Object> dataItem, boolean backBak) {
		Object fn = dataItem.get("fn");
		Object md5 = dataItem.get("FileMD5");
		String fileKey = fn != null ? fn.toString() : md5 != null ? md5.toString() : null;
		
		if(fileKey == null)
			return null;

		File bookDirctory = new File(MainActivity.getMyCnkiAccount().getUserBookProfileDir(), fileKey);
		bookDirctory.mkdirs();

		File noteFile = new File(bookDirctory, "note.xml");
		if(backBak && noteFile.exists()) {
			File bakFile = new File(bookDirctory, "note.bak.xml");
			if(bakFile.exists()) {
				bakFile.delete();
			}
			noteFile.renameTo(bakFile);
		}
		return noteFile;
	}

    @Override
    public void addWillDeleteNotes(String fileId, List<String> deleteNotes) {
        mDeletedBookNotes.put(fileId, deleteNotes);
    }
    
    @Override
    public void addWillDeleteCajNotes(String fileId, List<String> deletedNotes) {
        
    }

    @Override
    public void addWillDeleteEpubNotes(String fileId, List<String> deletedNotes) {
        
    }

    @Override
    public void addWillUpdateEpubNotes(String fileId, List<String> updatedNotes) {
        
    }

    @Override
    public void addWillAddEpubNotes(String fileId, List<String> addedNotes) {
        
    }
    
    /**
     * The id is the mNoteList key; updateNotesImp passes it to deleteNoteItem when done.
     */
    public void updateNotes(CnkiTreeMap<String, Object> dataItem, String id) {
        addJob("updateNotesImp", "updateNotesImp", 
                new Object[] {dataItem, id});
    }
	/**
	 * Merges one book's notes in three passes: local notes against the remote lists, then pending
	 * local deletions, then remote notes missing or newer locally. The file is rewritten only when
	 * something changed. deleteNoteItem always runs at the end, even after an exception, so the
	 * note phase can still complete.
	 */
	public boolean updateNotesImp(CnkiTreeMap<String, Object> dataItem, String id){
		List<NoteObject> noteLocal = new ArrayList<NoteObject>();
		
		// A missing or unreadable note file leaves the local list empty, so every remote note is
		// then fetched.
		File fNote = getNoteFile(dataItem, false);
		if(fNote.exists()){
			
			try {									
				FileInputStream stream = new FileInputStream(fNote);
				NoteObject.loadNoteList(noteLocal, stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		try {
			String fn = (String) dataItem.get("fn");
			
			// Both lists are fetched fresh for each book; failures leave whatever the maps already
			// held for this fn.
			getRemoteNoteInfo(fn);
			getRemoteDeleteNoteInfo(fn);
			
			List<NoteSyncItem> remoteNote = mNoteSync.get(fn);
			List<NoteSyncItem> remoteDeleteNote = mNoteSyncDelete.get(fn);
			NoteSyncProp prop = new NoteSyncProp();
			JSONObject jsonAdd;
			String strLocalTime;
			boolean needUpdate = false;
			boolean needSave = false;
			if(noteLocal.size() > 0){
				List<NoteObject> deleteNote = new ArrayList<NoteObject>();
				for(NoteObject noteObject : noteLocal){
					// noteNeedRemoveLocal returns true for any non-null list, so whether the note
					// is removed depends on prop.deleted. A note that appears in the remote
					// deleted list is dropped locally.
					if(noteNeedRemoveLocal(remoteDeleteNote, noteObject.getId(), noteObject.getSyncTime(), prop) && prop.deleted){
						deleteNote.add(noteObject);
						needUpdate = true;
						needSave = true;
					}else if(noteNeedUpdateRemote(remoteNote, noteObject.getId(), noteObject.getSyncTime(), prop)){
						
						// A remote entry for this id that is marked deleted drops the note locally
						// instead of pushing it.
						if(!prop.deleted){
						    
			                jsonAdd = new JSONObject();
		                    jsonAdd.put("usertoken", MainActivity.GetSyncUtility().getToken());
	                        jsonAdd.put("name", "note");
	                        jsonAdd.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
	                        jsonAdd.put("recid", fn);
	                        jsonAdd.put("item", serialNoteItem(noteObject));
	                        jsonAdd.put("itemid", noteObject.getId());
	                        jsonAdd.put("deleted", 0);
	                        MyLog.v("note", "itemid = " + noteObject.getId());
	                        JSONTokener jsonToken;
	                        // prop.isnew is true when the server has no entry with this id, so the
	                        // note is added rather than updated.
	                        if(prop.isnew)
	                            jsonToken = SyncUtility.httpPost("/info/add", (jsonAdd.toString()));
	                        else
	                            jsonToken = SyncUtility.httpPost("/info/update", (jsonAdd.toString()));
	                        if(jsonToken != null){
	                            Object obj = jsonToken.nextValue();
	                            if(obj != null && JSONObject.class.isInstance(obj)){
	                                JSONObject jsonObj = JSONObject.class.cast(obj);
	                                boolean bRes = jsonObj.getBoolean("result");
	                                if(bRes){
	                                    noteObject.setSyncTime(jsonObj.getString("time"));
	                                    needSave = true;
	                                }
	                            }
	                        }
	                        needUpdate = true;
						}else{
							deleteNote.add(noteObject);
							needSave = true;
						}
						
							
					}
					
				}
				if(deleteNote.size() > 0)
					noteLocal.removeAll(deleteNote);
			}
			
			
			// All pending deletions go in one update with an itemid array.
			List<String> deletedNotes = mDeletedBookNotes.get(fn);
			if(deletedNotes != null && deletedNotes.size() > 0){
				jsonAdd = new JSONObject();
				jsonAdd.put("usertoken", MainActivity.GetSyncUtility().getToken());
				jsonAdd.put("name", "note");
				jsonAdd.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
				jsonAdd.put("recid", fn);
				jsonAdd.put("deleted", 1);
				jsonAdd.put("itemid", new JSONArray(deletedNotes));
				JSONTokener jsonToken = SyncUtility.httpPost("/info/update", (jsonAdd.toString()));
				MyLog.v("note", "jsontoken = " + jsonToken);
				// Local copies are removed before the server's answer is read, so they leave the
				// file even when the remote update fails; the pending list stays for another
				// attempt.
				for(String deleteId : deletedNotes) {
				    for(NoteObject noteObject : noteLocal) {
				        MyLog.v("note", "id = " + deleteId + "noteObject.id = " + noteObject.getId());
				        if(noteObject.getId().equals(deleteId)) {
				            noteLocal.remove(noteObject);
				            break;
				        }
				    }
				}
				if(jsonToken != null){
					Object obj = jsonToken.nextValue();
					if(obj != null && JSONObject.class.isInstance(obj)){
						JSONObject jsonObj = JSONObject.class.cast(obj);
						boolean bRes = jsonObj.getBoolean("result");
						if(bRes){
							// After a successful delete, the live remote list is refetched so that
							// pass three does not bring the deleted notes back.
							deletedNotes.clear();
							getRemoteNoteInfo(fn);
							needSave = true;
						}
					}
				}
				needUpdate = true;
				
			}
			
			remoteNote = mNoteSync.get(fn);
			if(remoteNote != null){
				for(NoteSyncItem remote : remoteNote){
					if(remote.deleted == 0){
						// A note is fetched when it is missing locally or the remote copy is
						// newer.
						if(noteNeedUpdateLocal(remote, noteLocal)){
							JSONObject jsonGet = new JSONObject();
							jsonGet.put("usertoken", MainActivity.GetSyncUtility().getToken());
							jsonGet.put("name", "note");
							jsonGet.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
							jsonGet.put("recid", fn);
							jsonGet.put("itemid", remote.id);
							jsonGet.put("item", "");
							jsonGet.put("time", "");
							JSONTokener jsonToken = SyncUtility.httpPost("/info/get", (jsonGet.toString()));
							if(jsonToken != null)
							{
								Object obj = jsonToken.nextValue();
							
								if(obj != null && JSONObject.class.isInstance(obj))
								{
									JSONObject jsonObj = JSONObject.class.cast(obj);
									if(jsonObj.getBoolean("result")){
										JSONArray jsonDataArray = jsonObj.getJSONArray("data");
	
										if(jsonDataArray.length() > 0 ){
		                                    JSONObject obj1 = (JSONObject) jsonDataArray.get(0);
											strLocalTime = obj1.getString("time");
											String itemString = obj1.getString("item");
											// replaceNoteItem removes any note with the same id
											// and appends the fetched one, with the server's time
											// as its sync time.
											NoteObject noteObject = unserialNoteItem(itemString);
											if(noteObject != null){
												MyLog.d(TAG, noteObject.toString());
												noteObject.setSyncTime(strLocalTime);
												replaceNoteItem(noteLocal, noteObject);
												needUpdate = true;
												needSave = true;
											}											
										}
									}
								}
							}
						}
					}
				}
			}
			
			
			// needUpdate without needSave, for example after a failed push, clears the note-update
			// flag without rewriting the file.
			if(needUpdate){
				File xmlFile = null;
				if(needSave){
					// Passing true rotates the existing file to note.bak.xml before the new list
					// is written.
					xmlFile = getNoteFile(dataItem, true);
					if(noteLocal.size() >= 0){//save synced note
						MyLog.v("note", "noteObjects.size = " + noteLocal.size());
						NoteObject.saveNoteList(xmlFile, noteLocal);
					}
				}
				BooksManager.setNoteUpdate(dataItem, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		deleteNoteItem(id);
		return true;
	}

	
	
	/**
	 * The first local note with the same id decides the result: true when the remote time compares
	 * later. A remote id missing locally also returns true.
	 */
	boolean noteNeedUpdateLocal(NoteSyncItem itemRemote,List<NoteObject> listLocal){
		String id = itemRemote.id;
		for(NoteObject note : listLocal){
			if(note.getId().equals(id)){
				return GeneralUtil.TimeInterval(itemRemote.syncTime, note.getSyncTime()) > 0;
			}
		}
		return true;
	}
	
	/**
	 * Resets both prop flags, then checks every remote entry with this id. prop.deleted is set
	 * when an entry is flagged deleted or its time compares later than the local one; a later time
	 * also stops the scan. Returns false only for a null list, so callers must read prop.deleted.
	 */
	boolean noteNeedRemoveLocal(List<NoteSyncItem> listRemote, String id, String syncTimeLocal, NoteSyncProp prop){
		prop.isnew = false;
		prop.deleted = false;
		String strRemoteTime;
		if(listRemote == null)
			return false;
		for(NoteSyncItem remote : listRemote){
			if(remote.id.equals(id)){
				if(remote.deleted != 0)
					prop.deleted = true;
				strRemoteTime = remote.syncTime;
				if(GeneralUtil.TimeInterval(strRemoteTime, syncTimeLocal) > 0) {
					prop.deleted = true;
					break;
				}
			}
		}
		
		return true;
	}

	/**
	 * Assumes the note is new until an id matches; the first match decides. It returns true when
	 * the remote time compares earlier than the local one, meaning a push is needed. Example: a
	 * local note whose id is absent remotely keeps isnew true and returns true, which leads to
	 * /info/add.
	 */
	boolean noteNeedUpdateRemote(List<NoteSyncItem> listRemote, String id, String syncTimeLocal, NoteSyncProp prop){
		prop.isnew = true;
		prop.deleted = false;
		String strRemoteTime;
		if(listRemote == null)
			return true;
		for(NoteSyncItem remote : listRemote){
			if(remote.id.equals(id)){
				prop.isnew = false;
				if(remote.deleted != 0)
					prop.deleted = true;
				strRemoteTime = remote.syncTime;
				if(GeneralUtil.TimeInterval(strRemoteTime, syncTimeLocal) < 0)
					return true;
				else
					return false;				
			}
		}
		
		return true;
	}
	
	/**
	 * The replaced note moves to the end of the list; only the first note with the same id is
	 * removed.
	 */
	void replaceNoteItem(List<NoteObject> list, NoteObject newNoteObject){
		
		for(NoteObject obj : list){
			if(obj.getId().equals(newNoteObject.getId())){
				list.remove(obj);
				break;
			}
		}
		list.add(newNoteObject);
	}
	
	/**
	 * Writes the eleven fields in a fixed order. Readers look them up by tag name, so the order
	 * matters only for first-match searches across nested levels.
	 */
	void putReadStatusItem(XmlSerializer serializer, Integer latestPage, Integer readDuration,
			Integer openTimes, String latestReadTime, Integer pageCount, Integer progressPercent,
			Integer epubProgressPercent, Integer progressPage, Integer epubParagraphCount,
			Integer epubCurrentParagraph, Integer epubCurrentCharactor) throws IllegalArgumentException, 
				IllegalStateException, IOException {
		setReadItemTag(serializer, latestPage, "latest-page");
		setReadItemTag(serializer, latestReadTime, "latest-read-time");
		setReadItemTag(serializer, openTimes, "open-times");
		setReadItemTag(serializer, readDuration, "read-duration");
		setReadItemTag(serializer, pageCount, "PageCount");
		setReadItemTag(serializer, progressPercent, "progress-per");
		setReadItemTag(serializer, epubProgressPercent, "epub-progress-per");
		setReadItemTag(serializer, progressPage, "progress-page");
		setReadItemTag(serializer, epubParagraphCount, "epub-para-count");
		setReadItemTag(serializer, epubCurrentParagraph, "epub-current-para");
		setReadItemTag(serializer, epubCurrentCharactor, "epub-current-char");
	}
	
	/**
	 * A null number is written as "0", so every tag always has numeric text.
	 */
	private void setReadItemTag(XmlSerializer serializer, Integer fieldValue, 
			String tag) throws IllegalArgumentException, IllegalStateException, IOException{
		serializer.startTag("", tag);
		if(fieldValue == null)
			serializer.text(String.format("%d", 0));
		else
			serializer.text(fieldValue.toString());
		serializer.endTag("", tag);
	}
	
	/**
	 * A null or empty string is written as empty text.
	 */
	private void setReadItemTag(XmlSerializer serializer, String fieldValue, 
			String tag) throws IllegalArgumentException, IllegalStateException, IOException{
		serializer.startTag("", tag);
		serializer.text(TextUtils.isEmpty(fieldValue) ? "" : fieldValue);
		serializer.endTag("", tag);
	}
	
	
	@Override
	public void willDeleteBookInfo(String id) {
		MyLog.v("syncbook", "add fn = " + id);
		if(!mDeletedBookInfos.contains(id))
			mDeletedBookInfos.add(id);
	}
	@Override
	public void deleteBooksRemote() {
		MyLog.v("BooksManager", "deleteBooksRemote");
		addJob("deleteBooksRemoteImp", "deleteBooksRemoteImp1");
	}
	
	
	public void deleteBooksRemoteImp() {
		MyLog.v("BooksManager", "deleteBooksRemoteImp");
		deleteBookInfoFromRemote(mDeletedBookInfos);
	}
	
	@Override
	public void deleteBooksRemote(List<String> willDeleteBookInfos, 
			String userName) {
		MyLog.v("BooksManager", "deleteBooksRemote");
		addJob("deleteBooksRemoteImp", "deleteBooksRemoteImp2", 
				new Object[] {willDeleteBookInfos, userName});
	}
	
	public void deleteBooksRemoteImp(List<String> willDeleteBookInfos, 
	        String userName) {
		MyLog.v("BooksManager", "deleteBooksRemoteImp");
		deleteBookInfoFromRemote(willDeleteBookInfos, userName);
	}
	
	/**
	 * Does nothing for an empty list. Otherwise it sends every id in one update with deleted 1. On
	 * success, each id's sync record and file id are removed. On any JSON object reply,
	 * mDeletedBookInfos is cleared, even when the caller passed a different list. With no reply,
	 * nothing is cleared, so the shared list is sent again next time.
	 */
	private void deleteBookInfoFromRemote(List<String> willDeleteBookInfos, 
			String userName){
		MyLog.v("sync_success", "mDeletedBookInfos.size() = " + willDeleteBookInfos.size());
		if(willDeleteBookInfos.size() > 0){
		    JSONObject jsonAdd = new JSONObject();
		    
		    try {
				jsonAdd.put("usertoken", MainActivity.GetSyncUtility().getToken());
				jsonAdd.put("name", "myfavorites");
				jsonAdd.put("username", userName);
				jsonAdd.put("recid", new JSONArray(willDeleteBookInfos));
				jsonAdd.put("deleted", 1);
				MyLog.v("BooksManager", "delete json = " + jsonAdd.toString());
				JSONTokener jsonToken = SyncUtility.httpPost("/info/update", (jsonAdd.toString()));
				MyLog.v("BooksManager", "jsontoken = " + jsonToken);
				if(jsonToken != null){
					Object obj = jsonToken.nextValue();
					if(obj != null && JSONObject.class.isInstance(obj))
					{
						JSONObject jsonObj = JSONObject.class.cast(obj);
						boolean bRes = jsonObj.getBoolean("result");
						if(bRes){
							for(String fileName : willDeleteBookInfos){
								removeBookSyncRec(fileName);
							}
							clearDeletedBookInfos();
						}else{
							MyLog.d(TAG, jsonObj.toString());
							clearDeletedBookInfos();
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void deleteBookInfoFromRemote(List<String> willDeleteBookInfos){
	    deleteBookInfoFromRemote(willDeleteBookInfos, 
	            MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
	}
	
	
	/**
	 * Unlike willDeleteBookInfo, this adds the id even when it is already queued.
	 */
	public void willDeleteLocalBook(String fn) {
		mDeletedBookInfos.add(fn);
	}
	
	/**
	 * Removes the first record whose recid matches exactly, then removes the file id from the
	 * compat handle even when no record matched. A record without recid throws and stops the scan.
	 */
	void removeBookSyncRec(String fileName) throws JSONException {
		JSONObject obj;
		for(int i = 0; i < mBookSyncInfoArray.size(); i++) {
			obj = (JSONObject) mBookSyncInfoArray.get(i);
			if(obj.getString("recid").equals(fileName)) {
				deleteBookSyncInfoArray(i);
				break;
			}
		}
		MyCnkiAccount.getInstance().getCompatAccountHandle().removeFileId(fileName);
	}

	/**
	 * Does nothing when no FUN_DELETE_MULTI_BOOKS function is registered.
	 */
	private void sendDeleteFileMessage(Vector<CnkiTreeMap<String, Object>> dataVec) {
		FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DELETE_MULTI_BOOKS);
		if(fun != null) {
			fun.runFunction(dataVec);
		}
	}
	
	

	private void sendUpdateClassMessage() {
	}

	@Override
	public void getLastSyncTime(AbsSyncBookExtend.GetSyncTimeCallBack callBack) {
	}

	@Override
	public boolean isSyncTimeValid() {
		return false;
	}

	@Override
	public void syncCajNote(CnkiTreeMap<String, Object> dataItem, IOnSyncNoteComplete complete) {
	}

	@Override
	public void syncEpubNote(CnkiTreeMap<String, Object> dataItem, IOnSyncNoteComplete complete) {
	}

	@Override
	public void syncSingleBook(CnkiTreeMap<String, Object> dataItem, int mode) {
	}
	
}
