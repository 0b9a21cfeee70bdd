/*
 * Packs an object, a module name and a method name into a Job and passes it to the
 * CnkiTaskExecuteEx given to the constructor, which runs the matching registered Function on its
 * pool. With no executor, addJob only logs and drops the job, and close does nothing.
 */
package com.drarorel.android.cnkimobile.frame;

import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.lang.ref.WeakReference;

public class CnkiTaskEx {
	
	public final static String TAG = "CnkiTask";
	
	public CnkiTaskExecuteEx mTaskExe;
	
	public CnkiTaskEx(CnkiTaskExecuteEx taskEx) {
		mTaskExe = taskEx;
	}
	
	/**
	 *
	 * add job to execute
	 *
	 * @param module
	 * @param method
	 */
	final public void addJob(Object obj, String module, String method) {
		final Job job = new Job();
		job.obj = new WeakReference<>(obj).get();
		job.args = null;
		// The key is obj.toString() + "." + module + "." + method. It matches only functions
		// registered under that same toString text, and a null obj throws NullPointerException
		// here.
		job.method = FunctionManager.generateUniqueName(obj, module, method);
		addJob(job);
	}
	
	final public void addJob(Object obj, String module, String method, Object[] args) {
		final Job job = new Job();
		job.obj = new WeakReference<>(obj).get();
		job.args = args;
		job.method = FunctionManager.generateUniqueName(obj, module, method);
		addJob(job);
	}
	
	public void addJob(Job job) {
		if (mTaskExe != null)
			mTaskExe.addJob(job);
		else
			MyLog.v("local_sync", "mTaskExe = null");
	}
	
	
	
	public void close() {
		if (mTaskExe != null)
			mTaskExe.close();
	}
}
