/*
 * Callback that receives a message to delete and the user whose list holds it.
 */
package com.drarorel.android.cnkimobile.person.message;

/**  
 *
 * OnDeleteMessageListener
 * @Description: TODO左滑删除监听器
 */
public interface OnDeleteMessageListener {
	public void onDeleteMessageListener(MessageBean.MessageInfo MessageInfo, String user);
}
