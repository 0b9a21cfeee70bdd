/*
 * Copies an InputStream into a named file in 2048-byte chunks. It reports start, running byte
 * count, completion or failure to an optional listener, tagged with the id given at construction.
 * It closes both the file stream and the input stream when done.
 */
package com.drarorel.android.cnkimobile.library.oper;

import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OffPrintDownload {
	private IOffPrintDownloadListener mListener = null;
	private String mId = "";
	public OffPrintDownload(String mId, IOffPrintDownloadListener listener){
		this.mId = mId;
		mListener = listener;
	}
	public void saveOffprint(String mfileName, InputStream inStream) {
		FileOutputStream fs = null;
		long sum = 0;
		try {
			if (mListener != null) {
				mListener.onstart(mId);
			}
			MyLog.v("offprint", "saveOffprint = ");
			File file = new File(mfileName);
			fs = new FileOutputStream(file);
			// Opening FileOutputStream without append truncates the file, so this length is 0 and
			// sum counts only bytes written by this call.
			sum = file.length();
			
			byte[] buffer = new byte[2048];
			int len;
			// After each chunk the listener gets the total so far. For example, 5000 bytes yield
			// reports of 2048, 4096 and 5000 if each read fills the buffer.
			while ((len = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, len);
				sum += len;
				if (mListener != null) {
					mListener.onDownloading(mId, sum);
				}
			}
			MyLog.v("offprint", "end sum = " + sum);
			if (mListener != null) {
				mListener.onComplete(mId);
			}
			fs.flush();
		} catch (Exception e) {
			// Any exception, including a failed open or write, ends in onFailed rather than
			// onComplete. The caller's inStream is still closed in finally.
			if (mListener != null) {
				mListener.onFailed(mId);
			}
			e.printStackTrace();
			MyLog.v("offprint", "exception = " + e.getMessage());
		} finally {
			try {
				if (fs != null) {		
					fs.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public interface IOffPrintDownloadListener {
		
		public void onstart(String id);
		public void onComplete(String id);
		public void onFailed(String id);
		public void onDownloading(String id, long current);
	}
}
