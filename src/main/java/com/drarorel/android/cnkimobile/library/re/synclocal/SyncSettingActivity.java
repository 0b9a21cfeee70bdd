/*
 * Shows the local-sync settings screen: one master toggle and three sub-toggles that write
 * straight into static UserData flags, plus a line of sync progress. onCreate binds GariService;
 * once it connects, the service's syncing manager supplies the first progress figures, the loading
 * view is dismissed, and the activity registers as a status listener. Progress reaches the screen
 * three ways: the initial getData callback, onSyncStatusChange from the manager, and a FunctionEx
 * registered under SyncLocalFun.FUN_PROGRESS that other screens look up and call. Each of the
 * three posts resetProgressTv to the UI thread. onDestroy undoes the registration, saves the
 * config when logged in, removes the listener and unbinds.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.loadingprogress.GeneralLoadingProgress;
import com.drarorel.android.cnkimoble.view.loadingprogress.ILoadingProgress;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.SyncBook;

import java.util.List;

/**
 * 设置
 */
public class SyncSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,IOnSynStatusChange {
	LinearLayout mSyncAdvanceLayout;
	ToggleButton mSyncToggle;
	ToggleButton mSyncWifiToggle;
	ToggleButton mSyncAuto2LocalToggle;
	ToggleButton mSyncAutoNewLocalToggle;
	LinearLayout mListViewLayout;
	private FrameLayout mFrameLayout;
	ILoadingProgress mProgress;
	
	
	private TextView mProgressTv;
	
	private TextView mMore;
	private TextView mSyncTip;
	private MyConn mConn;
	

