/*
 * Synchronizes the user's own document records between the device's book data and a remote store,
 * and starts note sync after each change. Every upload, existence check, delete, listing, update
 * and download request goes through mSyncLocalFile, and its reply arrives in an OnDataListener
 * callback. Most callbacks parse a JSON object with a boolean result key and then change records
 * through BooksManager. A synchronized map of pending ids drives batch upload: uploadLocalFileImp
 * fills it and drops ids the server already lists, then uplocalLocal takes one unhandled id at a
 * time and calls itself again from each upload callback. Single uploads and downloads report 1 for
 * success and 2 for failure to ISyncSingleCallBack, and the shared instance is released through
 * close.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.Singleton;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.OnNoLocalBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap.CallBack;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper.DataHolder;
import com.drarorel.android.server.BaseHelper.NetworkTimeoutException;
import com.drarorel.android.server.BaseHelper.NetworkUnreachableException;
import com.drarorel.android.server.BaseHelper.NullOrEmptyException;
import com.drarorel.android.server.BaseHelper.OnDataListener;
import com.drarorel.android.server.BaseHelper.RejectedExecutionException;
import com.drarorel.android.server.BaseHelper.ServerErrorException;
import com.drarorel.android.server.BaseHelper.StreamDataHolder;
import com.drarorel.android.server.note.AbsSyncNote;
import com.drarorel.android.server.note.AbsSyncNote.OnNoteSyncCompleteListener;
import com.drarorel.android.server.note.SyncNoteV2;
import com.drarorel.android.server.requestbody.ProgressBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Present layer class about sync operate
 * @see BaseSyncLocalExecute
 * */
@SuppressWarnings("unchecked")
public class SyncLocalExecute extends BaseSyncLocalExecute implements OnNoLocalBooks{
	/**upload handle successful & failed*/
	private Map<String,Integer> mUploadList = new HashMap<>();
	/**
	 * Per-id states kept in mUploadList. Only UNHANDLE is written in this class. getUpLoadId hands
	 * out and removes entries in that state, and addAll resets any other state except the success
	 * value back to UNHANDLE.
	 */
	private static final int UNHANDLE = 1;
	private static final int UPLOAD_SECCESS = 2;
	private static final int UPLOAD_FAILED = 3;

	/**download listener of local files*/
	private ILocalFileDownloadListener mListener;

	/**local file's listener*/
	private IUpdateLocalFileListener mUpdateListener;

	/**local file's operate implement*/
	private AbsSyncLocalFile mSyncLocalFile;
	/**
	 * Note syncer used by every path here: records are queued with addNoteItem or
	 * addWillDeleteNotes and pushed later by syncNote, syncEpubNote or syncCajNote. close releases
	 * it.
	 */
	protected AbsSyncNote<CnkiTreeMap<String,Object>> mSyncNote;

	/**
	 * Holds the shared instance; its create hook builds it with the public constructor, and close
	 * below calls close on this holder.
	 */
	private static Singleton<SyncLocalExecute> mSingleton = new Singleton<SyncLocalExecute>() {

		@Override
		protected SyncLocalExecute create() {
			MyLog.v("local_sync", "run create");
			return new SyncLocalExecute();
		}
	};

	/**
	 * Registers this object with FunctionManager and builds the concrete file, note and
	 * update-listener helpers. Each call registers again, so an object built directly instead of
	 * through getInstance gets its own pending upload map.
	 */
	public SyncLocalExecute(){
		FunctionManager.getInstance().register(this);
		mSyncLocalFile = new SyncLocalFileImp();
		mSyncNote = new SyncNoteV2();
		mUpdateListener = new UpdateLocalFileListener();
	}
	/**
	 * Callers share this instance, so the pending upload map, the cached download listener and the
	 * note syncer are common to all of them.
	 */
	public static SyncLocalExecute getInstance(){
		return mSingleton.getInstance();
	}
	
	/**
	 * upload to a server by data list
	 * @param data	data list,need upload file
	 * 			element type must be String,such as MD5
	 * */
	@Deprecated
	public void uploadLocalFile(List data){
		// Defers the batch upload to addJob of the base class. The first string matches the name
		// of uploadLocalFileImp, and the array carries its single list argument.
		addJob("uploadLocalFileImp","uploadLocalFile",new Object[] {data});
	}
	
	/**
	 * add ids to the upload list
	 * @param data	data list,need upload file
	 * 			element type must be String,such as MD5
	 * @see #uploadLocalFile
	 * */
	private synchronized void addAll(List data){
		// Merges ids into mUploadList under the instance lock. A new id starts as UNHANDLE. An id
		// already present keeps a success or UNHANDLE state, and any other state is reset to
		// UNHANDLE so the id is tried again. Elements must be Strings because of the cast below.
		if(data == null)
			return ;
		for(Object o:data){
			String id = (String)o;
			if(TextUtils.isEmpty(id))
				continue;
			// Example: with {a: UNHANDLE}, adding [a, b, ""] leaves a unchanged, adds b as
			// UNHANDLE and ignores the empty string.
			Object value = mUploadList.get(id);
			if(value == null){
				mUploadList.put(id, UNHANDLE);
			}
			else{
				if((Integer)value != UPLOAD_SECCESS && (Integer)value != UNHANDLE){
					mUploadList.put(id, UNHANDLE);
				}
			}
		}

	}

	/**
	 * remove a handled record from list
	 * @param id	md5
	 * */
	private synchronized void remove(String id){
		// Drops an id whether or not it is present. It is used when the server already holds the
		// file and when the record is deleted remotely.
		mUploadList.remove(id);
	}

	/**
	 * clear upload list
	 * */
	private synchronized void clearUploadList(){
		// Discards every pending id, so a running uplocalLocal chain stops at its next size check.
		mUploadList.clear();
	}

