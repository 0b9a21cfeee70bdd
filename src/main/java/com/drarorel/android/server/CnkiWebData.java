/*
 * Holds a server address and a user token as serializable data, and rewrites web view URLs whose
 * scheme lacks https into https ones.
 */
package com.drarorel.android.server;

import java.io.Serializable;

public class CnkiWebData implements Serializable {

	private static final long serialVersionUID = 6018834649243528087L;
	
	public String mServer;
	public String mUserToken;
	
	public CnkiWebData() {
	}
	
	public void initial(String server, String userToken) {
		mServer = server;
		mUserToken = userToken;
	}
	
	public static String getHandledWebViewUrl(String strUrl) {
		
		if(strUrl == null) {
			return "";
		}
		int nIndex = strUrl.indexOf(":");
		if(nIndex == -1) {
			return strUrl;
		}
		String header = strUrl.substring(0, nIndex).toLowerCase();
		if(!header.contains("https")) {
			header = header.replace("http", "https");
			header += strUrl.substring(nIndex);
			return header;
		} else {
			return strUrl;
		}
		
	}
}
