/*
 * Downloads an update APK in the background, shows progress in a notification and installs the
 * file when done. Each start command runs DownloadServiceTask, which reads the url extra off the
 * main thread, builds the notification and deletes any old file at the target path. On the main
 * thread it then sends TYPE_INITED to updateHandler. That handler starts an UpdatedAysncTask for
 * the download and receives the task's progress and result messages.
 */
package com.android.app.manager.updatamanager;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.app.manager.MyNotification;
import com.android.app.manager.PackageUtils;
import com.android.app.ui.activity.HomeActivity;
import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpController;
import com.android.common.http.task.UpdatedAysncTask;
import com.android.custom.MainApp;
import com.android.custom.MyManager;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.util.Map;

/**
 * 后台下载升级 apk 并在通知栏显示进度，下载完成后安装。
 */
public class DownloadService extends Service {
	/**
	 * apkUrl and filePath are written by the task and read when TYPE_INITED is handled, so they
	 * hold the values from the latest start command.
	 */
	private String apkUrl;
	MyNotification myNotification;
	private static final int TYPE_INITED = 3;
	private String filePath;

	public DownloadService() {
		super();
		MyLog.d("service "+"DownloadServices1");
	}
	
	@Override
	public void onCreate() {
		MyLog.e("service "+"onCreate");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		MyLog.e("service "+"onDestroy");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart of the service can deliver a null Intent, and the task then does
		// nothing.
		new DownloadServiceTask(intent).execute();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.e("service "+"onBind");
		return null;
	}

	//开始下载
	private class DownloadServiceTask extends AsyncTask<Void, Void, Void> {
			private Intent mIntent;
		public DownloadServiceTask(Intent i){
			mIntent=i;
		}
		@Override
		protected Void doInBackground(Void... params) {
			MyLog.e("service "+"onStartCommand");
			if(mIntent==null){
				return null;
			}
			apkUrl=mIntent.getStringExtra("url");
			// Setup notification
			Intent notiIntent = new Intent(DownloadService.this,HomeActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, notiIntent, 0);
			myNotification = new MyNotification(DownloadService.this,
					contentIntent, 1);
			myNotification.showCustomizeNotification(R.drawable.app_icon,
					getResources().getString(com.chad.library.R.string.app_name),
					R.layout.l_notification);

			// 下载到升级apk目录
			String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1)
					+ ".apk";
			filePath =MyManager.getDirData().getDir("update_apk/").getAbsolutePath() + fileName;
			// Deleting an earlier download makes sure the new file is written from scratch.
			if (IoUtil.isFileExist(filePath)) {
				IoUtil.deleteFile(filePath);
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Posting from onPostExecute runs the download start on the main thread, after
			// filePath has been set.
			if (mIntent != null) updateHandler.sendEmptyMessage(TYPE_INITED);
		}
	}

	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 100 exits the whole app through MainApp.
			case 100:
				MainApp.getApp().exitApp();
				break;
			case BaseUserTask.TASK_NOTIFY_DATA_RESPONSE: // 下载完成
				if (msg.obj == null) {
					break;
				}
				File upFile = (File) msg.obj;
				// Files of 10 bytes or fewer count as failed downloads and are not installed.
				if (upFile.exists() && upFile.length() > 10) {
					try{
					myNotification.removeNotification();
					PackageUtils.installAPK(DownloadService.this,
							upFile.getAbsolutePath());
					
					}catch(Exception ex){
						MyLog.e(ex);
					}
				}
				break;
			case BaseUserTask.TASK_NOTIFY_TASK_PUBLIC_PROGRESS: // 下载进度
				if (msg.obj == null) {
					break;
				}
				// When obj is not a Map, this 1000 is passed to the notification unchanged.
				long size = 1000;

				if (msg.obj instanceof Map<?, ?>) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					// Computes a whole-number percent; for example, 250 of 1000 bytes gives
					// 250*100/1000 = 25. Multiplying before dividing keeps the result from
					// truncating to 0.
					size = MapUtil.getLong(map, "progress") * 100
							/ MapUtil.getLong(map, "totalLength");
				}
				myNotification.changeProgressStatus((int)size);
				break;
			case TYPE_INITED:
				// The task reports progress and completion back to this same handler.
				UpdatedAysncTask task = new UpdatedAysncTask(apkUrl, filePath);
				task.set_uiHandler(updateHandler);
				HttpController.getInstance().executeTask(task);
			}
		};
	};

	private void installAPK(String filePath, Context context) {
		if (filePath != null) {
			File file = new File(filePath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (filePath.endsWith(".apk")) {
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
			}
			context.startActivity(intent);
			stopSelf();
		}
	}
}
