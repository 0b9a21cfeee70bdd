/*
 * Reads an InputStream one byte at a time with one byte of lookahead: hasNext peeks at the next
 * byte and caches it, next hands that byte over, and skip matches a literal string that starts
 * with the cached byte.
 */
package com.android.logger.activeandroid.util;

import java.io.IOException;
import java.io.InputStream;

public class Tokenizer {
	//////////////////////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	//////////////////////////////////////////////////////////////////////////////////////

	private final InputStream mStream;

	private int mCurrent;
	/**
	 * True when mCurrent holds a byte peeked by hasNext that next has not yet returned, so
	 * repeated hasNext calls do not consume extra bytes.
	 */
	private boolean mIsNext;

	//////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////////////////////////////////////////////////

	public Tokenizer(InputStream stream) {
		mStream = stream;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////////////

	public boolean hasNext() throws IOException {
		if (!mIsNext) {
			mIsNext = true;
			mCurrent = mStream.read();
		}

		// The stream reports its end as -1, so once -1 is cached, hasNext returns false.
		return (mCurrent != -1);
	}

	public int next() throws IOException {
		if (!mIsNext) {
			mCurrent = mStream.read();
		}

		mIsNext = false;

		return mCurrent;
	}

	public boolean skip(String target) throws IOException {
		if (target == null || target.length() == 0) {
			return false;
		}

		if (target.charAt(0) != mCurrent) {
			return false;
		}

		int index = 1;
		int length = target.length();

		// After a mismatch, reset needs the stream to support mark; the limit covers the length -
		// 1 bytes read after the cached first character.
		mStream.mark(length - 1);

		while (index < length) {
			if (mStream.read() != target.charAt(index++)) {
				mStream.reset();
				return false;
			}
		}

		return true;
	}
}
