/*
 * Holds one journal's detail record as private string fields behind plain getters and setters, and
 * moves it between Android components through Parcelable. writeToParcel and the CREATOR's
 * createFromParcel share one fixed field order, and getNO answers the inherited number lookup with
 * the Id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 期刊详细内容
 * 
 * 
 */
public class JournalDetailBean extends ParentBean implements android.os.Parcelable {

	/** 地区 */
	private String Address;
	/** 作者 */
	private String Author;
	/** 被引频次 */
	private String CitedTimes;
	/** 创建日期 */
	private String CreateDate;
	/** 下载频次 */
	private String DownloadedTimes;
	/** id */
	private String Id;
	/** issn */
	private String ISSN;
	/** 页码 */
	private String PageNo;
	/** 周期 */
	private String Period;
	/** 标题 */
	private String Title;
	/** 拼音 */
	private String TitlePY;
	/** 期刊类型 */
	private String Type;
	/** 语种 */
	private String LanguageCode;
	/** CN */
	private String CN;
	/** 是否录用待发表 */
	private String IsPublishAhead;
	/** 期刊来源 */
	private String JournalDbCodes;
	/** 行业分类代码 */
	private String IndustryCatagoryCode;
	/** 影响因子、复合影响因子、华罗庚 */
	private String Cyc;
	/** 订阅id */
	public String mSubscribeId;

	/**
	 * Selection flag kept only on the live object; writeToParcel leaves it out, so a copy rebuilt
	 * from a parcel always starts with false.
	 */
	public boolean mSelected;

	public String getIsPublishAhead() {
		return IsPublishAhead;
	}

	public void setIsPublishAhead(String isPublishAhead) {
		IsPublishAhead = isPublishAhead;
	}

	public String getJournalDbCodes() {
		return JournalDbCodes;
	}

	public void setJournalDbCodes(String journalDbCodes) {
		JournalDbCodes = journalDbCodes;
	}

	public String getLanguageCode() {
		return LanguageCode;
	}

	public void setLanguageCode(String languageCode) {
		LanguageCode = languageCode;
	}

	public String getCN() {
		return CN;
	}

	public void setCN(String cN) {
		CN = cN;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getCitedTimes() {
		return CitedTimes;
	}

	public void setCitedTimes(String citedTimes) {
		CitedTimes = citedTimes;
	}

	public String getDownloadedTimes() {
		return DownloadedTimes;
	}

	public void setDownloadedTimes(String downloadedTimes) {
		DownloadedTimes = downloadedTimes;
	}

	/**
	 * Also the value getNO returns.
	 */
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getISSN() {
		return ISSN;
	}

	public void setISSN(String iSSN) {
		ISSN = iSSN;
	}

	public String getPageNo() {
		return PageNo;
	}

	public void setPageNo(String pageNo) {
		PageNo = pageNo;
	}

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTitlePY() {
		return TitlePY;
	}

	public void setTitlePY(String titlePY) {
		TitlePY = titlePY;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIndustryCatagoryCode() {
		return IndustryCatagoryCode;
	}

	public void setIndustryCatagoryCode(String industryCatagoryCode) {
		IndustryCatagoryCode = industryCatagoryCode;
	}

	public String getCyc() {
		return Cyc;
	}

	public void setCyc(String cyc) {
		Cyc = cyc;
	}

	/**
	 * Rebuilds a bean by reading the strings back in exactly the order writeToParcel wrote them.
	 * Parcel values carry no names, so if Author were read before Address, the address text would
	 * land in Author with no error. TitlePY is not in the stream, so it stays null on the copy.
	 */
	public static final Parcelable.Creator<JournalDetailBean> CREATOR = new Parcelable.Creator<JournalDetailBean>() {
		public JournalDetailBean createFromParcel(Parcel source) {
			JournalDetailBean bean = new JournalDetailBean();
			bean.Address = source.readString();
			bean.Author = source.readString();
			bean.CitedTimes = source.readString();
			bean.CreateDate = source.readString();
			bean.DownloadedTimes = source.readString();
			bean.Id = source.readString();
			bean.ISSN = source.readString();
			bean.PageNo = source.readString();
			bean.Period = source.readString();
			bean.Title = source.readString();
			bean.Type = source.readString();
			bean.LanguageCode = source.readString();
			bean.CN = source.readString();
			bean.IsPublishAhead = source.readString();
			bean.JournalDbCodes = source.readString();
			bean.IndustryCatagoryCode = source.readString();
			bean.mSubscribeId = source.readString();
			bean.Cyc = source.readString();
			return bean;
		}

		// Lets the platform allocate a typed array of the given length for parcelled arrays of
		// this bean.
		public JournalDetailBean[] newArray(int size) {
			return new JournalDetailBean[size];
		}
	};

	/**
	 * Zero means the flattened form holds no file descriptors; every field is a plain string.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes eighteen strings in a fixed order that createFromParcel must mirror; a null field is
	 * written as null and read back as null. Adding a field means adding it at the same position
	 * in both methods, or every later read shifts by one. The flags argument is not read.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Address);
		dest.writeString(Author);
		dest.writeString(CitedTimes);
		dest.writeString(CreateDate);
		dest.writeString(DownloadedTimes);
		dest.writeString(Id);
		dest.writeString(ISSN);
		dest.writeString(PageNo);
		dest.writeString(Period);
		dest.writeString(Title);
		dest.writeString(Type);
		dest.writeString(LanguageCode);
		dest.writeString(CN);
		dest.writeString(IsPublishAhead);
		dest.writeString(JournalDbCodes);
		dest.writeString(IndustryCatagoryCode);
		dest.writeString(mSubscribeId);
		dest.writeString(Cyc);
	}

	/**
	 * Overrides the inherited getNO by returning the Id field as it stands, null included.
	 */
	@Override
	public String getNO() {
		return getId();
	}
}
