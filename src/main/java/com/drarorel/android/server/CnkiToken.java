/*
 * Tracks login state for the data service and builds the token request parameters that match that
 * state. startLogin records the account, handler and message id, marks the account as logging in,
 * and starts a CnkiTokenLoginThread. That thread's callback moves the state to success or back to
 * not logged in and posts one message to the handler. getParam picks the client-credential or
 * password parameters from the state. The nested UserManagerThread checks user names and registers
 * users in the background and reports through a Handler message.
 */
package com.drarorel.android.server;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CnkiToken {

	public static final int STATUS_NO_LOGIN		= 0;
	public static final int STATUS_LOGINING		= 1;
	public static final int STATUS_LOGIN_SUCCESS= 2;
	
	public  static final String CnkiToken_2 = "login";

	public String mAppSecret = "YOUR_APP_SECRET";
	public String mAppKey = "YOUR_APP_KEY";

	private CnkiTokenLoginThread mLoginThread 	= null;
	private boolean mAppLock				= true;
	private MyCnkiAccount mAccount			= null;
	private Handler	mHandler				= null;
	private int 	mWhat;
	
	/**
	 * The state moves from NO_LOGIN to LOGINING, then to LOGIN_SUCCESS or back to NO_LOGIN on
	 * failure, and getParam reads it.
	 */
	private int mStatus = STATUS_NO_LOGIN;
	
	public interface CnkiTokenCallback {
		void onSuccess(String userToken);
		void onFailure(String errorMessage);
	}
	
	/**
	 * Any earlier login thread is stopped first, and it makes no callback if it sees the stop flag
	 * after its attempt. The handler then gets msg.what = what and arg1 set to
	 * STATUS_LOGIN_SUCCESS or STATUS_NO_LOGIN. The account must not be null.
	 */
	public void startLogin(MyCnkiAccount account, Handler handler, int what) {
		if(mLoginThread != null) mLoginThread.stopThread();
		mAccount	= account;
		mHandler	= handler;
		mWhat		= what;
		mStatus		= STATUS_LOGINING;
		mAccount.setStatus(mStatus);
		// The thread starts itself in its constructor, and the callbacks run on that thread, not
		// on the caller's.
		mLoginThread = new CnkiTokenLoginThread(getUserName(), getUserPwd(), new CnkiTokenCallback() {
			@Override
			public void onSuccess(String userToken) {
				handleLoginSucc();
			}
			@Override
			public void onFailure(String errorMessage) {
				handleLoginFail();
			}
		});		
	}
	
	/**
	 * This acts only while a login is in progress. The handler is cleared after sending, so each
	 * login posts at most one message.
	 */
	private void handleLoginSucc() {
		if(mStatus == STATUS_NO_LOGIN) {
			return;
		}
		
		if(mStatus == STATUS_LOGINING) {
			mStatus = STATUS_LOGIN_SUCCESS;
			Message msg = mHandler.obtainMessage();
			msg.what = mWhat;
			msg.arg1 = STATUS_LOGIN_SUCCESS;
			mHandler.sendMessage(msg);
			mHandler = null;
			setAppLock(false);
			
			LogSuperUtil.i("mylogin", "CnkiToken sendmessage");
		}
	}
	
	private void handleLoginFail() {
		if(mStatus == STATUS_LOGINING) {
			mStatus = STATUS_NO_LOGIN;
			Message msg = mHandler.obtainMessage();
			msg.what = mWhat;
			msg.arg1 = STATUS_NO_LOGIN;
			mHandler.sendMessage(msg);
			mHandler = null;
		}
		
		// The lock is released whether or not a login was in progress.
		setAppLock(false);
	}
	
	public void setAppLock(boolean lock) {
		mAppLock = lock;
	}
	
	public void close() {
	}
	
	/**
	 * An account must be set by startLogin first, and before that this throws
	 * NullPointerException.
	 */
	public String getUserName() {
		return mAccount.getUserName();
	}
	
	public String getUserPwd() {
		return mAccount.getUserPwd();
	}
	
	public List<NameValuePair> getParam() {
		// Without a login the client-credentials grant is used. Once a login has started, the
		// password grant with the account's name and encrypted password is used.
		switch(mStatus) {
		case STATUS_NO_LOGIN:
			return getOauthTokenParam();
		case STATUS_LOGINING:
		case STATUS_LOGIN_SUCCESS:
			return getUserOauthTokenParam();
		default:
			return getOauthTokenParam();
		}
	}
	
	/**
	 * client_secret is the SHA-1 of the current millisecond timestamp followed by the app secret.
	 * The same timestamp is sent as "sign" so the server can recompute it, and each call produces
	 * new values.
	 */
	public List<NameValuePair> getOauthTokenParam() {
		List<NameValuePair> secretData = new ArrayList<>();
		String ts = String.valueOf(System.currentTimeMillis());
		secretData.add(new BasicNameValuePair("grant_type", "client_credentials"));
		secretData.add(new BasicNameValuePair("client_id", mAppKey));
		secretData.add(new BasicNameValuePair("client_secret", GeneralUtil.SHA1(ts + mAppSecret)));
		secretData.add(new BasicNameValuePair("sign", ts));
		return secretData;
	}


	public List<NameValuePair> getUserOauthTokenParam() {
		List<NameValuePair> secretData = new ArrayList<>();
		String ts = String.valueOf(System.currentTimeMillis());
		secretData.add(new BasicNameValuePair("grant_type", "password"));
		secretData.add(new BasicNameValuePair("username", mAccount.getUserName()));
		secretData.add(new BasicNameValuePair("password", mAccount.getUserPwdEncrypt()));
		secretData.add(new BasicNameValuePair("client_id", mAppKey));
		secretData.add(new BasicNameValuePair("client_secret", GeneralUtil.SHA1(ts + mAppSecret)));
		secretData.add(new BasicNameValuePair("sign", ts));
		return secretData;
	}
	
	
	
	public static class UserManagerThread extends Thread
	{
		public static final int CHECK_USERNAME = 0;
		public static final int REGISTER_USER = 1;
		private static final String TAG = "UserManagerThread";
				
		private String mUserName;
		private String mPassword;
		private String mEMail;
		private int mMethod;
		
		private int mMsgId;
		private 	Handler 	mHandler 			= null;
		
		UserManagerThread(Handler hander,int msgId,String userName)
		{
	        mHandler		= hander;
	        mMsgId			= msgId;
			mUserName		= userName;
			mMethod			= CHECK_USERNAME;
		}
		
		UserManagerThread(Handler hander,int msgId,String userName,String passW,String eMail)
		{
	        mHandler		= hander;
	        mMsgId			= msgId;
			mUserName		= userName;
			mPassword		= passW;
			mEMail			= eMail;
			mMethod			= REGISTER_USER;
		}
		
		/**
		 * The result goes to mHandler with arg1 = result and obj = any server error text, which is
		 * empty if there is none. No message is sent when the handler is null.
		 */
		@Override
		public void run() {			
			if(mMethod == CHECK_USERNAME)
			{
				StringBuffer errMsg = new StringBuffer();
				int result = isUserNameExist(mUserName,errMsg);
				
				if(mHandler!=null)
				{
					Message message = mHandler.obtainMessage(mMsgId,result,0,errMsg.toString());
	                mHandler.sendMessage(message);				
				}
			}
			else if(mMethod == REGISTER_USER)
			{
				StringBuffer errMsg = new StringBuffer();
				int result = registerUserS(mUserName
						, mPassword, mEMail,errMsg);
				
				if(mHandler!=null)
				{
					Message message = mHandler.obtainMessage(mMsgId,result,0,errMsg.toString());
	                mHandler.sendMessage(message);	
				}
				
			}
			

		}
		
		
		public static void checkUserNameExist(Handler hander,int msgId,String userName)
		{			
			UserManagerThread userThread = new UserManagerThread(hander,msgId,userName);
			userThread.start();
		}
		
		public static void registerUser(Handler hander,int msgId,String userName,String passW,String eMail)
		{
			UserManagerThread userThread = new UserManagerThread(hander,msgId,userName,passW,eMail);
			userThread.start();
		}
		
        /**
         * Returns 1 if the name exists and 0 if it does not. It returns -1 when the server reports
         * failure (its message is appended to errMsg), when there is no response, or when the JSON
         * cannot be read.
         */
        public int isUserNameExist(String userName,StringBuffer errMsg)
        {
        	JSONObject json = new JSONObject();
        	try {
				json.put("username", userName);
				Log.d(TAG, json.toString());
	        	JSONTokener result = SyncUtility.httpPost("/users/chkusername", json.toString());
	        	if (result != null)
	        	{
		            JSONObject item = (JSONObject) result.nextValue();
                    if(item != null){
                        Log.d(TAG, item.toString());
                        if (item.getBoolean("result"))
                        {
                            return item.getBoolean("existuser")?1:0;
                        }
                        else
                        {
                            errMsg.append(item.getString("message"));
                            return  -1;
                        }
                    }
	        	}
	        } catch (JSONException e) {
				e.printStackTrace();
			}
        	return -1;
        }
        
        /**
         * Returns 1 when the server reports success and 0 otherwise, and appends the server's
         * message to errMsg on a reported failure.
         */
        public int registerUserS(String userName,String passW,String eMail,StringBuffer errMsg)
        {
        	JSONObject json = new JSONObject();
        	try {
				json.put("username", userName);
				json.put("password", passW);
				json.put("email", eMail);
	        	JSONTokener result = SyncUtility.httpPost("/users/register", json.toString());
	        	if (result != null)
	        	{
		            JSONObject item = (JSONObject) result.nextValue();
                    if(item != null){
                        Log.d(TAG, item.toString());
                        if (item.getBoolean("result"))
                        {
                            return 1;
                        }
                        else
                        {
                            errMsg.append(item.getString("message"));
                            return  0;
                        }
                    }
	        	}
	        } catch (JSONException e) {
				e.printStackTrace();
			}
        	return 0;
        }
	}
}
