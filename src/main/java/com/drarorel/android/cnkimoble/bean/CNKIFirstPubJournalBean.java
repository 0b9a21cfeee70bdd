package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Class name: CNKIFirstPubJournalBean
 * Function :  CNKI首发期刊列表 实体类
 */

public class CNKIFirstPubJournalBean implements Serializable {

	/**
	 * 期刊ID
	 */
	public String Id;
	
	/**
	 * 期刊类型
	 */
	public String Type;
	
	/**
	 * 作者
	 */
	public String Author;
	
	/**
	 * 年
	 */
	public String year;
	
	/**
	 * 期
	 */
	public String issue;
	
	/**
	 * 场数
	 */
	public String Period;
	
	/**
	 * 是否优先出版
	 */
	public String IsPublishAhead;
	
	/**
	 * 期刊编号
	 */
	public String SourceCode;
	
	/**
	 * 期刊文章标题
	 */
	public String Title;
	
	/**
	 * The only field in lower camel case here, so code that maps names to fields by exact match
	 * must use this spelling.
	 */
	public String dbType;
	
}
