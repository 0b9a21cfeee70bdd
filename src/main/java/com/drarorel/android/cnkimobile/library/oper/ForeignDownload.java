/*
 * Probes a remote file and then saves it as a PDF in the user's documents directory.
 * canDownload(url, id) sends an asynchronous GET with a CloudAuth header and reads only the first
 * bytes to check for a PDF header. It keeps the still-open response stream and those bytes in
 * mForeigns under id, then posts a ForeignDownloadBean. addToDownloadList later registers a book
 * record and calls downloadForeign with fn as the id, so a probe for the same id must have
 * finished first. downloadForeign copies the stored stream to disk on a new thread, reporting
 * progress to the optional listener and posting ForeignDownloadComplete.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ForeignDownload {
    private String TAG = getClass().getSimpleName();
    /**
     * Probe results keyed by id. Each entry holds the response stream until downloadForeign
     * consumes it or close removes the entry. Entries are written from OkHttp callback threads.
     */
    private Map<String, ForeignDownloadUrl> mForeigns = new HashMap<>();
    /**
     * Comes from the function registry in the constructor and may stay null. When it is null,
     * progress callbacks and the success event are skipped.
     */
    private OnForeignDownloadListener mListener;

    public interface OnForeignDownloadListener{
        void onDownload(String instance, long curLen, long itotal);
        void onDownloadComplete(String instance);
        void onBeforeDownload(String instance, String localPath);
    }

    public  ForeignDownload(){
        FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_GET_FOREIGN_DOWNLOAD_LISTENER);
        if(null != function){
            mListener = (OnForeignDownloadListener) function.runFunction();
        }
    }

    /**
     * Returns false when no probe for id has finished, when the request failed, or when the first
     * bytes lacked a PDF header.
     */
    public boolean canDownload(String id) {
        if (mForeigns.containsKey(id)) {
            ForeignDownloadUrl url = mForeigns.get(id);
            return url.isCanDownload();
        }
        return false;
    }

    /**
     * Returns at once. The result arrives later as a ForeignDownloadBean posted on EventBus, after
     * which canDownload(id) can be queried.
     */
    public void canDownload(String url, final String id) {
        MyLog.v(TAG,"url = " + url);
        OkHttpClient client = MainActivity.getHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());

        // The entry starts as not downloadable with no content, so a failed or unreadable request
        // still leaves a record that reports false.
        final ForeignDownloadUrl durl = new ForeignDownloadUrl();
        durl.setCanDownload(false);
        durl.setUrl(url);
        durl.setContent(null);
        durl.setCanDownload(false);
        Request request = builder.url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure the stored entry has null content, so downloadForeign returns
                // without writing. The bean is still posted so listeners stop waiting.
                mForeigns.put(id, durl);
                ForeignDownloadBean bean = new ForeignDownloadBean();
                bean.bRespond = true;
                bean.id = id;
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 15 bytes are read to detect the type. The stream stays open and is stored,
                // so the download continues on the same response instead of requesting the URL
                // again.
                byte[] buf = new byte[15];
                durl.setBuf(buf);
                durl.setLen(0);
                try{
                    InputStream inputStream = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and that value reaches
                    // onDownload as the total.
                    long total = response.body().contentLength();
                    durl.setLength(total);
                    int len;
                    if ((len = inputStream.read(buf)) != -1) {
                        durl.setContent(inputStream);
                        durl.setBuf(buf);
                        durl.setLen(len);
                        // The whole 15-byte array is decoded even if read returned fewer bytes;
                        // unread slots stay zero. A body starting "%PDF-1.7" lowercases to
                        // "%pdf-1.7" and sets the flag.
                        String sBuf = new String(buf);
                        if(sBuf.toLowerCase().contains("%pdf-")){
                            durl.setCanDownload(true);
                        }
                        MyLog.v(TAG,sBuf + sBuf.toLowerCase().contains("%pdf-"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    try{
                        // Storing in finally means canDownload(id) finds an entry whether or not
                        // reading succeeded.
                        mForeigns.put(id, durl);
                    }catch (Exception ex){

                    }
                    ForeignDownloadBean bean = new ForeignDownloadBean();
                    bean.bRespond = true;
                    bean.id = id;
                    EventBus.getDefault().post(bean);
                }
            }
        });
    }

    /**
     * After removal canDownload(id) returns false and downloadForeign does nothing for this id.
     */
    public void close(String id){
        if (mForeigns.containsKey(id)) {
            mForeigns.remove(id);
        }
    }

    public boolean isExistDownload(String fn){
        // Matches records by instance, which addToDownloadList sets to fn.
        CnkiTreeMap<String, Object> book = CnkiBooks.GetBooksManager().lookupBookByInstance(fn);
        return book != null;
    }

    /**
     * fn is both the record key and the id used to find the probed stream. It must equal the id
     * passed to canDownload(url, id), or no file is written.
     */
    public void addToDownloadList(String fn, String unsid, String url, String md5, String subject, String fileSize, String Author) {
        CnkiTreeMap<String, Object> book = new CnkiTreeMap<>();
        book.put("type", unsid);
        book.put("IsUserFile", true);
        book.put("DownloadStatus", Integer.valueOf(BooksManager.DOWNLOADING));
        book.put("RecordType", Integer.valueOf(BooksManager.FILE_DOWNLOAD));
        BooksManager.setLastestRead(book, "-1");
        book.put("CanSync", true);
        book.put("fn",  fn);
        book.put("instance",  fn);
        book.put("Url", url);
        book.put("FileMD5", fn);
        // Removes '#' and '$' from the title, so "A#B$C" becomes "ABC". The '$' needs escaping
        // because replaceAll takes a regex.
        String temp = subject.replaceAll("#", "");
        temp = temp.replaceAll("\\$","");
        book.put("Name", temp);


        book.put("FileName", fn);
        book.put("CanSync", false);
        BooksManager.setLocalType(book, BooksManager.LOCALTYPE.FOREIGN);

        if(!TextUtils.isEmpty(fileSize)){
            book.put("FileSize", fileSize);
        }
        book.put("Author", Author);

        // The record is added and the list refreshed before copying starts, so the book shows with
        // DOWNLOADING status while bytes arrive.
        CnkiBooks.GetBooksManager().addBook(fn, book);
        FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if(null != function){
            function.runFunction();
        }

        downloadForeign(fn);
    }

    private void downloadForeign(final String id) {
        if (mForeigns.containsKey(id)) {
            final ForeignDownloadUrl durl = mForeigns.get(id);

            InputStream tempInputStream = null;
            try {
                tempInputStream = durl.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns silently when there is no entry or the probe stored no stream.
            if (null == tempInputStream) {
                return;
            }
            final InputStream fis = tempInputStream;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    File target = null;
                    int len;
                    long curLen = 0;
                    try {
                        File file = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
                        // mkdir creates only the last directory level.
                        if (!file.exists())
                            file.mkdir();
                        String foreignPath = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), id + ".pdf").getAbsolutePath();
                        if(null != mListener){
                            // The listener learns the target path before any byte is written.
                            mListener.onBeforeDownload(id, foreignPath);
                        }
                        MyLog.v(TAG, "foreignPath = " + foreignPath);
                        file = new File(foreignPath);
                        target = file;
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[2048];
                        long itotal = durl.getLength();
                        byte[] sBuf = durl.getBuf();
                        // The peeked bytes were already consumed from the stream, so they are
                        // written first. With 15 peeked bytes curLen is 15 before the loop adds
                        // the rest.
                        if (null != sBuf && durl.getLen() > 0) {
                            fos.write(durl.getBuf(), 0, Long.valueOf(durl.getLen()).intValue());
                            curLen += Long.valueOf(durl.getLen()).intValue();
                        }
                        while ((len = fis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            curLen += len;
                            if(null != mListener){
                                mListener.onDownload(id, curLen, itotal);
                            }
                            MyLog.v(TAG, "cur = " + curLen + ",totlal = " + itotal);
                        }
                        MyLog.v("foreign","mListener = " + mListener);
                        // The success event is posted only when a listener exists; failures are
                        // posted regardless.
                        if(null != mListener){
                            mListener.onDownloadComplete(id);
                            EventBus.getDefault().post(new ForeignDownloadComplete(id, true));
                        }
                        fos.flush();
                    } catch (Exception e) {
                        // Any error deletes the partial file, so no truncated PDF is left under
                        // the id, and posts a failure event.
                        e.printStackTrace();
                        if (null != target) {
                            target.delete();
                        }
                        EventBus.getDefault().post(new ForeignDownloadComplete(id, false));
                    }finally {
                        // Closes the file and the response stream whether copying succeeded or
                        // not.
                        try {
                            if (null != fos)
                                fos.close();
                            if(null != fis)
                                fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Posted once per canDownload(url, id) call when the probe ends; bRespond is true on both the
     * failure and response paths.
     */
    public static class ForeignDownloadBean {
        public String id;
        public boolean bRespond;
    }

    /**
     * Posted when downloadForeign finishes; bComplete tells success from failure.
     */
    public static class ForeignDownloadComplete{
        public String mId;
        public boolean bComplete;
        ForeignDownloadComplete(String id, boolean complete){
            bComplete = complete;
            mId = id;
        }
    }

  /**
   * Holds the probe state for one id. mBuf and mHeadLen (exposed as getLen/setLen) are the peeked
   * bytes and their count, mLength is the server length, and mContent is the rest of the body.
   */
  private static class ForeignDownloadUrl {
    private String sUrl;
    private InputStream mContent;
    private long mLength;
    private long mHeadLen;
    private boolean bCanDownload;
    private byte[] mBuf;

    public byte[] getBuf() {
      return mBuf;
    }

    public void setBuf(byte[] buf) {
      this.mBuf = buf;
    }

    public long getLen() {
      return mHeadLen;
    }

    public void setLen(long len) {
      this.mHeadLen = len;
    }

    public boolean isCanDownload() {
      return bCanDownload;
    }

    public void setCanDownload(boolean canDownload) {
      bCanDownload = canDownload;
    }

    public String getUrl() {
      return sUrl;
    }

    public void setUrl(String url) {
      sUrl = url;
    }

    public InputStream getContent() {
      return mContent;
    }

    public void setContent(InputStream content) {
      mContent = content;
    }

    public long getLength() {
      return mLength;
    }

    public void setLength(long length) {
      mLength = length;
    }
  }
}
