/*
 * Listens on the EventBus for audit replies and turns each audit record into a display message
 * with a formatted time, an organization name, and a passed or not-passed title and text. The
 * constructor registers the instance, so close must be called later to unregister it. getAuditMsg
 * sends the user token through SyncUtility, and AuditMessageBean events are handled on the main
 * thread.
 */
package com.drarorel.android.cnkimobile.person.message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.HasNewMessage;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.OrganVerifyReply;
import com.drarorel.android.server.SyncUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 *
 * MessageAlert
 * @Description: TODO判断是否有提示消息
 */
public class MessageAlert {

	public MessageAlert(Context context) {
		EventBus.getDefault().register(this);
		getMessageFromLocal();
	}
	
	public void close(){
		EventBus.getDefault().unregister(this);
	}
	
	private void getMessageFromLocal() {
		

	}

    public void saveMessageToLocal() {


    }
    public MessageBean getMessageBean(){
        MessageBean mMessageBean = null;

        return mMessageBean;
    }

    public void saveNewMessage(boolean bHasMessage) {

    }
	/**
	 * @param organVerifyReply
	 * @Description: TODO收到认证信结果
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrganVerifyReply organVerifyReply) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AuditMessageBean bean) {
		// The new-message flag is raised only when result is true and data holds at least one
		// entry; an empty list still reaches the loop and saveMessageToLocal.
		if(bean.result ){
			if(bean.data!=null){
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
							// Times must match yyyy-MM-dd HH:mm:ss, for example "2015-07-15
							// 13:45:54". A null or mismatched time throws, and the catch below
							// ends work on that record only, so later records are still processed.
							Date dateRes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
							SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.time_format1));

							MessageBean.MessageInfo messageInfo = new MessageBean.MessageInfo();
							messageInfo.time = sdf.format(dateRes);
							StringBuilder stringBuilder = new StringBuilder();
							// unitname is used when it is non-empty; otherwise orgname is used,
							// and a null orgname appends the text "null".
							if (!TextUtils.isEmpty(auditOrgInfo.unitname)) {
								stringBuilder.append(auditOrgInfo.unitname);
							} else {
								stringBuilder.append(auditOrgInfo.orgname);
							}
							messageInfo.org = stringBuilder.toString();
							StringBuilder titleStringBuilder = new StringBuilder();
							// A status of "1" gives the passed title and text and "-1" the
							// not-passed ones. Any other value leaves the title empty and the
							// message null, while a null status throws and skips the record.
							if (auditOrgInfo.status.equals("1")) {
								titleStringBuilder.append(res.getString(R.string.audit_passed));
								messageInfo.message = String.format(res.getString(R.string.audit_passed_content), stringBuilder.toString());
							} else if (auditOrgInfo.status.equals("-1")) {
								titleStringBuilder.append(res.getString(R.string.audit_not_passed));
								messageInfo.message = String.format(res.getString(R.string.audit_not_passed_content), stringBuilder.toString());
							}
							messageInfo.title = titleStringBuilder.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				saveMessageToLocal();
			}
		}
	}

	public void getAuditMsg() {

		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		try {
			JSONObject object = new JSONObject();
			// The request body is a JSON object with the single key usertoken; a JSONException is
			// only printed, and no request is sent.
			object.put("usertoken", syncUtility.getToken());
			syncUtility.doGetAuditMsg(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