	private GariService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_setting);	
		mConn = new MyConn();
		
		//绑定Service
		Intent bindIntent = new Intent(this,GariService.class);
		// Binding is asynchronous, so mService stays null until MyConn.onServiceConnected runs;
		// onCheckedChanged and onDestroy check for that.
		bindService(bindIntent, mConn, Context.BIND_AUTO_CREATE);
		
		findViewById(R.id.import_file_back).setOnClickListener(this);
		
		mFrameLayout = (FrameLayout)findViewById(R.id.sync_setting_loading);
		
		mMore = (TextView)findViewById(R.id.sync_detail);
		mMore.setOnClickListener(this);
		
		mSyncTip = (TextView)findViewById(R.id.sync_setting_tip);
		mProgressTv = (TextView)findViewById(R.id.sync_total_progress);

		// 高级设置布局
		mSyncAdvanceLayout = (LinearLayout) findViewById(R.id.sync_setting_advance);
		//listview列表布局
		mListViewLayout = (LinearLayout)findViewById(R.id.sync_setting_list_layout);
		//同步总开关
		mSyncToggle = (ToggleButton) findViewById(R.id.sync_setting_toggle);
		// Listeners are attached before the setChecked calls below, so any stored value that
		// differs from the inflated toggle state fires onCheckedChanged. For the master and
		// auto-to-local toggles, that starts a remote fetch during onCreate.
		mSyncToggle.setOnCheckedChangeListener(this);
		//同步WiFi开关
		mSyncWifiToggle = (ToggleButton) findViewById(R.id.sync_dividual_wifi);
		//自动同步到本地
		mSyncAuto2LocalToggle = (ToggleButton)findViewById(R.id.auto_sync_2_local);
		//自动同步新增文件到本地
		mSyncAutoNewLocalToggle = (ToggleButton)findViewById(R.id.auto_sync_new_doc);
		mSyncWifiToggle.setOnCheckedChangeListener(this);
		mSyncAuto2LocalToggle.setOnCheckedChangeListener(this);
		mSyncAutoNewLocalToggle.setOnCheckedChangeListener(this);
		mSyncToggle.setChecked(UserData.bCanSyncLocal);
		//设置总开关开启或关闭后的VIEW
		resetSubToggleView(UserData.bCanSyncLocal);
		mSyncWifiToggle.setChecked(UserData.bCanSyncLocalInWifi);
		mSyncAuto2LocalToggle.setChecked(UserData.bCanSyncLocalAuto);
		mSyncAutoNewLocalToggle.setChecked(UserData.bCanSyncNewLocalAuto);
		// Receives (current, total) as two Integers from callers such as SyncSuccessFragment.
		// Every path returns null.
		FunctionEx sync_progress = new FunctionEx(this,SyncLocalFun.FUN_PROGRESS) {
			@SuppressWarnings("unchecked")
			@Override
			public <Result> Result runFunction(Object... params) {
				// Fewer than two arguments, or a non-Integer among the first two, makes the call a
				// silent no-op.
				if(params == null || params.length < 2){
					return null;
				}
				for(int i = 0; i<2;i++){
					if(params[i] == null || !(params[i] instanceof Integer)){
						return null;
					}
				}
				// -1 is the value resetProgressTv treats as "hide the progress line".
				int cur = -1;				//当前数量
				int total = -1;				//总数量
				try {
					cur = Integer.class.cast(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					total = Integer.class.cast(params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int fCur = cur;
				final int fTotal = total;
				// Callers may run off the main thread, so the view update is posted to the UI
				// thread.
				BaseHelper.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						resetProgressTv(fCur,fTotal);
					}
				});
				return null;
			}
		};
		
		// Looked up elsewhere by the FUN_PROGRESS key; unregister(this) in onDestroy removes it,
		// after which lookups return nothing.
		FunctionManager.getInstance().addFunctionEx(sync_progress);
		mProgress = new GeneralLoadingProgress(this, mFrameLayout);
		// Stays visible until the service's getData callback calls loadDismiss.
		mProgress.showLoading();
	}
	
	/**
	 * Hides the line when cur is -1 or total is below 1. Otherwise it formats both numbers into
	 * sync_complete once cur reaches total, or into sync_progress before that. For example, (3,5)
	 * uses sync_progress, (5,5) uses sync_complete, and (0,0) is hidden.
	 */
	private void resetProgressTv(int cur,int total){
		MyLog.v("local_sync","cur = " + cur + ",total = " + total);
		if(-1 == cur || total < 1){
			mProgressTv.setVisibility(View.GONE);
			return;
		}
		String progressString = null;
		if(cur >= total){
			//完成
			progressString = CnkiApplication.getInstance().getResources().getString(R.string.sync_complete);
		}
		else{
			progressString = CnkiApplication.getInstance().getResources().getString(R.string.sync_progress);
		}
		mProgressTv.setVisibility(View.VISIBLE);
		mProgressTv.setText(String.format(progressString, cur,total));
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.sync_detail:
			try {
				Intent intent = new Intent(this, SyncSettingDetailActivity.class);
				// REORDER_TO_FRONT brings an existing detail screen forward instead of stacking a
				// second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;
			
		case R.id.import_file_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int viewId = buttonView.getId();
		switch (viewId) {
		case R.id.sync_setting_toggle:
			// Turning the master switch on or off refreshes the remote list either way.
			UserData.bCanSyncLocal = isChecked;
			resetSubToggleView(isChecked);
			SyncBook.getInstance().getAllDividualFromRemote();
			break;
		case R.id.sync_dividual_wifi:
			UserData.bCanSyncLocalInWifi = isChecked;
			break;
		case R.id.auto_sync_2_local:
			UserData.bCanSyncLocalAuto = isChecked;
			// Only switching on acts. It refreshes the remote list and, if the service is already
			// bound, starts a full sync; before binding, only the fetch happens.
			if(isChecked){
				SyncBook.getInstance().getAllDividualFromRemote();
				if(null != mService){
					mService.getSyncingManager().doSyncAll();
				}		
			}
			break;
		case R.id.auto_sync_new_doc:
			UserData.bCanSyncNewLocalAuto = isChecked;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 设置总开关开启或关闭后的VIEW
	 */
	private void resetSubToggleView(boolean b) {
		// Master off shows the tip and hides the list and advanced settings; master on does the
		// reverse.
		mSyncTip.setVisibility((b)?View.GONE:View.VISIBLE);
		mListViewLayout.setVisibility((b)?View.VISIBLE:View.GONE);
		mSyncAdvanceLayout.setVisibility((b)?View.VISIBLE:View.GONE);
	}
	
	private class MyConn implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires an in-process binder of GariService's own MyBinder type.
			mService = ((GariService.MyBinder)service).getService();
			mService.getSyncingManager().getData(new SyncingManager.OnGetAllLocalBook(){

				@Override
				public void onGetAllLocalBook(final List successList,
						final List syncing,
						final List unsynced) {					
					BaseHelper.runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							// The total counts success plus syncing items; the unsynced list is
							// ignored. For example, 4 done and 2 syncing gives (4,6).
							resetProgressTv(successList.size(), successList.size() + syncing.size());
							mMore.setVisibility(View.VISIBLE);

							mProgress.loadDismiss();
						}
					});
					
				}});
			// From here on, manager status changes arrive through onSyncStatusChange.
			mService.getSyncingManager().addListener(SyncSettingActivity.this);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	}
	
	@Override
	protected void onDestroy() {
		FunctionManager.getInstance().unregister(this);
		// Without a login, toggle changes stay only in the UserData statics and are not saved
		// here.
		if(MyCnkiAccount.getInstance().isLogin()){
			UserData.saveUserConfig();
		}
		// Leaves the service's manager and unbinds the connection bound in onCreate.
		if(null != mService){
			mService.getSyncingManager().removeListener(this);
		}
		unbindService(mConn);
		super.onDestroy();
		
	}

	@Override
	public void onSyncStatusChange(final int syncCompleteCount,final int SyncingCount) {
		BaseHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetProgressTv(syncCompleteCount, syncCompleteCount + SyncingCount);	
			}
		});
		
	}

}
