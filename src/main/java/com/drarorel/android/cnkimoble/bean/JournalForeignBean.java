package com.drarorel.android.cnkimoble.bean;

/**
 * 国外期刊实体类
 * 
 * 
 */
public class JournalForeignBean
{

	/** ahci 检索收录 */
	public String ahci;
	/** 杂志类型 */
	public String contentType;
	/** 所在国家/地区 */
	public String countryDistrict;
	/** 杂志简介 */
	public String description;
	/** 编辑部地址 */
	public String editor;
	/** 发行周期(出版频率) */
	public String frequency;
	/** 语种 */
	public String ftLanguage;
	/** id */
	public String id;
	/** 图片路径 */
	public String imgUrl;
	/** impactFactor 影响因子 */
	public String impactFactor;
	/** 国际标准刊号 */
	public String issn;
	/** 期刊链接 */
	public String journalUrl;
	/** 基本期刊(orold)/新增期刊(new) */
	public String neworold;
	/** 出版商 */
	public String publisher;
	/** 出版地区 */
	public String publishingArea;
	/** sci 检索收录 */
	public String sci;
	/** scopus 检索收录 */
	public String scopus;
	/** ssci 检索收录 */
	public String ssci;
	/** 开始年份 */
	public String startYear;
	/** 状态 */
	public String status;
	/** 投稿地址 */
	public String submitAddress;
	/** 标题 */
	public String title;
	/** 科学分区 */
	public String type;
	/** weiyima */
	public String weiyima;
}
