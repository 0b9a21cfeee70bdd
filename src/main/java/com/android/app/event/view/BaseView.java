/*
 * Base class for view actions. The constructor parses the action string with BasicProtocol into
 * name, target and query parameters, and binds to the context as a FragmentActivity. Subclasses
 * override render to open MyWebViewActivity on a local HTML page or to swap a fragment into a
 * container. The page path comes from getThemeUrlPath, and addParms appends it to the action
 * string as a url parameter. The tagged showView keeps the fragment map and current tag in
 * Protocol, so views that switch the same area should go through it to keep that state in step.
 */
package com.android.app.event.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.android.app.event.AbstractEvent;
import com.android.app.event.BasicProtocol;
import com.android.app.global.Protocol;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.custom.util.FileUtil;
import com.android.framework.ui.FragmentHelper;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseView extends AbstractEvent {

	protected String viewString;
	protected Context mContext;
	protected Object data;
	private String protocolName;
	private String protocolTarget;
	private String themeUrlPath;
	protected Map<String,String> protocolParam;
	protected FragmentActivity mActivity;
	protected FragmentHelper mFragmentHelper;
	

	public BaseView(String viewString,Context mContext) {
		this(viewString, null, mContext);
	}

	public BaseView(String urlString, Object data, Context mContext) {
		this.viewString = urlString;
		this.mContext = mContext;
		this.data = data;
		BasicProtocol protocol = new BasicProtocol(viewString);
		protocolName = protocol.getName();
		protocolTarget = protocol.getTarget();
		protocolParam = protocol.getParams();
		// A context that is not a FragmentActivity throws ClassCastException here, which is
		// caught, so mActivity and mFragmentHelper stay null and only subclasses that open
		// activities can work with it.
		try {
			mActivity = (FragmentActivity)mContext;
				mFragmentHelper = new FragmentHelper(mActivity.getSupportFragmentManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String,String> userInfo = UserInfoManager.getInstance().getUserInfo();
		String spId = MapUtil.getString(userInfo, "corpId");
		String memberId = MapUtil.getString(userInfo, "memberId");
		// Per-user theme folder name, e.g. corpId "7" and memberId "42" give "7_theme_42" and a
		// path ending in /Government/7_theme_42/theme/html/.
		String currentTheme = spId + "_theme_" + memberId;
		themeUrlPath = FileUtil.CURRENT_PATH + "/Government/"+currentTheme+"/theme/html/";
	}
	
	/**
	 * 获取当前的ACTION
	 * 
	 * @return
	 */
	public String getActionString() {
		
		return viewString;
	}
	
	/**
	 * 获取当前上下文
	 * 
	 * @return
	 */
	protected Context getContext() {
		
		return mContext;
	}
	
	@Override
	public void render() {
			
		// Default implementation: is the front-end implementation
		String url = protocolTarget+".html";
		
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		MyLog.d("WWW==Tag.URL:"+urlString);
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class, map);
	}
	
	/**
	 * 获取主题文件的地址
	 * @param path
	 * @return
	 */
	public String getThemeUrlPath(String path){
		String filePath = mContext.getFilesDir().getAbsolutePath()+"/theme/app/html/";
		String url = "file:"+filePath;
		File file = new File(filePath);
		if (!file.exists()) {
			return "file:///android_asset/theme/html/" + path;
		}
		path = url+path;
		return path;
	};
	
	/**
	 * 显示页面（无判空处理）
	 * @param fragment
	 * @param resId
	 */
	protected void showView(Fragment fragment, int resId) {
		// Replaces whatever the container holds; commitAllowingStateLoss lets the swap go through
		// even after the activity saved its state, though that change is then lost on restore.
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		ft.replace(resId, fragment);
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 显示fragment
	 * @param fragment 要显示的对象
	 * @param resId
	 * @param fragmentTag 保存__中间区域页面的标识
	 */
	protected void showView(Fragment fragment, int resId,String fragmentTag) {
		// Tags map to fragments already added to the container: instead of replacing, the current
		// fragment is hidden and the target is added once or shown again, so each tagged fragment
		// keeps its state.
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		// With no current tag recorded nothing is shown yet, so the first fragment is recorded and
		// goes in through a plain replace.
		if (!"".equals(Protocol.currentFragment)) {
			if (!Protocol.fragmentList.containsKey(fragmentTag)) {
				MyLog.d("Fragment:登陆之后未被add");
				ft.hide(Protocol.fragmentList.get(Protocol.currentFragment))
				.add(resId, fragment)
				.commit();
				Protocol.fragmentList.put(fragmentTag, fragment);
			} else {
				MyLog.d("Fragment:登陆之后已经被add hide show");
				ft.hide(Protocol.fragmentList.get(Protocol.currentFragment))
				.show(Protocol.fragmentList.get(fragmentTag))
				.commit();
			}
			// Recorded after the commit so that the next call hides this fragment.
			Protocol.currentFragment = fragmentTag;
			Protocol.currentTarget = protocolTarget;
		} else {
			MyLog.d("Fragment:第一次登陆");
			Protocol.currentFragment = fragmentTag;
			Protocol.currentTarget = protocolTarget;
			Protocol.fragmentList.put(fragmentTag, fragment);
			showView(fragment, resId);
		}
		
		
	}
	/**
	 * 如果存在?号就加&符号否则就加?符号
	 * 
	 * @param url
	 * @param parm
	 * @return
	 */
	protected String addParms(String url, String parm) {
		// The separator depends only on whether BasicProtocol reports any parameter in url: with
		// at least one, X becomes X&url=..., otherwise X?url=...; parm is appended exactly as
		// given.
		String separator = "?";
		BasicProtocol protocol;
		protocol = new BasicProtocol(url);
		Map<String, String> hashMap = protocol.getParams();
		if (hashMap.size()>0) {
			separator = "&";
		}
		url = url + separator + parm;
		return url;
	}
	

}
