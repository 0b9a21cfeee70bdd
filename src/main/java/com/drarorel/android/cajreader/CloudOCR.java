/*
 * Uploads an image file as the raw body of an HTTP POST and hands the trimmed UTF-8 reply to a
 * Handler. OCRThread starts a new thread on each call and posts what post returns, so the result
 * is handled on the handler's own thread. post gives null for any status other than 200 and for
 * any exception.
 */
package com.drarorel.android.cajreader;

import android.os.Handler;

import com.drarorel.android.server.ServerAddr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the text of a page picture: sends the picture (PNG) to the OCR service and posts the
 * text it answers (null on failure) to the handler.
 * The service's address is ServerAddr.OCR_SEVER.
 */
public class CloudOCR {

	/** Runs the request on a new thread; the answer arrives as message what with the text in obj. */
	public static void OCRThread(final String imagePath, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				// The message is sent even when post returns null, so the receiver must check obj
				// before using it.
				handler.obtainMessage(what, post(ServerAddr.OCR_SEVER, imagePath)).sendToTarget();
			}
		}.start();
	}

	static String post(String address, String imagePath) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/png");
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(new File(imagePath));
			byte[] buffer = new byte[8192];
			int n;
			// Copies the file in chunks of 8 KB, so the whole file is never held in memory at
			// once.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// Only 200 counts as success; any other status, even another 2xx, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream answer = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			while ((n = answer.read(buffer)) > 0) {
				text.write(buffer, 0, n);
			}
			answer.close();
			return text.toString("UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including after an exception, to release the connection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
