package com.drarorel.android.cnkimobile.frame;

import com.drarorel.android.cnkimobile.frame.function.FunctionManager;

import java.lang.ref.WeakReference;

public class CnkiTask {
	
	public final static String TAG = "CnkiTask";
	
	/**
	 *
	 * add job to execute
	 * 添加方法到方法到方法队列
	 *
	 * @param module
	 * @param method
	 */
	final public static void addJob(Object obj, String module, String method) {
		final Job job = new Job();
		// The WeakReference is dereferenced at once, so the job holds a strong reference to obj
		// until it runs.
		job.obj = new WeakReference<>(obj).get();
		job.args = null;
		// Throws NullPointerException when obj is null, before anything is queued.
		job.method = FunctionManager.generateUniqueName(obj, module, method);
		addJob(job);
	}
	
	/**
	 * 添加方法到方法到方法队列
	 *
	 * @param obj    调用方法的对象
	 * @param module 模块
	 * @param method 方法
	 * @param args   参数
	 */
	final public static void addJob(Object obj, String module, String method, Object... args) {
		final Job job = new Job();
		job.obj = new WeakReference<>(obj).get();
		job.args = args;
		job.method = FunctionManager.generateUniqueName(obj, module, method);
		addJob(job);
	}
	
	public static void addJob(Job job) {
		// All static jobs share the one process-wide pool, so closing it affects every caller.
		CnkiTastExecute.getInstance().addJob(job);
	}
	
	
	
	public static void close() {
		CnkiTastExecute.getInstance().close();
	}
}
