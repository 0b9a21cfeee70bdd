/*
 * Fills batch bodies for book-map items. Each queued CnkiTreeMap in the index range becomes a flat
 * JSON object of file fields read through BooksManager, and these objects are put as an array
 * under sJsonArrayKey. Items that cannot be described are skipped instead of failing the batch.
 * Numbers go out as non-negative decimal strings, and missing times go out as "-1".
 */
package com.drarorel.android.server.syncbook;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsDoSyncBookExPand extends AbsDoSyncBookEx<CnkiTreeMap<String, Object>> {

    @Override
    protected boolean putData2Json(JSONObject jastObj, int start, int end) {
        JSONArray jArr = createJson(start, end);
        // createJson returns null only for an empty queue or an unexpected error. A range whose
        // items are all skipped still yields an empty array, and that array gets posted.
        if(jArr == null) return false;
        if(jastObj == null) return false;
        try {
            jastObj.put(sJsonArrayKey, jArr);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private JSONArray createJson(int startIndex, int endIndex) {
        try {
            if (null == mToRemoteList || mToRemoteList.size() < 1) {
                return null;
            }

            JSONArray jsonArray = new JSONArray();
            // The extra size check keeps an end index past the list from reading out of range.
            for (int i = startIndex; i < endIndex && i < mToRemoteList.size(); i++) {
                CnkiTreeMap<String, Object> Info = mToRemoteList.get(i);
                JSONObject map = new JSONObject();

                if(!createPostJson(Info, map)) continue;

                jsonArray.put(map);
            }

            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Negative values become "0": -3 gives "0", and 42 gives "42".
     */
    protected String integer2String(int param){
        param = param < 0 ? 0 : param;
        return String.format("%d", param);
    }

    /**
     * Returns false, leaving the item out, when the map is null or when the id or type is empty;
     * it also returns false if a put fails.
     */
    private boolean createPostJson(CnkiTreeMap<String, Object> Info, JSONObject map){
        if (null == Info) {
            return false;
        }
        String bookName = BooksManager.getFileName(Info);
        String auth = BooksManager.getAuthor(Info);
        String classId = BooksManager.getItemClass(Info);
        String firstClassId = BooksManager.getFirstClassId(Info);
        String isbn = BooksManager.getId(Info);
        if (TextUtils.isEmpty(isbn)) {
            return false;
        }
        String password = BooksManager.getPassWord(Info);
        String title = BooksManager.getTitle(Info);
        String blocksize = integer2String(BooksManager.getBlockSize(Info));
        String recordtype = integer2String(BooksManager.getRecordType(Info));
        String type = BooksManager.getType(Info);
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        String filetype = BooksManager.getFileType(Info);
        String addTime = BooksManager.getAddtime(Info);
        // An empty time becomes "-1", which is sent as is. Any other time is converted by
        // CommonUtils.getTimeStamp, and if that conversion returns an empty result, it also falls
        // back to "-1".
        addTime = TextUtils.isEmpty(addTime) ? "-1" : addTime;
        addTime = "-1".equals(addTime) ? addTime : CommonUtils.getTimeStamp(addTime);
        addTime =  TextUtils.isEmpty(addTime) ? "-1" : addTime;

        String latestPage = integer2String(BooksManager.getLastReadPage(Info));
        String pageCount = integer2String(BooksManager.getPageCount(Info));
        String latestReadTime = BooksManager.getLastestRead(Info);
        // Same three-step rule as addtime.
        latestReadTime = TextUtils.isEmpty(latestReadTime) ? "-1" : latestReadTime;
        latestReadTime = "-1".equals(latestReadTime) ? latestReadTime : CommonUtils.getTimeStamp(latestReadTime);
        latestReadTime =  TextUtils.isEmpty(latestReadTime) ? "-1" : latestReadTime;

        String openTimes = integer2String(BooksManager.getOpenTimes(Info));
        String readDuration = integer2String( BooksManager.getReadDuration(Info));
        String progressPer = integer2String(BooksManager.getProgressPercent(Info));
        String epubProgressPer = integer2String(BooksManager.getEpubReadPercent(Info));
        String progressPage = integer2String(BooksManager.getProgressPage(Info));
        String epubParapgraphCount = integer2String(BooksManager.getEpubParapgraphCount(Info));
        String epubCurrentParagraph = integer2String(BooksManager.getEpubCurrentParagraph(Info));
        String epubCurrentCharactor = integer2String(BooksManager.getEpubCurrentCharactor(Info));

        try {
            // The id from BooksManager.getId goes out as fn, and it also stands in for filename
            // when the file name is null.
            map.put("fn", isbn);
            map.put("filename", bookName == null ? isbn : bookName);
            map.put("author", auth == null ? "" : auth);
            map.put("classid", classId == null ? "" : classId);
            map.put("firstclassid", firstClassId == null ? "" : firstClassId);
            map.put("password", password == null ? "" : password);
            map.put("title", title == null ? "" : title);
            map.put("blocksize", blocksize);
            map.put("recordtype", recordtype);
            map.put("type", type == null ? "" : type);
            // Null text fields are sent as empty strings, except filetype, which defaults to
            // "CAJ".
            map.put("filetype", filetype == null ? "CAJ" : filetype);
            map.put("addtime", addTime);
            // Every record is sent as not deleted.
            map.put("isdelete", "0");

            map.put("latestpage", latestPage);
            map.put("pagecount", pageCount);
            map.put("latestreadtime", latestReadTime);
            map.put("opentimes", openTimes);
            map.put("readduration", readDuration);
            map.put("progressper", progressPer);
            map.put("epubprogressper", epubProgressPer);
            map.put("progresspage", progressPage);

            map.put("epubparacount", epubParapgraphCount);
            map.put("epubcurrentpara", epubCurrentParagraph);
            map.put("epubcurrentchar", epubCurrentCharactor);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
