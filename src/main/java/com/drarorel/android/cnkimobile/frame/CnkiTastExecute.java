/*
 * Shared executor behind the static CnkiTask calls, reached through getInstance. It handles a Job
 * the same way CnkiTaskExecuteEx does, and addRunable puts plain Runnables on the same pool.
 */
package com.drarorel.android.cnkimobile.frame;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CnkiTastExecute {
	public String TAG = getClass().getSimpleName();
	
	private int mThreadCount = Runtime.getRuntime().availableProcessors();
	private ExecutorService mPool = Executors.newFixedThreadPool(mThreadCount);
	
	public void addJob(Job job) {
		mPool.execute(new Work(job) {
			@Override
			public void run() {
				try {
					if (mJob != null) {
						doWork(mJob);
						// Clearing mJob drops this Work's reference to the job and its target
						// object once the call returns.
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
			// There is one pool per process, so after close every later addJob or addRunable on
			// the singleton is rejected by the shut-down executor.
			mPool.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holder class: the instance is built on the first getInstance call, and class initialization
	 * makes that creation thread-safe.
	 */
	private static class Inner{
		private static final CnkiTastExecute instance = new CnkiTastExecute();
	}
	public static final CnkiTastExecute getInstance(){
		return Inner.instance;
	}

	public void addRunable(Runnable runnable) {
		mPool.execute(runnable);
	}
}
