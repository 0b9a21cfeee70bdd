/*
 * Shows the sync details as three ViewPager pages (synced, syncing, unsynced) with a switch strip
 * kept in step in both directions. Page drags move the strip's indicator through choose, and
 * picking a strip entry sets the pager page. The pages are built only once GariService connects;
 * each one gets the service, and they are chained so that syncing completions reach the synced
 * page and unsynced clicks reach the syncing page. onDestroy unbinds the service.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名 : SyncSettingDetailActivity
 * @功能 : 同步详情界面
 * 
 */
public class SyncSettingDetailActivity extends BaseActivity implements
		IOnSwitchListener, View.OnClickListener {
	private ISwitch mSwitchView;
	private ViewPager mViewPager;
	private MyConn mConn;
	
	private GariService mService;
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.layout_sync_detail_activity);
		init();
	}

	private void init() {
		mSwitchView = new SyncDetailSwitch(this);// 切换滚动条
		mSwitchView.setOnSwitchListener(this);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// A limit of 3 with only three pages keeps every page alive, so the lists are not rebuilt
		// when swiping.
		mViewPager.setOffscreenPageLimit(3);

		findViewById(R.id.sync_file_back).setOnClickListener(this);
		
		mConn = new MyConn();
		
		//绑定Service
		Intent bindIntent = new Intent(this,GariService.class);
		// The pager has no adapter until onServiceConnected sets one, so it is empty until then.
		bindService(bindIntent, mConn, Context.BIND_AUTO_CREATE);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Called on every scroll frame with the fractional offset, so the indicator
				// follows the finger rather than jumping.
				mSwitchView.choose(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		FunctionManager.getInstance().unregister(this);
		unbindService(mConn);
	}

	@Override
	public void onSwitch(int childIndex) {
		// Strip entry i maps to list index i below, and the change animates.
		mViewPager.setCurrentItem(childIndex, true);

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.sync_file_back) {
			finish();

		}
	}
	private class MyConn implements ServiceConnection{

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A reconnect runs this again, building fresh fragments and a new adapter.
				mService = ((GariService.MyBinder)service).getService();
				List<Fragment> list = new ArrayList<Fragment>();
				SyncSuccessFragment successFragment = new SyncSuccessFragment();
				successFragment.setService(mService);
				
				SyncingFragment syncingFragment = new SyncingFragment();
				syncingFragment.setService(mService);
				
				UnSyncFragment unsyncFragment = new UnSyncFragment();
				unsyncFragment.setService(mService);
				//监听
				syncingFragment.setOnSyncCompleteListener(successFragment);
				unsyncFragment.setOnSyncClickListener(syncingFragment);
				//添加
				list.add(successFragment);
				list.add(syncingFragment);
				list.add(unsyncFragment);

				SyncLocalViewPagerAdapter adapter = new SyncLocalViewPagerAdapter(
						getSupportFragmentManager(), SyncSettingDetailActivity.this, list);
				mViewPager.setAdapter(adapter);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
	}
}
