/*
 * Runs a blocking login on its own thread, retries on failure, and reports the outcome once
 * through a CnkiToken.CnkiTokenCallback. The thread starts itself on construction. After
 * stopThread it exits without any callback once it checks the flag after an attempt or at the top
 * of the loop.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class CnkiTokenLoginThread extends Thread {

	private final int MAX_REPET	 	= 3;
	private final int NORMAL_CYCLE	= 0;
	private final int FALED_CYCLE	= 2000;
	
	private boolean mIsStop 				= false;
	private String	mUserName;
	private String 	mPassword;
	private CnkiToken.CnkiTokenCallback mCallback 	= null;
	private int mRepetCount					= 0;
	
	CnkiTokenLoginThread(String userName, String password, CnkiToken.CnkiTokenCallback callback) {
		mUserName 		= userName;
		mPassword		= password;
		mCallback		= callback;
		start();
	}
	
	public void stopThread() {
		mIsStop = true;
	}
	
	@Override
	public void run() {
		SyncUtility sync = MainActivity.GetSyncUtility() ;
		
		while(!mIsStop) {
			String errorMessage	= null;
			boolean isLogin = false;

			// Success is judged afterwards by isLogin, not by the return value of this call.
			if (sync.login(mUserName, mPassword))
			{
				LogSuperUtil.i("mylogin", "if sync.login");
			}
			
			if (sync.isLogin())
				isLogin = true;
			else
				errorMessage	= sync.getWrongInfo();

			LogSuperUtil.i("mylogin", "before isstop");
			if(mIsStop) return;
			if(isLogin) {
				mCallback.onSuccess(errorMessage);
				LogSuperUtil.i("mylogin", "success");
				mRepetCount = 0;
				return;					
			}
			else {
				LogSuperUtil.i("mylogin", "failed");
				// With MAX_REPET at 3 there are three attempts. The first and second failures each
				// wait FALED_CYCLE, 2000 ms, and the third calls onFailure with the last error
				// text.
				++ mRepetCount;
				if(mRepetCount < MAX_REPET) {
					try {
						CnkiTokenLoginThread.sleep(FALED_CYCLE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else {
					mCallback.onFailure(errorMessage);
					return;
				}
			}
		}
	}
}
