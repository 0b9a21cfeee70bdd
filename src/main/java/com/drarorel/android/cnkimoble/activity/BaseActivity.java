/*
 * Base screen for the app's activities. When MainActivity has no instance, onCreate sends away any
 * screen other than the entry screens; otherwise it records the activity and asks for storage and
 * network permissions. Each created activity is added as a WeakReference to
 * CnkiApplication.mActivityList and removed in onDestroy, so the list follows the activity
 * lifecycle. onRestart and onStop pass the activity to a fresh PushMessageHandleHelper. The other
 * methods are helpers for subclasses: a typed view lookup, string and toast helpers and a
 * foreground check.
 */
package com.drarorel.android.cnkimoble.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.BroadCastReceiver.PushMessageHandleHelper;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.SystemTypeUtil;
import com.drarorel.android.component.FragmentActivityBase;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaseActivity extends FragmentActivityBase
{
	/**
	 * Set to this in onCreate after the entry-screen check, so it stays null when onCreate returns
	 * early.
	 */
	public Activity mContext;
	protected String TAG = getClass().getSimpleName();

	//添加权限申请请求码
	public static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;
	/**
	 * Each permission gets its own request code so onRequestPermissionsResult can tell the replies
	 * apart.
	 */
	public static final int ACCESS_NET_STATE_CODE = 11 ;
	public static final int ACCESS_WIFI_STATE_CODE = 12 ;
	public static final int INTERNET_CODE = 13 ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a MainActivity instance, only MainActivity, SplashActivity and
		// GuidePagesActivity may start. A non-null savedInstanceState means the system is
		// recreating the screen, and then the whole process is killed; otherwise only this
		// activity finishes.
		if (MainActivity.getInstance() == null) {
			if (this instanceof MainActivity || this instanceof SplashActivity || this instanceof GuidePagesActivity) {

			} else {
				if (savedInstanceState != null) {
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					finish();
				}
				// Returning here skips registration and the permission requests, but any code a
				// subclass runs after super.onCreate still runs.
				return;
			}
		}
		mContext=this;
		// Paired with CnkiApplication.removeActivity in onDestroy.
		CnkiApplication.mActivityList.add(new WeakReference<>(this));

		"sys_unknown".equals(SystemTypeUtil.getSystem());
		//添加权限申请
		requestPermission() ;
	}

	/**
	 * The caller's target type picks T, so a wrong type fails with ClassCastException at the
	 * caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewbyId(int id)
	{
		return (T) findViewById(id);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		new PushMessageHandleHelper().flushRefresh(this, "onRestart");
	}
	@Override
	protected void onStop() {
		super.onStop();
		new PushMessageHandleHelper().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CnkiApplication.removeActivity(this);
	}

	/**
	 * 判断我们的程序是否处于运行状态，如果不在处于该状态，那么就认为是在后台运行
	 * @return false：后台运行，true在处于运行状态
	 */
	public boolean isOurActivityRun(){
		// Starts true, so a null or empty task list counts as running. getRunningTasks(1) gives
		// only the top task, and the result becomes false only when its top activity's class name
		// contains neither of the two package strings; a launcher on top, for example, yields
		// false.
		boolean b= true;
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if(runningTasks!=null && runningTasks.size()>0){
		   String lastActivityName = runningTasks.get(0).topActivity.getClassName().toString();
		   if(!lastActivityName.contains("com.drarorel.android.cnkimoble") && !lastActivityName.contains("org.geometerplus.android.fbreader.FBReader")){
			   b= false;
		   }
		}
		return b;
	}

	/**
	 * 申请访问外部存储读写的权限
	 */
	public void requestPermission() {
		try {
			// Storage is checked first, and if it is missing and no rationale is due, the system
			// dialog is requested with EXTERNAL_STORAGE_REQ_CODE. The network checks run either
			// way, and any exception is only printed.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				//如果应用之前请求过此权限但用户拒绝了请求，此方法将返回 true
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
				}
			}
			requestNetPermission() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 申请权限结果的返回
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage code has a case; replies for codes 11 to 13 fall to default.
		switch (requestCode) {
			case EXTERNAL_STORAGE_REQ_CODE: {
				if (grantResults.length > 0) {
					int permiss = grantResults[0];
				}
				break;
			}
			default:
				break;
		}
	}


	private void requestNetPermission() {
		// Each of the three permissions is checked and requested on its own with its own code.
		// When a rationale is due, a request_net_permission toast is shown instead of a new
		// request.
		int accessNetState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) ;
		if(accessNetState != PackageManager.PERMISSION_GRANTED){
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_NETWORK_STATE)){
				Toast.makeText(this ,R.string.request_net_permission,Toast.LENGTH_SHORT).show();
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_NETWORK_STATE},ACCESS_NET_STATE_CODE);
			}
		}

		int accessWifiState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) ;
		if(accessWifiState != PackageManager.PERMISSION_GRANTED){
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_WIFI_STATE)){
				Toast.makeText(this ,R.string.request_net_permission,Toast.LENGTH_SHORT).show();
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_WIFI_STATE},ACCESS_WIFI_STATE_CODE);
			}
		}

		int internet = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) ;
		if(internet != PackageManager.PERMISSION_GRANTED){
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.INTERNET)){
				Toast.makeText(this ,R.string.request_net_permission,Toast.LENGTH_SHORT).show();
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.INTERNET},INTERNET_CODE);
			}
		}
	}

	/**
	 * Returns the given string, or an empty string if it is null or empty.
	 * @param data the original string
	 * @return never null
	 */
	protected String ignoreEmpty(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		return data;
	}


	protected void showToast(int id) {
		// Depends on mContext being set in onCreate.
		CommonUtils.show(mContext, getResources().getString(id));
	}

	protected String getMyString(int id){
		return getResources().getString(id);
	}
}
