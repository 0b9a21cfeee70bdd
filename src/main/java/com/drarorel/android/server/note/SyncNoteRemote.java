/*
 * Sends note create, update, delete and query requests to a remote server for the logged-in user.
 * Each public method first checks the account singleton's login state. When the user is logged out
 * it calls the listener with null and sends nothing. Otherwise it builds a JSON body holding the
 * sync token, the username and the record fields, and passes it as a string to the inherited post
 * along with a path and a listener. All three delete variants use /note/delete and differ only in
 * which keys they set; the three reads go through getNoteByType, which posts to /info/get with a
 * deleted flag of 0 or 1. Failures from JSONObject.put are caught and dropped, so the request
 * still goes out with whatever keys were set before the failure.
 */
package com.drarorel.android.server.note;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.BaseHelper;

import org.json.JSONObject;

public class SyncNoteRemote extends AbsSyncParentNote {
	
	@Override
	public void addNote(String recId, String item, String itemId,String recType, BaseHelper.OnDataListener listener) {
		// Logged-out callers get onData(null) instead of a network call, so listeners must cope
		// with a null holder; with a null listener the call does nothing at all.
		if (!MyCnkiAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onData(null);
			}

			return;
		}

		String username = MyCnkiAccount.getInstance().getUserName();
		// The token comes from the sync utility reached statically through MainActivity, not from
		// the account, and it is read again on every call.
		String token = MainActivity.GetSyncUtility().getToken();
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("usertoken", token);
			requestParams.put("name", "note");
			requestParams.put("username", username);
			requestParams.put("recid", recId);
			requestParams.put("item", item);
			requestParams.put("itemid", itemId);
			// This marks the record as not deleted; here the flag goes in as the string "0".
			requestParams.put("deleted", "0");
			requestParams.put("rectype",recType);
		} catch (Exception e) {
		}

		// The caller's listener is handed to post unchanged, unlike updateNote, which wraps it.
		post("/note/add", requestParams.toString(), listener);
	}

	@Override
	public void updateNote(String recId, String item, String itemId,String recType, BaseHelper.OnDataListener listener) {
		if (!MyCnkiAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onData(null);
			}

			return;
		}

		String username = MyCnkiAccount.getInstance().getUserName();
		String token = MainActivity.GetSyncUtility().getToken();
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("usertoken", token);
			requestParams.put("name", "note");
			requestParams.put("username", username);
			requestParams.put("recid", recId);
			requestParams.put("item", item);
			requestParams.put("itemid", itemId);
			// Here the flag is put as the number 0, while addNote puts the string "0"; JSONObject
			// writes these differently, as "deleted":0 and "deleted":"0".
			requestParams.put("deleted", 0);
			requestParams.put("rectype", recType);
		} catch (Exception e) {
		}
		
		// The caller's listener, when given, receives the holder for an update, so callers get the
		// result or error notice from this method.
		post("/note/update", requestParams.toString(), new BaseHelper.OnDataListener() {
			
			@Override
			public void onData(BaseHelper.DataHolder holder) {
				if (null != listener) {
					listener.onData(holder);
					return;
				}
				// Without a listener the result is read but not used; errors are swallowed.
				try {
					holder.getString();
				} catch (BaseHelper.NullOrEmptyException ex) {
					ex.getMessage();
				} catch (BaseHelper.NetworkUnreachableException ex) {
					ex.getMessage();
				} catch (BaseHelper.NetworkTimeoutException ex) {
					ex.getMessage();
				} catch (BaseHelper.ServerErrorException ex) {
					ex.getMessage();
				} catch (BaseHelper.RejectedExecutionException ex) {
					ex.getMessage();
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
		});
	}

	@Override
	public void deleteAll( BaseHelper.OnDataListener listener) {
		if (!MyCnkiAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onData(null);
			}

			return;
		}
		
		String username = MyCnkiAccount.getInstance().getUserName();
		String token = MainActivity.GetSyncUtility().getToken();
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("usertoken", token);
			// Only token and username are sent; the missing recid and itemid are the only
			// difference from the other /note/delete bodies.
			requestParams.put("username", username);
			
		} catch (Exception e) {
		}
		
		post("/note/delete", requestParams.toString(), listener);
	}

	@Override
	public void deleteNoteByFileId(String fileId,  BaseHelper.OnDataListener listener) {
		if (!MyCnkiAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onData(null);
			}

			return;
		}
		
		String username = MyCnkiAccount.getInstance().getUserName();
		String token = MainActivity.GetSyncUtility().getToken();
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("usertoken", token);
			requestParams.put("username", username);
			// The file id is sent under "recid", so this body has the same shape as deleteNote's;
			// the two differ only in which argument fills recid.
			requestParams.put("recid", fileId);
		} catch (Exception e) {
		}
		
		post("/note/delete", requestParams.toString(), listener);
	}

	@Override
	public void deleteNote(String recId, String deletedTime, BaseHelper.OnDataListener listener) {
		if (!MyCnkiAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onData(null);
			}

			return;
		}
		
		String username = MyCnkiAccount.getInstance().getUserName();
		String token = MainActivity.GetSyncUtility().getToken();
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("usertoken", token);
			requestParams.put("username", username);
			requestParams.put("recid", recId);
		} catch (Exception e) {
		}
		
		post("/note/delete", requestParams.toString(), listener);
	}

	@Override
	public void deleteNoteByNoteItemId(String recId, String noteItemId, BaseHelper.OnDataListener listener) {
		if (!MyCnkiAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onData(null);
			}

			return;
		}
		
		String username = MyCnkiAccount.getInstance().getUserName();
		String token = MainActivity.GetSyncUtility().getToken();
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("usertoken", token);
			requestParams.put("username", username);
			requestParams.put("recid", recId);
			// The itemid key is the only thing that sets this body apart from deleteNote's.
			requestParams.put("itemid", noteItemId);
		} catch (Exception e) {
		}
		
		post("/note/delete", requestParams.toString(), listener);
	}

	@Override
	public void getAllNote(String lastTime,String recType, BaseHelper.OnDataListener listener) {
		// getNoteByType puts its first argument into "recid", so lastTime is sent there, with an
		// empty itemid and deleted 0.
		getNoteByType(lastTime, "", 0, recType, listener);
	}

	@Override
	public void getAllDeletedNote(String lastTime,String recType, BaseHelper.OnDataListener listener) {
		// Same request as getAllNote except that deleted is 1, which selects deleted notes.
		getNoteByType(lastTime, "", 1, recType, listener);
	}

	@Override
	public void getNote(String recId, String noteId,String recType, BaseHelper.OnDataListener listener) {
		// recId and noteId fill "recid" and "itemid", and deleted is fixed at 0.
		getNoteByType(recId, noteId, 0, recType, listener);
	}
	
	@Override
	protected void getNoteByType(String recId, String noteId, int deleted,String recType, BaseHelper.OnDataListener listener) {
		if (!MyCnkiAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onData(null);
			}

			return;
		}
		
		String username = MyCnkiAccount.getInstance().getUserName();
		String token = MainActivity.GetSyncUtility().getToken();
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("usertoken", token);
			requestParams.put("username", username);
			requestParams.put("recid", recId);
			requestParams.put("name", "note");
			requestParams.put("time", "");
			requestParams.put("item", "");
			requestParams.put("itemid", noteId);
			requestParams.put("deleted", deleted);
			requestParams.put("rectype", recType);
		} catch (Exception e) {
		}
		
		// Every read shares /info/get, while all writes go to paths under /note.
		post("/info/get", requestParams.toString(), listener);
	}

}
