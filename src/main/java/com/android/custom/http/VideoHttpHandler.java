/*
 * Tags each new handler with an increasing sequenceId from a shared counter (first 1, then 2) and
 * ignores its responses.
 */
package com.android.custom.http;

import android.os.Message;

import java.util.concurrent.atomic.AtomicLong;

public class VideoHttpHandler extends BaseHttpHandler {
	
	public static AtomicLong uniqueId = new AtomicLong(0);
	public Long sequenceId = null;
	public static Long nextSequenceId = null;
	
	public VideoHttpHandler() {
		super();
		sequenceId = nextId();
		// Static, so it keeps the id of the most recently built instance.
		nextSequenceId = sequenceId;
	}
	
	private static synchronized long nextId() {
		return uniqueId.incrementAndGet();
	}

	@Override
	protected void onMessageHandle(Message msg) {}
}
