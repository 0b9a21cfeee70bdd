/*
 * Base for the per-feature data classes. Each operation records an operation code and starts a
 * thread that calls the overridable run with that code, so a subclass only implements run and
 * handles the codes it supports. The handler, reply code, message and json fields are shared with
 * subclasses, which use them to build requests and report results.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户的数据.
 */

public class PersonNetData {

	/**
	 * Operation codes passed to run; a subclass that does not handle a code does nothing for it.
	 */
	public static final int DELETE = 1;
	public static final int GET = 2;
	public static final int ADD = 0;
	public static final int GETCOUNT = 3;
	public static final int MODIFY = 4;
	protected static final String RESULT = "result";
	protected static final String DATA = "data";
	/**
	 * Set before each thread is started; each thread keeps its own copy taken when it is created.
	 */
	private int func = -1;

	// 获取数据之后的handler.
	protected Handler mHandler;
	// 获取数据之后的handler的消息
	protected int mWhat;
	// 获取数据之后的handler的消息
	protected Message mMsg;
	// json对象
	protected JSONObject json = null;

	protected void delete() {
		func = DELETE;
		new MyThread().start();
	}

	protected void get() {
		func = GET;
		new MyThread().start();
	}

	protected void add() {
		func = ADD;
		new MyThread().start();
		return;
	}

	protected void getCount() {
		func = GETCOUNT;
		new MyThread().start();
	}

	protected void modify() {
		func = MODIFY;
		new MyThread().start();
	}

	/**
	 * There are two ways to target a handler: this one also sets the reply code for messages a
	 * subclass builds itself, while setMessage supplies a ready Message.
	 */
	public void setHandler(Handler handler, int what) {
		this.mHandler = handler;
		this.mWhat = what;
	}

	// 数据改变要处理的逻辑写在子方法中，不要直接修改.
	public void init(Map<String, String> map) {

	}

	// 处理逻辑.
	protected void run(int fun) {

	}

	private class MyThread extends Thread {
		private final int fun = func;

		@Override
		public void run() {
			// Dispatches to the subclass override on this worker thread, so run executes off the
			// caller's thread.
			PersonNetData.this.run(fun);
		}
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setMessage(Message msg) {
		this.mMsg = msg;
	}
}
