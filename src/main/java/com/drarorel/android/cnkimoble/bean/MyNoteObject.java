/*
 * Wraps either a book group or a single note so that one list can show both, and writes note edits
 * back to the book's local file. A note row keeps a CAJ or an ePub note object, chosen by iscaj,
 * and every accessor branches on that flag. Edits change the held object first; upLocaldata or
 * delectLocal then reload the file, swap or drop the entry with the same id, and save.
 */
package com.drarorel.android.cnkimoble.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.epub3.Note;
import com.drarorel.android.epub3.NoteDatabase;
import com.drarorel.android.server.note.SyncNote;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row of "my notes". A group row is a book (its record map), holding that book's notes in
 * getList(). Every other row is one note of a book: a CAJ note (cajreader NoteObject, kept in the
 * book's note.xml) or an ePub note (epub3 Note, kept as JSON in the book's note_epub.xml). Both
 * files lie in the book's folder of the user's book profile dir, as CnkiBooks.getNoteFile names
 * them; the readers and the note sync use the same files.
 */
public class MyNoteObject {

    /**
     * The book's record map, shared by a group row and all its note rows; the title, the id and
     * the note file are all derived from it.
     */
    private final CnkiTreeMap<String, Object> map;
    /**
     * Fixed by whichever constructor ran. A group row leaves iscaj, noteObject, epubBean and time
     * unset, so the note accessors must not be called on it.
     */
    private final boolean isGroup;
    private boolean isexpand;
    /**
     * Children of a group row. getList hands out this live list, so callers add notes to it
     * directly.
     */
    private List<MyNoteObject> list = new ArrayList<MyNoteObject>();

    /**
     * Chooses between noteObject and epubBean; exactly one of them is set on a note row.
     */
    private boolean iscaj;
    private NoteObject noteObject;
    private Note epubBean;
    /**
     * Cached display time, set at construction and by setNowTime; it is not read back from the
     * note afterwards.
     */
    private String time;

    /**
     * A group row for the book map; its notes are added to getList().
     */
    public MyNoteObject(CnkiTreeMap<String, Object> map) {
        this.map = map;
        this.isGroup = true;
    }

    /**
     * A CAJ note of the book map, dated by the note's own date.
     */
    public MyNoteObject(CnkiTreeMap<String, Object> map, NoteObject noteObject) {
        this.map = map;
        this.isGroup = false;
        this.iscaj = true;
        this.noteObject = noteObject;
        this.time = noteObject.getDate();
    }

    /**
     * An ePub note of the book map, dated by its last change (or its creation, for notes that
     * carry no change time).
     */
    public MyNoteObject(CnkiTreeMap<String, Object> map, Note epubBean) {
        this.map = map;
        this.isGroup = false;
        this.iscaj = false;
        this.epubBean = epubBean;
        // Math.max picks the later stamp: with creation 1000 and change 0, the creation time 1000
        // is formatted; with a change time of 2000, the change time wins.
        this.time = CommonUtils.getTimeString(Math.max(epubBean.getTime(), epubBean.getLastModified()));
    }

