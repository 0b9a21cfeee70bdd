/*
 * Shows a server alert as a modal dialog that closes only through its confirm button, playing a
 * sound through the PlayAlertMusic service while open. The alert JSON arrives in the "alertMsg"
 * extra. On confirm, a logged-in user's alert is acknowledged by an HTTP request to the
 * ALERT_CONFIRM URL; otherwise its alertId is appended to a comma-separated list in preferences.
 * The sound service is then stopped and the activity finishes.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.android.app.global.UrlData;
import com.android.app.service.PlayAlertMusic;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

public class AlertDlg extends Activity {
	//单例引用
	private static AlertDlg alarmAlert;
	private final String HTTP_OK="0";
	
	/**
	 * Returns true for the first BACK event so the dialog ignores it; together with
	 * setCancelable(false), the confirm button is the only way out.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener(){  
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
            //getRepeatCount，表示按键次数（长按键才有效）  
            if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){  
                return true;  
            }     
            return false;  
        }  
  }; 

	/**
	 * Handles the ALERT_CONFIRM reply; nothing in this handler stores or retries anything, so the
	 * outcome of the request is not kept.
	 */
	private BaseHttpHandler confirmRemindHandler = new BaseHttpHandler(){

		/* (non-Javadoc)
		 * @see com.android.custom.http.BaseHttpHandler#onMessageHandle(android.os.Message)
		 */
		@Override
		public void onMessageHandle(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>)msg.obj;
			if(HTTP_OK.equals(MapUtil.getString(data,"errcode"))){
			//就算请求失败，也默认确认了
			}
		}

		/* (non-Javadoc)
		 * @see com.android.custom.http.BaseHttpHandler#onExceptionHandle(android.os.Message)
		 */
		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
		}

	};
  
  
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sound starts before the dialog is built and is stopped only in the confirm click
		// handler.
		Intent intent = new Intent(this,PlayAlertMusic.class);
		startService(intent);

		Intent intentAlert = getIntent();
		String alert = intentAlert.getStringExtra("alertMsg");
		// The parsed map supplies title and content here, and alertId when confirming.
		final Map<String,Object> alertMap = JSON.parseObject(alert);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(MapUtil.getString(alertMap,"title"));
		builder.setMessage(MapUtil.getString(alertMap,"content"));
		builder.setNegativeButton(getResources().getString(R.string.remind_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logged-in users acknowledge on the server at once; otherwise the id is added to
				// the "alertId" preference.
				if(MyManager.getMyPreference().read("loginFlag",false))
                    confirmRemind(alertMap);
				else
                	saveAlertId(alertMap);
				Intent intent = new Intent(AlertDlg.this,PlayAlertMusic.class);
				stopService(intent);
				AlertDlg.this.finish();
			}
		});
		AlertDialog alertDialog = builder.create();

		alertDialog.setOnKeyListener(keylistener);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void saveAlertId(Map<String,Object> alertMap) {
		// Example: stored "12,15" plus alert 20 gives "12,15,20"; with nothing stored it is just
		// "20". Ids are not de-duplicated, so the same alert confirmed twice appears twice.
		String currentAlertId = MapUtil.getString(alertMap,"alertId");;
		String historyAlertId = MyManager.getMyPreference().read("alertId","");
		if (!TextUtils.isEmpty(historyAlertId)) {
			StringBuffer alertIds = new StringBuffer(historyAlertId).append(",").append(currentAlertId);
			MyManager.getMyPreference().write("alertId", alertIds.toString());
		} else {
			MyManager.getMyPreference().write("alertId", currentAlertId);
		}
	}

	private void confirmRemind(Map<String, Object> alertMap)
	{
		//通过HTTP请求确认提醒
		Map<String,String> param = ObjectFactory.newHashMap();
		param.put("alertId",MapUtil.getString(alertMap, "alertId"));
		// The URL is looked up by key in UrlData, and the task's results are handed to
		// confirmRemindHandler.
		String url = (String) UrlData.getUrlData().get("ALERT_CONFIRM");
		HttpAsyncTask task = TaskFactory.createTask(this.confirmRemindHandler, url, param);
		HttpController.getInstance().execute(task);
	}

	/**
	 * @Description:实例获取
	 * @return:AlertDlg
	 */
	private static AlertDlg getInstance(){
		return alarmAlert;
	}
	
	//停止
	@Override
	protected void onStop() {
		super.onStop();
	}

}
