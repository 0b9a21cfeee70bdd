/*
 * Decrypts as it reads by XORing each byte with the next byte of an RC4 key stream that starts
 * fresh for each stream object. The key stream only stays in step with the writer if bytes are
 * consumed in order from the start, which is why skip reads through the data and mark is refused.
 */
package com.drarorel.android.cajreader.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream that RC4OutputStream wrote, undoing its RC4 cipher with the same key.
 */
public class RC4InputStream extends FilterInputStream {
	/**
	 * A new Cipher starts the key stream at its first byte, so this stream must wrap the data from
	 * the same point where the writer began.
	 */
	private final RC4OutputStream.Cipher mCipher = new RC4OutputStream.Cipher();

	public RC4InputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// End of stream (-1) is passed on without drawing from the key stream. The & 0xff turns
		// the signed result into 0..255; for example, 0x7f ^ 0x80 gives 255, not -1.
		return b < 0 ? b : (mCipher.next() ^ b) & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		// When n is -1 or 0 the loop does not run and no key stream is used, so only bytes
		// actually read get decrypted.
		for (int i = 0; i < n; i++) {
			buffer[offset + i] ^= mCipher.next();
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipping has to decrypt the skipped bytes as well, because each byte moves the key
		// stream on by one.
		byte[] buffer = new byte[4096];
		long skipped = 0;
		while (skipped < n) {
			int r = read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
			if (r < 0) {
				break;
			}
			skipped += r;
		}
		return skipped;
	}

	@Override
	public boolean markSupported() {
		// A reset would re-read bytes whose key bytes are already used up, so marking is not
		// offered.
		return false;
	}
}
