/*
 * Holds a title, content and time string for one message.
 */
package com.drarorel.android.cnkimobile.person.message;

/**  
 *
 * MessageCell
 * @Description: TODO消息
 */
public class MessageCell {
	public String title;
	public String content;
	public String time;
}
