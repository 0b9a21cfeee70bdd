/*
 * Stores each library book as a JSON file named after its id with a .plist suffix, and reads such
 * a file back into a CnkiTreeMap. item2Json tags every value with its lowercased Java class name
 * so that json2Item can rebuild the right type. saveBook and getBook wrap these with file I/O
 * through CommonUtils and are synchronized on the instance, so a save and a read on the same
 * object do not interleave. delete removes the file for an item or an id.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LocalBookImp implements ILocalBook<CnkiTreeMap<String, Object>> {
    @Override
    public synchronized void saveBook(File dir, CnkiTreeMap<String, Object> item) {
        if (dir == null)
            return;

        if (!dir.exists())
            dir.mkdirs();

        if (item == null)
            return;

        String id = BooksManager.getId(item);
        if (TextUtils.isEmpty(id))
            return;

        String json = item2Json(item);
        if (TextUtils.isEmpty(json))
            return;

        // The content is JSON despite the .plist name; delete relies on the same id-plus-suffix
        // naming.
        File bookFile = new File(dir, id + ".plist");
        CommonUtils.saveString2File(bookFile, json);
    }

    @Override
    public synchronized CnkiTreeMap<String, Object> getBook(File file) {
        if (file == null)
            return null;

        // An empty file yields null, as does text that json2Item rejects.
        String json = CommonUtils.getStringFromFile(file);
        if (TextUtils.isEmpty(json))
            return null;

        return json2Item(json);
    }

    @Override
    public String item2Json(CnkiTreeMap<String, Object> item) {
        if (item == null)
            return null;

        // Filled by the callback, one entry per visited key.
        final JSONObject obj = new JSONObject();

        item.lookup(new CnkiTreeMap.CallBack<String, Object>() {
            @Override
            public <T> T get() {
                return null;
            }

            @Override
            public void set() {
            }

            @Override
            public boolean onCallBack(String key, Object object, Iterator<Map.Entry<String, Object>> iterator) {
                // Entries with an empty key or a null value are left out of the JSON.
                if (TextUtils.isEmpty(key))
                    return false;

                if (object != null)
                    try {
                        if (key.equals("sync_status")) {
                            // A value that is not an Integer fails the cast, keeps -1 and is then
                            // written like any other value.
                            int syncStatus = -1;
                            try {
                                syncStatus = (int) object;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // these sync states are not written out
                            switch (syncStatus) {
                                case 2:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                    return false;
                                default:
                                    break;
                            }
                        }
                        // Each value becomes an object holding its type tag and string form.
                        // Example: Integer 3 under key pages gives
                        // "pages":{"name":"integer","value":"3"}.
                        JSONObject item = new JSONObject();
                        item.put("name", object.getClass().getSimpleName().toLowerCase());
                        item.put("value", object.toString());
                        obj.put(key, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                return false;
            }
        });

        return obj.toString();
    }

    @Override
    public CnkiTreeMap<String, Object> json2Item(String json) {
        if (TextUtils.isEmpty(json))
            return null;

        Object value;
        try {
            // nextValue reads only the first JSON value; a parse error yields null.
            JSONTokener jsonParser = new JSONTokener(json);
            value = jsonParser.nextValue();
            if (value == null)
                return null;
        } catch (Exception e) {
            return null;
        }

        JSONObject obj = null;
        try {
            // A top-level array or primitive fails this cast, leaving obj null so the method
            // returns null.
            obj = JSONObject.class.cast(value);
        } catch (Exception ignored) {

        }

        if (obj != null) {
            try {
                CnkiTreeMap<String, Object> map = new CnkiTreeMap<>();
                Iterator<String> iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.isEmpty(key))
                        continue;
                    // getJSONObject throws when an entry is not an object, and the outer catch
                    // then discards the whole map and returns null, not just that key.
                    JSONObject assignObj = obj.getJSONObject(key);

                    if (assignObj == null)
                        continue;

                    String fieldName = "";
                    String fieldValue = "";

                    if (assignObj.has("name"))
                        fieldName = assignObj.getString("name");
                    if (assignObj.has("value"))
                        fieldValue = assignObj.getString("value");

                    // An entry without a type tag is skipped. A missing value becomes the empty
                    // string, which is kept for strings but makes numeric parsing fail and drops
                    // the key.
                    if (TextUtils.isEmpty(fieldName))
                        continue;

                    String typeName = fieldName.toLowerCase();

                    // Only these tags are rebuilt; any other tag that item2Json writes, such as
                    // double for a Double, is dropped on read.
                    switch (typeName) {
                        case "string":
                            map.put(key, fieldValue);
                            break;
                        case "integer":
                            try {
                                map.put(key, Integer.parseInt(fieldValue));
                            } catch (Exception ignored) {
                            }
                            break;
                        case "long":
                            try {
                                map.put(key, Long.parseLong(fieldValue));
                            } catch (Exception ignored) {
                            }
                            break;
                        case "boolean":
                            try {
                                // Boolean.valueOf does not throw: any text other than true,
                                // ignoring case, becomes false.
                                map.put(key, Boolean.valueOf(fieldValue));
                            } catch (Exception ignored) {
                            }
                            break;
                        case "readstatus":
                            try {
                                // Any exception from ReadStatus.fromString drops this key only.
                                map.put(key, ReadStatus.fromString(fieldValue));
                            } catch (Exception ignored) {
                            }
                            break;
                        case "localtype":
                            try {
                                // valueOf throws on a name that is not an exact constant, which
                                // drops only this key.
                                map.put(key, BooksManager.LOCALTYPE.valueOf(fieldValue));
                            } catch (Exception ignored) {
                            }
                            break;
                        default:
                            break;
                    }
                }
                return map;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void delete(File dir, CnkiTreeMap<String, Object> item) {
        if (item == null)
            return;
        // Resolves the id the same way saveBook does.
        delete(dir, BooksManager.getId(item));
    }

    @Override
    public void delete(File dir, String id) {
        if (dir == null)
            return;

        if (!dir.exists())
            return;

        if (TextUtils.isEmpty(id))
            return;

        // A missing folder, empty id or missing file makes this a no-op.
        File file = new File(dir, id + ".plist");

        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
