package com.android.app.event;

import com.android.util.MapUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BasicProtocol {
	private String name;//协议名
	private String target;//target，协议名后的，？前面的字符串
	private Map<String, String> params = new HashMap<String, String>();//参数
	private String NULLSTRING = "";//空字符串
	private String paramsString;// ？之后的字符串
	
	public BasicProtocol(String event){
		if (event !=null && !event.isEmpty()){
		event = event.replace("view://", "umsapp://view/");
		event = event.replace("action://", "umsapp://action/");
		event = event.replace("data://", "umsapp://data/");
		// The rest must contain a '/', or indexOf returns -1 and substring throws.
		event = event.substring(9);//截掉umsapp://
		name = event.substring(0,event.indexOf('/'));
		// A trailing '?' still ends the target, but split drops the empty tail, so "action/photo?"
		// gives target "photo" and no parameters.
		if(event.indexOf('?')>0){
			target = event.substring(event.indexOf('/')+1, event.indexOf('?'));
		}else{
			target = event.substring(event.indexOf('/')+1);
		}
		// 下面截取？之后的字符串
		if(event.split("\\?").length>1){
			// 协议中带参数
			paramsString = event.substring(event.indexOf('?') + 1);
			String[] pairs = paramsString.split("&");
			for (String param : pairs) {
				String[] kv = param.split("=");
				if (kv != null && kv.length > 0) {
					if (kv.length <= 1) {
						params.put(kv[0], null);
					} else {
						// The value is everything after the first '=', so "q=a=b" stores "a=b";
						// "y=" splits to one part and maps to null, and a repeated key keeps its
						// last value.
						String proParam = param.substring(kv[0].length() + 1);
						if (proParam.startsWith("http")) {
						    try {
                                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(proParam, "utf-8") : null);
                            } catch (UnsupportedEncodingException e) {

                            } catch (IllegalArgumentException e) {
                                params.put(kv[0], proParam);
                            }
                        } else {
                            params.put(kv[0], kv.length > 1 ? proParam : null);
                        }
					}
				}
			}
		}
		}
	}

	/**
	 * @return the name
	 */
	public String getName() {
		// Returns "" for a missing name, whereas getTarget can return null.
		return name==null?NULLSTRING:name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public String getParam(String key){
		return params.get(key);
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @param params the params to set
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public String getParamsString(){
		return paramsString;
	}

	/**
	 * Example: {a=1} gives "?a=1"; keys follow the map's iteration order, values are not encoded,
	 * the substring drops the final '&', and an empty map gives "".
	 */
	public static String mapToProtocol(Map<String, ?> hashMap) {
		String protocolParams = "";
		if (hashMap.size() > 0) {
			protocolParams += "?";
			for (String key : hashMap.keySet()) {
				protocolParams += key + "=" + MapUtil.getString(hashMap, key)
						+ "&";
			}
			protocolParams = protocolParams.substring(0,
					protocolParams.length() - 1);
		}
		return protocolParams;

	}
	
	
}
