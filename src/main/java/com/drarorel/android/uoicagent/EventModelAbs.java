/*
 * Keeps events in a file cache and uploads them in batches. The cache is a JSON array of groups,
 * each with a session_id and a data array of events; construction reads the file, adds an empty
 * group for this session and writes it back. addEvent appends to the current session's group and,
 * while no upload runs, rewrites the file and calls checkNum, which posts the whole array once it
 * holds more than TOTAL events. The upload callback trims the cache to what arrived meanwhile and
 * clears the shared STATE flag.
 */
package com.drarorel.android.uoicagent;

import android.text.TextUtils;

import com.drarorel.android.server.BaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventModelAbs implements EventModel {
    /**
     * Static, so an upload in progress in any subclass stops every instance from writing its cache
     * or starting another upload until the callback sets it back to 0.
     */
    private static int STATE = 0;
    private String mSessionId;//当前会话id
    private volatile boolean  isUpdataing = false;
    private File file;
    /**
     * Upload threshold; the test is strictly greater, so 50 events stay cached and the 51st
     * triggers a post.
     */
    private final static int TOTAL = 50;
    /**
     * In-memory copy of the cache file; it stays null when the files directory did not exist at
     * construction.
     */
    private volatile JSONArray  mEventList_total;

    /**
     * CollectAgent.FilePath must already be set; a missing or empty file is first given an empty
     * JSON array so init can parse it.
     */
    public EventModelAbs(String mSessionId) {
        this.mSessionId = mSessionId == null ? "" : mSessionId;
        File dir = new File(CollectAgent.FilePath);
        if (dir.exists()) {
            file = new File(dir,getFileName());
            if(!file.exists()){
               try {
                   file.createNewFile();
               }catch (IOException ex){
                   ex.printStackTrace();
                   CollectAgent.LOG("文件创建失败:"+file.getAbsolutePath());
               }
            }
            CollectAgent.LOG("文件路径" + file.getAbsolutePath());
            if (TextUtils.isEmpty(readFromCache())){
                writeToCache(new JSONArray().toString());
            }
            init();
        }
    }


    private String readFromCache(){
        FileInputStream stream;
        String str = "";
        try {
            // The buffer is sized from the file length taken before opening, and any read error
            // leaves the result as an empty string.
            int length =  (int) file.length();
            stream = new FileInputStream(file);
            byte[] buffer = new byte[length];
            stream.read(buffer);
            stream.close();
            str = new String(buffer, Charset.forName("UTF-8"));
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
        }
        return str;
    }
    /**
     * Truncates and rewrites the whole file; only a failure to open it reaches the listener, while
     * other I/O errors are just printed.
     */
    private synchronized void writeToCache(String info, CollectAgent.cacheListenr netListenr){
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file,false);
            stream.write(info.getBytes(Charset.forName("UTF-8")));
            stream.close();
        } catch (FileNotFoundException e) {
            if (null!=netListenr)
                netListenr.onFailed("文件写入失败");
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void writeToCache(String info){
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file,false);
            stream.write(info.getBytes(Charset.forName("UTF-8")));
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups already in the file are kept, and each construction appends one more group even when
     * the session id repeats; unparsable content is replaced by an empty list first.
     */
    private void init(){
        CollectAgent.LOG("init:重新写入mSessionId"+mSessionId);
        JSONArray groups ;
        try {
            try {
                groups = new JSONArray(readFromCache());
            } catch (JSONException e) {
                // Unreadable cache content is replaced by an empty list.
                e.printStackTrace();
                groups = new JSONArray();
            }
            JSONObject o = new JSONObject();
            o.put("session_id",mSessionId);
            o.put("data",new JSONArray());
            groups.put(o);
            mEventList_total = groups;
            CollectAgent.LOG("将要写入的文字："+mEventList_total.toString());
            writeToCache(mEventList_total.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The event goes into every group whose session_id equals this instance's id; a failed parse
     * or insert calls onFailed, yet the method goes on to onSucceed, so one listener can receive
     * both.
     */
    @Override
    public void addEvent(String jsonStr, CollectAgent.cacheListenr netListenr) {
        JSONObject jsonObject = null;
        try {
            jsonObject =  new JSONObject(jsonStr);
        } catch (JSONException e) {
            if (netListenr!=null){
                netListenr.onFailed("json转jsonobject换异常");
            }
            e.printStackTrace();
        }
        try {
            if (mEventList_total!=null){
                for (int i=0;i < mEventList_total.length();i++){
                    try {
                        JSONObject group = (JSONObject)mEventList_total.get(i);
                        if (group.getString("session_id").equals(mSessionId)) {
                            JSONArray events = group.getJSONArray("data");
                            events.put(jsonObject);
                            group.put("data", events);
                            mEventList_total.put(i,group);
                        }
                    } catch (JSONException e) {
                        if (netListenr!=null)
                            netListenr.onFailed("json插入列表异常");
                        e.printStackTrace();
                    }
                }
            }
            try {
                CollectAgent.LOG("现在的长度："+getTotalLength(mEventList_total));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // While an upload runs, the event stays only in memory until the callback trims and
            // writes the cache or a later add writes it.
            if (STATE == 0){
                writeToCache(mEventList_total.toString(),netListenr);
                checkNum();
            }
            if (netListenr!=null)
                netListenr.onSucceed();
        }catch (Exception e){
            CollectAgent.LOG("文件没读写权限");
        }
    }
    /**
     * The tag is the live list being posted, so oldnum counts the events present at post time;
     * events added before the reply raise the count seen in the callback.
     */
    private void postToServer(String data,Object tag) throws JSONException {
        CollectAgent.LOG("上传网路的json:"+data);
        final int oldnum  = getTotalLength((JSONArray)tag);
        STATE = 1;
        DataUpload.getInstance().post(getUrl(),data, tag,
                new BaseHelper.OnDataListener() {
                    @Override
                    public void onData(BaseHelper.DataHolder data) {
                        try {
                            try {
                                String r = data.getString();
                                // Only a non-empty reply trims the cache; errors and empty replies
                                // keep every event, so the next add finds more than TOTAL and
                                // posts them again, and finally always clears STATE.
                                if (!TextUtils.isEmpty(r))
                                try {
                                    int newNum = getTotalLength(mEventList_total);
                                    CollectAgent.LOG("新的长度："+newNum+"旧的长度："+oldnum);
                                    initCache(newNum-oldnum);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                CollectAgent.LOG("请求网络成功");
                            } catch (BaseHelper.NullOrEmptyException e) {
                                e.printStackTrace();
                            } catch (BaseHelper.NetworkUnreachableException e) {
                                e.printStackTrace();
                            } catch (BaseHelper.NetworkTimeoutException e) {
                                e.printStackTrace();
                            } catch (BaseHelper.ServerErrorException e) {
                                e.printStackTrace();
                            } catch (BaseHelper.RejectedExecutionException e) {
                                e.printStackTrace();
                            }
                        } finally {
                            STATE = 0;
                        }
                    }
                });
    }
    /**
     * Posts the whole list, all sessions included, as one string; for example 51 events spread
     * over two groups send both groups.
     */
    private void checkNum() {
        try {
            if (getTotalLength(mEventList_total) > TOTAL) {
                CollectAgent.LOG("需要上传"+mEventList_total.toString());
                postToServer(mEventList_total.toString(), mEventList_total);
            }else {
                CollectAgent.LOG("不需要上传"+mEventList_total.toString());
            }
        }catch (JSONException ex){
           ex.printStackTrace();
        }
        CollectAgent.LOG("mEventLists的json:"+mEventList_total.toString());
    }

     /**
      * newLength is how many events arrived during the upload: with 51 posted and 54 now, 3
      * remain, and the last 3 entries of this session's data become the only group. At 0 or less
      * the file is emptied and init starts a fresh group for the same session.
      */
     private void initCache(int newLength){
        if (newLength>0){
            JSONArray keptEvents = new JSONArray();
            for (int i =0; i < mEventList_total.length();i++){
                try {
                    JSONObject group = (JSONObject) mEventList_total.get(i);
                    if (group.getString("session_id").equals(mSessionId)) {
                        JSONArray dataArray = group.getJSONArray("data");
                        // Takes the tail, since addEvent appends new events at the end of this
                        // session's data.
                        for (int ii = (dataArray.length()-newLength); ii < dataArray.length(); ii++) {
                            keptEvents.put(dataArray.get(ii));
                        }
                        group.put("data",keptEvents);
                        // Groups of other sessions are dropped here, as the array is rebuilt with
                        // only the current group.
                        mEventList_total = new JSONArray();
                        mEventList_total.put(group);
                        break;
                    }
                } catch (JSONException e) {
                    e .printStackTrace();
                }
            }
            writeToCache(mEventList_total.toString());
        }else {
            writeToCache(new JSONArray().toString());
            init();
        }
    }
    /**
     * Counts events across all groups; a group without a data array throws JSONException to the
     * caller.
     */
    private int getTotalLength(JSONArray groups) throws JSONException {
        int i;
        int lengs = 0;
        for (i = 0;i < groups.length();i++) {
            JSONObject group = (JSONObject) groups.get(i);
            JSONArray dataArray = group.getJSONArray("data");
            for (int ii = 0; ii < dataArray.length(); ii++) {
                lengs++;
            }
        }
        return lengs;
    }
    /**
     * Name of the cache file inside CollectAgent.FilePath; package-private, so subclasses must
     * live in this package.
     */
    abstract String getFileName();

    public abstract String getUrl();


}
