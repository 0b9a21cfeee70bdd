/*
 * Runs an HTTP download on a background thread, either into memory or into a file, and reports
 * progress to a caller's Handler. A downloadToStream or downloadToFile overload stores the target
 * and options in the outer fields, then starts a DownloadThread whose run method picks the path
 * from mDownloadTo. Both paths go through downloadToStream2, which fetches chunks with OkHttp when
 * mEpub is 1 and otherwise falls back to the Apache-client downloadToStream. Each message carries
 * WHAT_BACK as what, an event code as arg1, a detail as arg2 and this object as obj, so the
 * receiver can read getDownloadStream, getFilePath or getDataItem from it. DownThread1 is a
 * separate URLConnection-based downloader into memory.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownloadUtility 
{	
	private static final String TAG="DownloadUtility";
	
	public static final int BUF_SIZE = 4096;
	
	/**
	 * Target chosen by the overload that was called and read by run to pick the memory or file
	 * path.
	 */
	private static final int DOWNLOAD_TO_STREAM = 1;
	private static final int DOWNLOAD_TO_FILE = 2;
	
	private static final int DOWNLOAD_TO_FILE2 = 3;
	

	String mUrl;
	String mFileName;
	/**
	 * Expected total size in bytes, with 0 meaning unknown; the first successful response fills it
	 * with its body length plus the start offset.
	 */
	private long mContentLength = 0;

	/**
	 * Absolute byte offset reached so far, resume offset included, read through getDownLoadProcess
	 * while DOWN_POSITION messages arrive.
	 */
	private long mDownLoadFilePosition = 0;
	
	private Handler mHandlerBack;
	private int WHAT_BACK = 0;
	
	/**
	 * Event codes sent in arg1 of every message.
	 */
	public static final int DOWN_ERROR = 0;
	public static final int DOWN_START = 1;
	public static final int DOWN_POSITION = 2;
	public static final int DOWN_COMPLETE = 3;
	
	/**
	 * Holds the downloaded bytes of an in-memory download, or the raw body of a StatusCodeEx or
	 * 500 response.
	 */
	private byte[] mStream = null;
	
	private boolean mAppend = false;
	
	private int mDownloadTo;
	
	private int mEpub = 0;//为1时按epub方式分段下载，其它设为0
	/**
	 * Total length as a decimal string, parsed as the end position in chunked mode and returned by
	 * getContentLength.
	 */
	private String mLength = "";
	private long mStart = 0;
	/**
	 * When true, each chunked request covers at most 4096 bytes.
	 */
	private boolean mStep = false;
	
	private Object mDataItem;//随下载任务附带的数据
	/**
	 * The most recently started thread, which stopDownload signals.
	 */
	private DownloadThread mThread = null;
	
	public byte[] getDownloadStream()
	{
		return mStream;
	}
	
	public Object getDataItem()
	{
		return mDataItem;
	}
	
	/**
	 * A null handler is allowed; sendMsg then sends nothing.
	 */
	public DownloadUtility(Handler handler, int what)
	{
		mHandlerBack = handler;
		WHAT_BACK = what;
	}
	
	/**
	 * The bytes become available through getDownloadStream once DOWN_COMPLETE arrives.
	 */
	public DownloadThread downloadToStream(String url)
	{
		mUrl = url;
		mDownloadTo = DOWNLOAD_TO_STREAM;
		
		DownloadThread t1 = new DownloadThread();
		
		mThread = t1;
		t1.start();
		
		return t1;
	}
	
	/**
	 * The stop flag is checked only between reads, so the join waits up to 500 ms for the thread
	 * to end and the calling thread blocks during that wait.
	 */
	public void stopDownload()
	{
		if(mThread!=null && mThread.isAlive())
		{
			mThread.stopDownThread();
			try {
				mThread.join(500);//给500毫秒清理时间
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Chunked-mode entry: epub 1 selects the OkHttp path in downloadToStream2, where len must
	 * parse as a long.
	 */
	public DownloadThread downloadToFile(String url, String dir, String fileName, boolean append, Object data,int epub,String len)
	{
		mEpub = epub;
		mLength = len;
		mDataItem = data;
		return downloadToFile(url, dir, fileName, append);
	}
	/**
	 * mStart is read only by the in-memory path in run; file downloads take their start offset
	 * from the existing file length instead.
	 */
	public DownloadThread downloadToFile(String url, String dir, String fileName, boolean append, Object data,int epub,long start,String len,boolean step)
	{
		mStart = start;
		mEpub = epub;
		mLength = len;
		mDataItem = data;
		mStep = step;
		return downloadToFile(url, dir, fileName, append);
	}
	public DownloadThread downloadToFile(String url, String dir, String fileName, boolean append,Object data)
	{
		mDataItem = data;
		return downloadToFile(url, dir, fileName, append);
	}
	public DownloadThread downloadToFile(String url, String dir, String fileName, boolean append) 
	{
		if(fileName!=null && !fileName.isEmpty())
		{
			mFileName = fileName;
		}
		else
		{
			int start = url.lastIndexOf("/");
			mFileName = url.substring(start + 1);
		}
		
		mUrl = url;
		mDownloadTo = DOWNLOAD_TO_FILE;
		mAppend = append;
		
		// A missing directory is created and the name becomes an absolute path under it; with dir
		// null the name stays as derived.
		if(dir!=null)
		{
			File d = new File(dir);
			if(!d.exists())
			{
				d.mkdirs();
			}
			
			mFileName = new File(dir,mFileName).getAbsolutePath();
		}
		
		DownloadThread t = new DownloadThread();
		mThread = t;
		t.start();
		
		return t;
	}
	
	/**
	 * Parses mLength, not mContentLength; a missing or non-numeric value yields 0.
	 */
	public long getContentLength()
	{
		long i = 0;
		try {
			i = Long.parseLong(mLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	public void setContentLength(long l)
	{
		mContentLength = l;
	}
	
	public long getDownLoadProcess()
	{
		return mDownLoadFilePosition;
	}
	
	public String getFilePath()
	{
		return mFileName;
	}
	
	private void sendMsg(int what, int type)
	{
		final Handler h = mHandlerBack;
		if(mHandlerBack!=null)
		{
			Message m = h.obtainMessage();
			m.what = WHAT_BACK;
			m.arg1 = what;
			m.arg2 = type;
			m.obj = this;
			h.sendMessage(m);
		}
	}
	

	
	
	public class DownloadThread extends Thread
	{
		private boolean mStop = false;
		
		public void stopDownThread()
		{
			mStop = true;
		}
		
		/**
		 * In chunked mode, repeatedly requests from the current position up to the parsed mLength,
		 * writing every body to os and advancing by the bytes actually read. Example: mLength
		 * 10000, start 0, mStep true: the first request sends bytes=0-4096, and if n bytes arrive
		 * the next request starts at n.
		 */
		private boolean downloadToStream2(OutputStream os, long start, boolean sendMmsg,Integer code)
		{
			// Outside chunked mode the plain download resumes from the caller's start.
			if(1 != mEpub){
				return downloadToStream(os, start, sendMmsg,code);
				
			}
			OkHttpClient httpClient =MainActivity.getHttpClient();
			Request.Builder builder = new Request.Builder();
			
			byte[] data = new byte[4096];
			int numread = 0;
			mDownLoadFilePosition = start;
			long length = Long.parseLong(mLength);
			// A start past the total means nothing is left; a start equal to it skips the loop and
			// reaches the final DOWN_COMPLETE.
			if(mDownLoadFilePosition > length)
			{
				return true;
			}
			LogSuperUtil.i(TAG, "mLength = "+mLength);
			sendMsg(DOWN_START,0);
			while(mDownLoadFilePosition<length)
			{
				long step = length - mDownLoadFilePosition;
				if(mStep && 4096 < step)
				{
					step = 4096;
				}
				// The builder is reused across chunks, so the previous chunk's header is removed
				// before the new one is added.
				builder.removeHeader("Accept-Range");
				if(1 == mEpub){
					String byteUrl = "bytes=" + mDownLoadFilePosition + "-" + String.valueOf(mDownLoadFilePosition + step);
					builder.addHeader("Accept-Range",byteUrl);
				}
				Request request = builder.url(mUrl)
                        .build();
				 try {
           			  Response response = httpClient.newCall(request).execute();
           			  int responseCode = response.code();
           			 LogSuperUtil.i(TAG, "code = "+responseCode);
						if(responseCode == 200||responseCode == 206)
						{
							// A StatusCodeEx header marks an error body from the server; it is
							// kept in mStream and the download counts as failed.
							if(!TextUtils.isEmpty(response.header("StatusCodeEx"))){
								 mStream = response.body().bytes();
								code = 1;
								return false;
							}
							if(mContentLength==0){
								mContentLength = response.body().contentLength()+start;
							}
							LogSuperUtil.i(TAG, "mContentLength = "+mContentLength);
							InputStream is = response.body().byteStream();
							while((numread=is.read(data))!= -1)
							{
								if (mStop)
								{
									code = 3;
									LogSuperUtil.i(TAG, "stop");
									return false;
								}
								os.write(data, 0, numread);
								mDownLoadFilePosition += numread;
								sendMsg(DOWN_POSITION,0);
								
							}
							if(sendMmsg){
								sendMsg(DOWN_COMPLETE,0);
							}
						}
						else if(responseCode == 416)
						{
							//下载位置超出范围
							if(sendMmsg)
							{
								sendMsg(DOWN_COMPLETE,0);
							}
							// 416 means the start lies beyond the resource, so the download counts
							// as finished.
							return true;
						}
						else if(responseCode == 500)
						{
							// 服务器错误
							mStream = response.body().bytes();
							// A 500, any other unexpected status code or an IOException ends the
							// download with failure.
							if(sendMmsg)
							{
								sendMsg(DOWN_ERROR, 1);
							}
							return false;
						}
						else
						{
							return false;
						}
					} catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}
				
			}
			
			// Sent whatever sendMmsg says.
			sendMsg(DOWN_COMPLETE, 0);
			return true;
		}
		
		/**
		 * Single GET through Apache HttpClient. A nonzero start adds a Range header, bounded by
		 * mContentLength-1 when the total is known (start 500, total 2000 gives bytes=500-1999),
		 * otherwise open-ended (bytes=500-).
		 */
		private boolean downloadToStream(OutputStream os, long start, boolean sendMmsg,Integer code)
		{	
			try
			{
				URI uri = new URI(mUrl);
				Log.d(TAG, uri.toString());
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(uri);
				if(start!=0)
				{
					if(0!=mContentLength){
					httpGet.addHeader("Range", String.format("bytes=%d-%d", start, mContentLength-1));
					}else{
						httpGet.addHeader("Range", String.format("bytes=%d-", start));
					}
				}
				if(1 == mEpub){
					String byteUrl = "bytes=" + start + "-" + mLength;
					httpGet.addHeader("Accept-Range",byteUrl);
					LogSuperUtil.i(TAG, "mLength = "+mLength);
				}
				HttpResponse response = httpClient.execute(httpGet);
				int code1 = response.getStatusLine().getStatusCode();
				Log.d(TAG, "code="+code1);
				if(code1==HttpStatus.SC_OK || code1 == HttpStatus.SC_PARTIAL_CONTENT)
				{
					
					if(null != response.getFirstHeader("StatusCodeEx")){
						mStream = EntityUtils.toByteArray(response.getEntity());	
						code = 1;
					return false;
				}else{
					if(mContentLength==0){
						// Stores the absolute end: a 1500-byte body after start 500 gives 2000.
						mContentLength = response.getEntity().getContentLength()+start;
					}
					LogSuperUtil.i(TAG, "mContentLength = "+mContentLength);
					
					InputStream is = response.getEntity().getContent();
					
					byte[] data = new byte[1024];
					int numread = 0;
					mDownLoadFilePosition = start;
					sendMsg(DOWN_START,0);
					while( (numread=is.read(data))!= -1 )
					{
						if (mStop)
						{
							code = 3;
							LogSuperUtil.i(TAG, "stop");
							return false;
						}
						os.write(data, 0, numread);
						LogSuperUtil.i(TAG, "numread = "+numread+" mDownLoadFilePosition = "+mDownLoadFilePosition);
						mDownLoadFilePosition += numread;
						sendMsg(DOWN_POSITION,0);
					}
					LogSuperUtil.i(TAG, "while end");
					if(mContentLength>0)
					{
						// The stream ended short of the known total, so the method calls itself
						// from the reached position, opening a new client for each resume.
						if(mDownLoadFilePosition<mContentLength)
						{
							code = 2;
							return downloadToStream(os, mDownLoadFilePosition, sendMmsg,code);
						}
					}
					
					if(sendMmsg)
					{
						sendMsg(DOWN_COMPLETE,0);
					}
					
					return true;
				}
					
				}
				else if(code1==416)
				{
					//下载位置超出范围
					if(sendMmsg)
					{
						sendMsg(DOWN_COMPLETE,0);
					}
					// 416 means the start lies beyond the resource, so the download counts as
					// finished.
					return true;
				}
				else if(code1==500)
				{
					// 服务器错误
					mStream = EntityUtils.toByteArray(response.getEntity());
					// A 500 reports DOWN_ERROR with detail 1 and then falls through to the false
					// return.
					if(sendMmsg)
					{
						sendMsg(DOWN_ERROR, 1);
					}
				}
			}catch (Exception e)
			{
				// Any exception, including URI syntax and read failures, reports DOWN_ERROR with
				// detail 0 when sendMmsg is set.
				e.printStackTrace();
				LogSuperUtil.i(TAG, "yi chang");
				if(sendMmsg)
				{
					sendMsg(DOWN_ERROR,0);
				}
			}
			
			return false;
		}
		
		/**
		 * Passes sendMmsg false so the conditional completion and error messages inside are
		 * skipped, and reports the outcome itself.
		 */
		public void run()
		{
			Integer code = new Integer(0);
			if(mDownloadTo==DOWNLOAD_TO_STREAM)
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if(downloadToStream2(os, mStart, false,code))
				{
					mStream = os.toByteArray();
					sendMsg(DOWN_COMPLETE, 0);
				}
				else
				{
					sendMsg(DOWN_ERROR,1);
				}
			}
			else if(mDownloadTo==DOWNLOAD_TO_FILE)
			{
				File f = new File(mFileName);
				int start = 0;
				// In append mode an existing file's length becomes the resume offset; without
				// append, FileOutputStream truncates the file and start stays 0.
				if(f.exists())
				{
					if(mAppend)
					{
						start = (int)f.length();
					}
				}
				
				OutputStream os;
				try {
					os = new FileOutputStream(f, mAppend);
					boolean b = downloadToStream2(os, start, false,code);
					os.close();
					if(b)
					{
						sendMsg(DOWN_COMPLETE, 0);
					}
					else
					{
						sendMsg(DOWN_ERROR, code);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					sendMsg(DOWN_ERROR,1);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(DOWN_ERROR,1);
				}
				
			}
		}
		
	}
	

	/**
	 * Buffers the whole body into mStream using 15 s connect and 20 s read timeouts; no method of
	 * this class starts it, and its messages carry 1 in arg2.
	 */
	public class DownThread1 extends Thread
	{
		private boolean mStop = false;
		
		public void stopDownThread()
		{
			mStop = true;
		}
		
		public void run()
		{
			try
			{
				// A null from URLEncodeEx makes new URL fail, which ends in the catch blocks below
				// with DOWN_ERROR.
				String url = URLEncodeEx(mUrl);
				Log.d("URL", url);
				URL u = new URL(url);
				URLConnection uc = u.openConnection();
				uc.setConnectTimeout(15000);  
	            uc.setReadTimeout(20000);
	            uc.connect(); 
	            InputStream in = uc.getInputStream();
	            
				if(in==null)
				{
					sendMsg(DOWN_ERROR,1);
					throw new RuntimeException(CnkiApplication.getInstance().getResources().getString(R.string.get_file_fail));
				}
	
				byte[] data = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				sendMsg(DOWN_START,1);
				int numread = 0;
				while( (numread=in.read(data))!= -1 )
				{
					if (mStop)
					{
						Log.d("downthread", "stop");
						// Stopping returns without sending any message.
						return;
					}
					bos.write(data, 0, numread);
				}
				
				in.close();

				mStream = bos.toByteArray();
				sendMsg(DOWN_COMPLETE,1);
			} catch (MalformedURLException e)
			{
				sendMsg(DOWN_ERROR,1);
				e.printStackTrace();
			}
			catch(Exception e)
			{
				sendMsg(DOWN_ERROR,1);
				e.printStackTrace();
			}
			
		}
	}
	
	
    /**
     * Splits the URL with java.net.URL and rebuilds it through the multi-argument URI constructor,
     * which percent-quotes characters such as spaces, so a path a b.pdf becomes a%20b.pdf. Returns
     * null when the input or the result is malformed.
     */
    public static String URLEncodeEx(String fullURL){
        try {
            URL url = new URL(fullURL);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toURL().toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
    
	
}
