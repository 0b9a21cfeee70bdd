/*
 * Runs submitted Runnables on one lazily created shared executor.
 */
package com.drarorel.android.cnkimoble.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool of background threads.
 */
public class ThreadPoolWrap {

    private static ThreadPoolWrap sInstance;

    /**
     * At most three tasks run at once; further tasks wait in the executor's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static synchronized ThreadPoolWrap getThreadPool() {
        if (sInstance == null) {
            sInstance = new ThreadPoolWrap();
        }
        return sInstance;
    }

    public void executeTask(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
