/*
 * Stores book records, each a CnkiTreeMap of string keys to values, as rows of the "books" table
 * through LocalBookHelper, with the fn column as the lookup key. Saving turns the map into
 * ContentValues: known keys go to their own columns, and other non-null entries are packed as JSON
 * text into the "extra" column. Reading sends each column back through a BooksManager setter and
 * unpacks "extra" with parserExtra. Every database access opens a handle from the helper and
 * closes it before returning. Database errors are caught and give null, false or no change instead
 * of an exception.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BooksDao implements IBooksDao<CnkiTreeMap<String, Object>> {
    /**
     * Every readable and writable handle below comes from this helper; it is created once in the
     * constructor and kept for the life of this object.
     */
    private LocalBookHelper helper = null;
    /**
     * All queries and writes target this one table, and every lookup matches its fn column.
     */
    private String TABLE_NAME = "books";

    /**
     * Only builds the helper, with null as its third argument; no database is opened until the
     * first read or write.
     */
    public BooksDao(Context context, String dbName, int version) {
        helper = new LocalBookHelper(context, dbName, null, version);
    }

    /**
     * Saves one book as an insert or an update. The id from BooksManager.getId is used as the fn
     * value: isExist looks for a row with it, then update rewrites that row or insert adds a new
     * one. A null map or an empty id writes nothing.
     */
    @Override
    public void saveBook(CnkiTreeMap<String, Object> bookInfo) {
        if (null == bookInfo) {
            return;
        }
        String key = BooksManager.getId(bookInfo);
        if (TextUtils.isEmpty(key))
            return;
        // The existence check and the write are two separate synchronized calls, and each opens
        // and closes its own database handle.
        if (isExist(key)) {
            update(bookInfo, key);
        } else {
            insert(bookInfo);
        }
    }

    /**
     * Loads every row into a map keyed by lower-cased id; a row whose id is "AbC" is stored under
     * "abc". Rows with an empty id are skipped, and when two ids differ only in case, the later
     * row replaces the earlier one. An empty table gives an empty map; no cursor or any exception
     * gives null.
     */
    @Override
    public synchronized CnkiTreeMap<String, CnkiTreeMap<String, Object>> getAllBook() {
        String sql = "select * from " + TABLE_NAME;
        CnkiTreeMap<String, CnkiTreeMap<String, Object>> result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // Returning here still runs the finally block, so the database is closed.
            if (null == cursor) {
                return null;
            }
            result = new CnkiTreeMap<>();
            CnkiTreeMap<String, Object> bookInfo = null;
            while (cursor.moveToNext()) {
                bookInfo = getBookFromCursor(cursor);
                String key = BooksManager.getId(bookInfo);
                if (TextUtils.isEmpty(key))
                    continue;

                // Only the result key is lower-cased; the book map keeps the id as read, and
                // getBook and delete use the id exactly as passed, so a caller looking up this map
                // must lower-case its own id.
                key = key.toLowerCase();
                result.put(key, bookInfo);
            }
        } catch (Exception e) {
            // A failure partway through discards the rows already read, so callers get either the
            // whole list or null.
            result = null;
        } finally {
            if (null != cursor) {
                try { cursor.close(); } catch (Exception e) { }
            }
            if(null != db){
            	db.close();
            }
        }
        return result;
    }

    @Override
    public CnkiTreeMap<String, Object> getBook(String id) {
        // The id is passed through exactly as given, and delete matches it the same way.
        return getBookByfn(id);
    }

    /**
     * Takes the id from BooksManager.getId and passes it to delete(String); null input or an empty
     * id is ignored.
     */
    @Override
    public void delete(CnkiTreeMap<String, Object> bookInfo) {
        if (null == bookInfo) {
            return;
        }
        String key = BooksManager.getId(bookInfo);
        if (TextUtils.isEmpty(key))
            return;
        delete(key);
    }

    /**
     * The fn value is matched exactly as given, the same way it was saved.
     * Failures are swallowed.
     */
    @Override
    public synchronized void delete(String fn) {
        // A null or empty fn returns before any database is opened.
        if (TextUtils.isEmpty(fn)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Removes every row whose fn equals the argument; the value is bound as a query
            // parameter rather than joined into the SQL text.
            db.delete(TABLE_NAME, "fn=?", new String[]{fn});
        } catch (Exception e) {
        } finally {
        	if(null != db){
        		db.close();
        	}
        }
    }

    /**
     * Builds a book map from the cursor's current row without moving the cursor. It switches on
     * each column name and stores the cell through the matching BooksManager setter, so the map
     * keys are whatever those setters use. Columns with no case here are ignored. This switch is
     * the reverse of the one in dataItem2ContnetValues, so a new column needs a case in both.
     */
    private CnkiTreeMap<String, Object> getBookFromCursor(Cursor cursor) {
        int columnCount = cursor.getColumnCount();
        String columnName = null;
        CnkiTreeMap<String, Object> bookInfo = new CnkiTreeMap<>();
        String fileType = null;
        for (int i = 0; i < columnCount; i++) {
            columnName = cursor.getColumnName(i);
            if (TextUtils.isEmpty(columnName)) {
                continue;
            }
            switch (columnName) {
                // fn is put directly under the key "fn", the same key dataItem2ContnetValues reads
                // it from when saving.
                case "fn":
                    bookInfo.put("fn", cursor.getString(i));
                    break;
                case "file_name":
                    BooksManager.setFileName(bookInfo, cursor.getString(i));
                    break;
                case "author":
                    BooksManager.setAuthor(bookInfo, cursor.getString(i));
                    break;
                case "class":
                    BooksManager.setItemClass(bookInfo, cursor.getString(i));
                    break;
                case "password":
                    BooksManager.setPassWord(bookInfo, cursor.getString(i));
                    break;
                case "title":
                    BooksManager.setTitle(bookInfo, cursor.getString(i));
                    break;
                case "type":
                    BooksManager.setType(bookInfo, cursor.getString(i));
                    break;
                case "file_type":
                    fileType = cursor.getString(i);
                    BooksManager.setFileType(bookInfo, fileType);
                    break;
                case "add_time":
                    // Times and sizes are read as long, while counters, percents and statuses are
                    // read as int.
                    BooksManager.setLongAddTime(bookInfo, cursor.getLong(i));
                    break;
                case "blocksize":
                    BooksManager.setBlockSize(bookInfo, cursor.getInt(i));
                    break;
                case "recordtype":
                    BooksManager.setRecordType(bookInfo, cursor.getInt(i));
                    break;
                // lastest_page feeds the last read page and latest_page feeds the page count;
                // dataItem2ContnetValues writes them the same way round, so the two must change
                // together.
                case "lastest_page":
                    BooksManager.setLastReadPage(bookInfo, cursor.getInt(i));
                    break;
                case "latest_page":
                    BooksManager.setPageCount(bookInfo, cursor.getInt(i));
                    break;
                case "latest_read_time":
                    BooksManager.setLongLatestReadTime(bookInfo, cursor.getLong(i));
                    break;
                case "open_times":
                    BooksManager.setOpenTimes(bookInfo, cursor.getInt(i));
                    break;
                case "read_duration":
                    BooksManager.setReadDuration(bookInfo, cursor.getInt(i));
                    break;
                case "progress_per":
                    BooksManager.setReadPercent(bookInfo, cursor.getInt(i));
                    break;
                case "epub_progress_per":
                    BooksManager.setEpubReadPercent(bookInfo,  cursor.getInt(i));
                    break;
                case "progress_page":
                    BooksManager.setProgressPage(bookInfo, cursor.getInt(i));
                    break;
                case "epubparacount":
                    BooksManager.setEpubParapgraphCount(bookInfo, cursor.getInt(i));
                    break;
                case "epubcurrentpara":
                    BooksManager.setEpubCurrentParagraph(bookInfo, cursor.getInt(i));
                    break;
                case "epubcurrentchar":
                    BooksManager.setEpubCurrentCharactor(bookInfo, cursor.getInt(i));
                    break;
                case "file_size":
                    BooksManager.setFileSize(bookInfo, cursor.getLong(i));
                    break;
                case "epub_file_size":
                    BooksManager.setEpubFileSize(bookInfo, cursor.getLong(i));
                    break;
                case "suffix":
                    BooksManager.setSuffix(bookInfo, cursor.getString(i));
                    break;
                case "download_status":
                    BooksManager.setDownloadStatus(bookInfo, cursor.getInt(i));
                    break;
                case "epub_download_status":
                	BooksManager.setEpubDownloadStatus(bookInfo, cursor.getInt(i));
                    break;
                // Keys without their own column come back from this JSON text. If an extra key
                // equals a key set by a column, the value from whichever is read later stays.
                case "extra":
                    parserExtra(bookInfo, cursor.getString(i));
                    break;
            }
        }
        return bookInfo;
    }

    /**
     * Reads the row whose fn equals the given value exactly. Returns null for an empty fn, no
     * match, no cursor or any exception.
     */
    private synchronized CnkiTreeMap<String, Object> getBookByfn(String fn) {
        if (TextUtils.isEmpty(fn)) {
            return null;
        }
        String sql = "select * from " + TABLE_NAME + " where fn=?";
        CnkiTreeMap<String, Object> bookInfo = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{fn});
            if (null == cursor) {
                return null;
            }
            // Each pass replaces bookInfo, so when several rows match, only the last one is
            // returned.
            while (cursor.moveToNext()) {
                bookInfo = getBookFromCursor(cursor);
            }
        } catch (Exception e) {
            bookInfo = null;
        } finally {
            if (null != cursor) {
                try { cursor.close(); } catch (Exception e) { }
            }
            if(null != db){
            	db.close();
            }
        }
        return bookInfo;
    }

    /**
     * Unpacks the extra column's JSON, shaped as {key: {"name": type, "value": text}}, into
     * bookInfo. Each value is converted by its type name: string, integer, long, boolean,
     * readstatus or localtype. For example {"k":{"name":"integer","value":"42"}} puts the Integer
     * 42 under "k". Entries with an empty name, an unknown type, or text that fails to convert are
     * skipped.
     */
    private void parserExtra(CnkiTreeMap<String, Object> bookInfo, String extra) {
        if (null == bookInfo) {
            return;
        }
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        // Text that is not valid JSON makes nextValue throw; the stack trace is printed, object
        // stays null and nothing is added.
        JSONTokener parser = new JSONTokener(extra);
        Object object = null;
        try {
            object = parser.nextValue();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (null == object) {
            return;
        }
        JSONObject json = null;
        try {
            // A top-level value that is not an object, such as an array, makes the cast throw, so
            // json stays null and the method returns.
            json = JSONObject.class.cast(object);
        } catch (Exception e) {
        }
        if (null == json) {
            return;
        }
        String key = null, keyIn = null, type = null, valueString = null;
        JSONObject value = null;
        // One try wraps the whole loop, so an entry whose value is not a JSON object makes
        // getJSONObject throw and ends the loop early; entries already put stay in the map.
        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                key = it.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                value = json.getJSONObject(key);
                if (null == value) {
                    continue;
                }
                // A missing name or value becomes an empty string. An empty name skips the entry,
                // while an empty value is still converted; it is kept as "" for string and fails
                // for integer.
                keyIn = "name";
                if (value.has(keyIn)) {
                    type = value.getString(keyIn);
                } else {
                    type = "";
                }
                keyIn = "value";
                if (value.has(keyIn)) {
                    valueString = value.getString(keyIn);
                } else {
                    valueString = "";
                }
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                // The type name is lower-cased before matching, so "Integer" and "integer" are
                // treated alike; these names match what dataItem2ContnetValues writes from each
                // value's class name.
                type = type.toLowerCase();
                // t stays -1 for any other type name, and no branch below handles -1, so such an
                // entry is dropped.
                int t = -1;
                switch (type) {
                    case "string":
                        t = 0;
                        break;
                    case "integer":
                        t = 1;
                        break;
                    case "long":
                        t = 2;
                        break;
                    case "boolean":
                        t = 3;
                        break;
                    case "readstatus":
                        t = 4;
                        break;
                    case "localtype":
                    	t = 5;
                    	break;
                }
                boolean catchException = false;
                switch (t) {
                    case 0:
                        bookInfo.put(key, valueString);
                        break;
                    case 1:
                        try {
                            // Non-numeric or out-of-range text, such as "abc" or "3000000000",
                            // throws here and the entry is skipped.
                            bookInfo.put(key, Integer.parseInt(valueString));
                        } catch (Exception e) {
                            catchException = true;
                        }
                        break;
                    case 2:
                        try {
                            bookInfo.put(key, Long.parseLong(valueString));
                        } catch (Exception e) {
                            catchException = true;
                        }
                        break;
                    case 3:
                        try {
                            // Boolean.valueOf does not throw; any text other than "true" in any
                            // letter case gives false.
                            bookInfo.put(key, Boolean.valueOf(valueString));
                        } catch (Exception e) {
                            catchException = true;
                        }
                        break;
                    case 4:
                        try {
                            bookInfo.put(key, ReadStatus.fromString(valueString));
                        } catch (Exception e) {
                            catchException = true;
                        }
                        break;
                    case 5:
                    	try{
                    		bookInfo.put(key, BooksManager.LOCALTYPE.valueOf(valueString));
                    	}catch(Exception e){
                    		catchException = true;
                    	}
                    	break;
                }
                if (catchException)
                    continue;
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when at least one row has this exact fn. An empty fn, no cursor or a query error all
     * give false, which sends saveBook down the insert path.
     */
    private synchronized boolean isExist(String fn) {
        if (TextUtils.isEmpty(fn))
            return false;
        boolean isExist = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select * from " + TABLE_NAME + " where fn=?";
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{fn});
            if (null == cursor) {
                return false;
            }
            if (cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                try { cursor.close(); } catch (Exception e) { }
            }
            if(null != db){
            	db.close();
            }
        }
        return isExist;
    }

    /**
     * Turns a book map into the ContentValues for one row. Known keys go to their own columns
     * through the typed put helpers. Other non-null values go into one JSON object as {"name":
     * lower-cased simple class name, "value": toString()}; a Boolean true under "k" becomes
     * {"k":{"name":"boolean","value":"true"}}, which parserExtra reads back as Boolean. A value
     * whose class name parserExtra does not list is written but dropped on the next read.
     */
    private ContentValues dataItem2ContnetValues(CnkiTreeMap<String, Object> bookInfo) {
        ContentValues contentValues = new ContentValues();
        final JSONObject json = new JSONObject();
        bookInfo.lookup(new CnkiTreeMap.CallBack<String, Object>() {

			@Override
			public void set() {
			}

			@Override
			public boolean onCallBack(String key, Object value,
					Iterator<Map.Entry<String, Object>> iterator) {
				// Every path returns false; an empty key adds nothing.
				if (TextUtils.isEmpty(key)) {
                    return false;
                }
                switch (key) {
                    case "fn":
                        putStringValue(contentValues, "fn", value);
                        break;
                    case "FileName":
                        putStringValue(contentValues, "file_name", value);
                        break;
                    case "Author":
                        putStringValue(contentValues, "author", value);
                        break;
                    case "Class":
                        putStringValue(contentValues, "class", value);
                        break;
                    case "FilePwd":
                        putStringValue(contentValues, "password", value);
                        break;
                    case "Name":
                        putStringValue(contentValues, "title", value);
                        break;
                    case "type":
                        putStringValue(contentValues, "type", value);
                        break;
                    case "FileType":
                        putStringValue(contentValues, "file_type", value);
                        break;
                    case "suffix":
                        putStringValue(contentValues, "suffix", value);
                        break;
                    // Times and sizes go through putLongValue and counters through
                    // putIntegerValue, so a value of the other boxed type, such as an Integer
                    // under AddTime, is left out of the row.
                    case "AddTime":
                        putLongValue(contentValues, "add_time", value);
                        break;
                    case "blocksize":
                        putIntegerValue(contentValues, "blocksize", value);
                        break;
                    case "RecordType":
                        putIntegerValue(contentValues, "recordtype", value);
                        break;
                    case "LastReadPage":
                        putIntegerValue(contentValues, "lastest_page", value);
                        break;
                    case "PageCount":
                        putIntegerValue(contentValues, "latest_page", value);
                        break;
                    case "Latest Read Time":
                        putLongValue(contentValues, "latest_read_time", value);
                        break;
                    case "fileOpenTimes":
                        putIntegerValue(contentValues, "open_times", value);
                        break;
                    case "ReadDuration":
                        putIntegerValue(contentValues, "read_duration", value);
                        break;
                    case "read_percent":
                        putIntegerValue(contentValues, "progress_per", value);
                        break;
                    case "epub_read_percent":
                        putIntegerValue(contentValues, "epub_progress_per", value);
                        break;
                    case "progress_page":
                        putIntegerValue(contentValues, "progress_page", value);
                        break;
                    case "EpubParaCount":
                        putIntegerValue(contentValues, "epubparacount", value);
                        break;
                    case "EpubCurPara":
                        putIntegerValue(contentValues, "epubcurrentpara", value);
                        break;
                    case "EpubCurChar":
                        putIntegerValue(contentValues, "epubcurrentchar", value);
                        break;
                    case "FileSize":
                        putLongValue(contentValues, "file_size", value);
                        break;
                    case "EpubFileSize":
                        putLongValue(contentValues, "epub_file_size", value);
                        break;
                    case "DownloadStatus":
                        putIntegerValue(contentValues, "download_status", value);
                        break;
                    case "EpubDownloadStatus":
                        putIntegerValue(contentValues, "epub_download_status", value);
                        break;
                    default:
                        // Null values are left out of extra entirely.
                        if (null == value) {
                            break;
                        }
                        // other keys are kept in the "extra" column as {name: type, value: text}
                        try {
                            JSONObject obj = new JSONObject();
                            // The lower-cased simple class name, such as "integer" for Integer or
                            // "localtype" for BooksManager.LOCALTYPE, is the type tag parserExtra
                            // switches on.
                            obj.put("name", value.getClass().getSimpleName().toLowerCase());
                            obj.put("value", value.toString());
                            json.put(key, obj);
                        } catch (Exception e) {
                        }
                        break;
                }
				return false;
			}

			@Override
			public <T> T get() {
				return null;
			}
		});
        // extra is always written, as "{}" when nothing is left over, so an update replaces the
        // stored extra in full and keys no longer in the map disappear from it.
        contentValues.put("extra", json.toString());
        return contentValues;
    }

    ;

    /**
     * Writes value under key only when it is a Long or a String that parses as a long; "250"
     * becomes 250L. Anything else, an Integer included, is left out. A parse failure is logged and
     * the column is also left out, so an update keeps that column's stored value.
     */
    private void putLongValue(ContentValues contentValues, String key, Object value) {
        if (null == contentValues) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == value) {
            return;
        }
        try {
            long v = 0;
            if (value instanceof Long) {
                v = Long.class.cast(value);
            } else if (value instanceof String) {
                v = Long.valueOf(value.toString());
            } else {
                return;
            }
            contentValues.put(key, v);
        } catch (Exception e) {
        	MyLog.v("db_book", e.getMessage());
        }
    }

    /**
     * Same rules as putLongValue, but with Integer: a Long is left out, and an out-of-range string
     * such as "3000000000" is logged and left out.
     */
    private void putIntegerValue(ContentValues contentValues, String key, Object value) {
        if (null == contentValues) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == value) {
            return;
        }
        try {
            Integer v = 0;
            if (value instanceof Integer) {
                v = Integer.class.cast(value);
            } else if (value instanceof String) {
                v = Integer.valueOf(value.toString());
            } else {
                return;
            }
            contentValues.put(key, v);
        } catch (Exception e) {
        	MyLog.v("db_book", e.getMessage());
        }
    }

    /**
     * Any non-null value is stored by its toString(), so a number or enum under a text column
     * becomes its text form.
     */
    private void putStringValue(ContentValues contentValues, String key, Object value) {
        if (null == contentValues) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == value) {
            return;
        }
        try {
            contentValues.put(key, value.toString());
        } catch (Exception e) {
        	MyLog.v("db_book", e.getMessage());
        }
    }

    /**
     * Adds a new row built from the converted map; insert errors are caught and not reported to
     * the caller.
     */
    private synchronized void insert(CnkiTreeMap<String, Object> bookInfo) {
        if (null == bookInfo)
            return;
        ContentValues cv = dataItem2ContnetValues(bookInfo);
        if (null == cv) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
        } finally {
        	if(null != db){
        		db.close();
        	}
        }
    }

    /**
     * Rewrites the row matching fn with the converted map. Columns absent from the ContentValues
     * keep their stored values, while extra is always replaced. Errors print a stack trace and are
     * otherwise ignored.
     */
    private synchronized void update(CnkiTreeMap<String, Object> bookInfo, String fn) {
        if (null == bookInfo)
            return;
        if (TextUtils.isEmpty(fn))
            return;
        ContentValues cv = dataItem2ContnetValues(bookInfo);
        if (null == cv) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.update(TABLE_NAME, cv, "fn=?", new String[]{fn});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if(null != db){
        		db.close();
        	}
        }
    }
}
