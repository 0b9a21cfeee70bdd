package com.drarorel.android.cnkimoble.bean;

/**
 * Class name: AchieveLibListCellBean  
 * Function :  成果库搜索列表 单元格
 *
 */
public class AchieveLibListCellBean {   
	/**
	 * 本类里面的bean  
	 */
	public  SearchResultBean mBean;
	/**
	 * 成果数据库下载状态 
	 * */
	public int mDownloadStauts;
	/**
	 * 成果数据  下载数据的下载状态
	 * */
	public  byte mDividualDownloadStatus;
	
}
