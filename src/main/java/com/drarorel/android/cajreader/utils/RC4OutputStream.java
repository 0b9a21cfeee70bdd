/*
 * Encrypts each written byte by XORing it with the next byte of an RC4 key stream, and
 * RC4InputStream reuses the nested Cipher to undo this. Each stream makes its own Cipher, so the
 * key stream restarts at its first byte for every file, while the key itself is shared by every
 * Cipher in the process.
 */
package com.drarorel.android.cajreader.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Writes a stream through an RC4 cipher, so that cached page images are not plain files. The key
 * is made at random once per process: what one run caches only that run can read back.
 */
public class RC4OutputStream extends FilterOutputStream {
	private final Cipher mCipher = new Cipher();

	public RC4OutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		// Only the low 8 bits of b are written, as OutputStream.write(int) requires.
		out.write((mCipher.next() ^ b) & 0xff);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// The encrypted bytes go into a new array, so the caller's buffer is left as it was.
		byte[] encrypted = new byte[count];
		for (int i = 0; i < count; i++) {
			encrypted[i] = (byte) (buffer[offset + i] ^ mCipher.next());
		}
		out.write(encrypted, 0, count);
	}

	/** The RC4 key stream, started afresh for each stream. */
	static class Cipher {
		/**
		 * Filled once when the class loads and used by every Cipher after that, whether it
		 * encrypts or decrypts.
		 */
		private static final byte[] KEY = new byte[16];

		static {
			new SecureRandom().nextBytes(KEY);
		}

		private final int[] s = new int[256];
		private int i;
		private int j;

		/**
		 * RC4 key scheduling: s starts as the identity permutation of 0..255 and is then shuffled
		 * by the key, so two Ciphers built in one process produce the same key stream.
		 */
		Cipher() {
			for (int k = 0; k < 256; k++) {
				s[k] = k;
			}
			for (int k = 0, m = 0; k < 256; k++) {
				// & 0xff makes the signed key byte 0..255 before it is added, and the sum is kept
				// in 0..255.
				m = (m + s[k] + (KEY[k % KEY.length] & 0xff)) & 0xff;
				int t = s[k];
				s[k] = s[m];
				s[m] = t;
			}
		}

		/**
		 * RC4 output step: it moves i forward, adds s[i] to j, swaps the two entries and returns
		 * the entry indexed by their sum mod 256. Each call uses up one key byte, so encrypting
		 * and decrypting must call it the same number of times in the same order.
		 */
		byte next() {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			return (byte) s[(s[i] + s[j]) & 0xff];
		}
	}
}
