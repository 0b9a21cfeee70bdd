/*
 * Keeps the reader's notes in one in-memory list behind a static instance; initInstance must
 * create it before getInstance returns anything but null. Notes are added from JSON or as objects,
 * looked up, removed, and filtered by id or idref, and the list is written to and read from a file
 * holding a JSON array. updateNotesRects passes rectangle data keyed by note id to each matching
 * note and makes it visible, and hitTest can then find the note under a point.
 */
package com.drarorel.android.epub3;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDatabase {
    private static final String TAG = "NoteDatabase";
    /**
     * Null until initInstance runs; each later call replaces it with an empty database.
     */
    private static NoteDatabase INSTANCE = null;
    private List<Note> notes;

    public static void initInstance() {
        INSTANCE = new NoteDatabase();
    }

    public static NoteDatabase getInstance() {
        return INSTANCE;
    }

    private NoteDatabase() {
        notes = new ArrayList<>();
    }

    public Note addNote(String json) {
        // fromJSON1 stamps the note with the current time; on bad JSON nothing is added and null
        // is returned.
        Note note = Note.fromJSON1(json);
        if (note != null) {
            notes.add(note);
        }
        return note;
    }

    public void addNote(Note note) {
        // Ids are not checked, so duplicates can exist, and getNote and removeNote then act on the
        // first match.
        notes.add(note);
    }

    public void removeNote(String id) {
        Note note = getNote(id);
        if (note != null) {
            notes.remove(note);
        }
    }

    public Note getNote(String id) {
        for (Note note : notes) {
            // Linear scan that returns the first note whose id equals the argument.
            if (note.getId().equals(id)) {
                return note;
            }
        }
        return null;
    }

    public static String toJson(List<Note> list) {
        JSONArray jArray = new JSONArray();
        for (Note entry : list) {
            JSONObject json = entry.toJSON();
            jArray.put(json);
        }
        return jArray.toString();
    }

    /**
     * Builds the reduced per-note form from Note.toImportJSON, with styles in place of text and
     * times.
     */
    public static String toImportJson(List<Note> list) {
        JSONArray jArray = new JSONArray();
        for (Note entry : list) {
            JSONObject json = entry.toImportJSON();
            jArray.put(json);
        }
        return jArray.toString();
    }

    public Note hitTest(float x, float y) {
        //return null if hit nothing, else return first hit note in the list
        for (Note note : notes) {
            // Invisible notes never match, because Note.hitTest rejects them.
            if (note.hitTest(x, y) == true) {
                return note;
            }
        }
        return null;
    }

    public void saveNotes(String path) {
        try {
            // The whole file is overwritten with the current list; a write error is logged.
            FileOutputStream stream = new FileOutputStream(path);
            byte[] data = toJson(notes).getBytes(Charset.forName("UTF-8"));
            stream.write(data);
            stream.close();
        } catch (java.io.IOException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }
    public void setVisible(boolean visible) {
        for (Note note : notes) {
            note.setVisible(visible);
        }
    }

    public void updateNotesRects(String jsonStr, double xOffset, double yOffset, double scale) {

        try {
            JSONArray jArray = new JSONArray(jsonStr);
                // Entries with an unknown id are skipped; a JSONException stops the loop, and the
                // notes before it stay updated.
                for (int i = 0; i < jArray.length(); ++i) {
                JSONObject option = jArray.getJSONObject(i);
                Note note = getNote(option.getString("id"));
                if (note != null) {
                    note.updateRect(option.getJSONArray("rectangleArray"), xOffset, yOffset, scale);
                    note.setVisible(true);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    public List<Note> getNotes() {
        // The live list is returned, so changes by callers affect the database directly.
        return notes;
    }

    public List<Note> getNotes(String idref) {
        List<Note> list = new ArrayList<>();
        for (Note note : notes) {
            if (note.getIdref().equals(idref)) {
                list.add(note);
            }
        }
        return list;
    }

    public void load(String path) {
        List<Note> noteList = loadNotes(path);
        // loadNotes never returns null, so a missing or unreadable file yields an empty list and
        // the database is emptied.
        if(noteList!=null) {
            notes.clear();
            notes.addAll(noteList);
        }
    }

    public static List<Note> loadNotes(String path) {
        List<Note> notes = new ArrayList<>();
        try {
            notes.clear();
            File file = new File(path);
            FileInputStream stream = new FileInputStream(file);
            // The whole file is read into one buffer sized by the file length.
            byte[] data = new byte[(int)file.length()];
            try {
                stream.read(data);
            } finally {
                stream.close();
            }
            JSONArray jArray = new JSONArray(new String(data, Charset.forName("UTF-8")));
            for (int i = 0; i < jArray.length(); ++i) {
                JSONObject option = jArray.getJSONObject(i);
                // If an entry fails to parse, the notes read before it are still returned.
                notes.add(Note.fromJSON(option));
            }

        } catch (java.io.IOException e) {
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
        return notes;
    }

}
