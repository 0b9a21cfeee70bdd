package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 年鉴基本信息详情页	
 */
public class AlmanacsBean implements Serializable {

	 /**
	  * Serializable without a serialVersionUID, so any change to this field list breaks reading
	  * previously serialized instances.
	  */
	 public String Id;
	 public String Type; //类型
	 public String NameCN;  //中文名称
	 public String NameEN; //英文名称
	 public String AlbumCode;
	 public String ChiefEditor; //编辑
	 public String EditorCompany; //编辑单位
	 public String Year; //出版年
	 public String Publisher; //出版者
	 public String PublishingTime;
	 public String ClassCode; //分类代码 
	 public String ISBN; //ISBN
	 public String PageCountAll;//总页数
	 public String KeyWords; //关键词
	 public String WordCount;
	 public String SubjectWord;
	 public String DomesticPrice; //定价
	 public String EditDescription;
	 public String JournalName; //年鉴名称

}
