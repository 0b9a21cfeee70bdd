/*
 * Runs a worker thread that drains a FIFO queue of URL jobs and answers each one through a Handler
 * message. addJob appends a job unless one with the same URL and handler is still queued, then
 * wakes the worker. run() hands the head job to an OkHttp client asynchronously through
 * openJobRequest2, removes it, and waits on mWaitObj while the queue is empty. The OkHttp callback
 * marks the job finished and posts a Message built from the job, carrying the response text and a
 * success flag in its bundle; close() sets the stop flag and wakes the worker.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpThreadURL extends Thread {
    /**
     * Bundle key for the response body; on failure it holds "timeout" or the empty string.
     */
    public final static String MSG_KEY_RESULT = "result";
    /**
     * Bundle key for the success flag set by the OkHttp callbacks.
     */
    public final static String MSG_KEY_SUCC = "msg_key_succ";
    /**
     * Bundle key for the exception text, written only on failure.
     */
    public final static String MSG_KEY_ERROR = "msg_key_error";
    /**
     * The callbacks put a job's mBackString under this same literal "String".
     */
    public static final String MSG_KEY_BACK_STRING = "String";
    public static final int HAS_HEADER = 0;
    public static final int NO_HEADER = 1;
    /**
     * Table name that getUrlLite must find in a URL's path before it logs that URL in short form.
     */
    public static final String LOG_TABLE_NAME = "XKCLS";
    private static final String TAG = "HttpThreadURL";
    /**
     * 打开Url任务列表
     */
    private Queue<Job> mOpenUrlQueue = null;
    /**
     * Set by close(); run() reads it at the top of each pass and again under the lock before
     * waiting.
     */
    private boolean mStopThread = false;
    /**
     * Guards every access to mOpenUrlQueue, which callers of addJob and the worker thread share.
     */
    private Lock mOpenUrlQueueLock = new ReentrantLock();
    /**
     * Monitor the idle worker waits on and downloadThreadWaitObj notifies.
     */
    private Object mWaitObj = new Object();

    public HttpThreadURL() {
        mOpenUrlQueue = new LinkedList<Job>();
    }

    /**
     * These package-level constructors seed the queue with one job, which runs once start() is
     * called.
     */
    HttpThreadURL(final String url, Handler handler, int msgIndex) {
        mOpenUrlQueue = new LinkedList<Job>();
        mOpenUrlQueue.add(new Job(url, handler, msgIndex));
    }

    HttpThreadURL(final String url, Handler handler, int msgIndex, int position) {
        mOpenUrlQueue = new LinkedList<Job>();
        mOpenUrlQueue.add(new Job(url, handler, msgIndex, position));
    }

    HttpThreadURL(final String url, Handler handler, int msgIndex, Object obj) {
        mOpenUrlQueue = new LinkedList<Job>();
        mOpenUrlQueue.add(new Job(url, handler, msgIndex, obj));
    }

    HttpThreadURL(final String url, Handler handler, int msgIndex, String string) {
        mOpenUrlQueue = new LinkedList<Job>();
        mOpenUrlQueue.add(new Job(url, handler, msgIndex, string));
    }

    /**
     * Requests already handed to OkHttp are not cancelled, so their callbacks still post to their
     * handlers.
     */
    public void close() {
        mStopThread = true;
        downloadThreadWaitObj();
    }

    /**
     * 添加打开Url任务
     */
    public Job addJob(final String sUrl, Handler handler, int msgIndex, Object obj, String str, int position, String postData, int type) {
        //保证同一任务不需要执行多次
        mOpenUrlQueueLock.lock();
        // A queued job with the same URL and the same Handler instance is returned instead of
        // adding a new one; every return path releases the lock first.
        for (Job tempJob : mOpenUrlQueue) {
            if (tempJob.mUrl.equals(sUrl) && tempJob.mHandler == handler) {
                LogSuperUtil.e("Tag", "sUrl=" + sUrl);
                mOpenUrlQueueLock.unlock();
                return tempJob;
            }
        }
        mOpenUrlQueueLock.unlock();
        // The new job is built outside the lock; mType and mPostData are only stored, and
        // mPostData is read only by toString.
        Job job = new Job();
        job.mUrl = sUrl;
        job.mHandler = handler;
        job.msgIndex = msgIndex;
        job.mObj = obj;
        job.mBackString = str;
        job.mArg1 = position;
        job.mPostData = postData;
        job.mType = type;
        mOpenUrlQueueLock.lock();
        mOpenUrlQueue.add(job);
        mOpenUrlQueueLock.unlock();
        // Wakes the worker in case it is waiting on an empty queue.
        downloadThreadWaitObj();
        return job;
    }

    /**
     * 唤醒下载线程的函数(对象)
     */
    public void downloadThreadWaitObj() {
        Log.d(TAG, "Wake up");
        synchronized (mWaitObj) {
            // notify wakes the worker only if it is already waiting; run() looks at the queue
            // and the stop flag again under this lock before it waits, so neither is missed.
            mWaitObj.notify();
        }
    }

    /**
     * Builds a GET for job.mUrl with the headers from job.mObj, then the CloudAuth token and the
     * application cookie, and enqueues it on the shared OData client; the method returns before
     * any response, which arrives on an OkHttp callback thread.
     */
    private void openJobRequest2(final Job job) {
        OkHttpClient mOkHttpClient = MainActivity.getOdataHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        //把所有的 header 都加上
        Map<String, String> map = job.mObj instanceof Map ? (Map<String, String>) job.mObj : Collections.<String, String>emptyMap();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            if (TextUtils.isEmpty(key) || map.get(key) == null) {
                return;
            }
            requestBuilder.addHeader(key, map.get(key));
        }
        requestBuilder.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        requestBuilder.addHeader("Cookie",CnkiApplication.getApp().getCookie());
        Call call = mOkHttpClient.newCall(requestBuilder.url(job.mUrl).build());
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyLog.v(TAG, "onFailure job.mUrl = " + job.mUrl + ",arg1 = " + e.getMessage());
                LogSuperUtil.i("library_fastnews", "url=" + getUrlLite(job.mUrl, LOG_TABLE_NAME) + ",arg1=" + e + ",handler=null?" + (job.mHandler == null));
                // A timeout is reported as the result text "timeout"; every other failure leaves
                // the result empty, with details under MSG_KEY_ERROR.
                String result = "";
                if (e instanceof SocketTimeoutException) {
                    result = "timeout";
                }
                job.mIsFinish = true;
                // With no handler the outcome is dropped, leaving only the log lines and the
                // finished flag.
                if (job.mHandler != null) {
                    Message msg = job.mHandler.obtainMessage();
                    msg.what = job.msgIndex;
                    msg.arg1 = job.mArg1;
                    msg.obj = job.mObj;
                    msg.getData().putString(MSG_KEY_RESULT, result);
                    msg.getData().putBoolean(MSG_KEY_SUCC, false);
                    msg.getData().putString(MSG_KEY_ERROR, e != null ? e.toString() : "");
                    if (job.mBackString != null) {
                        msg.getData().putString("String", job.mBackString);
                    }
                    job.mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = "";
                try {
                    // A body that cannot be read leaves the result empty; any response that
                    // reaches this method, whatever its status code, is reported with MSG_KEY_SUCC
                    // true.
                    string = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyLog.v(TAG, "onResponse job.mUrl = " + job.mUrl);
                MyLog.v(TAG, "onResponse myString = " + string);
                job.mIsFinish = true;
                if (job.mHandler != null) {
                    Message msg = job.mHandler.obtainMessage();
                    msg.what = job.msgIndex;
                    msg.arg1 = job.mArg1;
                    msg.obj = job.mObj;
                    msg.getData().putString(MSG_KEY_RESULT, string);
                    msg.getData().putBoolean(MSG_KEY_SUCC, true);
                    if (job.mBackString != null) {
                        msg.getData().putString("String", job.mBackString);
                    }
                    job.mHandler.sendMessage(msg);
                }
            }
        };

        call.enqueue(callback);


    }

    /**
     * Shortens a URL for the log. When the URL has a query, the path with the base URL and
     * /v20/api/db removed must contain logTable, or the empty string is returned. The rest keeps
     * the text before the first %, then the span from &query up to &group with each %27 removed,
     * and swaps the base prefix for UrlLite.
     */
    private String getUrlLite(String url, String logTable) {
        int index = url.indexOf("?");
        if (index > 0) {
            String table = url.substring(0, index).replace(CnkiExpress.getBaseUrl() + "/v20/api/db", "");
            if (TextUtils.isEmpty(logTable) || !table.contains(logTable)) {
                return "";
            }
        }
        // Example with base B: B/v20/api/db/XKCLS?f=%27a%27&query=%27x%27&group=g gives
        // UrlLite/XKCLS?f=&query=x; if any of the three markers is missing, or &group comes before
        // &query, substring throws and the full URL is returned.
        int index1 = url.indexOf("%");
        int index2 = url.indexOf("&query");
        int index3 = url.indexOf("&group");
        try {
            String str = url.substring(0, index1) + url.substring(index2, index3).replace("%27", "");
            str = str.replace(CnkiExpress.getBaseUrl() + "/v20/api/db", "UrlLite");
            return str;
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 打开Url请求
     *
     * @param job 打开Url的任务
     */
    private void openJobRequest(final Job job) {
        String string = "";
        try {
            Log.d(TAG, job.mUrl);
            HttpClient client;
            Log.v("getdata", "job.mUrl = " + job.mUrl);
            client = new DefaultHttpClient();
            //设置请求连接超时时间
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            //设置数据采集超时时间
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    15000);
            HttpGet get = new HttpGet(job.mUrl);
            Map<String, String> header = (Map<String, String>) job.mObj;
            //设置请求头
            Set<String> keySet = header.keySet();
            for (String key : keySet) {
                get.addHeader(key, header.get(key));
            }
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                byte b[] = EntityUtils.toByteArray(entity);
                string = new String(b, "utf-8");
            }
        } catch (Exception e) {
        }

        job.mIsFinish = true;
        if (job.mHandler != null) {
            Message msg = job.mHandler.obtainMessage();
            msg.what = job.msgIndex;
            msg.arg1 = job.mArg1;
            msg.obj = job.mObj;
            msg.getData().putString(MSG_KEY_RESULT, string);
            if (job.mBackString != null) {
                msg.getData().putString("String", job.mBackString);
            }
            job.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "run");
        while (!mStopThread) {
            mOpenUrlQueueLock.lock();
            // Peeks rather than polls, so the head job stays visible to addJob's duplicate check
            // until its call is enqueued; only then is it removed.
            Job job = mOpenUrlQueue.peek();
            mOpenUrlQueueLock.unlock();
            if (job == null) {
                // Checked again so that a close() arriving while the queue is empty ends the
                // thread instead of letting it wait.
                if (mStopThread) {
                    return;
                }
                Log.d(TAG, "wait job");
                synchronized (mWaitObj) {
                    try {
                        mOpenUrlQueueLock.lock();
                        boolean idle = mOpenUrlQueue.isEmpty() && !mStopThread;
                        mOpenUrlQueueLock.unlock();
                        if (idle) {
                            mWaitObj.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }
            // Returns as soon as the call is queued with OkHttp, so jobs are dispatched one at a
            // time but their requests can overlap.
            openJobRequest2(job);

            mOpenUrlQueueLock.lock();
            mOpenUrlQueue.remove();
            mOpenUrlQueueLock.unlock();
        }
    }

    //内部类，任务类
    public class Job {
        public String mUrl;
        public Handler mHandler;
        /**
         * Becomes msg.what in the reply.
         */
        public int msgIndex;
        /**
         * Serves both as the header map for the request and as msg.obj in the reply.
         */
        public Object mObj;
        /**
         * Copied into the reply bundle under the key "String" when not null.
         */
        public String mBackString;
        /**
         * Becomes msg.arg1; addJob fills it from its position argument.
         */
        public int mArg1;
        public int mType = 0;
        public String mPostData = null;
        /**
         * Set by the OkHttp callback once the request has either answered or failed.
         */
        public boolean mIsFinish = false;

        Job() {
        }

        Job(String url, Handler handler, int index) {
            mUrl = url;
            mHandler = handler;
            msgIndex = index;
        }

        Job(String url, Handler handler, int index, int position) {
            mUrl = url;
            mHandler = handler;
            msgIndex = index;
            mArg1 = position;
        }

        Job(String url, Handler handler, int index, Object obj) {
            mUrl = url;
            mHandler = handler;
            msgIndex = index;
            mObj = obj;
        }

        Job(String url, Handler handler, int index, String string) {
            mUrl = url;
            mHandler = handler;
            msgIndex = index;
            mBackString = string;
        }

        public boolean isFinish() {
            return mIsFinish;
        }

        @Override
        public String toString() {
            // Uses the shortened URL, so a job outside LOG_TABLE_NAME prints an empty URL.
            return "Job{" +
                    "mUrl='" + getUrlLite(mUrl, LOG_TABLE_NAME) + '\'' +
                    ", mPostData='" + mPostData + '\'' +
                    '}';
        }
    }
}
