/*
 * Syncs epub notes between a JSON array file per book and Base64 strings of each note's JSON.
 * Unlike CAJ notes, sync times are kept outside the notes in mSyncTimeMap, which is loaded lazily
 * per library in getLastSyncTime, updated by setSyncTime and written back in onSyncNoteComplete.
 * compareByTime measures local freshness as the later of the note's modification time and that
 * recorded sync time, so calls for one library share state until completion saves it.
 */
package com.drarorel.android.server.note;

import android.text.TextUtils;
import android.util.Base64;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.epub3.Note;
import com.drarorel.android.epub3.NoteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 同步Epub笔记
 */
public class SyncEpubNote extends AbsSyncTypeNote<Note>{
	
	/**
	 * Library name to a map from note id to the timestamp recorded at the last sync.
	 */
	private Map<String, Map<String, Long>> mSyncTimeMap = new HashMap<>();

	@Override
	protected String getRecType() {
		return "1";
	}

	@Override
	protected String serialNoteItem(Note note) {
		if(note == null) {
			return null;
		}
		try {
			Charset cset = Charset.forName("utf-8");
			String str = note.toJSON().toString();		
			ByteBuffer buff = cset.encode(str);			
			// Only bytes up to limit are encoded, because the encoder's backing array may be
			// longer than the content.
			return Base64.encodeToString(buff.array(),0,buff.limit(),Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	protected Note unSerialNoteItem(String remoteStr) {
		try {
			byte[] data = Base64.decode(remoteStr, Base64.NO_WRAP);
			String str = new String(data, "utf-8");
			// Only a JSON object is accepted; arrays or other top-level values give null.
			Object obj = new JSONTokener(str).nextValue();
			if(obj == null) {
				return null;
			}
			JSONObject json = null;
			try {
				json = JSONObject.class.cast(obj);
			} catch (Exception e) {
				json = null;
			}
			if(json == null) {
				return null;
			}
			Note note = Note.fromJSON(json);
			return note;
		} catch (Exception e) {
			try {
				// If Base64 decoding or parsing throws, the raw string is tried as JSON text, so
				// an unencoded item still loads.
				return Note.fromJSON(remoteStr);
			} catch (Exception ex) {
				return null;
			}
		}
	}

	@Override
	protected String getNoteId(Note note) {
		if(note == null) {
			return null;
		}
		return note.getId();
	}
	
	@Override
	protected Map<String, Note> loadNote(CnkiTreeMap<String, Object> bookInfo) {
		Map<String, Note> pairs = new HashMap<>();
		try {
			// Any failure while loading leaves the map empty rather than null.
			List<Note> notes = NoteDatabase.loadNotes(CnkiBooks.getNoteFile(bookInfo, true).getAbsolutePath());
			if(notes != null) {
				for (Note note : notes) {
					if(note == null) {
						continue;
					}
					String id = note.getId();
					if(!TextUtils.isEmpty(id)) {
						pairs.put(id, note);
					}
				}
			}
		} catch (Exception e) {
		}
		return pairs;
	}

	@Override
	protected void saveNote(CnkiTreeMap<String, Object> bookInfo, Map<String, Note> notes) {
		if(bookInfo == null || notes == null) {
			return;
		}
		MyLog.v("note", "id = "+BooksManager.getId(bookInfo) + ",size = " + notes.size());
		File noteFile = CnkiBooks.getNoteFile(bookInfo, true);
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject json;
			for(Map.Entry<String, Note> entry : notes.entrySet()) {
				Note note = entry.getValue();
				if(note == null) {
					continue;
				}
				json = note.toJSON();
				if(json == null) {
					continue;
				}
				jsonArray.put(json);
			}
			// The whole file is overwritten with the array; notes whose JSON is null are skipped.
			saveNote(noteFile,jsonArray.toString());
		} catch (Exception e) {
		}
	}
	
	private void saveNote(File file,String str) {
		FileOutputStream fos = null; 
		try {
			fos =  new FileOutputStream(file);
			// getBytes uses the platform default charset.
			fos.write(str.getBytes());
			fos.flush();
		} catch (Exception e) {
		}	finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}	
	}

	@Override
	protected void setSyncTime(Note note, String libName,String remoteTime) {
		long remoteStamp = CommonUtils.getLongTimeStamp(remoteTime);
		// Records the remote time in memory only; it reaches storage when onSyncNoteComplete runs
		// for this library.
		setLastSyncTime(libName,note.getId(),remoteStamp);
	}

	@Override
	protected long compareByTime(Note note, String libName,NoteSyncItem item) {
		// A missing local note with a remote item returns -1, with both missing 0, and a local
		// note without a remote item 1.
		if(note == null) {
			if(item != null) {
				return -1;
			} else {
				return 0;
			}
		}	
		if(item == null) {
			return 1;
		}
		long remoteTime = CommonUtils.getLongTimeStamp(item.syncTime);
		
		long lastSyncTime = getLastSyncTime(libName,note.getId());
		// Example: lastModified 1000, last sync 1500, remote 1200 gives a local time of 1500, so
		// the result is 1.
		long localTime = Math.max(note.getLastModified(), lastSyncTime);
		
		MyLog.v("note", "localTime = "+localTime + ",remoteTime = "+remoteTime);
		return (localTime < remoteTime) ? -1 : ((localTime == remoteTime) ? 0 : 1);
	}
	
	/**
	 * An empty library name gives 0. The first lookup for a library loads and caches its map; if
	 * loading returns null nothing is cached, so the load is retried next time. Unknown ids give
	 * 0.
	 */
	private long getLastSyncTime(String libName,String bookId) {
		if(TextUtils.isEmpty(libName)) {
			return 0;
		}
		Map<String, Long> pairs = mSyncTimeMap.get(libName);
		if(pairs == null) {
			pairs =  BooksManager.loadEpubNoteSync(BooksManager.getNoteSyncFile(libName));
			if(pairs == null) {
				return 0;
			}
			mSyncTimeMap.put(libName, pairs);
			if(pairs.containsKey(bookId)) {
				return pairs.get(bookId);
			} 			
			return 0;		
		}
		if(pairs.containsKey(bookId)) {
			return pairs.get(bookId);
		} 			
		return 0;
	}
	
	private String getLastSyncTimeKey(String libName,String bookId) {
		return MyCnkiAccount.getInstance().getUserName() +"_" + libName +"_"+ bookId+"_"+getNoteType();
	}
	
	private void setLastSyncTime(String libName,String bookId,long timestamp) {
		if(TextUtils.isEmpty(libName) || TextUtils.isEmpty(bookId)) {
			return;
		}
		// If the library is not cached yet, a new map holding only this entry is cached without
		// loading the stored file; otherwise the cached map is updated in place.
		Map<String, Long> pairs = mSyncTimeMap.get(libName);
		if(pairs == null) {
			pairs =new HashMap<>();
			pairs.put(bookId, timestamp);
			mSyncTimeMap.put(libName, pairs);
		} else {
			pairs.put(bookId, timestamp);
		}
	}
	
	@Override
	  protected void onSyncNoteComplete(String libName) {
		  super.onSyncNoteComplete(libName);
		  if (TextUtils.isEmpty(libName)) {
            return;
        }
		  Map<String, Long> pairs = mSyncTimeMap.get(libName);
		  // Saves this library's cached map after the base class finishes.
		  BooksManager.saveEpubNoteSync(pairs, libName);
	  }
	
	private String getNoteType(){
		return "epub_note";
	}
}
