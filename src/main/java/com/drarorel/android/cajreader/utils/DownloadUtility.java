/*
 * Runs HTTP downloads on background threads and reports their progress to a listener. Each
 * DownloadJob is a Thread kept in a lock-guarded map keyed by URL, so a second request for the
 * same URL returns the job already there. A job writes to one of three destinations: an in-memory
 * byte array, a file that can resume from its current length with a Range request, or a two-step
 * flow. In that flow the job fetches encrypted file info, decodes it through ReaderExLib, parses
 * the XML for a name, length and URL, and then downloads into that file. Stopping sets a flag that
 * the copy loop checks after each 1024-byte read.
 */
package com.drarorel.android.cajreader.utils;

import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.component.GeneralUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DownloadUtility {
	/**
	 * Job status values returned by getStatus. DOWN_ERROR is 0, which is also the default of an
	 * unset int status.
	 */
	private static final String TAG = "DownloadUtility";
	public static final int DOWN_ERROR = 0;
	public static final int DOWN_START = 1;
	public static final int DOWN_POSITION = 2;
	public static final int DOWN_COMPLETE = 3;
	public static final int DOWN_STOP = 4;

	/**
	 * Destination modes. The DownloadJob constructor picks one from its path and isEpub arguments.
	 */
	final private static int DOWNLOAD_TO_STREAM = 1;
	final private static int DOWNLOAD_TO_FILE = 2;
	final private static int DOWNLOAD_TO_EPUB = 3;

	/**
	 * All callbacks run on the job's own thread. A run starts with onBeforeDownload and ends with
	 * exactly one of onDownloadComplete, onDownloadStop or onDownloadFailed; onBeginDownload and
	 * onDownload fire only when a 200 or 206 body is actually copied.
	 */
	public interface DownloadListener {
		void onBeforeDownload(DownloadJob job);

		void onBeginDownload(DownloadJob job);

		void onDownload(DownloadJob job, long length, long position);

		void onDownloadComplete(DownloadJob job);

		void onDownloadStop(DownloadJob job);

		void onDownloadFailed(DownloadJob job);
	}

	/**
	 * SAX handler for the decoded file-info XML. It keeps the filename and length found inside a
	 * document element, and the first url found in a cluster element that sits inside a server
	 * element.
	 */
	private class ResponseXMLHandler extends DefaultHandler {
		public String getUrl() {
			return myUrl;
		}

		public int getFileLength() {
			return myFileLength;
		}

		public String getFileName() {
			return myFileName;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// The buffer is cleared at every opening tag, so at a closing tag it holds only the
			// text since the latest opening tag, which for leaf elements is their own content.
			currentValue.delete(0, currentValue.length());
			if (qName.equals("document")) {
				myDocument = true;
			} else if (qName.equals("server")) {
				myServer = true;
			} else if (qName.equals("cluster")) {
				// A cluster element counts only while a server element is open.
				if (myServer) {
					myCluster = true;
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			currentValue.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (qName.equals("document")) {
				myDocument = false;
			}
			if (qName.equals("server")) {
				myServer = false;
			}
			if (qName.equals("cluster")) {
				if (myServer) {
					myCluster = false;
				}
			}
			// For example, document containing filename a.epub and length 1024 gives getFileName
			// "a.epub" and getFileLength 1024.
			if (myDocument) {
				if (qName.equals("filename")) {
					myFileName = currentValue.toString();
				} else if (qName.equals("length")) {
					myFileLength = GeneralUtil.ParseInt(currentValue.toString());
				}
			}

			if (myCluster) {
				if (qName.equals("url")) {
					// Only the first url is kept; later url elements in other clusters are
					// ignored.
					if (myUrl == null) {
						myUrl = currentValue.toString();
					}
				}
			}
		}

		private StringBuffer currentValue = new StringBuffer();
		private boolean myDocument = false;
		private boolean myServer = false;
		private boolean myCluster = false;
		/**
		 * Stays 0 when no length element is seen, and run treats 0 as missing info.
		 */
		private int myFileLength;
		private String myFileName;
		private String myUrl;
	}

	public class DownloadJob extends Thread {
		/**
		 * Set from another thread by stopJob and polled by the copy loop after each read.
		 */
		private boolean mStop = false;
		private String mUrl = null;
		private String mPathName = null;
		/**
		 * Expected total size including any resumed prefix; 0 means not yet known. In the epub
		 * flow run sets it from the XML before the body request.
		 */
		private long mContentLength = 0;
		/**
		 * Absolute offset reached in the target, starting at the resume position rather than 0.
		 */
		private long mDownLoadFilePosition = 0;
		/**
		 * Holds the full body in stream mode after success, and also the raw body of a 500 reply
		 * or of a reply carrying a StatusCodeEx header.
		 */
		private byte[] mStream = null;
		private int mDownloadTo = 0;
		private boolean mAppend = false;
		private DownloadListener downloadListener = null;
		/**
		 * Starts at 0, which equals DOWN_ERROR, so isFailed is true until run sets another status.
		 */
		private int myDownloadStatus;

		public byte[] getStream() {
			return mStream;
		}

		public long getContentLength() {
			return mContentLength;
		}

		public long getDownLoadProcess() {
			return mDownLoadFilePosition;
		}

		public boolean isDownloadComplete() {
			return myDownloadStatus == DOWN_COMPLETE;
		}

		public boolean isFailed() {
			return myDownloadStatus == DOWN_ERROR;
		}

		public String getPathName() {
			return mPathName;
		}

		public String getUrl() {
			return mUrl;
		}

		private void setStatus(int status) {
			myDownloadStatus = status;
		}

		public int getStatus() {
			return myDownloadStatus;
		}

		/**
		 * Takes effect only inside the copy loop, so a job still waiting for the server's response
		 * keeps going until the first chunk is read.
		 */
		public void stopJob() {
			mStop = true;
		}

		/**
		 * A null path selects stream mode, and any other path selects file mode. isEpub overrides
		 * both, and pathName is then a directory.
		 */
		public DownloadJob(String url, String pathName, boolean append,
				DownloadListener listener, boolean isEpub) {
			mUrl = url;
			mPathName = pathName;
			mAppend = append;
			downloadListener = listener;
			if (pathName == null) {
				mDownloadTo = DOWNLOAD_TO_STREAM;
			} else {
				mDownloadTo = DOWNLOAD_TO_FILE;
			}

			if (isEpub) {
				mDownloadTo = DOWNLOAD_TO_EPUB;
			}
		}

		/**
		 * Returns true when the whole body is copied or the server answers 416, and false
		 * otherwise. Range header example: initPos 1000 with mContentLength 0 sends bytes=1000-,
		 * and with 5000 sends bytes=1000-4999. File mode always calls it with mContentLength 0.
		 */
		private boolean downloadToStream(String url, OutputStream out,
				int initPos) {
			InputStream is = null;
			try {
				URI uri = new URI(url);
				Log.d(TAG, uri.toString());
				int code = 0;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(uri);

				if (initPos != 0) {
					if (mContentLength != 0)
						get.addHeader("Range",
								String.format("bytes=%d-%d", initPos,
										mContentLength - 1));
					else
						get.addHeader("Range",
								String.format("bytes=%d-", initPos));
				}
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 15000);
				HttpResponse response = client.execute(get);
				code = response.getStatusLine().getStatusCode();
				Log.d(TAG, "code=" + code);
				switch (code) {
				case 200:
				case 206: {
					final Header header = response
							.getFirstHeader("StatusCodeEx");
					// A reply with a StatusCodeEx header is not treated as content: its body goes
					// to mStream and the call reports failure.
					if (header != null) {
						mStream = EntityUtils.toByteArray(response.getEntity());
						return false;
					}
					if (downloadListener != null)
						downloadListener.onBeginDownload(this);
					// Resuming at 1000 with a 206 entity of 4000 bytes gives a total of 5000. If
					// the length is absent the entity reports -1, so with initPos 0 the total is
					// -1 and the completeness check below is skipped.
					if (0 == mContentLength) {
						mContentLength = response.getEntity().getContentLength()
								+ initPos;
					}
					is = response.getEntity().getContent();
					byte[] buf = new byte[1024];
					int size;
					mDownLoadFilePosition = initPos;
					setStatus(DOWN_START);
					while ((size = is.read(buf)) != -1) {
						// The stop flag is checked after a read and before the write, so the chunk
						// just read is dropped.
						if (mStop) {
							Log.d("downthread", "stop");
							setStatus(DOWN_STOP);
							if (downloadListener != null)
								downloadListener.onDownloadStop(this);
							return false;
						}
						out.write(buf, 0, size);
						mDownLoadFilePosition += size;
						setStatus(DOWN_POSITION);
						if (downloadListener != null)
							downloadListener.onDownload(this, mContentLength,
									mDownLoadFilePosition);
					}
					// A body shorter than the expected total counts as failure. In file mode the
					// bytes already written stay in the file for a later append resume.
					if (mContentLength > 0
							&& mDownLoadFilePosition < mContentLength) {
						return false;
					}
				}
					return true;
				// Range not satisfiable counts as success, which covers resuming a file that
				// already holds every byte.
				case 416: {
					return true;
				}
				case 500: {
					mStream = EntityUtils.toByteArray(response.getEntity());
				}
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				remove(url);
			}
			return false;
		}

		private class DecodeParam {
			public int enc;
			public String key;
			public int block;

			/**
			 * Needs a non-empty key, enc from 1 to 5 and a block that is a multiple of 64; block 0
			 * passes because 0 % 64 is 0.
			 */
			boolean isValid() {
				if (TextUtils.isEmpty(key)) {
					return false;
				}
				if (enc < 1 || enc > 5) {
					return false;
				}
				if ((block % 64) != 0) {
					return false;
				}
				return true;
			}
		}

		/**
		 * Asks the server for file info through the Request-Action header, reads the three decode
		 * headers and writes the whole body into out. A missing header leaves the field at its
		 * default, so a missing key or enc fails isValid. Returns null on any status other than
		 * 200 and on exceptions.
		 */
		private DecodeParam downloadEpubFileInfo(String url, OutputStream out) {
			try {
				URI uri = new URI(url);
				Log.d(TAG, uri.toString());
				int code = 0;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(uri);
				get.addHeader("Request-Action", "FileInfo");
				get.addHeader("User-Agent", "ReaderEx 2.2");
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 15000);
				HttpResponse response = client.execute(get);
				code = response.getStatusLine().getStatusCode();
				Log.d(TAG, "code=" + code);
				if (code == 200) {
					DecodeParam param = new DecodeParam();
					Header encHeader = response
							.getFirstHeader("Content-Encrypt");
					if (encHeader != null) {
						param.enc = GeneralUtil.ParseInt(encHeader.getValue());
					}

					Header keyHeadler = response.getFirstHeader("Content-Key");
					if (keyHeadler != null) {
						param.key = keyHeadler.getValue();
					}

					Header blockHeadler = response
							.getFirstHeader("Content-Encrypt-block");
					if (blockHeadler != null) {
						param.block = GeneralUtil.ParseInt(blockHeadler
								.getValue());
					}
					response.getEntity().writeTo(out);
					return param;
				}
			} catch (Exception e) {
				e.printStackTrace();
				remove(url);
			}
			return null;
		}

		/**
		 * Uses the same copy loop as downloadToStream but always sends the range header built from
		 * mContentLength. For example, initPos 0 with 5000 sends bytes=0-4999. Since run sets
		 * mContentLength from the XML first, the length fallback below is not reached in that
		 * flow.
		 */
		private boolean downloadEpub(String url, OutputStream out, int initPos) {
			InputStream is = null;
			try {
				URI uri = new URI(url);
				Log.d(TAG, uri.toString());
				int code = 0;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(uri);
				get.addHeader("User-Agent", "ReaderEx 2.2");
				get.addHeader("Accept-Range",
						String.format("bytes=%d-%d", initPos,
								mContentLength - 1));
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 15000);
				HttpResponse response = client.execute(get);
				code = response.getStatusLine().getStatusCode();
				Log.d(TAG, "code=" + code);
				switch (code) {
				case 200:
				case 206: {
					final Header header = response
							.getFirstHeader("StatusCodeEx");
					if (header != null) {
						mStream = EntityUtils.toByteArray(response.getEntity());
						return false;
					}
					if (downloadListener != null)
						downloadListener.onBeginDownload(this);
					if (0 == mContentLength) {
						mContentLength = response.getEntity().getContentLength()
								+ initPos;
					}
					is = response.getEntity().getContent();
					byte[] buf = new byte[1024];
					int size;
					mDownLoadFilePosition = initPos;
					setStatus(DOWN_START);
					while ((size = is.read(buf)) != -1) {
						if (mStop) {
							Log.d("downthread", "stop");
							setStatus(DOWN_STOP);
							if (downloadListener != null)
								downloadListener.onDownloadStop(this);
							return false;
						}
						out.write(buf, 0, size);
						mDownLoadFilePosition += size;
						setStatus(DOWN_POSITION);
						if (downloadListener != null)
							downloadListener.onDownload(this, mContentLength,
									mDownLoadFilePosition);
					}
					if (mContentLength > 0
							&& mDownLoadFilePosition < mContentLength) {
						return false;
					}
				}
					return true;
				case 416: {
					return true;
				}
				// The 500 body is kept in mStream, and the method then returns false.
				case 500:
					mStream = EntityUtils.toByteArray(response.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
				remove(url);
			}
			return false;
		}

		@Override
		public void run() {
			Log.v(TAG, "run");
			if (downloadListener != null)
				downloadListener.onBeforeDownload(this);

			if (mDownloadTo == DOWNLOAD_TO_STREAM) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Stream mode always starts at 0, and mStream is filled from the buffer only on
				// success.
				if (downloadToStream(mUrl, out, 0)) {
					mStream = out.toByteArray();
					setStatus(DOWN_COMPLETE);
					if (downloadListener != null)
						downloadListener.onDownloadComplete(this);
					return;
				}
			} else if (mDownloadTo == DOWNLOAD_TO_FILE) {
				File file = new File(mPathName);
				int initPos = 0;
				// An existing file with append set resumes from its length. Otherwise the file is
				// created, and opening it below with append false truncates any old content.
				if (file.exists() && mAppend) {
					initPos = (int) file.length();
				} else {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					FileOutputStream out = new FileOutputStream(file, mAppend);
					boolean result = downloadToStream(mUrl, out, initPos);
					// The stream is closed before the completion callback, so the listener sees
					// every byte flushed to the file.
					out.close();
					if (result) {
						setStatus(DOWN_COMPLETE);
						if (downloadListener != null)
							downloadListener.onDownloadComplete(this);
						return;
					}

				} catch (FileNotFoundException e) {
					Log.v(TAG, e.getMessage());
					e.printStackTrace();
					remove(mUrl);
				} catch (IOException e) {
					e.printStackTrace();
					remove(mUrl);
				}
			} else if (mDownloadTo == DOWNLOAD_TO_EPUB) {
				// The file info is an encoded XML document naming the file,
				// its length and the URL to fetch it from
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Steps: fetch the encrypted info, decode it with the header parameters, parse it
				// as XML, then download the real file from the URL it names.
				DecodeParam param = downloadEpubFileInfo(mUrl, out);
				if (param != null && param.isValid()) {
					byte[] buffer = ReaderExLib.DecodeDocInfo(
							out.toByteArray(), param.enc, param.key, param.block);
					if (buffer != null) {
						try {
							// Only the first 10 bytes are decoded and checked for an XML
							// declaration before the full buffer is parsed.
							String name = new String(buffer, 0, 10, "UTF-8");
							if (name.trim().startsWith("<?xml")) {
								ByteArrayInputStream input = new ByteArrayInputStream(
										buffer);
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								ResponseXMLHandler handler = new ResponseXMLHandler();
								factory.newSAXParser().parse(input, handler);
								// All three values are required; a zero length or a missing url or
								// name falls through to the failure exit.
								if (handler.getFileLength() > 0
										&& handler.getUrl() != null
										&& handler.getFileName() != null) {
									mContentLength = handler.getFileLength();
									File file = new File(mPathName,
											handler.getFileName());
									// The file name comes from the server, so names such as ../x
									// or an absolute path that resolve outside mPathName are
									// rejected here.
									if (!isInsideDirectory(
											new File(mPathName, "."), file)) {
										throw new IOException(
												"Invalid file name: "
														+ handler.getFileName());
									}
									int initPos = 0;
									if (file.exists() && mAppend) {
										initPos = (int) file.length();
									}
									// From here getPathName returns the target file, not the
									// directory the job was created with.
									mPathName = file.getAbsolutePath();
									FileOutputStream fout = new FileOutputStream(
											file, mAppend);
									// The body is fetched from the URL in the XML, while the job
									// stays keyed in the map by the original mUrl.
									boolean result = downloadEpub(
											handler.getUrl(), fout, initPos);
									fout.close();
									if (result) {
										setStatus(DOWN_COMPLETE);
										if (downloadListener != null)
											downloadListener
													.onDownloadComplete(this);
										return;
									}
								}
							}
						} catch (UnsupportedEncodingException e) {
							remove(mUrl);
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
							remove(mUrl);
						} catch (SAXException e) {
							e.printStackTrace();
							remove(mUrl);
						} catch (IOException e) {
							e.printStackTrace();
							remove(mUrl);
						}
					}
				}
			}
			// Shared exit for every path that did not return. A stopped job already has DOWN_STOP
			// and its stop callback, so it is not also reported as failed.
			if (getStatus() != DOWN_STOP) {
				setStatus(DOWN_ERROR);
				if (downloadListener != null)
					downloadListener.onDownloadFailed(this);
			}
		}
	}

	/**
	 * Both paths are canonicalized, which resolves .. segments and links. The trailing separator
	 * keeps a sibling such as /data/books/x from matching the directory /data/book.
	 */
	private static boolean isInsideDirectory(File directory, File file)
			throws IOException {
		String dirPath = directory.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Entries leave only through stop, remove or an exception inside a job. Completed, short and
	 * stopAll-stopped jobs stay, so later requests for that URL return the existing job without
	 * downloading again.
	 */
	private Map<String, DownloadJob> downloadFiles = new HashMap<String, DownloadJob>();
	/**
	 * Guards the map against the caller's thread and the job threads, which call remove on
	 * failure.
	 */
	private Lock mMapLock = new ReentrantLock();

	private void addJob(String url, DownloadJob job) {
		mMapLock.lock();
		downloadFiles.put(url, job);
		mMapLock.unlock();
	}

	public void remove(String url) {
		mMapLock.lock();
		try {
			downloadFiles.remove(url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMapLock.unlock();
		}
	}

	private DownloadJob getJob(String url) {
		mMapLock.lock();
		DownloadJob job = downloadFiles.get(url);
		mMapLock.unlock();
		return job;
	}

	/**
	 * If a job for this URL already exists it is returned as is, whatever its mode, and the new
	 * listener is not attached.
	 */
	public DownloadJob downloadToStream(String url, DownloadListener listener) {
		DownloadJob job = getJob(url);
		Log.v(TAG, "url = " + url);
		if (job == null) {
			Log.v(TAG, "job null");
			job = new DownloadJob(url, null, false, listener, false);
			addJob(url, job);
			job.start();
		}
		return job;
	}

	public DownloadJob downloadToFile(String url, String directory,
			String name, boolean append, DownloadListener listener) {
		DownloadJob job = getJob(url);
		if (job == null) {
			if (name == null || name.length() == 0) {
				name = url.substring(url.lastIndexOf("/") + 1);
			}
			if (directory != null) {
				File dir = new File(directory);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Without a directory the name is used as given, so it is resolved against the
				// process working directory.
				name = new File(directory, name).getAbsolutePath();
			}
			job = new DownloadJob(url, name, append, listener, false);
			addJob(url, job);
			job.start();
		}
		return job;
	}

	public DownloadJob downloadEpub(String url, String path, boolean append,
			DownloadListener listener) {
		DownloadJob job = getJob(url);
		if (job == null) {
			// Here path is the target directory; the file name inside it comes from the server's
			// XML.
			job = new DownloadJob(url, path, append, listener, true);
			addJob(url, job);
			job.start();
		}
		return job;
	}

	/**
	 * Flags the job and removes its entry, so the next request for this URL starts a new job. A
	 * null or empty URL does nothing.
	 */
	public void stop(String url) {
		mMapLock.lock();
		try {
			if (!TextUtils.isEmpty(url)) {
				DownloadJob job = downloadFiles.get(url);
				if (job != null) {
					job.stopJob();
				}
				downloadFiles.remove(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMapLock.unlock();
		}
	}

	/**
	 * Only flags the jobs; their entries stay in the map.
	 */
	public void stopAll() {
		mMapLock.lock();
		try {
			Set<Entry<String, DownloadJob>> entrys = downloadFiles.entrySet();
			for (Entry<String, DownloadJob> entry : entrys) {
				DownloadJob job = entry.getValue();
				if (job != null) {
					job.stopJob();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMapLock.unlock();
		}
	}

	public static String URLEncodeEx(String path) {
		String ret = null;
		try {
			URL url = new URL(path);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), url.getRef());
			ret = uri.toURL().toString();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
