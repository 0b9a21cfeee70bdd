/*
 * Wraps a listener so the engine can report through one object; each of the two onReaderMessage
 * overloads passes its arguments straight to the listener method of the same shape.
 */
package com.drarorel.android.cajreader;

/**
 * Carries the reader engine's messages (download progress, completion, errors) to a listener.
 */
public class ReaderMessageObj {

	public interface ReaderMessageListener {
		void onReaderMessage(int msg, long handle, int errcode);

		/** A message that carries text. */
		void onReaderMessage(int msg, String message);
	}

	private final ReaderMessageListener mListener;

	public ReaderMessageObj(ReaderMessageListener listener) {
		mListener = listener;
	}

	/** Called by the engine for each message. */
	public void onReaderMessage(int msg, long handle, int errcode) {
		// A null listener is allowed: messages are then dropped.
		if (mListener != null) {
			mListener.onReaderMessage(msg, handle, errcode);
		}
	}

	/** Called by the engine for a message that carries text. */
	public void onReaderMessage(int msg, String message) {
		if (mListener != null) {
			mListener.onReaderMessage(msg, message);
		}
	}
}
