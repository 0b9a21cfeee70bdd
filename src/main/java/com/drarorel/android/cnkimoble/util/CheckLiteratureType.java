/*
 * Opens the detail screen that matches a literature record's type code. The tracking entry point
 * first fills a key/value map into the PersonNetData returned by PersonNetImp.getPerNetData(2) and
 * calls add(), then hands off to the three-argument checkType. Both checkType overloads upper-case
 * the type, strip '#' and '$' from the type and id, show a toast and stop when there is no
 * network, then pick an activity class from the type and start it with the id and type in a
 * Bundle. The five-argument overload also routes on the subject code and handles CRFD differently:
 * it configures the ArticleHolder singleton, registers a "crfd_detail" FunctionEx with
 * FunctionManager and starts a download, leaving the screen launch to that callback.
 */
package com.drarorel.android.cnkimoble.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.activity.Achievement_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.Almanacs_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.ForeignDetailActivity;
import com.drarorel.android.cnkimoble.activity.Literature_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.Patent_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.ReferenceBook_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.Standard_DetailNewActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CheckLiteratureType {
	public static final String TAG = "CheckLiteratureType";
	/**
	 * Type codes sent to Literature_DetailNewActivity by both checkType overloads. They are
	 * compared after upper-casing and stripping, so entries must be upper-case with no '#' or '$'.
	 */
	private static String[] literArray = {"CJFD","CAPJ","CDFD","CMFD","CPFD","CCND"};
	/**
	 * Unpacks a scan record into the full overload; a null param throws NullPointerException.
	 */
	public static void toLiteraDetailWithTrack(Context context,  ScanrecordNetImp.ScanRecordParamBean param) {
		toLiteraDetailWithTrack(context, param.getId(),param.getType(), param.getFileName(), param.getTitle(), param.getCreator(), param.getSourceFlag());
		
	}
	public static void toLiteraDetailWithTrack(Context context, String id, String type, String specodeFileName, String title, String reseachers, int nFlag){
		PersonNetImp util = PersonNetImp.getInstance();
		PersonNetData data = util.getPerNetData(2);
		Map<String, String> datas = new HashMap<String, String>();
		// The file id prefers the file name and falls back to id, then to an empty string; for
		// example, file name "" and id "ABC" give "ABC".
		datas.put("fileid", TextUtils.isEmpty(specodeFileName) ? (id != null ? id : "") : specodeFileName);
		datas.put("odatatype", type);
		datas.put("title", title != null ? title : "");
		// The flag is stored as decimal text, so 3 becomes "3".
		datas.put("flag", Integer.valueOf(nFlag).toString());
		datas.put("scholar", reseachers != null ? reseachers : "");
		data.init(datas);
		// Tracking is recorded before checkType runs, so it happens even when checkType later
		// returns early for an empty id or type or for a missing network.
		util.add();
		
		checkType(context, id, type);
	}
	
	public static void checkType(Context context, String id,String type){
		// The emptiness check comes before toUpperCase, so a null type returns quietly here
		// instead of throwing.
		if(TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) return ;
		type = type.toUpperCase();
		// Stripping runs after upper-casing, so for example "cjfd#" becomes "CJFD" before it is
		// matched.
		id = id.replace("#", "").replace("$", "");
		type = type.replace("#", "").replace("$", "");
		
		// When offline, no screen opens and the only feedback is the toast.
		if(!CommonUtils.isNetworkConnected(context)){  
    	   	Toast.makeText(context, R.string.withoutavailablenet, Toast.LENGTH_SHORT).show();
    		return;
    	}
		
		Intent intent= null;
		if(Arrays.asList(literArray).contains(type)){ //期刊类型
			intent = new Intent(context, Literature_DetailNewActivity.class);
		}else if(type.equals("CYFD")){//年鉴
			intent = new Intent(context, Almanacs_DetailNewActivity.class);
		}else if(type.equals("XSKB_WWWX")){ //外文期刊
			intent = new Intent(context, ForeignDetailActivity.class);
		}else if(type.equals("SCSD")||type.equals("SOSD")||type.equals("SCHF")){//标准
			intent = new Intent(context, Standard_DetailNewActivity.class);
		} else if(type.equals("SCPD")) { //专利
			intent = new Intent(context, Patent_DetailNewActivity.class);
		} else if (type.equals("SSJD")){		//世界专利
				type = "XSKB_WWWX";
				intent = new Intent(context, ForeignDetailActivity.class);
			
		} else if (type.equals("ACHIEVEMENT")) {
			intent = new Intent(context, Achievement_DetailNewActivity.class);
		} else if(type.equals("CRLDENG")) {
			// CRLDENG and CBBD records open nothing.
			return;
		} else if(type.equals("CBBD")) {
			return;
		} else if(type.equals("DKFX")) {
			intent = new Intent(context, Literature_DetailNewActivity.class);
			// DKFX is shown as an ordinary journal article by passing "CJFD" on.
			type = "CJFD";
		} else if(type.equals("CRFD")) { //crfd
			intent = new Intent(context, ReferenceBook_DetailNewActivity.class);
		} else {
			// Every branch that does not return sets an intent, so intent is non-null when extras
			// are added below.
			intent = new Intent(context, Literature_DetailNewActivity.class);
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("type", type);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 检测类型并且跳转到对应详情
	 * @param context
	 * @param id ： 文献编号
	 * @param type：类型
	 * @param position:item位置
	 * @param subject,主题学科分类代码
	 */
	public static void checkType(Context context, String id,String type,int position, final String subject){
		// Unlike the three-argument overload there is no emptiness check: type and id must be
		// non-null, and context must be an Activity because the launch casts it.
		type =type.toUpperCase();
		// The values are copied into finals so the anonymous FunctionEx below can capture them.
		final String sId = id.replace("#", "").replace("$", "");
		final String sType = type.replace("#", "").replace("$", "");
		final int    sPos = position;
		final  Context fContext = context;
		
		if(!CommonUtils.isNetworkConnected(context)){  
    	   	Toast.makeText(context, R.string.withoutavailablenet, Toast.LENGTH_SHORT).show();
    		return;
    	}
		
		Intent intent= null;
		if(Arrays.asList(literArray).contains(sType)){ //期刊类型
			intent = new Intent(context, Literature_DetailNewActivity.class);
		}else if(sType.contains("CYFD")){ //年鉴
			intent = new Intent(context, Almanacs_DetailNewActivity.class);
		}else if(sType.equals("XSKB_WWWX")){ //外文期刊
			intent = new Intent(context, ForeignDetailActivity.class);
		}else if(sType.equals("BASICEDU") && !TextUtils.isEmpty(subject)) { //基础教育
			String lower = subject.toLowerCase();
			if(lower.contains("cfjd")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}else if(lower.contains("cfnd")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}else if(lower.contains("cfmd")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}else if(lower.contains("cfpd")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}
		}else if(sType.equals("CHKD") && !TextUtils.isEmpty(subject)){  //中华医学会系列
			// The subject is upper-cased here but lower-cased in the BASICEDU branch, so each
			// branch's code list uses the matching case.
			String judge = subject.toUpperCase();
			if(judge.contains("CHKJ")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}else if(judge.contains("CHKN")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}else if(judge.contains("CDMH")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}else if(judge.contains("CHKP")) {
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}
		}else if(sType.equals("SCSD")||sType.equals("SOSD")||sType.equals("SCHF")){//标准
			intent = new Intent(context, Standard_DetailNewActivity.class);
		}  else if(sType.equals("ACHIEVEMENT")) {
			intent = new Intent(context, Achievement_DetailNewActivity.class);
		} else {
			if(sType.equalsIgnoreCase("CRFD")){
				MyLog.v(TAG, "start ReferenceBook_DetailActivity");
				// The context is cast to Activity here, so a non-Activity context throws
				// ClassCastException before anything is registered.
				ArticleHolder instance = ArticleHolder.getInstance();
				instance.setType(sType);
				instance.setFileId(sId);
				instance.setInstanceId(sId);
				instance.bIsEpub = false;
				instance.setActivity((Activity)context);
				final Intent fIntent = new Intent(context, ReferenceBook_DetailNewActivity.class);
				// the detail page is opened once the download finishes
				FunctionManager.getInstance().addFunctionEx(new FunctionEx(null, "crfd_detail") {
					@SuppressWarnings("unchecked")
					@Override
					public <Result> Result runFunction(Object... params) {
						Bundle bundle = new Bundle();
						bundle.putString("id", sId);
						bundle.putString("type", sType);
						bundle.putInt("position", sPos);
						if(fIntent != null){
							fIntent.putExtras(bundle);
							fIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								((Activity) fContext).startActivityForResult(fIntent, 0);
						}
						return null;
					}
				});
				instance.Download();
				
				// The method returns at this point, so the shared bundle-and-launch code below
				// never runs for CRFD.
				return;
			}else if(sType.equals("SCPD")){ //专利
				intent = new Intent(context, Patent_DetailNewActivity.class);
			}else{
				intent = new Intent(context, Literature_DetailNewActivity.class);
			}
		}

		// Unlike the three-argument overload, the bundle also carries the list position.
		Bundle bundle = new Bundle();
		bundle.putString("id", sId);
		bundle.putString("type", sType);
		bundle.putInt("position", sPos);
		// Any exception from the launch is caught and dropped, so the caller gets no sign that it
		// failed.
		if(intent != null){
			intent.putExtras(bundle);
			try {
				((Activity) fContext).startActivityForResult(intent, 0);
			} catch (Exception e) {
				
			}
		}
	}
}