	/**
	 * upload to a server by data list
	 * @param data	data list,need upload file
	 * 			element type must be String,such as MD5
	 * */
	public void uploadLocalFileImp(List data){
		// Flow: merge the ids into the pending map, fetch the remote file list, remove ids the
		// server already holds, then start uplocalLocal. Every exit of the callback calls
		// uplocalLocal, including unusable replies, exceptions and non-200 codes, so pending ids
		// are still uploaded. The caller's list is changed, because matching ids are removed from
		// it.
		if(data == null)
			return;
		//1.the information add to list
		addAll(data);
		mSyncLocalFile.getAllFile(new OnDataListener() {
			
			@Override
			public void onData(DataHolder resultHolder) {
				// Only a holder with code 200 is parsed. The reply must be a JSON object whose
				// result is true and whose data array is non-empty; anything else goes straight to
				// uplocalLocal.
				if(resultHolder != null && 200 == resultHolder.getCode()){
					try {
						String ret = resultHolder.getString();
						MyLog.v("local_sync", "get all = "+ret);
						if(TextUtils.isEmpty(ret)){
							uplocalLocal();
							//2.if the data is null or empty,not use
							return;
						}
						// nextValue may return a JSONArray, a string or a number. The cast below
						// turns anything but a JSONObject into a printed exception and a null
						// jobj.
						Object o = new JSONTokener(ret).nextValue();
						if(o == null){
							uplocalLocal();
							//3.if the data is null or empty,not use
							return ;
						}
						JSONObject jobj = null;
						try{
							jobj = JSONObject.class.cast(o);
						}catch(Exception e){	
							e.printStackTrace();
						}
						if(jobj == null){
							uplocalLocal();
							//4.if convert to json object failed,not use
							return ;
						}
						if(!jobj.has("result")){
							uplocalLocal();
							//5.if no result key,not use
							return ;
						}
						if(!jobj.getBoolean("result")){
							uplocalLocal();
							//6.if result is false,not use
							return ;
						}
						if(!jobj.has("data")){
							uplocalLocal();
							//7.no data associative,this situation is exception,not use
							return ;
						}
						JSONArray array = jobj.getJSONArray("data");
						if(array == null || array.length() < 1){
							uplocalLocal();
							//8.if the array length is 0,not use
							return ;
						}
						for(int i = 0;i < array.length();i++){
							JSONObject o1 = array.getJSONObject(i);
							if(o1 == null)
								continue;
							if(!o1.has("filename"))
								continue;
							String id = o1.getString("filename");
							if(TextUtils.isEmpty(id))
								continue;
							// Server file names are lower-cased before the comparison, so ids in
							// data must already be lower case to match. For example, a server name
							// ABC matches only the entry abc.
							id = id.toLowerCase();
							// The id leaves both data and mUploadList, so uplocalLocal does not
							// upload it again.
							if(data.contains(id)){
								data.remove(id);
								remove(id);
                                // The matching local record is marked as synced, given status 12
                                // and made not syncable, so it is treated as an existing
                                // local-file record without an upload.
                                CnkiTreeMap<String,Object> item = CnkiBooks.GetBooksManager().getBookData().get(id);
								if(item != null){
									BooksManager.setHasSyncedLocal(item, true);
									BooksManager.setSyncStatus(item, 12);
									BooksManager.setCanSync(item, false);
									BooksManager.setRecordType(item, BooksManager.FILE_LOCAL);
								}
							}
						}
						uplocalLocal();
						//9.records already on the server are removed from the list,the rest is uploaded
					}catch (NullOrEmptyException e) {
						// The typed exceptions come from getString. Each of these branches, like
						// the final catch-all, still goes on with uplocalLocal.
						uplocalLocal();
						e.printStackTrace();
					} catch (NetworkUnreachableException e) {
						uplocalLocal();
						e.printStackTrace();
					} catch (NetworkTimeoutException e) {
						uplocalLocal();
						e.printStackTrace();
					} catch (ServerErrorException e) {
						uplocalLocal();
						e.printStackTrace();
					}catch (RejectedExecutionException e) {
						uplocalLocal();
						e.printStackTrace();
					}catch (JSONException e) {
						uplocalLocal();
						e.printStackTrace();
					}catch (Exception e) {
						uplocalLocal();
						e.printStackTrace();
					}
				}else{
					// Both a null holder and a non-200 code reach this branch.
					MyLog.v("local_sync", "code = "+(resultHolder != null ? String.valueOf(resultHolder.getCode()) : "null"));
					//if code not SC_OK,go on uploading the list
					uplocalLocal();
				}
			}
		});
	}
	
	/**
	 * sync a file to a server
	 * @param data	data what needs to upload
	 * @param callBack receives successful or failed information
	 * */
	public void uploadSingleLocal(CnkiTreeMap<String, Object> data,ISyncSingleCallBack callBack){
		// Queues uploadSingleImp through addJob, with the record and the callback as its two
		// arguments.
		addJob("uploadSingleImp","uploadSingle",new Object[] {data,callBack});
		MyLog.v("local_sync", "uploadSingleLocal");
	}
	
