/*
 * Name and content strings for one row of PersonInfoAdapter.
 */
package com.drarorel.android.cnkimobile.person.adapter;

/**cell值*/
public class ListViewCell1{
	public String mName;
	public String mContent;
	
	public ListViewCell1(String n, String c){
		mName = n;
		mContent = c;
	}
}
