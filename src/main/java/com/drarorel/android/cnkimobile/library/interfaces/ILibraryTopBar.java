/*
 * Library top bar callbacks for done, edit, classify, menu and select-all actions, a listener
 * setter, selection count and classify text, and sync progress display.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface ILibraryTopBar {

	//交互监听
	public void onDone();
	
	public void onEdit(boolean flag);
	
	public void onClassify();
	
	public void onMenu();
	
	public void onSelectAll(boolean flag);
	
	public void setListener(ILibraryTopBar listen);
	
	public void setSelectCountText(int count);
	
	public void setClassifyText();
	
	public void showSyncProgressBar();
	
	public void dissMissSyncProgressBar();

}
