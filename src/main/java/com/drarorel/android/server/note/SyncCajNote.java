/*
 * Syncs CAJ notes between a per-book XML file and Base64 strings exchanged during sync. loadNote
 * reads note.xml from a folder under the user's book profile directory into a map keyed by note
 * id, and saveNote flattens such a map back into a list and rewrites the file. serialNoteItem
 * wraps one note in an Item element, drops the XML declaration and Base64-encodes the UTF-8 bytes;
 * unSerialNoteItem reverses this and restores a declaration when it is missing. The sync time
 * lives on the note object itself, so compareByTime and setSyncTime ignore the library name.
 */
package com.drarorel.android.server.note;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.component.GeneralUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 同步CAJ笔记
 */
public class SyncCajNote extends AbsSyncTypeNote<NoteObject>{

	@Override
	protected String getRecType() {
		// Type code sent for CAJ notes; the epub syncer uses "1".
		return "0";
	}

	@Override
	protected Map<String, NoteObject> loadNote(CnkiTreeMap<String, Object> bookInfo) {
		if(bookInfo == null) {
			return null;
		}
		List<NoteObject> notes = new ArrayList<>();
		File source = getNoteFile(bookInfo, false);
		// A missing file or a failed parse leaves the list empty, so the result is an empty map
		// rather than null.
		if(source != null && source.exists()) {
			try {
				NoteObject.loadNoteList(notes, new FileInputStream(source));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Map<String, NoteObject> pairs = new HashMap<>();
		for (NoteObject note : notes) {
			if(note != null) {
				String id = note.getId();
				// Notes without an id are dropped, and a later note with the same id replaces an
				// earlier one.
				if(!TextUtils.isEmpty(id)) {
					pairs.put(id, note);
				}
			}
		}
		return pairs;
	}

	@Override
	protected void saveNote(CnkiTreeMap<String, Object> bookInfo,Map<String, NoteObject> notes) {
		if(bookInfo != null && notes != null) {
			List<NoteObject> list = new ArrayList<>();
			for (Map.Entry<String, NoteObject> entry: notes.entrySet()) {
				if(entry != null) {
					NoteObject obj = entry.getValue();
					if(obj != null) {
						list.add(obj);
					}
				}
			}
			// Delegates to the list overload, which moves the existing file to a backup before
			// writing.
			saveNote(bookInfo, list);
		}
	}
	
	/**
	 * The folder is named by "fn", falling back to "FileMD5"; with neither key the result is null.
	 * The folder is created as a side effect. With backup true, an existing note.xml is renamed to
	 * note.bak.xml, replacing any older backup, so the returned path is then free for a fresh
	 * write.
	 */
	private File getNoteFile(CnkiTreeMap<String, Object> bookInfo,boolean backup) {
		String fn = null;
		Object obj = bookInfo.get("fn");
		if(obj != null) {
			fn = obj.toString();
		} else {
			obj = bookInfo.get("FileMD5");
			if (obj != null) {
				fn = obj.toString();		
			} else {
				return null;
			}
		}
		File bookFolder = new File(MainActivity.getMyCnkiAccount().getUserBookProfileDir(),fn);
		bookFolder.mkdirs();
		File noteFile = new File(bookFolder,"note.xml");
		if(backup && noteFile.exists()) {
			File bak = new File(bookFolder,"note.bak.xml");
			if(bak.exists()) {
				bak.delete();
			}
			noteFile.renameTo(bak);
		}
		return noteFile;
	}
	
	private void saveNote(CnkiTreeMap<String, Object> bookInfo,List<NoteObject> notes) {
		File noteFile = getNoteFile(bookInfo, true);
		if((notes != null && notes.size() >= 0 )) {			
			NoteObject.saveNoteList(noteFile, notes);
		}
	}

	@Override
	protected String serialNoteItem(NoteObject obj) {
		try {	
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			XmlSerializer xmls = Xml.newSerializer();
			xmls.setOutput(new OutputStreamWriter(os));
			xmls.startDocument("UTF-8", true);
			xmls.startTag("", "Item");
			obj.save(xmls);
			xmls.endTag("", "Item");
			xmls.endDocument();
			// Cuts the declaration written by startDocument, e.g. "<?xml ...?><Item>...</Item>"
			// becomes "<Item>...</Item>".
			StringBuilder sb = new StringBuilder(os.toString());
			int index = sb.indexOf("<Item");
			if(index != -1) {
				sb.delete(0, index);
			}
			Charset cset = Charset.forName("utf-8");
			ByteBuffer buff = cset.encode(sb.toString());			
			// The encoder's backing array can be longer than the content, so only bytes up to
			// limit are encoded.
			return Base64.encodeToString(buff.array(),0,buff.limit(),Base64.NO_WRAP);
		} catch (Exception e) {
		}
		// Any serialization failure yields an empty string.
		return "";
	}

	@Override
	protected NoteObject unSerialNoteItem(String str) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Charset cset = Charset.forName("utf-8");
			String xmlHeader = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>";
			ByteBuffer buff = cset.encode(xmlHeader);
			
			byte[] buf = Base64.decode(str,Base64.NO_WRAP);
			String noteText = new String(buf, "utf-8");
			// A declaration is prepended only when the decoded text lacks one, so both stripped
			// payloads from serialNoteItem and full documents parse.
			if(!noteText.startsWith("<?xml version=")) {
				os.write(buff.array(), 0, buff.limit());
			}
			os.write(buf);
			return NoteObject.loadNote(new ByteArrayInputStream(os.toByteArray()));	
		} catch (Exception e) {
		}	
		// Base64, charset or parse failures all return null.
		return null;
	}

	@Override
	protected String getNoteId(NoteObject note) {
		if(note == null) {
			return null;
		}
		return note.getId();
	}

	@Override
	protected long compareByTime(NoteObject local, String libName,NoteSyncItem item) {
		// The result comes from GeneralUtil.TimeInterval with the local sync time first and the
		// remote item's second.
		return GeneralUtil.TimeInterval(local.getSyncTime(), item.syncTime);
	}

	@Override
	protected void setSyncTime(NoteObject local, String libName,String timestamp) {
		if(local == null) {
			return;
		}
		local.setSyncTime(timestamp);
	}
	
}
