/*
 * Holds one queued call: its lookup key, target object and arguments, plus spare int fields.
 */
package com.drarorel.android.cnkimobile.frame;

public class Job {
	public String method;
	public Object obj;
	public Object[] args;
	
	public int what;
	
	public int arg1;
	public int arg2;
	
	public <T> T get(){
		return (T) obj;
	}
}
