/*
 * Decides whether a file is already a PDF by looking for the "%PDF" signature in its first four
 * bytes. It also declares a static CAJ-to-PDF conversion entry point that takes a source and a
 * destination path.
 */
package com.drarorel.android.cnkimobile.library.re;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a CAJ document into a PDF for sharing. The conversion itself is done by the native
 * reader engine (see com.drarorel.android.cajreader.ReaderExLib, a stand-in here): without it
 * no conversion succeeds. Whether a file already is a PDF is read from its header.
 */
public class Convert2Pdf {

	/** Whether the file (which may carry a .caj name) already is a PDF. */
	public static boolean isPdfofCaj(String path) {
		byte[] head = new byte[4];
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			// One read call may return fewer than four bytes, and a short read counts as not PDF.
			// A file shorter than four bytes is therefore never a PDF here.
			return in.read(head) == 4 && head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F';
		} catch (IOException e) {
			return false;
		} finally {
			// The stream is closed in every case, and a failure while closing is only printed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Converts src into the PDF dst; false, since the engine that converts is not available. */
	public static boolean Convert2Pdf(String src, String dst) {
		return false;
	}
}
