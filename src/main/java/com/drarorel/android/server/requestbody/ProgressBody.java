/*
 * Streams a file into an OkHttp request: contentLength and contentType come from the file and the
 * given type string, and writeTo copies the file in pieces, reporting the running count after each
 * one.
 */
package com.drarorel.android.server.requestbody;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A request body that sends a file and tells a listener how much of it has gone out.
 */
public class ProgressBody extends RequestBody {
	private static final int SEGMENT_SIZE = 8192;

	public interface ProgressListener {
		/** num of total bytes have been sent. */
		void transferred(long num, long total);
	}

	private final File mFile;
	private final String mContentType;
	private final ProgressListener mListener;

	public ProgressBody(File file, String contentType, ProgressListener listener) {
		mFile = file;
		mContentType = contentType;
		mListener = listener;
	}

	@Override
	public long contentLength() {
		return mFile.length();
	}

	@Override
	public MediaType contentType() {
		return MediaType.parse(mContentType);
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		Source source = null;
		try {
			source = Okio.source(mFile);
			// total is the file's length when writing starts.
			long total = contentLength();
			long sent = 0;
			long read;
			// Each read moves at most 8192 bytes into the sink's buffer and flushes them on, e.g.
			// a 20000-byte file read in full pieces reports 8192, 16384 and 20000.
			while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
				sent += read;
				sink.flush();
				if (mListener != null) {
					mListener.transferred(sent, total);
				}
			}
		} finally {
			if (source != null) {
				source.close();
			}
		}
	}
}