    public CnkiTreeMap<String, Object> getMap() {
        return map;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isIsexpand() {
        return isexpand;
    }

    public void setIsexpand(boolean isexpand) {
        this.isexpand = isexpand;
    }

    public List<MyNoteObject> getList() {
        return list;
    }

    /**
     * The book's title.
     */
    public String getFileTitle() {
        String title = BooksManager.getTitle(map);
        // A null title becomes "", so it can be shown directly.
        return title == null ? "" : title;
    }

    /**
     * The record id of the book, lower-cased as the note sync keys its books.
     */
    public String getId() {
        String id = BooksManager.getId(map);
        // Stays null when the map has no id, rather than becoming "".
        return id == null ? null : id.toLowerCase();
    }

    public boolean iscaj() {
        return iscaj;
    }

    public NoteObject getNoteObject() {
        return noteObject;
    }

    public Note getEpubBean() {
        return epubBean;
    }

    public String getNoteId() {
        return iscaj ? noteObject.getId() : epubBean.getId();
    }

    /**
     * The marked text. A CAJ note saved with an empty title reads back without one, so that gives
     * "".
     */
    public String getTitle() {
        String title = iscaj ? noteObject.getTitle() : epubBean.getText();
        return title == null ? "" : title;
    }

    /**
     * The user's own text on the note: a CAJ note's description, an ePub note's annotation.
     */
    public String getContent() {
        String content = iscaj ? noteObject.getDesc() : epubBean.getAnnotText();
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        // Changes only the held object in memory; the file changes once upLocaldata is called.
        if (iscaj) {
            noteObject.setDesc(content);
        } else {
            epubBean.setAnnotText(content);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getTime() {
        return time;
    }

    /**
     * Dates the note now; a CAJ note also takes a new sync time, as the reader stamps an edited
     * note (an ePub note's change time was set by setContent).
     */
    public void setNowTime() {
        time = GeneralUtil.getTodayString();
        if (iscaj) {
            noteObject.update();
        }
    }

    /**
     * The kind of mark, lower case: highlight, underline, crossout, line, curve, rectangle,
     * ellipse, note or bookmark.
     */
    public String getType() {
        // Locale.US keeps the lower-casing the same whatever the device language; ePub types are
        // passed through as stored.
        return iscaj ? noteObject.getTypeString().toLowerCase(Locale.US) : epubBean.getType();
    }

    /**
     * The note as the note sync stores it on the server: Base64 of the CAJ note's Item XML or of
     * the ePub note's JSON. Gives "" when the note cannot be written.
     */
    public String getJsonStr() {
        try {
            if (iscaj) {
                return SyncNote.serialNoteItem(noteObject);
            }
            // encode returns a ByteBuffer whose backing array can be longer than the data, so only
            // the bytes up to limit() are Base64-encoded.
            ByteBuffer buff = Charset.forName("utf-8").encode(epubBean.toJSON().toString());
            return Base64.encodeToString(buff.array(), 0, buff.limit(), Base64.NO_WRAP);
        } catch (Exception e) {
            // A failure in either branch becomes "", so callers get an empty string instead of an
            // exception.
            return "";
        }
    }

    /**
     * Writes this note's changes into the book's note file, in place of the stored note with the
     * same id, and gives the ids written (none when the file no longer holds the note).
     */
    public List<String> upLocaldata() {
        return changeLocal(false);
    }

    /**
     * Removes this note from the book's note file and gives the ids removed.
     */
    public List<String> delectLocal() {
        return changeLocal(true);
    }

    /**
     * Finds the stored note with this note's id in the book's note file, puts this note in its
     * place (or removes it when remove is true), saves the file and gives the ids changed (none
     * when the file no longer holds the note).
     */
    private List<String> changeLocal(boolean remove) {
        // Holds at most one id, because the loop stops at the first match.
        List<String> ids = new ArrayList<String>();
        String noteId = getNoteId();
        if (iscaj) {
            File file = CnkiBooks.getNoteFile(map, false);
            List<NoteObject> notes = new ArrayList<NoteObject>();
            // The file is reloaded on every call, so notes changed since this row was built are
            // kept and only the matching entry is replaced.
            NoteObject.getNoteList(file, notes, null);
            for (int i = 0; i < notes.size(); i++) {
                // Ids are compared exactly, case included.
                if (noteId.equals(notes.get(i).getId())) {
                    if (remove) {
                        notes.remove(i);
                    } else {
                        notes.set(i, noteObject);
                    }
                    ids.add(noteId);
                    // Saving happens only on a match, so when no note matches, the file is left
                    // untouched and the returned list is empty.
                    NoteObject.saveNoteList(file, notes);
                    break;
                }
            }
        } else {
            File file = CnkiBooks.getNoteFile(map, true);
            List<Note> notes = NoteDatabase.loadNotes(file.getAbsolutePath());
            for (int i = 0; i < notes.size(); i++) {
                if (noteId.equals(notes.get(i).getId())) {
                    if (remove) {
                        notes.remove(i);
                    } else {
                        notes.set(i, epubBean);
                    }
                    ids.add(noteId);
                    saveEpubNotes(file, notes);
                    break;
                }
            }
        }
        return ids;
    }

    /**
     * Writes the list as the ePub reader does (NoteDatabase.saveNotes): one JSON array, UTF-8.
     */
    private static void saveEpubNotes(File file, List<Note> notes) {
        try {
            // Overwrites the whole file with the full list, so dropping an entry from the list is
            // what deletes it on disk.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(NoteDatabase.toJson(notes).getBytes(Charset.forName("UTF-8")));
            fos.close();
        } catch (java.io.IOException e) {
        }
    }
}
