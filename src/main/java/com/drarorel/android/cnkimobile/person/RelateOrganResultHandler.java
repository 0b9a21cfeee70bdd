/*
 * Turns the JSON reply from an organisation-binding check into an OrganBindVerifyBean and acts on
 * it: it updates the shared UserData.mOrgAccountList, posts a RoamingOrg event, and shows a
 * success or failure dialog, a tip, or the question screen. handleRelateResp parses the reply and
 * chooses the reaction. handleResult wraps it with dialogs always enabled. When the reply says the
 * account is bound, handleResult then uploads the account list. Both dialog helpers build the same
 * kind of window, 70% of the screen wide, that the OK button dismisses.
 */
package com.drarorel.android.cnkimobile.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.util.Relevance_Verify_Activity;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.RoamingOrg;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.server.OrganBindVerifyBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RelateOrganResultHandler {
	//////<summary>验证机构返回结果</summary>
	public static  void handleResult(Activity activity, String jsonRet) {
		OrganBindVerifyBean bindVerifyBean = handleRelateResp(activity,jsonRet, null,false);
		LogSuperUtil.i("relate", "bindVerifyBean="+bindVerifyBean);
		if (bindVerifyBean.binded) //已绑定
		{
			boolean exist = false;
			for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
				OrgAccount orgacc = UserData.mOrgAccountList.get(i);
				if (bindVerifyBean.orgname.equals(orgacc.getOrgname())) {
					exist = true;
					// handleRelateResp has already added a new account when none matched, so
					// isOrganExist false means that account was just created; it gets id "2" here.
					if (!bindVerifyBean.isOrganExist())
						orgacc.setId("2");
					break;
				}
			}
			if (exist) {
				RelateOrganHelper.uploadAccountListInfo2Server();
			} else {
				LogSuperUtil.i("relate", "handleres maybe error");
			}
		}
	}
	 public static Resources getResources() {
		 return CnkiApplication.getInstance().getResources();
	 }
	 
	 /**
	  * Each key is copied only when present. For both pairs, a later alias wins: errcode overrides
	  * errorcode and errmsg overrides message. With tvVerifyResult null and isSave false, the
	  * method shows its own dialogs. A non-null view mutes the format-error, not-bound and
	  * null-status dialogs, and isSave mutes the last two. The status-driven actions below run
	  * either way.
	  */
	 public static OrganBindVerifyBean handleRelateResp(Activity activity,String jsonRet, TextView tvVerifyResult, boolean isSave) {
		 OrganBindVerifyBean bean = new OrganBindVerifyBean();
	        JSONObject JsonResult = null;
	        try {
	            JsonResult = new JSONObject(jsonRet);
	            if (JsonResult.has("result")) {
	                bean.result = JsonResult.getBoolean("result");
	            }
	            if (JsonResult.has("binded")) {
	                bean.binded = JsonResult.getBoolean("binded");
	            }
	            if (JsonResult.has("errorcode")) {
	                bean.errorcode = JsonResult.getString("errorcode");
	            }
	            if (JsonResult.has("errcode")) {
	                bean.errorcode = JsonResult.getString("errcode");
	            }
	            if (JsonResult.has("message")) {
	                bean.message = JsonResult.getString("message");
	            }
	            if (JsonResult.has("errmsg")) {
	                bean.message = JsonResult.getString("errmsg");
	            }
	            if (JsonResult.has("status")) {
	                bean.status = JsonResult.getString("status");
	            }
	            if (JsonResult.has("orgname")) {
	                bean.orgname = JsonResult.getString("orgname");
	            }
	            if (JsonResult.has("unitname")) {
	                bean.unitname = JsonResult.getString("unitname");
	            }
	            if (JsonResult.has("enddate")) {
	                bean.enddate = JsonResult.getString("enddate");
	            }
	        } catch (Exception e) {
	        	 MyLog.d("relate", "e=" + e);
	            JsonResult = null;
	        }
	        if (JsonResult == null) {   // data format error.
	            String localError = getResources().getString(R.string.error_data_format);
	            // Callers get this fixed code on malformed replies. The dialog depends only on
	            // tvVerifyResult, not on isSave.
	            bean.errorcode = "-10182";
	            if (tvVerifyResult == null) {
	            	showRelateFailDialog(activity,localError);
	            }
	            return bean;
	        }

	        if (bean.result == true)    // verify successed.
	        {
	            if (bean.binded == true) {
	            	showRelateSuccDialog(activity, bean.unitname);
	            	boolean existed = false;
	                // There is no break here. Every account with the same orgname is marked
	                // selected with status "2", and every other account is deselected, so
	                // selection ends up on the verified organisation only.
	                for (int i=0; i<UserData.mOrgAccountList.size(); i++) {
	                	OrgAccount orgacc = UserData.mOrgAccountList.get(i);
	                	if (bean.orgname.equals(orgacc.getOrgname())) {
	                        orgacc.setOrgname(bean.orgname);
	                        orgacc.setSeletced(true);
	                        orgacc.setStatus("2");
	                        orgacc.setEnddate(bean.enddate);
	                        orgacc.setTitle(bean.unitname);
	                        existed = true;
	                    } else {
	                        orgacc.setSeletced(false);
	                    }
	                }

	                bean.setIsOrganExist(existed);

	                // With no matching orgname, a new selected account is appended, titled with
	                // unitname, so the list always holds the bound organisation afterwards.
	                if (!existed) {
	                	OrgAccount orgAcc = new OrgAccount(bean.unitname, "", "");
	                	orgAcc.setEnddate(bean.enddate);
	                    orgAcc.setSeletced(true);
	                    orgAcc.setOrgname(bean.orgname);
	                    orgAcc.setStatus("2");
	                    UserData.mOrgAccountList.add(orgAcc);
	                }
	                // This event is posted only for a verified and bound reply.
	                EventBus.getDefault().post(new RoamingOrg());
	            }
	            else
	            {
	            	if (tvVerifyResult == null)
	            		if(!isSave)
	            			showRelateFailDialog(activity, TipManager.getInstance().getTipByCode(bean.errorcode));
	            }
	        }
	        else//验证失败
	        {
	            // A null status sends failures to a generic dialog keyed by errorcode. When a
	            // result view is supplied, a null status matches none of the branches below, so
	            // nothing happens.
	            if (bean.status==null && tvVerifyResult == null) {
	            	if(!isSave)
	            		showRelateFailDialog(activity, TipManager.getInstance().getTipByCode(bean.errorcode));
	            }
	            else if ("2".equals(bean.status))
	            {
	                // The question screen needs both the question text (message) and the orgname.
	                // A finishing or destroyed activity is skipped, because starting from it would
	                // not show a screen.
	                if (!TextUtils.isEmpty(bean.message) && !TextUtils.isEmpty(bean.orgname)) {
	                	// 检测activity是否处于正常的“活”状态
	                    if (activity != null && (!activity.isFinishing() && !activity.isDestroyed())) {
	                        Intent intent = new Intent(activity, Relevance_Verify_Activity.class);
	                        // REORDER_TO_FRONT brings an existing question screen forward instead
	                        // of stacking a second one.
	                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	                        intent.putExtra("question", bean.message);
	                        intent.putExtra("orgname", bean.orgname);
	                        intent.putExtra("orgtitle", bean.orgtitle);
	                        intent.putExtra("orgpwd", bean.orgpwd);
	                        activity.startActivity(intent);
	                    }
	                }
	            }
	            else if ("1".equals(bean.status) || "-1".equals(bean.status)) //出错
	            {
	            	// Status "1" and "-1" both go to TipManager with the server's code and
	            	// message, with no check of the view or isSave flags.
	            	TipManager.getInstance().show(activity, bean.errorcode, bean.message);
	            }
	            else if ("-2".equals(bean.status))
	            {
	                // Status "-2" marks only the first account whose orgname matches with the
	                // forbidden label.
	                if (UserData.mOrgAccountList != null) {
	                    for (int i=0; i< UserData.mOrgAccountList.size(); i++) {
	                    	OrgAccount orgAcc = UserData.mOrgAccountList.get(i);
	                        if (bean.orgname.equals(orgAcc.getOrgname())) {
	                            UserData.mOrgAccountList.get(i).setAccociateState(CnkiApplication.getInstance().getResources().
	                            		getString(R.string.forbidden));
	                            break;
	                        }
	                    }
	                }
	            }
	        }
	        return bean;
	    }
	 private static void showRelateFailDialog(Activity activity, String msg) {
		 final Dialog mDialogFail = new Dialog(activity,R.style.style_dialog_delete_reply); 
	        View relateFail =  View.inflate(activity, R.layout.layout_dialog_relate_fail, null);
	        mDialogFail.setContentView(relateFail);
	        Window dialogWindow = mDialogFail.getWindow();
	        LayoutParams layoutParams = dialogWindow.getAttributes();
	        // For example, a 1080-pixel-wide screen gives a dialog 756 pixels wide; the height
	        // follows the content.
	        layoutParams.width = (int) (ScreenInfomationLoader.getInstance().getScreenWidth()*0.7);
	        layoutParams.dimAmount = 0.30f;
	        layoutParams.height = LayoutParams.WRAP_CONTENT;
	        mDialogFail.getWindow().setAttributes(layoutParams);
	        mDialogFail.setCanceledOnTouchOutside(true);
	        TextView tvFailDescription = (TextView)mDialogFail.findViewById(R.id.tv_desc_dialog_relate_fail);
	        tvFailDescription.setText(msg);
	        TextView tvOk = (TextView)mDialogFail.findViewById(R.id.tv_ok_dialog_relate_fail);
	        tvOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogFail.dismiss();
					
				}
			});
	        // The dialog is new in each call, so this check only guards the show on this instance.
	        if(!mDialogFail.isShowing()) {
	        	mDialogFail.show();
	        }
	}
	 
	 private static void showRelateSuccDialog (Activity activity, String unitname) {
		 final Dialog mDialogSucc= new Dialog(activity,R.style.style_dialog_delete_reply); 
	     View relateSucc =  View.inflate(activity, R.layout.layout_dialog_relate_succ, null);
	     mDialogSucc.setContentView(relateSucc);
	     Window dialogWindow = mDialogSucc.getWindow();
	     LayoutParams layoutParams = dialogWindow.getAttributes();
	     layoutParams.width = (int) (ScreenInfomationLoader.getInstance().getScreenWidth()*0.7);
	     layoutParams.dimAmount = 0.30f;
	     layoutParams.height = LayoutParams.WRAP_CONTENT;
	     mDialogSucc.getWindow().setAttributes(layoutParams);
	     mDialogSucc.setCanceledOnTouchOutside(true);
	     TextView textView = (TextView)mDialogSucc.findViewById(R.id.tv_desc_dialog_relate_succ);
	     // The unit name is appended straight after the prefix string.
	     textView.setText(getResources().getString(R.string.text_title_relate_to)+unitname);
	     TextView tvOk  = (TextView)mDialogSucc.findViewById(R.id.tv_ok_dialog_relate_succ);
	     tvOk.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					mDialogSucc.dismiss();
					
				}
			});
	        if(!mDialogSucc.isShowing()) {
	        	mDialogSucc.show();
	        }
	}
}
