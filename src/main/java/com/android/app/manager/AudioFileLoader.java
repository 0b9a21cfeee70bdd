/*
 * Fetches a voice file by URL into a local cache on a background thread and switches a tip
 * TextView and an ImageView to show its state. LoadImage first looks for a cached file named after
 * url.hashCode() with an ".amr" extension. If the file is absent, loadImageFromUrl downloads it,
 * sending rising percentages to percentHandler. The final path, or null on failure, goes to
 * UIHandler, which on success stores the path in the shared audioList under currentIndex. Both
 * handlers use the no-argument constructor, so they run on the looper of the thread that created
 * the loader, and all view changes happen there.
 */
package com.android.app.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 辅助异步下载语音文件
 * 
 */

public class AudioFileLoader {

	/**
	 * The path is resolved under the external storage root. When storage is not mounted,
	 * getFileCache ignores it and uses the app cache directory instead.
	 */
	private String SAVE_PATH = "/Government/voice/"; 

	private ImageView imageview;
	private TextView loadTip;
	/**
	 * This is the caller's map itself, so a successful load writes the file path into it at
	 * currentIndex.
	 */
	private Map<Integer,String> audioList;
	private int currentIndex;
	private Context mContext;
	public AudioFileLoader(Context mContext,ImageView imageview,TextView loadTip,Map<Integer,String> audioList,int index){
		this.mContext=mContext;
		this.loadTip=loadTip;
		this.imageview=imageview;
		this.audioList=audioList;
		this.currentIndex=index;
	}
	
    Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String path= (String) msg.obj;
			// A null path means the download failed. The tip is shown with its text and the icon
			// is hidden.
			if(path!=null){
				loadTip.setVisibility(View.GONE);
				imageview.setVisibility(View.VISIBLE);
				audioList.put(currentIndex,path);
			}else{
				loadTip.setVisibility(View.VISIBLE);
				loadTip.setText("下载中");
				imageview.setVisibility(View.GONE);
			}
		}
	};
	
	Handler percentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A value of -1 is sent once a download attempt finishes, whether it succeeded or not.
			// Any other value is a progress percentage.
			if (msg.what == -1) {
				loadTip.setVisibility(View.VISIBLE);
				imageview.setVisibility(View.GONE);
			} else {
				loadTip.setVisibility(View.VISIBLE);
				loadTip.setText("下载中...");
				imageview.setVisibility(View.GONE);
			}
		}
	};
	
	
	public void LoadImage(final String url) {
		new Thread() {
			@Override
			public void run() {
				Message msg = UIHandler.obtainMessage();
				// Example: a URL whose hashCode is 98765 maps to "<cache dir>/98765.amr". A file
				// already present there counts as a finished download.
				File files=new File(getFileCache(mContext,SAVE_PATH)+ "/"+url.hashCode() + ".amr");
				if(files.exists()){
					msg.obj=getFileCache(mContext,SAVE_PATH)+ "/"+url.hashCode() + ".amr";
					MyLog.d("------------msg.obj------------"+msg.obj);
					UIHandler.sendMessage(msg);
				}else{
					boolean isLoad =loadImageFromUrl(mContext,url,SAVE_PATH);
					// The -1 status is queued before the result message. Both handlers share one
					// looper, so the result is handled after it.
					percentHandler.sendEmptyMessage(-1);
					if (isLoad) {
						msg.obj = getFileCache(mContext,SAVE_PATH)
								+ "/"+url.hashCode() + ".amr";
					}else{
						msg.obj =null;
					}
					UIHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * When media is mounted, this returns the named folder under external storage, otherwise
	 * getCacheDir(). A missing directory is created with mkdirs.
	 */
	public File getFileCache(Context mContext,String path) {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory(), path);
		} else{
			file = mContext.getCacheDir();
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	
	/**
	 * Returns true only when the complete download has been renamed to its final ".amr" name.
	 * Every exception is swallowed and gives false.
	 */
	public boolean loadImageFromUrl(Context mContext, String url,String _additionFileCache) {
		File fileCache = getFileCache(mContext,_additionFileCache);
		OutputStream os = null;
		HttpEntity httpEntity;
		HttpClient httpClient = null;
		HttpGet getMethod = null;
		HttpResponse httpResponse = null;
		float curlr;
		int curlrint = 0;
		try {
			httpClient = new DefaultHttpClient();
			getMethod = new HttpGet(url);
			httpResponse = httpClient.execute(getMethod);
			httpEntity = httpResponse.getEntity();
			// Example: after 512 of 2048 bytes, percent is (int)(100 * 512 / 2048) = 25. An
			// unknown length of -1 makes the percent negative, so no progress is sent.
			float contentlength =  httpEntity.getContentLength();
			InputStream inputStream = httpEntity.getContent();
			curlr = 0;
			
			if (inputStream != null) {
				os =new FileOutputStream(fileCache + "/"+url.hashCode() + ".amr.tmp");
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(bytes)) != -1) {
					os.write(bytes, 0, len);
					curlr =curlr+len;
					int percent = (int) (100.0F * curlr / contentlength);
					// A message is sent only when the whole-number percent rises, so there are at
					// most about 100 progress messages per download.
					if(percent>curlrint) {
						percentHandler.sendEmptyMessage(percent);
					}
					curlrint = percent;
				}
			}
			os.flush();
			if (os != null) {
				os.close();
			}
			// Writing to ".amr.tmp" and renaming at the end keeps a partial download from matching
			// the ".amr" name that LoadImage checks.
			return new File(fileCache + "/"+url.hashCode() + ".amr.tmp")
					.renameTo(new File(fileCache + "/"+url.hashCode() + ".amr"));
		} catch (Exception e) {
		}
		return false;
	}
	
}
