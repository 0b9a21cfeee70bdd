/*
 * Keeps the user's verification and audit messages, stored as JSON in a private SharedPreferences
 * file together with a new-message flag. The constructor loads both, posts HasNewMessage with the
 * stored flag and registers on the EventBus, so close must later unregister it. The three request
 * methods share mState: none of them starts while it is GETTING, and either reply event sets it to
 * GOTTEN. Audit replies become MessageInfo entries appended under the current account's user name,
 * then the bean is saved and posted whole for subscribers.
 */
package com.drarorel.android.cnkimobile.person.message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.HasNewMessage;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.message.MessageBean.MessageBeanCell;
import com.drarorel.android.cnkimobile.person.message.MessageBean.MessageInfo;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.OrganVerifyReply;
import com.drarorel.android.server.SyncUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 *
 * MessageModel
 * @Description: TODO认证机构信件处理
 */
public class MessageModel {

	/**
	 * mState goes from NONE to GETTING when a request starts, back to NONE when there is no token,
	 * and to GOTTEN on either reply event. Because all three request methods share it, one pending
	 * request blocks the others.
	 */
	public static final int NONE = 0;
	public static final int GETTING = 1;
	public static final int GOTTEN = 2;
	public int mState;

	/**
	 * Serves as both the preferences file name and the key of the stored JSON.
	 */
	private static final String MESSAGEMODEL = "MessageModel";
	private SharedPreferences mSharedPreferences;
	private MessageBean mMessageBean;
	private String TAG = getClass().getSimpleName();

	public MessageModel(Context context) {
		mState = NONE;
		mSharedPreferences = context.getSharedPreferences(
				MESSAGEMODEL, Context.MODE_PRIVATE);
		EventBus.getDefault().register(this);
		getMessageFromLocal();
	}

