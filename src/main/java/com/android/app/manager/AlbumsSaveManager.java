/*
 * Downloads a URL into a local file on a task and reports the result to the UI through a Handler.
 * A FileDownTask is built with a URL and target path, and execute hands it to the shared
 * HttpController. run streams the response into savePath and passes either the path or null to
 * onReturnData. That result is posted with a delay to the task's handler, which is the manager's
 * mHandler unless set_uiHandler replaces it. mHandler is created with the no-argument looper
 * binding, so it runs on the thread that constructed the manager and shows a toast naming the
 * folder.
 */
package com.android.app.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpController;
import com.android.util.MyLog;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AlbumsSaveManager {
	
	private Context context;
	/**
	 * The context is kept for the lifetime of the manager because mHandler reads string resources
	 * and shows toasts through it.
	 */
	public AlbumsSaveManager(Context context){
		this.context=context;
	}

	/**
	 * TASK_NOTIFY_DATA_RESPONSE carries the saved file path. The toast shows only its folder.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == BaseUserTask.TASK_NOTIFY_DATA_RESPONSE) {
				String filePath=(String) msg.obj;
				String path=filePath;
				if(filePath!=null&&!"".equals(filePath)){
					// Example: "/sdcard/pics/a.jpg" has its last slash at index 12, so the
					// substring is "/sdcard/pics/". A path without any slash gives lastIndexOf -1
					// and a substring of length 0.
					path=filePath.substring(0,filePath.lastIndexOf("/")+1);
				}
				String orgMsg = context.getResources().getString(R.string.save_albums_success, path);
				UIUtils.showToast(context, orgMsg);
			}
			// Returning false lets the Handler fall through to its own handleMessage after this
			// callback.
			return false;
		}
	});
	
	/**
	 * This is an inner, non-static class, so each task needs an enclosing manager and reaches that
	 * manager's mHandler and context.
	 */
	public class FileDownTask extends BaseUserTask implements Runnable{
		private Handler _uiHandler = null;  //关联UI层的Handler
		
		/**
		 * Each read from the network stream fills at most this many bytes, which is 1 KB.
		 */
		private int bufferLength = 1024; // 文件读写缓存
		
		public String url = "";     //地址
		private String savePath = "";
		
    	public FileDownTask(String url,String savePath) {
            super();
            this.url = url;
            this.savePath = savePath;
            // The default target is the manager's toast handler, so a task that is never
            // redirected still reports success with a toast.
            this._uiHandler = mHandler;
        }
    	
        public void set_uiHandler(Handler _uiHandler) {
            this._uiHandler = _uiHandler;
        }
        
        @Override
        public void notifyUIObject(int what, Object _object) {
            if (_uiHandler != null)
                _uiHandler.sendMessage(_uiHandler.obtainMessage(what, _object));
        }

        @Override
        protected boolean onPreExecuteCheckCache() {
            // This method returns false every time. The task neither reads nor writes a cache, as
            // the empty cache methods below also show.
            return false;
        }

        @Override
        protected void onReturnData(Object _object) {
        	// Result goes out as TASK_NOTIFY_DATA_RESPONSE after 300 ms: the saved path on success,
        	// null on failure.
        	notifyUIObjectDelay(TASK_NOTIFY_DATA_RESPONSE,_object);
        }

        @Override
        protected void onSaveCacheAndReturnData(Object _object) {
            
        }

        @Override
        protected void onUpdateCache(Object _data2FillObject) {
            
        }
        
        public void notifyUIStatus(int what) {
            if (_uiHandler != null) {
                // If a status message with the same code is already queued, it is not sent again,
                // so repeated failures produce one pending message.
                if (!_uiHandler.hasMessages(what))
                    _uiHandler.sendEmptyMessage(what);
            }
        }
        
        @Override
        public void notifyUIObjectDelay(int what, Object _object) {
            if (_uiHandler != null)
                _uiHandler.sendMessageDelayed(_uiHandler.obtainMessage(what, _object), 300);
        }
        
        @SuppressWarnings("null")
        @Override
        public void run() {
            InputStream input = null;
            FileOutputStream fileout = null;
            try {
            	// When the URL is null or empty, no file is created and onReturnData is never
            	// called, so the UI receives no message at all.
            	if(this.url!=null&&!"".equals(this.url)){
            		File file=new File(savePath);
            		// createNewFile returns false for an existing file. The FileOutputStream then
            		// truncates that file, so an earlier download is overwritten.
            		file.createNewFile();
            		fileout = new FileOutputStream(file);
            		
            		URL psoningrl_url=new URL(this.url);
            		URLConnection urlConnection = psoningrl_url.openConnection();      
            		
            		input = urlConnection.getInputStream();   
            		byte[] buffer = new byte[bufferLength];   
                    int readDataLen = 0;   

                    // read returns -1 at end of stream, which ends the loop. Each chunk is flushed
                    // as soon as it is written.
                    while ((readDataLen = input.read(buffer, 0, buffer.length)) > 0)  {     
                    	fileout.write(buffer, 0, readDataLen);     
                    	fileout.flush();
                    }  
                    // Success is reported only after every byte has been written. The streams are
                    // still closed in finally after this call.
                    onReturnData(savePath);
            	}
            } catch (Exception ex) {
            	// Any failure, including a malformed URL, a connection error or a write error, is
            	// reported as a null path through the same delayed message.
            	onReturnData(null);
            } finally{
            	try {
            		if(fileout!=null){
            			fileout.close();
            		}
            		if(input!=null){
            			input.close();
            		}
				} catch (IOException e) {
					MyLog.e(e);
				}
            }
        }
        
        @Override
        protected void exceptionHandle(String _exMessage, Exception _e) {
            // Any exception becomes status message TASK_NOTIFY_TASK_ERROR_FAIL for the UI.
            notifyUIStatus(TASK_NOTIFY_TASK_ERROR_FAIL);
        }

        @Override
        public void execute() {
            // Scheduling is delegated to the HttpController singleton; the download itself happens
            // in run.
            HttpController.getInstance().executeTask(this);
        }
    }
}
