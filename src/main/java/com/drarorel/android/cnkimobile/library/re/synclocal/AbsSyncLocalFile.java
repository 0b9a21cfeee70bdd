/*
 * Base class for syncing local files to a cloud service through the application's CAJCloudHelper.
 * postFile uploads a whole file and reads the JSON reply. When result is true it registers the
 * file through addFile, so the caller's listener gets the /userfile/add reply; otherwise the
 * listener gets the upload reply. postFilePart splits a file into 1 MB blocks and posts them in
 * turn, each only after the previous one returned 200. Every upload method returns without work
 * when the helper is null, and subclasses provide storage for the last sync time.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;
import com.drarorel.android.server.requestbody.ProgressBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("unused")
public abstract class AbsSyncLocalFile implements ISyncLocalFile{
    /**
     * Block size for postFilePart: 1,048,576 bytes.
     */
    protected static final int BLOCK_SIZE = 1024 * 1024;

    protected CAJCloudHelper mCajCloudHelper;
    
    public AbsSyncLocalFile() {
        CnkiApplication app = CnkiApplication.getApp();
        mCajCloudHelper = app.getCAJCloudHelper();
    }
    
    /**
     * Registers an uploaded file's metadata by posting a JSON body to /userfile/add, with the user
     * token as a parameter. It returns without calling the listener when the helper or the token
     * is missing. A negative readDuration is sent as 0, so -5 becomes 0.
     */
    @Override
    public void addFile(String fileName, String title, String suffix, long fileSize, int readDuration, String firstClassId, String classId, BaseHelper.OnDataListener onDataListener) {
        if(null == mCajCloudHelper) {
            return;
        }
        String usertoken = MainActivity.GetSyncUtility().getToken();
        if(TextUtils.isEmpty(usertoken)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("usertoken", usertoken);

        JSONObject json = new JSONObject();
        try {
            json.put("filename", fileName);
            json.put("title", title);
            json.put("suffix", suffix);
            json.put("filesize", fileSize);
            json.put("version",UserData.mUpdateInfo.mCurrentVersionName);
            if(readDuration < 0) {
                readDuration = 0;
            }
            json.put("readduration", readDuration);
            json.put("classid", classId);
            json.put("firstclassid", firstClassId);

            json.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String content = json.toString();
        MyLog.v("local_sync", "write back add file "+ content);
        mCajCloudHelper.post("/userfile/add", params, content, null, onDataListener);
    }

    protected void postFilePart(String url, Map<String, String> headers, File file, Object tag, BaseHelper.OnDataListener onDataListener) {
        try {
            // The block count is the file length divided by BLOCK_SIZE, rounded up. For example, a
            // file of 2,621,440 bytes leaves a remainder of 524,288, so count is 2 + 1 = 3.
            int count = file.length() % BLOCK_SIZE == 0 ? (int) file.length() / BLOCK_SIZE : (int) file.length() / BLOCK_SIZE + 1;
            // Starts with block 1; the recursive overload posts the remaining blocks.
            postFilePart(1, count, url, headers, file, tag, onDataListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file block by block, starting with block index (1-based) up to count.
     * @param url accept url
     * @param headers post head
     * @param file send file
     * @param tag sending file tag
     * @param onDataListener call back
     */
    private void postFilePart(final int index, final int count, final String url, final Map<String, String> headers, final File file, final Object tag, final BaseHelper.OnDataListener onDataListener) {
        if(null == mCajCloudHelper) {
            return;
        }
        headers.put("range", "");
        // Reads the block at offset (index - 1) * BLOCK_SIZE, so for 3 blocks the offsets are 0,
        // 1,048,576 and 2,097,152. When no bytes come back, nothing is posted and the listener is
        // not called.
        byte[] bytes = CommonUtils.getBlock((index -1) * BLOCK_SIZE, file, BLOCK_SIZE);
        if(null == bytes) {
            return;
        }
        mCajCloudHelper.postFile(url, headers, bytes, tag, new BaseHelper.OnDataListener() {
            public void onData(BaseHelper.DataHolder dataHolder) {
                if(null == dataHolder) {
                    if(null != onDataListener) {
                        onDataListener.onData(dataHolder);
                    }
                    return;
                }
                // The next block goes out only after this block returned 200 and while blocks
                // remain. The caller's listener therefore gets exactly one reply: the last
                // block's, or the first non-200 one.
                if(200 == dataHolder.getCode() && (index + 1) <= count) {
                    postFilePart(index + 1, count, url, headers, file, tag, onDataListener);
                } else if(null != onDataListener) {
                    onDataListener.onData(dataHolder);
                }
                
            }
        });
    }

    /**
     * Uploads the file at filePath in one request and then registers it, passing md5 to addFile as
     * the file name. The progress listener goes to the helper.
     */
    protected void postFile(final String url, final String md5, final String title, final String suffix, final long size, final Map<String, String> headers, final String filePath, final Object tag, final int readduration, final String firstclassid, final String classid, final BaseHelper.OnDataListener onDataListener, ProgressBody.ProgressListener progressListener) {
        if(null == mCajCloudHelper) {
            return;
        }
        mCajCloudHelper.postFile(url, headers, filePath, tag, new BaseHelper.OnDataListener() {
            public void onData(BaseHelper.DataHolder dataHolder) {
                String msg = "";
                // set once the listener has been called or handed to addFile; the closing callback is then skipped
                boolean handled = false;
                try {
                    // Each early exit below passes the reply (null included) to the listener and
                    // sets handled, so the finally block does not call the listener a second time.
                    if(null == dataHolder) {
                        if(null != onDataListener) {
                            onDataListener.onData(dataHolder);
                        }
                        handled = true;
                        return;
                    }
                    String content = dataHolder.getString();
                    MyLog.v("local_sync", "post file = "+url);
                    if(TextUtils.isEmpty(content)) {
                        if(null != onDataListener) {
                            onDataListener.onData(dataHolder);
                        }
                        handled = true;
                        return;
                    }

                    // The reply may parse to any JSON value. Only an object is accepted, and a
                    // failed cast leaves json null.
                    Object nextValue = new JSONTokener(content).nextValue();
                    if(null == nextValue) {
                        if(null != onDataListener) {
                            onDataListener.onData(dataHolder);
                        }
                        handled = true;
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = JSONObject.class.cast(nextValue);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(null == json) {
                        if( null != onDataListener) {
                            onDataListener.onData(dataHolder);
                        }
                        handled = true;
                        return;
                    }
                    // A JSON object with no result key leaves handled false, so the finally block
                    // reports the reply.
                    if(json.has("result")) {
                        boolean result = json.getBoolean("result");
                        if(result) {
                            MyLog.v("local_sync", "upload file = "+dataHolder.getString());
                            // On success the listener is not called here: addFile passes it on,
                            // and it gets the /userfile/add reply. If addFile returns early, the
                            // listener is not called at all.
                            addFile(md5, title, suffix, size, readduration, firstclassid, classid, onDataListener);
                        } else {
                            if( null != onDataListener) {
                                onDataListener.onData(dataHolder);
                            }
                        }
                        handled = true;
                    }
                }catch (BaseHelper.NullOrEmptyException e) {
                    msg = e.getMessage();
                    e.printStackTrace();
                }catch (BaseHelper.NetworkUnreachableException e) {
                    msg = e.getMessage();
                    e.printStackTrace();
                }catch (BaseHelper.NetworkTimeoutException e) {
                    msg = e.getMessage();
                    e.printStackTrace();
                }catch (BaseHelper.ServerErrorException e) {
                    msg = e.getMessage();
                    e.printStackTrace();
                }catch (BaseHelper.RejectedExecutionException e) {
                    msg = e.getMessage();
                    e.printStackTrace();
                }catch (Exception e) {
                    msg = e.getMessage();
                    e.printStackTrace();
                }finally {
                    if(!handled) {
                        MyLog.v("local_sync", "run finally "+msg);
                        if(null != onDataListener) {
                            onDataListener.onData(dataHolder);
                        }
                    }
                }
            }
            
        }, progressListener);
    }
    
    /**
     * Subclasses decide where the last sync time is stored; getLstSyncTime reads it back.
     */
    protected abstract void saveLastSyncTime(long time);
    public abstract long getLstSyncTime();

}
