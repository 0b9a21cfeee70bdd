/*
 * Runs HTTP work on two fixed thread pools: five threads for general tasks and three for image
 * tasks. Images therefore never wait behind ordinary requests. Callers get the single instance and
 * hand over tasks; the pools are created with it and live as long as it does.
 */
package com.android.common.http;

import com.android.common.http.task.GetImageAsyncTask;
import com.android.common.http.task.HttpAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线程池中执行 HTTP 任务；图片任务用单独的线程池。
 */
public class HttpController {

    private static HttpController sInstance;

    /**
     * Executors.newFixedThreadPool queues without limit, so a sixth task waits rather than being
     * rejected.
     */
    private final ExecutorService mTaskPool = Executors.newFixedThreadPool(5);
    private final ExecutorService mImagePool = Executors.newFixedThreadPool(3);

    public static synchronized HttpController getInstance() {
        if (sInstance == null) {
            sInstance = new HttpController();
        }
        return sInstance;
    }

    /**
     * 先按缓存策略决定结束方式（可能先送出缓存数据），缓存尚新时不再请求网络。
     */
    public void execute(final HttpAsyncTask task) {
        // Called on the caller's thread before the task is queued, so listeners learn about the
        // request at once.
        task.notifyHttpReqestingListener();
        mTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                // The end type is decided on the pool thread, before any network access.
                task.initTaskEndOperationType();
                // When the cache alone settles the task and no refresh is wanted, run() is skipped
                // and no request is made.
                if (task.getTaskEndOperationType() == BaseUserTask.END_TYPE_UPDATE_DATA && !task.isNeedUpadteCache) {
                    return;
                }
                task.run();
            }
        });
    }

    /**
     * 执行自带 run() 的任务（下载、上传等）。
     */
    public void executeTask(BaseUserTask task) {
        // The cast throws ClassCastException if the task does not implement Runnable.
        mTaskPool.execute((Runnable) task);
    }

    public void executeImageTask(GetImageAsyncTask task) {
        mImagePool.execute(task);
    }

    /**
     * 出错的任务重新执行一次。
     */
    public void processErrorTaskRetry(BaseUserTask task) {
        if (task instanceof HttpAsyncTask) {
            // A retried HttpAsyncTask runs directly, skipping the listener notice and the cache
            // check that execute performs.
            mTaskPool.execute((HttpAsyncTask) task);
        } else {
            mTaskPool.execute((Runnable) task);
        }
    }
}
