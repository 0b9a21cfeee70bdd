/*
 * Wraps an HTTP entity so that writing its body reports a running byte total to a ProgressListener
 * after each write. writeTo wraps the target in a CountingOutputStream unless it already is one,
 * so bytes are not counted twice. Within this class only transferred is ever called.
 */
package com.drarorel.android.cnkimoble.message;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class CountingHttpEntity extends HttpEntityWrapper {
	private final ProgressListener listener;

	public CountingHttpEntity(final HttpEntity wrapped, final ProgressListener listener) {
		super(wrapped);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		wrappedEntity.writeTo(out instanceof CountingOutputStream ? out : new CountingOutputStream(out, listener));
	}

	static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private int transferred;

		CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * This is overridden so bulk writes go straight to the wrapped stream and are counted
		 * once, rather than byte by byte as FilterOutputStream does by default. For example, two
		 * 4096-byte writes report 4096 and then 8192.
		 */
		public void write(final byte[] b, final int off, final int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred);
		}

		public void write(final int b) throws IOException {
			out.write(b);
			transferred += 1;
			listener.transferred(transferred);
		}
	}
	
	public interface ProgressListener {
		public void transferred(int totalBytes);
		public void transferBegin(int totalBytes);
		public void transferEnd(int totalBytes, String responseData);
	}
}