	/**
	 * Chooses between a full upload and only registering the record. It asks the server about this
	 * id and local byte length, then compares the returned length with fLen. A missing id or a
	 * missing local file fails at once with callback value 2, and a null record returns without a
	 * callback.
	 */
	public void uploadSingleImp(final CnkiTreeMap<String, Object> data,final ISyncSingleCallBack callBack){
		MyLog.v("local_sync","run uploadSingleImp title = "+BooksManager.getTitle(data));
		if(data == null)
			return;
		final String id = BooksManager.getId(data);
		if(TextUtils.isEmpty(id)){
			//if data is empty,invoke the callBack
			if(callBack != null)
				callBack.onSyncCallBack(2);
			return ;
		}else{
			if(!BooksManager.isDividualFileExist(data)){
				//if the file is not exist in local path,then do not upload
				if(callBack != null)
					callBack.onSyncCallBack(2);
				return ;
			}
		}
		// The EPUB size is used when the record has an EPUB copy. uplocalSingleLocal sends the
		// same size, so the comparison below checks the same file that would be uploaded.
		final long fLen = BooksManager.haveEpub(data) ?  BooksManager.getEpubFileSize(data) : BooksManager.getFileSize(data);
		mSyncLocalFile.isRemoteExist(fLen, id, new OnDataListener() {
			
			@Override
			public void onData(DataHolder resultHolder) {
				// On this path a missing or malformed reply, or result false, counts as failure.
				// onUploadFailed then marks the record and reports value 2.
				if(resultHolder == null){
					onUploadFailed(data,callBack);
					return ;
				}
				try {
					String ret = resultHolder.getString();
					MyLog.v("local_sync", "isExist local remote = "+ret);
					if(TextUtils.isEmpty(ret)){
						onUploadFailed(data,callBack);
						return ;
					}
					Object o = new JSONTokener(ret).nextValue();
					if(o == null){
						onUploadFailed(data,callBack);
						return ;
					}
					JSONObject jobj = null;
					try{
						jobj = JSONObject.class.cast(o);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(jobj == null){
						onUploadFailed(data,callBack);
						return ;
					}
					if(!jobj.has("result")){
						onUploadFailed(data,callBack);
						return ;
					}
					if(!jobj.getBoolean("result")){
						onUploadFailed(data,callBack);
						return ;
					}
					//if result is false,then call onFailed callBack;else goto next step
					if(!jobj.has("length")){
						onUploadFailed(data,callBack);
						return ;
					}
					long length = jobj.getLong("length");
					// Example: a local fLen of 1048576 and a remote length of 1048000 differ, so
					// the whole file is uploaded. Equal lengths skip the transfer and only add the
					// record on the server.
					if(length != fLen){//remote copy differs,upload the file
						uplocalSingleLocal(data,callBack);
						MyLog.v("local_sync", "文件不存在 需要上传 title = "+BooksManager.getTitle(data)+"fLen = "+fLen);
						return ;
					}else{//remote copy exists,only add the record
						String title = BooksManager.getTitle(data);
						String suffix = BooksManager.getSuffix(data);
						int readDurationS = BooksManager.getReadDuration(data);
						String firstClassId = BooksManager.getFirstClassId(data);
						String itemClass = BooksManager.getItemClass(data);
						// Sends only the record metadata with the local length. The reply is
						// judged by onUploadResult exactly as a real upload reply would be.
						mSyncLocalFile.addFile(id, title, suffix, fLen, readDurationS, firstClassId,itemClass,new OnDataListener() {
							
							@Override
							public void onData(DataHolder resultHolder) {
								MyLog.v("local_sync", "文件存在 直接添加 title = "+title);
								onUploadResult(data, resultHolder, callBack);
							}
						});
					}
				}catch (NullOrEmptyException e) {
					onUploadFailed(data,callBack);
					e.printStackTrace();
				} catch (NetworkUnreachableException e) {
					onUploadFailed(data,callBack);
					e.printStackTrace();
				} catch (NetworkTimeoutException e) {
					onUploadFailed(data,callBack);
					e.printStackTrace();
				} catch (ServerErrorException e) {
					onUploadFailed(data,callBack);
					e.printStackTrace();
				}catch (RejectedExecutionException e) {
					onUploadFailed(data,callBack);
					e.printStackTrace();
				}catch (Exception e) {
					onUploadFailed(data,callBack);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * delete all local files from remote
	 * */
	public void deleteAllLocalFileFromRemote(){
		// clear the pending upload list
		if(mSyncLocalFile != null){
			// The pending map is cleared before the remote delete is sent, so a batch upload in
			// progress finds nothing left to send at its next step.
			clearUploadList();
		}
		mSyncLocalFile.deleteAll(new OnDataListener() {
			
			@Override
			public void onData(DataHolder resultHolder) {
				// The reply is only logged. A null holder is ignored, and no local record or
				// callback is changed by this delete.
				if(resultHolder == null)
					return;
				try {
					String res = resultHolder.getString();
					MyLog.v("local_sync", "res = "+res+",code = "+resultHolder.getCode());
				} catch (NullOrEmptyException e) {
					e.printStackTrace();
				} catch (NetworkUnreachableException e) {
					e.printStackTrace();
				} catch (NetworkTimeoutException e) {
					e.printStackTrace();
				} catch (ServerErrorException e) {
					e.printStackTrace();
				}catch (RejectedExecutionException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * delete some local files from remote
	 * */
	public void deleteLocalFileFromRemote(List<CnkiTreeMap<String,Object>> data){
		if(data == null)
			return;
		// Builds a comma-separated id list, so ids a, b and c become a,b,c. For each record it
		// also deletes notes by record id and drops the id from the pending upload map before the
		// request is sent.
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i < data.size();i++){
			if(i > 0)
				sb.append(",");
			String id = BooksManager.getId(data.get(i));
			mSyncNote.deleteNoteByRecId(id);
			sb.append(id);
			remove(BooksManager.getId(data.get(i)));
		}
		
		if(mSyncLocalFile != null){
			mSyncLocalFile.deleteFile(sb.toString(),new OnDataListener() {
				
				@Override
				public void onData(DataHolder resultHolder) {
					String result = "";
					boolean isError = false;
					try {
						if(resultHolder == null){
							MyLog.v("local_sync", "delete local file data = null");
							return;
						}
						String ret = resultHolder.getString();
						MyLog.v("local_sync", "delete local file result = "+ret);
						Object obj = null;
						JSONObject o = null;
							// Notes are queued for deletion only when the reply parses to an
							// object with result true. A JSON array fails the cast below and is
							// handled by the catch-all as an error.
							obj = new JSONTokener(ret).nextValue();
							if(obj != null && obj instanceof Object){
								o = (JSONObject)obj;
								if(o.has("result") && o.getBoolean("result")){
									/**handle note*/
									for(CnkiTreeMap<String, Object> map : data){
										if(map == null || mSyncNote == null)
											continue;
										mSyncNote.addWillDeleteNotes(map);
										mSyncNote.addNoteItem(map);
									}
								}
							}
					} catch (NullOrEmptyException e) {
						isError = true;
						result = e.getMessage();
						e.printStackTrace();
					} catch (NetworkUnreachableException e) {
						isError = true;
						result = e.getMessage();
						e.printStackTrace();
					} catch (NetworkTimeoutException e) {
						isError = true;
						result = e.getMessage();
						e.printStackTrace();
					} catch (ServerErrorException e) {
						isError = true;
						result = e.getMessage();
						e.printStackTrace();
					}catch (RejectedExecutionException e) {
						isError = true;
						result = e.getMessage();
						e.printStackTrace();
					}catch (Exception e) {
						isError = true;
						result = e.getMessage();
						e.printStackTrace();
					}finally{
						/**delete notes*/
						if(mSyncNote != null){
							// syncNote runs in finally, so queued note changes are pushed whether
							// the delete succeeded or failed, and also after the early return for
							// a null holder. A null holder leaves isError false, so
							// ON_DELETE_FAILED is not run for it.
							mSyncNote.syncNote();
						}
						
						if(isError){
							MyLog.v("local_sync", "delete local file error = "+result);
							// The failure hook receives the exception message as its only
							// argument.
							FunctionEx fun =  FunctionManager.getInstance().getFunctionEx(SyncLocalFileConstant.ON_DELETE_FAILED);
							if(fun != null){
								fun.runFunction(result);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * get all local files from remote
	 * */
	public void getAllLocalFileFromRemote(){
		// Delegates with a null listener, which is handed to setOnNoteSyncCompleteListener like
		// any other value.
		getAllLocalFileFromRemote(null);
	}
	
	/**
	 * get all local files from remote
	 * @param listener  called when the notes sync completes
	 * */
	public void getAllLocalFileFromRemote(OnNoteSyncCompleteListener listener){
		// Pulls the remote list of user files and merges it into the local book data. Rows with
		// isdelete 0 create or update records, and rows with isdelete 1 remove the local record
		// and its file. The listener is attached before the request, ahead of the note sync that
		// runs at the end.
		if(mSyncNote != null){
			mSyncNote.setOnNoteSyncCompleteListener(listener);
		}
		mSyncLocalFile.getAllFile(new OnDataListener() {
			
			@Override
			public void onData(DataHolder resultHolder) {
				// A null holder still starts note sync and runs the refresh hooks, the same
				// follow-up that runs after a parsed reply.
				if(resultHolder == null){
					if(mSyncNote != null){
						mSyncNote.syncNote();
						MyLog.i("local_sync", "begin sync note");
					}
					sendUpdateBookListMessage();
					return;
				}
				try {
					String res = resultHolder.getString();
					MyLog.v("local_sync", "getAll "+res);
					//文件放到列表中
					if(TextUtils.isEmpty(res)){
						// A return inside this try still passes through finally, so note sync and
						// the refresh hooks run after every early exit below.
						return;
					}
					Object obj = null;
					JSONObject o = null;
					obj = new JSONTokener(res).nextValue();
					if(obj == null  )
						return;
					try{
						o = JSONObject.class.cast(obj);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(o == null)
						return;
					if(!o.has("result"))
						return;
					boolean result = o.getBoolean("result");
					if(!result)
						return;
					if(!o.has("data"))
						return;
					// synctime is stored before the data array is read, so a later failure in the
					// merge loop does not undo it.
					if(o.has("synctime")){
						long synctime = o.getLong("synctime");
						mSyncLocalFile.saveLastSyncTime(synctime);
					}
					JSONArray array = o.getJSONArray("data");
					if(array == null)
						return;
					// Clears the synced flag on every existing dividual record before the merge.
					// Records listed below with isdelete 0 get the flag back from whether their
					// file exists, so records missing from the reply stay unsynced. The set and
					// get hooks are empty, and onCallBack returns false for each entry.
					CnkiBooks.GetBooksManager().getBookData().lookup(new CallBack<String, CnkiTreeMap<String,Object>>() {
						
						@Override
						public void set() {
						}

						@Override
						public Object get() {
							return null;
						}

						@Override
						public boolean onCallBack(String key, CnkiTreeMap<String,Object> value, Iterator<Entry<String, CnkiTreeMap<String,Object>>> it) {
							if(BooksManager.isDividualFile(value)){
								//最后对比综合更新
								BooksManager.setHasSyncedLocal(value, false);
							}
							return false;
						}
					});
					// Collapses duplicate file names in the reply and keeps the row with the later
					// updatetime. For example, two rows for abc with times parsed as 100 and 200
					// keep the 200 row; on equal times the first row is kept.
					Map<String,RemoteDividualBook> tempMap = new HashMap<String,RemoteDividualBook>();
					for(int i = 0;i < array.length();i++){
						JSONObject o1 = array.getJSONObject(i);
						if(o1 == null)
							continue;
						RemoteDividualBook book = new RemoteDividualBook();
						Iterator<String> it = o1.keys();
						// Copies only the known keys into the RemoteDividualBook and ignores
						// unknown keys. A known key holding a value of the wrong type throws, and
						// the catch-all then ends the whole merge.
						while(it.hasNext()){
							String key = it.next();
							switch(key){
								case "filename"://key
									String fileName = o1.getString(key);
									if(!TextUtils.isEmpty(fileName)){
										// Lower-casing here makes the map key, the book-data key
										// and the ids written below all use the same form.
										fileName = fileName.toLowerCase();
									}
									book.setFileName(fileName);
									break;
								case "filesize":
									long fileSize = o1.getLong(key);
									book.setFileSize(fileSize);
									break;
								case "classid":
									String classid = o1.getString(key);
									book.setClassId(classid);
									break;
								case "firstclassid":
									String firstclassid = o1.getString(key);
									book.setFirstClassId(firstclassid);
									break;
								case "title":
									String title = o1.getString(key);
									book.setTitle(title);
									break;
								case "suffix":
									String suffix = o1.getString(key);
									book.setSuffix(suffix);
									break;
								case "updatetime":
									String updateTime = o1.getString(key);
									book.setUpdateTime(updateTime);
									break;
								case "time":
									String time = o1.getString(key);
									book.setTime(time);
									break;
								case "readduration":
									int readduration = o1.getInt(key);
									book.setReadDuration(readduration);
									break;
								case "isdelete":
									int isDelete = o1.getInt(key);
									book.setDelete(isDelete);
									break;
								default:break;
							}
						}
						// Rows without a file name are dropped, because the name is the merge key.
						if(TextUtils.isEmpty(book.getFileName()))
							continue;
						if(tempMap.containsKey(book.getFileName())){
							RemoteDividualBook lastBook = tempMap.get(book.getFileName());
							String incomingupdatetime = book.getUpdateTime();
							String updatetimeInmap = lastBook.getUpdateTime();
							long incomingupdatetimeL = CommonUtils.getLongTimeStamp(incomingupdatetime);
							long updatetimeInmapL = CommonUtils.getLongTimeStamp(updatetimeInmap);
							MyLog.v("local_sync", "updateTimeL = "+incomingupdatetimeL+",updateTimeInmapL"+updatetimeInmapL+",updateTime = "+incomingupdatetime+",updateTimeInmap = "+updatetimeInmap);
							if(incomingupdatetimeL > updatetimeInmapL){
								tempMap.put(book.getFileName(), book);
							}
						}else{
							tempMap.put(book.getFileName(), book);
						}
					}
					for(Entry<String,RemoteDividualBook> entry : tempMap.entrySet()){
						RemoteDividualBook book = entry.getValue();
						if(book == null)
							continue;
						
						// isdelete 0 keeps or creates the record and 1 deletes it locally. Any
						// other value leaves the local record untouched.
						switch(book.getDelete()){
							case 0:
								CnkiTreeMap<String, Object> item;
								// A missing record is created empty and registered with addBook
								// before its fields are filled in, so the same map object is what
								// the book data holds.
								if(CnkiBooks.GetBooksManager().getBookData().containsKey(book.getFileName())){
                                    item = CnkiBooks.GetBooksManager().getBookData().get(book.getFileName());
								}else{
									item = new CnkiTreeMap<String, Object>();
									CnkiBooks.GetBooksManager().addBook(book.getFileName(), item);
								}
								if(mSyncNote != null)
									mSyncNote.addNoteItem(item);
								BooksManager.setFileName(item, book.getFileName());
								// The same lower-case name is also written under the fn, instance
								// and FileMD5 keys, besides setFileName.
								item.put("fn", book.getFileName());
								item.put("instance", book.getFileName());
								item.put("FileMD5", book.getFileName());
								BooksManager.setCanSync(item, false);
								// The synced flag follows whether the file is on this device. The
								// uploaded flag is set true because the server lists the file.
								BooksManager.setHasSyncedLocal(item, BooksManager.isDividualFileExist(item));
								BooksManager.setUploadedLocal(item, true);
								BooksManager.setRecordType(item, BooksManager.FILE_LOCAL);
								BooksManager.setLocalType(item, BooksManager.LOCALTYPE.DIVIDUAL);
								BooksManager.setItemClass(item, book.getClassId());
								BooksManager.setFirstClassId(item, book.getFirstClassId());
								BooksManager.setSuffix(item, book.getSuffix());
								BooksManager.setTitle(item, book.getTitle());
								BooksManager.setFileSize(item, book.getFileSize());
								BooksManager.setAddTime(item, book.getTime());
								BooksManager.setReadDuration(item, book.getReadDuration());
								//关键字段
								item.put("IsUserFile", true);
								// A record whose file is not on the device gets status 3. If
								// automatic local sync is enabled and a GariService is available,
								// the status becomes 6 and the record is queued in its syncing
								// manager.
								if(!BooksManager.isDividualFileExist(item)){
									BooksManager.setSyncStatus(item, 3);
								}
								if(UserData.bCanSyncLocal && UserData.bCanSyncLocalAuto){
									if(!BooksManager.isDividualFileExist(item)){
										FunctionEx funEx = FunctionManager.getInstance().getFunctionEx(GariService.FUN_GETSERVICE);
										if(funEx != null){
											GariService service = (GariService)funEx.runFunction();
											if(service != null){
												BooksManager.setSyncStatus(item, 6);
												service.getSyncingManager().add(item,null);
											}
										}
									}
								}
								// saveBook runs once for each kept row, after all fields and the
								// status have been set.
								BooksManager.saveBook(item);
								break;
								case 1:
									// Deletion needs an existing local record. The book-data
									// entry, the file and the stored book are removed in that
									// order.
									item = CnkiBooks.GetBooksManager().getBookData().get(book.getFileName());
									if(item != null){
										MyLog.v("local_sync", "delete local title = "+BooksManager.getTitle(item));
										CnkiBooks.GetBooksManager().getBookData().remove(book.getFileName());
										BooksManager.deleteFile(item);
										BooksManager.deleteLocalBook(item);
									}
									break;
								default:break;
						}
					}
				} catch (NullOrEmptyException e) {
					e.printStackTrace();
				} catch (NetworkUnreachableException e) {
					e.printStackTrace();
				} catch (NetworkTimeoutException e) {
					e.printStackTrace();
				} catch (ServerErrorException e) {
					e.printStackTrace();
				}catch (RejectedExecutionException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					//最后同步笔记
					if(mSyncNote != null){
						// Note sync and the refresh hooks run once per reply, after all merging,
						// whatever the outcome.
						mSyncNote.syncNote();
						MyLog.i("local_sync", "begin sync note");
					}
					sendUpdateBookListMessage();
				}
			}
		});
	}
	
	/***
	 * size of the upload list
	 * @return  int 
	 * */
	private synchronized int getUploadListSize(){
		// Locked so the count agrees with concurrent addAll, remove and getUpLoadId calls.
		if(mUploadList == null)
			return 0;
		return mUploadList.size();
	}

	/**
	 * take an unhandled id from the list and remove it
	 * @return   MD5
	 * */
	private synchronized String getUpLoadId(){
		// Returns the first UNHANDLE id met in HashMap iteration order and removes it, so each id
		// is handed out once. Empty keys met on the way are deleted. Returns null when no UNHANDLE
		// entry remains.
		if(mUploadList == null)
			return null;
		Set<Entry<String,Integer>> mUploadListSet = mUploadList.entrySet();
		Iterator<Entry<String,Integer>> it = mUploadListSet.iterator();
		while(it.hasNext()){
			Entry<String,Integer> o = it.next();
			if(o == null)
				continue;
			String key = o.getKey();
			int value = o.getValue();
			if(TextUtils.isEmpty(key)){
				it.remove();
				continue;
			}
			if(UNHANDLE == value){
				it.remove();
				return key;
			}
		}
		return null;
	}

	/**
	 * sync a local file data to a server
	 * */
	@Deprecated
	private void uplocalLocal(){
		// Uploads pending ids one at a time. Each upload callback calls uplocalLocal again, and
		// the chain ends when the map is empty. getUpLoadId removes the id it returns, so the map
		// shrinks by one per upload.
		if(getUploadListSize() < 1)
			return ;
		String md5 = getUpLoadId();
		if(TextUtils.isEmpty(md5)){
			uplocalLocal();
			return ;
		}
		CnkiBooks.GetBooksManager();
		// The record is looked up by id and queued for note sync before its fields are read.
		final CnkiTreeMap<String, Object> item = BooksManager.getItemById(md5);
		if(mSyncNote != null)
			mSyncNote.addNoteItem(item);
		if(md5 == null){//next record
			uplocalLocal();
			return ;
		}
		final String fTitle = BooksManager.getTitle(item);
		long fLen = BooksManager.getFileSize(item);
		String suffix = BooksManager.getSuffix(item);
		// A record without a suffix is skipped, because the suffix picks the file path and is sent
		// with the upload.
		if(TextUtils.isEmpty(suffix)){
			uplocalLocal();
			return ;
		}
		// EPUB records upload the file at the EPUB path and all others use the main path. The
		// length sent is getFileSize in both cases.
		String path = "EPUB".equals(suffix.toUpperCase()) ? BooksManager.getEpubPath(item) : BooksManager.getPath(item);
		String fc = BooksManager.getFirstClassId(item);
		// An empty class id is sent as an empty string.
		if(TextUtils.isEmpty(fc)){
			fc = "";
		}
		String c = BooksManager.getItemClass(item);
		if(TextUtils.isEmpty(c)){
			c = "";
		}
		int readDurationS = BooksManager.getReadDuration(item);
		mSyncLocalFile.uploadLocalFile(md5, fTitle, fLen, "", suffix, path,readDurationS, fc, c,new OnDataListener() {
			
			@Override
			public void onData(DataHolder resultHolder) {
				String result = "";
				boolean isSuccess = false;
				try {
					if(resultHolder != null){
						String ret = resultHolder.getString();
						MyLog.v("local_sync", "upload file = "+ret+",md5 = "+md5+",title = "+fTitle);
						// A reply without result true returns early. isSuccess stays false, so
						// finally still marks the record failed, reports it and moves on to the
						// next id.
						if(!new JSONObject(ret).optBoolean("result"))
							return;
						/**上传成功*/
						BooksManager.setHasSyncedLocal(item, true);
						FunctionEx refreshFunEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
						if(refreshFunEx != null){
							LogSuperUtil.i("syncbook","begin refresh book list");
							refreshFunEx.runFunction();
						}
						isSuccess = true;
					}else{
						//通知错误值
						BooksManager.setHasSyncedLocal(item, false);
						// finally runs after this branch with isSuccess false. It sets uploaded
						// back to false, so the final state is synced false, status 3 and uploaded
						// false.
						BooksManager.setSyncStatus(item, 3);
						BooksManager.setUploadedLocal(item, true);
					}
				} catch (NullOrEmptyException e) {
					result = e.getMessage();
					e.printStackTrace();
				} catch (NetworkUnreachableException e) {
					result = e.getMessage();
					e.printStackTrace();
				} catch (NetworkTimeoutException e) {
					result = e.getMessage();
					e.printStackTrace();
				} catch (ServerErrorException e) {
					result = e.getMessage();
					e.printStackTrace();
				}catch (RejectedExecutionException e) {
					result = e.getMessage();
					e.printStackTrace();
				}catch (Exception e){
					result = e.getMessage();
					e.printStackTrace();
				}finally {
					if(!isSuccess){
						BooksManager.setHasSyncedLocal(item, false);
						BooksManager.setSyncStatus(item, 3);
						BooksManager.setUploadedLocal(item, false);
						// ON_UPLOAD_FAILED receives the id, the title and the exception message.
						// It receives an empty string when the server only returned result false
						// or the holder was null.
						FunctionEx fun =  FunctionManager.getInstance().getFunctionEx(SyncLocalFileConstant.ON_UPLOAD_FAILED);
						if(fun != null){
							fun.runFunction(md5,fTitle,result);
						}
					}
					//go on with the next record
					uplocalLocal();
				}
			}
		},new ProgressBody.ProgressListener() {
			
			@Override
			public void transferred(long num, long total) {
				// Progress only updates the record's current upload byte count; total is not used.
				BooksManager.setUploadCurrent(item, num);
			}
		});
		// Note sync is started after uploadLocalFile returns, not from its callback.
		if(mSyncNote != null)
			mSyncNote.syncNote();
	}

	/**
	 * upload a file to a server
	 * @param item	map file information
	 * @param callBack ISyncSingleCallBack invokes the interface that uploads the files to the server
	 * */
	private void uplocalSingleLocal(CnkiTreeMap<String,Object> item,final ISyncSingleCallBack callBack){
		// Sends one record's file and metadata. The reply handling is shared with the
		// existence-check path through onUploadResult.
		final String md5 = BooksManager.getId(item);
		if(TextUtils.isEmpty(md5) && callBack != null){
			callBack.onSyncCallBack(2);
		}
		if(mSyncNote != null)
			mSyncNote.addNoteItem(item);
		final String fTitle = BooksManager.getTitle(item);
		long fLen = BooksManager.getFileSize(item);
		// Unlike uplocalLocal, the length switches to the EPUB size whenever an EPUB copy exists.
		// The path below is still chosen by the suffix.
		if(BooksManager.haveEpub(item)){
			fLen = BooksManager.getEpubFileSize(item);
		}
		final String suffix = BooksManager.getSuffix(item);
		if(TextUtils.isEmpty(suffix)){
			if(callBack != null)
				callBack.onSyncCallBack(2);
			return;
		}
		String path = "EPUB".equals(suffix.toUpperCase()) ? BooksManager.getEpubPath(item) : BooksManager.getPath(item);
		String fc = BooksManager.getFirstClassId(item);
		if(TextUtils.isEmpty(fc)){
			fc = "";
		}
		String c = BooksManager.getItemClass(item);
		if(TextUtils.isEmpty(c)){
			c = "";
		}
		int readDurationS = BooksManager.getReadDuration(item);
		mSyncLocalFile.uploadLocalFile(md5, fTitle, fLen, "", suffix, path,readDurationS, fc, c,new OnDataListener() {
			
			@Override
			public void onData(DataHolder resultHolder) {
				onUploadResult(item, resultHolder, callBack);
			}
		},new ProgressBody.ProgressListener() {
			
			@Override
			public void transferred(long num, long total) {
				BooksManager.setUploadCurrent(item, num);
			}
		});	
			// As in uplocalLocal, note sync is started after the upload call returns rather than
			// from its callback.
			if(mSyncNote != null)
				mSyncNote.syncNote();
	}

	/**
	 * 	upload a result for ending
	 * @param item	map information of a file
	 * @param resultHolder	upload to a server result
	 * @param callBack	receives successful or failed information
	 * @see ISyncSingleCallBack
	 * */
	private void onUploadResult(CnkiTreeMap<String,Object> item,DataHolder resultHolder,ISyncSingleCallBack callBack){
		// Success needs a JSON object with result true; it sets status 12, runs the refresh hook
		// and reports 1. Malformed replies and result false go to onUploadFileFailed, with the
		// server errorcode when there is one. A null holder gets onUploadFailed's marks inline,
		// and exceptions are handled in finally with status 9.
		String result = "";
		boolean isError = false;
		try {
			if(resultHolder == null){
				/**onUploadFailed*/
				BooksManager.setHasSyncedLocal(item, false);
				BooksManager.setSyncStatus(item, 3);
				BooksManager.setUploadedLocal(item, true);
				if(callBack != null)
                    callBack.onSyncCallBack(2);
				return;
			}
			String ret = resultHolder.getString();
			if(TextUtils.isEmpty(ret)){
				onUploadFileFailed(item, callBack, "");
				return;
			}
			Object obj = new JSONTokener(ret).nextValue();
			if(obj == null){
				onUploadFileFailed(item,callBack,"");
				return;
			}else{
				JSONObject jsonObject = null;
				try{
					jsonObject = JSONObject.class.cast(obj);
				}catch(Exception e){
					e.printStackTrace();
				}
				if(jsonObject == null){
					onUploadFileFailed(item,callBack,"");
					return;
				}
				//判断result是否为true
				if(!jsonObject.has("result")){
					onUploadFileFailed(item,callBack,"");
					return;
				}else{
					boolean isUpload = jsonObject.getBoolean("result");
					//如果为ture，表示上传成功
					if(isUpload){
                        MyLog.v("local_sync", "upload file = " + ret + ",md5 = " + BooksManager.getId(item) + ",title = " + BooksManager.getTitle(item));
                        /**upload successful*/
                        BooksManager.setHasSyncedLocal(item, true);
                        BooksManager.setSyncStatus(item, 12);
                        FunctionEx refreshFunEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
                        if (refreshFunEx != null) {
                            LogSuperUtil.i("syncbook", "begin refresh book list");
                            refreshFunEx.runFunction();
                        }
                        if (callBack != null)
                            callBack.onSyncCallBack(1);
						return;
					}
				}
				// Reached only when result is false. Example: {"result":false,"errorcode":5}
				// passes "5". Without errorcode an empty string is passed.
				int errorCode = -1;
				//否则提示为上传失败
				if(jsonObject.has("errorcode")){
					errorCode = jsonObject.getInt("errorcode");
				}
				//实际状态为失败
				onUploadFileFailed(item,callBack,errorCode != -1 ? String.format("%d",errorCode):"");
			}
		} catch (NullOrEmptyException e) {
			isError = true;
			result = e.getMessage();
			e.printStackTrace();
		} catch (NetworkUnreachableException e) {
			isError = true;
			result = e.getMessage();
			e.printStackTrace();
		} catch (NetworkTimeoutException e) {
			isError = true;
			result = e.getMessage();
			e.printStackTrace();
		} catch (ServerErrorException e) {
			isError = true;
			result = e.getMessage();
			e.printStackTrace();
		}catch (RejectedExecutionException e) {
			isError = true;
			result = e.getMessage();
			e.printStackTrace();
		}catch (Exception e) {
			isError = true;
			result = e.getMessage();
			e.printStackTrace();
		}finally{
			// Only an exception is reported here; the other failure paths have already
			// reported their failure.
			if(isError){
	            /**onUploadFailed*/
	            BooksManager.setHasSyncedLocal(item, false);
	            BooksManager.setSyncStatus(item, 9);
	            BooksManager.setUploadedLocal(item, false);
	            FunctionEx fun = FunctionManager.getInstance().getFunctionEx(SyncLocalFileConstant.ON_UPLOAD_FAILED);
	            if (fun != null) {
	                fun.runFunction(BooksManager.getId(item), BooksManager.getTitle(item), result);
	            }
	            if (callBack != null)
	                callBack.onSyncCallBack(2);
	            else
	                MyLog.v("sync_setting", "callBack is null upload file");
	            MyLog.v("sync_setting", "error = " + result);
			}
		}
	}
    
    /**
     * upload a file to a server failed
     * */
    private void onUploadFailed(CnkiTreeMap<String,Object> item,ISyncSingleCallBack callBack){
        /**onUploadFailed*/
        BooksManager.setHasSyncedLocal(item, false);
        // Marks a failed single upload with status 3 but uploaded true, and reports value 2.
        // Unlike onUploadFileFailed, it runs neither the refresh hook nor the failure hook.
        BooksManager.setSyncStatus(item, 3);
        BooksManager.setUploadedLocal(item, true);
        if(callBack != null)
            callBack.onSyncCallBack(2);
    }
    
    /**
     * upload a file to a server failed
     * */
    private void onUploadFileFailed(CnkiTreeMap<String,Object> item,ISyncSingleCallBack callBack,String errorCode){
    	// Used when the server answered but rejected the upload or sent an unusable reply. Steps
    	// in order: status 9, refresh hook, ON_UPLOAD_FAILED with the error code text, then
    	// callback value 2. The uploaded flag is left as it was.
    	LogSuperUtil.i("syncbook","onUploadFileFailed");
        /**onUploadFailed*/
        BooksManager.setHasSyncedLocal(item, false);
        BooksManager.setSyncStatus(item, 9);
        FunctionEx refreshFunEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if(refreshFunEx != null){
            LogSuperUtil.i("syncbook","begin refresh book list");
            refreshFunEx.runFunction();
        }
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(SyncLocalFileConstant.ON_UPLOAD_FAILED);
        if (fun != null) {
            fun.runFunction(BooksManager.getId(item), BooksManager.getTitle(item),errorCode);
        }

        if(callBack != null)
            callBack.onSyncCallBack(2);
    }
	
	/**
	 * Checks that target resolves inside dir after both paths are made canonical, which removes ..
	 * segments. The trailing separator is added so that a sibling such as /docs2 does not count as
	 * inside /docs.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Runs three optional FunctionManager hooks in order: fill missing book info, refresh the book
	 * list, recount books. Any hook that is not registered is skipped.
	 */
	private void sendUpdateBookListMessage(){
		FunctionEx missingFunEx = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_MISSING_BOOK_INFO);
		if(missingFunEx != null){
			MyLog.v("syncbook","begin get missing info");
			missingFunEx.runFunction();
		}
		FunctionEx refreshFunEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
		if(refreshFunEx != null){
			MyLog.v("syncbook","begin refresh book list");
			refreshFunEx.runFunction();
		}
		FunctionEx computeFun = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
		if(computeFun != null){
			computeFun.runFunction();
		}
	}

	/**
	 * download a local file from remote
	 * @param item	file
	 * @param callBack	receives successful or failed information
	 * */
	public void downloadLocalFile(CnkiTreeMap<String,Object> item,ISyncSingleCallBack callBack){
		// Streams the server file into a .tmp file in the user documents directory, then replaces
		// md5.suffix with it. Success sets status 11, reports 1 and leaves the GariService syncing
		// queue. Failures report 2, and stream, network and unexpected-status failures also set
		// status 10.
		if(item == null){
			if(callBack != null)
				callBack.onSyncCallBack(2);
			return ;
		}
		final String md5 = BooksManager.getId(item);
		// An empty id returns without any callback.
		if(TextUtils.isEmpty(md5))
			return ;
		MyLog.v("local_sync", "download file "+BooksManager.getTitle(item));
		String suffix = BooksManager.getSuffix(item);
		final long fileSize1 = BooksManager.getFileSize(item);
		// EPUB records use the EPUB size as the expected total for progress; the suffix check
		// ignores case.
		final long fileSize = (!TextUtils.isEmpty(suffix) && "EPUB".equals(suffix.toUpperCase()) ) ? BooksManager.getEpubFileSize(item) : fileSize1;
		// The download listener is fetched once from a FunctionManager hook and kept in the field
		// for later downloads.
		if(mListener == null){
			FunctionEx funEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_GET_DIVIDUAL_DOWNLOAD_LISTENER);
			if(funEx != null){
				mListener = (ILocalFileDownloadListener)funEx.runFunction();
			}
		}
		mSyncLocalFile.downloadLocalFile(md5, "", new OnDataListener() {
			
			@Override
			public void onData(DataHolder resultHolder) {
				boolean isFailed = false;
				try{
					int code = resultHolder.getCode();
					switch(code){
						case HttpURLConnection.HTTP_OK:
							InputStream is = null;
							if(resultHolder instanceof StreamDataHolder){
								is = ((StreamDataHolder)resultHolder).getInputStream();
							}
							if(is == null){
								//通知错误值
								if(mListener != null)
									mListener.onDownloadFailed(md5,suffix, "-10255");
								if(callBack != null)
									callBack.onSyncCallBack(2);
								return;
							}
							FileOutputStream fos = null;
							try{
								File file = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
								if(!file.exists()){
									file.mkdir();
								}
								// Both target names are built from the id and suffix and must
								// resolve inside the documents directory. Otherwise an IOException
								// reaches the catch below, which sets status 10 and reports
								// failure.
								String writePath = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), md5+"."+suffix).getAbsolutePath();
								String scratchPath = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), md5+"."+suffix+".tmp").getAbsolutePath();
								if(!isInsideDir(file, new File(writePath)) || !isInsideDir(file, new File(scratchPath))){
									throw new IOException("invalid file name");
								}
								if(mListener != null)
									mListener.onBeforeDownload(md5, writePath, suffix);
								// Bytes go to the .tmp file first and replace the final file only
								// after the stream ends. A download cut off during the copy leaves
								// the previous file in place.
								File tempFile = new File(scratchPath);
								if(tempFile.exists())
									tempFile.delete();
								fos = new FileOutputStream(tempFile);
								byte[] temp = new byte[1024*2];
								int v = -1;
								long sum = 0;
								// Example: a 5000-byte body read with this 2048-byte buffer can
								// give onDownload running sums such as 2048, 4096 and 5000 against
								// fileSize.
								while((v = is.read(temp)) != -1){//read the stream until its end
									fos.write(temp,0,v);
									sum += v;
									if(mListener != null){
										mListener.onDownload(md5, suffix, sum, fileSize);
									}
								}
								MyLog.v("sync_local_download_complete", "end while cycle sum = "+sum+",title = "+BooksManager.getTitle(item));
								file = new File(writePath);
								if(file.exists())
									file.delete();
								tempFile.renameTo(file);
								BooksManager.setSyncStatus(item, 11);
								if(mListener != null){
									mListener.onDownloadComplete(md5, suffix);
								}
								if(callBack != null)
									callBack.onSyncCallBack(1);
								FunctionEx funEx = FunctionManager.getInstance().getFunctionEx(GariService.FUN_GETSERVICE);
								if(funEx != null){
									Object o = funEx.runFunction();
									if(o != null){
										GariService service = (GariService)o;
										// A finished record is removed from the GariService
										// syncing queue, where getAllLocalFileFromRemote may have
										// added it.
										service.getSyncingManager().remove(item);
									}
								}
								fos.flush();//下载完成
							}catch(Exception e){
								e.printStackTrace();
								BooksManager.setSyncStatus(item, 10);
								if(mListener != null)
									mListener.onDownloadFailed(md5,suffix, e.getMessage());
								if(callBack != null)
									callBack.onSyncCallBack(2);
								MyLog.v("local_sync", "download local file exception "+e.getMessage()+",title = "+BooksManager.getTitle(item));
							}finally{
								// Both streams are closed in finally, and close errors are
								// ignored.
								try{
									if(fos != null)
										fos.close();
									if(is != null)
										is.close();
								}catch(IOException e){
									
								}
							}
							return ;
						// A 500 status reports the first value of the error header. Without that
						// header, or with an empty list, nothing is reported and the status is
						// unchanged.
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
							if(resultHolder == null)
								return ;
							if(resultHolder.getHeaders() != null){
								List<String> list = resultHolder.getHeaders().get("error");
								if(list != null){
									if(list.size() < 1)
										return ;
									String ret = list.get(0);
									MyLog.v("local_sync", "error = "+ret+",title = "+BooksManager.getTitle(item));
									if(mListener != null)
										mListener.onDownloadFailed(md5,suffix, ret);
									if(callBack != null)
										callBack.onSyncCallBack(2);
								}
							}
							return ;
						// Any other status is only read through getString, which may throw one of
						// the typed exceptions handled below. Otherwise the status is reported as a failure.
						default:
							resultHolder.getString();
							isFailed = true;
							if(mListener != null)
								mListener.onDownloadFailed(md5,suffix, "-10255");
							if(callBack != null)
								callBack.onSyncCallBack(2);
							return ;
					}
				}catch (NullOrEmptyException  e){
					isFailed = true;
					//通知错误值
					if(mListener != null)
						mListener.onDownloadFailed(md5,suffix, "-10260");
					if(callBack != null)
						callBack.onSyncCallBack(2);
					e.printStackTrace();
				}catch (NetworkUnreachableException e) {
					isFailed = true;
					//通知错误值
					if(mListener != null)
						mListener.onDownloadFailed(md5,suffix, "-10256");
					if(callBack != null)
						callBack.onSyncCallBack(2);
					e.printStackTrace();
				}catch (NetworkTimeoutException e) {
					isFailed = true;
					//通知错误值
					if(mListener != null)
						mListener.onDownloadFailed(md5,suffix, "-10257");
					if(callBack != null)
						callBack.onSyncCallBack(2);
					e.printStackTrace();
				}catch (ServerErrorException e) {
					isFailed = true;
					//通知错误值
					if(mListener != null)
						mListener.onDownloadFailed(md5,suffix, "-10259");
					if(callBack != null)
						callBack.onSyncCallBack(2);
					e.printStackTrace();
				}catch (RejectedExecutionException  e) {
					isFailed = true;
					//通知错误值
					if(mListener != null)
						mListener.onDownloadFailed(md5,suffix, "-10258");
					if(callBack != null)
						callBack.onSyncCallBack(2);
					e.printStackTrace();
				}catch (Exception e) {
					isFailed = true;
					e.printStackTrace();
					if(callBack != null)
						callBack.onSyncCallBack(2);
				}finally{
					// The typed exceptions and the generic Exception set the record status to 10
					// after notifying, as the inner block does for failures inside the stream
					// copy.
					if(isFailed){
						BooksManager.setSyncStatus(item, 10);
					}
				}
			}
		});
	}

	/**
	 * update a file to remote
	 * @param data	file lists
	 * */
	public void updateRemote(List<CnkiTreeMap<String,Object>> data){
		// Sends one metadata update request per record. Only failures are reported, through
		// mUpdateListener.onUploadFailed, with either a fixed code string or a JSONTokener over
		// the server's errorcode and message. A successful reply is only logged. The plain file
		// size is sent even for EPUB records.
		if(data == null)
			return ;
		for(CnkiTreeMap<String,Object> map : data){
			if(map == null)
				continue;
			final String md5 = BooksManager.getId(map);
			final String title = BooksManager.getTitle(map);
			long fLen = BooksManager.getFileSize(map);
			String suffix = BooksManager.getSuffix(map);
			int readDurationS = BooksManager.getReadDuration(map);
			String fc = BooksManager.getFirstClassId(map);
			String c = BooksManager.getItemClass(map);
			mSyncLocalFile.updateFile(md5, title, fLen, suffix, readDurationS, fc, c,new OnDataListener() {
				
				@Override
				public void onData(DataHolder resultHolder) {
					try{
						String ret = resultHolder.getString();
						MyLog.v("local_sync", "update local file = "+ret);
						if(TextUtils.isEmpty(ret)){
							mUpdateListener.onUploadFailed(md5,"-10262");
							return ;
						}
						Object o = new JSONTokener(ret).nextValue();
						if(o == null){
							mUpdateListener.onUploadFailed(md5,"-10262");
							return ;
						}
						JSONObject jobj = null;
						try{
							jobj = JSONObject.class.cast(o);
						}catch(Exception e){
							e.printStackTrace();
						}
						if(jobj == null){
							mUpdateListener.onUploadFailed(md5,"-10263");
							return ;
						}
						if(!jobj.has("result")){
							mUpdateListener.onUploadFailed(md5,"-10263");
							return ;
						}
						// Example: {"result":false,"errorcode":"E1","message":"m"} passes a
						// tokener over an object that holds errorcode E1 and message m. Absent
						// keys are left out.
						if(!jobj.getBoolean("result")){
							JSONObject jsonObject = new JSONObject();
							if(jobj.has("errorcode")){
								String code = jobj.getString("errorcode");
								jsonObject.put("errorcode",code);
							}
							if(jobj.has("message")){
								String message = jobj.getString("message");
								jsonObject.put("message",message);
							}
							mUpdateListener.onUploadFailed(md5,new JSONTokener(jsonObject.toString()));
							return ;
						}
					}catch (NullOrEmptyException e) {
						mUpdateListener.onUploadFailed(md5,"-10260");
						e.printStackTrace();
					}catch (NetworkUnreachableException e) {
						mUpdateListener.onUploadFailed(md5,"-10256");
						e.printStackTrace();
					}catch (NetworkTimeoutException e) {
						mUpdateListener.onUploadFailed(md5,"-10257");
						e.printStackTrace();
					}catch (ServerErrorException e) {
						mUpdateListener.onUploadFailed(md5,"-10259");
						e.printStackTrace();
					}catch (RejectedExecutionException  e) {
						mUpdateListener.onUploadFailed(md5,"-10258");
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}	
	}
	
	/**
	 * sync note when data change,invoke this method 
	 * note data type:epub,ppt,caj,pdf,etc..
	 * @param data	file
	 * */
	public void syncSingleBook(CnkiTreeMap<String,Object> data){
			// Type 0 runs the full note sync.
			syncSingleBook(data,0);
	}

	/**
	 * sync note when data change,invoke this method 
	 * @param type	0 all notes,1 caj notes,2 epub notes
	 * note data type:epub,ppt,caj,pdf,etc..
	 * */
	public void syncSingleBook(CnkiTreeMap<String,Object> data,int type){
		// Pushes the record's metadata and queues the record for note sync, then chooses the sync:
		// 2 for EPUB notes, 1 for CAJ notes, 0 for all notes. Any other type queues the record but
		// starts no sync.
		if(data == null)
			return;
		List<CnkiTreeMap<String,Object>> list = new ArrayList<CnkiTreeMap<String, Object>>();
		list.add(data);
		updateRemote(list);
		if(mSyncNote != null){
			mSyncNote.addNoteItem(data);
			switch(type){
                case 2:
                    mSyncNote.syncEpubNote();//同步epub笔记
                    break;
                case 1:
                    mSyncNote.syncCajNote();
                    break;
                case 0:
                    mSyncNote.syncNote();
                    break;
                default:
                    break;
			}

		}
	}

	/**
	 * Releases in order: base class state, the note syncer, the update listener, the
	 * FunctionManager registration, and finally the singleton holder.
	 */
	@Override
	public void close() {
		super.close();
		mSyncNote.close();
		mUpdateListener.destroy();
		FunctionManager.getInstance().unregister(this);
		mSingleton.close();
		MyLog.v("local_sync", "close");
	}

	/**
	 * Implements OnNoLocalBooks by storing 0 as the last sync time. getAllLocalFileFromRemote
	 * otherwise overwrites this value from the server's synctime.
	 */
	@Override
	public void onNoLocalBooks() {
		if(mSyncLocalFile != null){
			mSyncLocalFile.saveLastSyncTime(0);
		}
	}
}
