/*
 * Integer codes for login, logout, avatar upload, profile change and message-read events. release
 * has an empty body and does nothing.
 */
package com.android.app.manager;

public class BroadcastManager {
	/**
	 * 登陆成功
	 */
	public final static int LOGIN_SUCCESS=1;
	
	/**
	 * 退出登录成功
	 */
	public final static int LOGOUT_SUCCESS=2;
	
	/**
	 * 头像上传成功
	 */
	public final static int UPLOAD_HEADERIMAGE_SUCCESS=3;
	
	/**
	 * 个人信息修改
	 */
	public final static int MODIFY_SUCCESS=4;
    
    /**
     * 消息已读
     */
    public final static int MESSAGE_READ_SUCCESS=5;
    

    public void release(){
    	
	}
}
