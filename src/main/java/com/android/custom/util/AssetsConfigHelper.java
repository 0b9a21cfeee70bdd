/*
 * Loads the asset umsapp.json once into a process-wide map and answers config lookups from it. The
 * first getInstance call reads and parses the file; later calls return the same instance whatever
 * context they pass, and the getters read the static map.
 */
package com.android.custom.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.android.custom.MainApp;
import com.android.util.MapUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * assets中umsapp.json配置读取类
 * @ClassName AssetsConfigHelper
 */
public class AssetsConfigHelper {
	private static AssetsConfigHelper instance;
	private static Map<String, Object> map;
	private static String content;
	
	/**
	 * Fills the static content and map; nothing else assigns map.
	 */
	private AssetsConfigHelper(Context context) {
		content = readString(context);
		map = JSON.parseObject(content, Map.class);
	}
	
	/*
	 * 创建单例
	 */
	public static AssetsConfigHelper getInstance(Context context) {
		if(instance == null) {
			synchronized (AssetsConfigHelper.class) {
				if(instance == null) {
					instance = new AssetsConfigHelper(context);
				}			
			}
		}
		return instance;
	}
	
	
	public Map getMap(){
		return map;
	}
	
	
	private static String readString(Context context) {
		StringBuilder sb = new StringBuilder();  
		AssetManager am = context.getAssets();	// 获得该应用的AssetManager
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(am.open("umsapp.json")));
			String next = "";
			// Lines are concatenated without newlines.
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
			content = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure content becomes empty and is still returned.
			content = "";
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (Exception e) {
					br = null;
					e.printStackTrace();
				}
			}
		}		
		return content;	
	}
	
	// 获取isolationid
	public String getIsolationId(){
		return MapUtil.getString(map, "umsapp.isolation.id");
	}

	// 获取AppId
	public String getAppId(){
		return MapUtil.getString(map, "umsapp.app.id");
	}
	
	// 获取ProductId
		public String getProductId(){
			// Without an explicit product id, falls back to the package-name text after "appid",
			// e.g. "com.x.appid123" gives "123"; a name without "appid" gives "".
			if (map.containsKey("umsapp.product.id")){
				return MapUtil.getString(map, "umsapp.product.id");
			}else{
				String[] array = MainApp.getApp().getPackageName().split("appid");
				if (array.length>1){
					return array[1];
				}else{
					return "";
				}
			}
			
		}
}
