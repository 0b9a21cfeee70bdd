/*
 * Runs submitted tasks on one static pool of three fixed threads; further tasks wait in the pool's
 * queue until a thread is free.
 */
package com.android.logger.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 采集记录等后台小任务共用的线程池。
 */
public class ThreadPoolManager {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    public static void executeTask(Runnable task) {
        sExecutor.execute(task);
    }
}
