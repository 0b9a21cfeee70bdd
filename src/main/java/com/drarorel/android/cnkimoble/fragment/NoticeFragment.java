package com.drarorel.android.cnkimoble.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.HasOrganMessage;
import com.drarorel.android.cnkimobile.person.HasScholarMessage;
import com.drarorel.android.cnkimobile.person.HasSubjectMessage;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.OrganMsgActivity;
import com.drarorel.android.cnkimoble.activity.ScholarMsgActivity;
import com.drarorel.android.cnkimoble.activity.SubjectMsgActivity;
import com.drarorel.android.cnkimoble.activity.SysMsgActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.EventBus;

public class NoticeFragment extends BaseFragment implements View.OnClickListener {
	private Context context;
	private LinearLayout rl_organ;
	private LinearLayout rl_subject;
	private LinearLayout rl_device;
	private LinearLayout rl_scholar;
	private LinearLayout rl_push;
	private ImageView iv_organ;
	private ImageView iv_subject;
	private ImageView iv_scholar;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = mActivity;
	}
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean isAttachToRoot) {
		view = inflater.inflate(R.layout.fragment_notice, container, isAttachToRoot);
		return view;
	}

	@Override
	public void initView(){
		rl_push = (LinearLayout) view.findViewById(R.id.rl_push);
		rl_organ = (LinearLayout) view.findViewById(R.id.rl_organ);
		rl_subject = (LinearLayout) view.findViewById(R.id.rl_subject);
		rl_device = (LinearLayout) view.findViewById(R.id.rl_device);
		rl_scholar = (LinearLayout) view.findViewById(R.id.rl_scholar);
		iv_organ = (ImageView) view.findViewById(R.id.iv_organ);
		iv_subject = (ImageView) view.findViewById(R.id.iv_subject);
		iv_scholar = (ImageView) view.findViewById(R.id.iv_scholar);
	}

	@Override
	protected void initData() {
		super.initData();
		rl_organ.setOnClickListener(this);
		rl_subject.setOnClickListener(this);
		rl_device.setOnClickListener(this);
		rl_scholar.setOnClickListener(this);
		rl_push.setOnClickListener(this);
		LogSuperUtil.i("Tag", "subjectMsgcount===========" + CnkiApplication.subjectMsgcount);
		if (isNotificationEnabled(context)){
			rl_push.setVisibility(View.GONE);
		}else {
			rl_push.setVisibility(View.VISIBLE);
		}
		if(CnkiApplication.organMsgcount != 0){
			rootView.findViewById(R.id.iv_organ).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.iv_organ).setVisibility(View.GONE);
		}
		if(CnkiApplication.subjectMsgcount != 0){
			rootView.findViewById(R.id.iv_subject).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.iv_subject).setVisibility(View.GONE);
		}
		if(CnkiApplication.scholarMsgcount != 0){
			rootView.findViewById(R.id.iv_scholar).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.iv_scholar).setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_organ) {
			Intent i = new Intent();
			i.setClass(context, OrganMsgActivity.class);
			startActivity(i);
			CnkiApplication.organMsgcount = 0;
			CnkiApplication.organcount1 = 0;
			CnkiApplication.organcount2 = 0;
			rootView.findViewById(R.id.iv_organ).setVisibility(View.GONE);
			// 通知个人中心界面隐藏小红点，
			EventBus.getDefault().post(new HasOrganMessage(false));
		} else if (id == R.id.rl_subject) {
			Intent in = new Intent();
			in.setClass(context, SubjectMsgActivity.class);
			startActivity(in);
			CnkiApplication.subjectMsgcount = 0;
			rootView.findViewById(R.id.iv_subject).setVisibility(View.GONE);
			// 通知个人中心界面隐藏小红点，
			EventBus.getDefault().post(new HasSubjectMessage(false));
		} else if (id == R.id.rl_device) {
			Intent ins = new Intent();
			ins.setClass(context, SysMsgActivity.class);
			startActivity(ins);
		} else if (id == R.id.rl_scholar) {
			Intent insc = new Intent();
			insc.setClass(context, ScholarMsgActivity.class);
			startActivity(insc);

			CnkiApplication.scholarMsgcount = 0;
			rootView.findViewById(R.id.iv_scholar).setVisibility(View.GONE);
			// 通知个人中心界面隐藏小红点，
			EventBus.getDefault().post(new HasScholarMessage(false));
		} else if (id == R.id.rl_push) {
			goToSet();
		}
	}

	private void goToSet() {
		if(Build.VERSION.SDK_INT>=1){
			Intent intent = new Intent("android.settings.SETTINGS");
			startActivity(intent);
		}else if(Build.VERSION.SDK_INT>=21){
			Intent intent = new Intent("android.settings.SETTINGS");
			startActivity(intent);
		}
	}

	// 通过反射检查应用是否允许发送通知
	private boolean isNotificationEnabled(Context context) {
		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		Class appOpsClass = null;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			java.lang.reflect.Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

			int value = (Integer) opPostNotificationValue.get(Integer.class);

			return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return false;
	}
}
