/*
 * Runs each Job on a fixed pool with one thread per available processor. A worker looks up the
 * Function stored under job.method and calls it with the job's object and args. Exceptions are
 * printed and logged inside the pool thread, and an unknown name is only logged.
 */
package com.drarorel.android.cnkimobile.frame;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CnkiTaskExecuteEx {
	public String TAG = "CnkiTaskExecuteEx";
	
	private int mThreadCount = Runtime.getRuntime().availableProcessors();
	private ExecutorService mPool = Executors.newFixedThreadPool(mThreadCount);
	
	public void addJob(Job job) {
		mPool.execute(new Work(job) {
			@Override
			public void run() {
				try {
					if (mJob != null) {
						doWork(mJob);
						mJob = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.v(TAG, e.getMessage());
				}
			}
		});
	}
	
	private void doWork(Job job) {
		Function fun = FunctionManager.getInstance().getFunction(job.method);
		if (fun != null) {
			fun.function(job.get(), job.args);
			MyLog.v(TAG, "run method" + job.method);
		} else {
			MyLog.v(TAG, "fun = null " + job.method);
		}
	}
	
	public void close() {
		try {
			// shutdownNow interrupts running work and drops queued jobs. The pool is never
			// recreated, so the executor rejects any later addJob.
			mPool.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
