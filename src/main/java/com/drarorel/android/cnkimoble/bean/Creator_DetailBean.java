package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Author detail, Serializable so it can be passed in an Intent extra. It declares no
 * serialVersionUID, so changing its fields alters the default stream identity.
 */
public class Creator_DetailBean implements Serializable{
	public String Id; //编码
	public String Type ; //总刊数
	public String Code ; // 作者编码
	public String Contributor; // 作者单位
	public String Name ;//作者姓名
	public String Investigation; //作者相关研究领域
	/**
	 * The comment beside each field describes it, but every value is stored as a String.
	 */
	public String InvestigationDirection ; //作者研究领域，可能会有多个，每个都是独立字段，全是研究领域首字母小写
	public String LiteratureNumber ; //作者所有文献个数
	public String CitedTimes ;// 作者所有文献分类-该领域-被引次数
	public String DownloadedTimes ; //作者所有文献分类-该领域-下载次数
}
