/*
 * Parses the book sync response into one BookParserObj that splits file records into kept and
 * deleted maps keyed by lower-cased fn. The header fields count, synctime and curcount are stored
 * in parser fields for the getters. The same BookParserObj is reused across calls until clear()
 * drops it, so repeated pages add to one result. Null comes back for empty text, a non-object top
 * level, a missing or false result flag, a missing data array, or any read error.
 */
package com.drarorel.android.server.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BookParserObj;
import com.drarorel.android.server.SyncFileInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BookInfoParser extends AbsBookInfoParser<BookParserObj> {
    private BookParserObj mBooksObj;

    @Override
    public BookParserObj parser(String json) {
        if (TextUtils.isEmpty(json)) return null;

        // the response carries file passwords, so only its length is logged
        MyLog.v("syncbook", "syncbook db result length = " + json.length());

        // Created lazily and kept, so entries from earlier calls stay in the returned object and a
        // repeated fn overwrites the earlier record.
        if(mBooksObj == null){
            mBooksObj = new BookParserObj();
        }

        try{
            JSONTokener jsonParser = new JSONTokener(json);
            Object obj = jsonParser.nextValue();
            if (obj == null) return null;

            JSONObject jastObj = null;
            try {
                // A top-level JSON array makes cast throw; the stack trace is printed and jastObj
                // stays null, which gives a null return.
                jastObj = JSONObject.class.cast(obj);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(jastObj == null) return null;

            // has() is checked first, so a response without result returns null instead of failing
            // in getBoolean.
            if(jastObj.has("result") && jastObj.getBoolean("result")){
                return parser(jastObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private BookParserObj parser(JSONObject jastObj){
        try{
            // Each header value is copied only when present; otherwise the field keeps whatever an
            // earlier call or clear() left.
            if(jastObj.has("count")){
                mCount = jastObj.getInt("count");
            }

			if(jastObj.has("synctime")){
				mSyncTime = jastObj.getLong("synctime");
			}

			if(jastObj.has("curcount")){
				mCurCount = jastObj.getInt("curcount");
			}

            // Without a data key the method returns null, even though the header fields above were
            // already updated.
            if(jastObj.has("data")){
                JSONArray dataArray = jastObj.getJSONArray("data");
                if (dataArray == null) return null;

                for(int i = 0; i < dataArray.length(); i++){
                    // A non-object element makes getJSONObject throw, which ends the whole parse
                    // with null while items stored before it remain in mBooksObj.
                    JSONObject cur = dataArray.getJSONObject(i);
                    if(cur == null) continue;

                    SyncFileInfo item =  new SyncFileInfo();

                    // Every known key is read as a string and passed to its setter; keys not
                    // listed in the switch are ignored.
                    Iterator<String> keys = cur.keys();
                    while(keys.hasNext()){
                        String key = keys.next();

                        if(TextUtils.isEmpty(key))continue;

                        switch (key){
                            case "progresspage":
                                item.setProgresspage(cur.getString(key));
                                break;
                            case "filename":
                                item.setFilename(cur.getString(key));
                                break;
                            case "blocksize":
                                item.setBlocksize(cur.getString(key));
                                break;
                            case "author":
                                item.setAuthor(cur.getString(key));
                                break;
                            case "classid":
                                item.setClassid(cur.getString(key));
                                break;
                            case "password":
                                item.setPassWord(cur.getString(key));
                                break;
                            case "title":
                                item.setTitle(cur.getString(key));
                                break;
                            case "recordtype":
                                item.setRecordtype(cur.getString(key));
                                break;
                            case "type":
                                item.setType(cur.getString(key));
                                break;
                            case "filetype":
                                item.setFiletype(cur.getString(key));
                                break;
                            case "addtime":
                                item.setAddTime(cur.getString(key));
                                break;
                            case "isdelete":
                                item.setIsdelete(cur.getString(key));
                                break;
                            case "pagecount":
                                item.setPageCount(cur.getString(key));
                                break;
                            case "latestreadtime":
                                item.setLatestreadtime(cur.getString(key));
                                break;
                            case "opentimes":
                                item.setOpentimes(cur.getString(key));
                                break;
                            case "readduration":
                                item.setReadduration(cur.getString(key));
                                break;
                            case "progressper":
                                item.setProgressper(cur.getString(key));
                                break;
                            case "epubprogressper":
                                item.setEpubprogressper(cur.getString(key));
                                break;
                            case "firstclassid":
                                item.setFirstclassid(cur.getString(key));
                                break;
                            case "fn":
                                item.setFn(cur.getString(key));
                                break;
                            case "epubparacount":
                                item.setEpubparacount(cur.getString(key));
                                break;
                            case "epubcurrentpara":
                                item.setEpubcurrentpara(cur.getString(key));
                                break;
                            case "epubcurrentchar":
                                item.setEpubcurrentchar(cur.getString(key));
                                break;
                        }
                    }

                    // Records with no fn are dropped, since fn is the map key.
                    if(TextUtils.isEmpty(item.getFn())) continue;

                    // Lower-casing makes keys compare case-insensitively, so "Book.CAJ" and
                    // "book.caj" land on the same entry.
                    String fn = item.getFn().toLowerCase();
                    // Only an isdelete of exactly "0" keeps the record; "1" or any other value
                    // files it under the delete list.
                    if("0".equals(item.getIsdelete())){
                        mBooksObj.getReserveList().put(fn, item);
                    }else{
                        mBooksObj.getDeleteList().put(fn, item);
                    }
                }
                return mBooksObj;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Drops the accumulated result so the next parse starts a fresh object, and sets both counts
     * to -1; mSyncTime keeps its last value.
     */
    @Override
    public void clear(){
        mBooksObj = null;
        mCount = -1;
        mCurCount = -1;
    }
}