	public void close(){
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * @return: void
	 * @Description: TODO从文件获取消息
	 */
	private void getMessageFromLocal() {
		// An empty or missing string leaves mMessageBean null; otherwise GsonUtils.fromJson
		// rebuilds the whole tree.
		mJson = mSharedPreferences.getString(MESSAGEMODEL, "");
		bHasMessage = mSharedPreferences.getBoolean("newMessage", false);
		// The stored flag is posted before the emptiness check, so subscribers get it even when no
		// messages are saved.
		EventBus.getDefault().post(new HasNewMessage(bHasMessage));
		if (!TextUtils.isEmpty(mJson)) {
			mMessageBean = GsonUtils.fromJson(mJson, MessageBean.class);
			MyLog.json(TAG, mJson);
		}else{
			mMessageBean = null;
		}

	}

	public MessageBean getMessageBean() {
		return mMessageBean;
	}

	/**
	 * @return: void
	 * @Description: TODO保存消息到文件
	 */
	public void saveMessageToLocal() {
		// Serializes the whole bean each time; commit writes synchronously on the calling thread,
		// which is the main thread when called from the event handlers.
		mJson = GsonUtils.tojson(mMessageBean);

		Editor editor = mSharedPreferences.edit();
		editor.putString(MESSAGEMODEL, mJson);
		editor.commit();
	}
	
	/**
	 * TODO保存新消息标志
	 * @param bHasMessage
	 */
	public void saveNewMessage(boolean bHasMessage){
		// Keeps the in-memory copy equal to the stored value.
		this.bHasMessage = bHasMessage;
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("newMessage", bHasMessage);
		editor.commit();
	}

	/**
	 * @param organVerifyReply
	 * @Description: TODO收到认证信结果
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrganVerifyReply organVerifyReply) {
		// Any verify reply, whatever its content, ends the GETTING state.
		mState = GOTTEN;
	}
	
	/**
	 * @Description: TODO收到审核信件 
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AuditMessageBean bean) {
		// Set before result is checked, so a failed reply also frees the request guard.
		mState = GOTTEN;
		if(bean.result ){
			if(bean.data!=null){
				// The flag is raised and stored when at least one record arrives, even if every
				// record later fails to parse.
				if(bean.data.size()>0){
					EventBus.getDefault().post(new HasNewMessage(true));
					saveNewMessage(true);
				}
				for(int i=0;i<bean.data.size();i++){
					AuditMessageBean.AuditOrgInfo auditOrgInfo = bean.data.get(i);
					if(auditOrgInfo != null) {
						try {
							Resources res = CnkiApplication.getInstance().getResources();
							String date = auditOrgInfo.time;
							// A mismatched time throws before addMessage, so that record is
							// dropped without affecting the others.
							Date dateRes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
							SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.time_format1));

							MessageInfo messageInfo = new MessageInfo();
							messageInfo.time = sdf.format(dateRes);
							StringBuilder stringBuilder = new StringBuilder();
							if (!TextUtils.isEmpty(auditOrgInfo.unitname)) {
								stringBuilder.append(auditOrgInfo.unitname);
							} else {
								stringBuilder.append(auditOrgInfo.orgname);
							}
							messageInfo.org = stringBuilder.toString();
							StringBuilder titleStringBuilder = new StringBuilder();
							// A status of "1" selects the passed strings and "-1" the not-passed
							// ones; other values give an empty title and a null message, which is
							// still added.
							if (auditOrgInfo.status.equals("1")) {
								titleStringBuilder.append(res.getString(R.string.audit_passed));
								MyLog.v(TAG,res.getString(R.string.audit_passed_content));
								messageInfo.message = String.format(res.getString(R.string.audit_passed_content), stringBuilder.toString());
							} else if (auditOrgInfo.status.equals("-1")) {
								MyLog.v(TAG,res.getString(R.string.audit_passed_content));
								titleStringBuilder.append(res.getString(R.string.audit_not_passed));
								messageInfo.message = String.format(res.getString(R.string.audit_not_passed_content), stringBuilder.toString());
							}
							messageInfo.title = titleStringBuilder.toString();
							// Entries go under the user name of MyCnkiAccount's current account,
							// not a name from the reply.
							addMessage(messageInfo, MyCnkiAccount.getInstance().getUserName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Saved even when no record was added. The bean is posted only if it exists, so
				// nothing is posted when nothing was stored before and data was empty.
				saveMessageToLocal();
				if(mMessageBean!=null){
					EventBus.getDefault().post(mMessageBean);
				}
			}
		}
		
	}
	
	/**
	 * Removes the first message marked as deleted from each of the user's cells.
	 */
	public void refreshMessage(MessageInfo messageInfo, String user){
		// When mMessageBean is null nothing is saved. Cells with an empty username never match,
		// and a matching cell must have a non-null list.
		if(mMessageBean != null){
			if(mMessageBean.messages!=null){
				for(int i=0;i<mMessageBean.messages.size();i++){
					MessageBeanCell cell = mMessageBean.messages.get(i);
					if(!TextUtils.isEmpty(cell.username)){
						if(cell.username.equals(user)){
							Iterator<MessageInfo> iterator = cell.list.iterator();
							while(iterator.hasNext()){
								MessageInfo info = iterator.next();
								if(info.delete){
									iterator.remove();
									break;
								}
							}
						}
					}
				}
			}
			saveMessageToLocal();
		}
	}
	
	/**
	 * With cells for "a" and "b", user "b" appends to the second cell's list and user "c" adds a
	 * third cell. An empty user never matches, since cells with empty names are skipped, so each
	 * such call adds a new cell.
	 */
	private void addMessage(MessageInfo messageInfo, String user){
		if(mMessageBean == null){
			mMessageBean = new MessageBean();
		}
		if(mMessageBean.messages == null){
			mMessageBean.messages = new ArrayList<MessageBean.MessageBeanCell>();
		}
		for(int i=0;i<mMessageBean.messages.size();i++){
			MessageBeanCell cell = mMessageBean.messages.get(i);
			if(!TextUtils.isEmpty(cell.username)){
				if(cell.username.equals(user)){
					if(cell.list == null){
						cell.list = new ArrayList<MessageBean.MessageInfo>();
					}
					cell.list.add(messageInfo);
					return;
				}
			}
		}
		MessageBeanCell cell = new MessageBeanCell();
		cell.username = user;
		cell.list = new ArrayList<MessageBean.MessageInfo>();
		cell.list.add(messageInfo);
		mMessageBean.messages.add(cell);
	}
	
	/**
	 * Builds a message timestamped now whose title and text are both message; its id is the list
	 * size before adding, for example 3 for a list of three. mMessageBean.messages must be
	 * non-null, and the cell is appended to it even when an existing cell was passed in.
	 */
	private void addMessageBeanCell(MessageBeanCell cell, String message, String user){

		Resources res = CnkiApplication.getInstance().getResources();
		MessageInfo messageInfo = new MessageInfo();
		SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.time_format1));
		messageInfo.time = sdf.format(new Date());
		messageInfo.message = message;
		messageInfo.showtime = false;
		messageInfo.title = message;
		messageInfo.delete = false;
		if(cell == null) {
			cell = new MessageBeanCell();
			cell.username = user;
			cell.list = new ArrayList<MessageBean.MessageInfo>();
		}
		messageInfo.id = cell.list.size();
		cell.list.add(messageInfo);
		mMessageBean.messages.add(cell);
		
	}
	
	/**
	 * Caches the JSON last read or written.
	 */
	private String mJson;
	/**
	 * Mirrors the stored newMessage flag.
	 */
	private boolean bHasMessage;


	/**
	 * @Description: TODO获取认证信件 
	 */
	public void getOrgReply() {
		// A call made while any request is outstanding returns at once.
		if(GETTING == mState){
			return;
		}
		mState = GETTING;

		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		// With no token no request is sent, so the state goes back to NONE.
		if(TextUtils.isEmpty( syncUtility.getToken())){
			mState = NONE;
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("usertoken", syncUtility.getToken());
			// If building the JSON throws, nothing is sent and mState stays GETTING until a reply
			// event arrives.
			syncUtility.doGetVerifyReply(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getAuditMsg() {
		if(GETTING == mState){
			return;
		}
		mState = GETTING;

		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		// An empty token resets mState to NONE, so a later call can try again.
		if(TextUtils.isEmpty( syncUtility.getToken())){
			mState = NONE;
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("usertoken", syncUtility.getToken());
			syncUtility.doGetAuditMsg(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getNoticeWithinAWeek() {
		// This request shares the same mState guard, so it is skipped while an audit or verify
		// request is pending.
		if(GETTING == mState){
			return;
		}
		mState = GETTING;

		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		if(TextUtils.isEmpty( syncUtility.getToken())){
			mState = NONE;
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("usertoken", syncUtility.getToken());
			syncUtility.doGetNoticeWithinAWeek(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
