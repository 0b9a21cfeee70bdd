/*
 * Runnable base that carries the Job its subclass run method executes.
 */
package com.drarorel.android.cnkimobile.frame;

public abstract class Work implements Runnable {
	protected Job mJob;

	public Work(Job job) {
		mJob = job;
	}
}
