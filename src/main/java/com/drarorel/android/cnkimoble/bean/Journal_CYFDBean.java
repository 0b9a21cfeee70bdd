/*
 * Holds one yearbook's record as twelve private strings, including Chinese and English names,
 * keywords, price and album code, and passes it between Android components through Parcelable. The
 * parcel order follows the declarations, NameCN first and Id, Type last, even though the getters
 * list Type and Id first.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 年鉴信息实体类
 * 
 * 
 */
public class Journal_CYFDBean implements Parcelable
{
	/** 中文名 */
	private String NameCN;
	/** 英文名 */
	private String NameEN;
	/** 关键词 */
	private String KeyWords;
	/** 编辑单位 */
	private String EditorCompany;
	/** 出版人 */
	private String Publisher;
	/** 发布时间 */
	private String PublishingTime;
	/** 期刊名 */
	private String JournalName;
	/** 年份 */
	private String Year;
	/** 国内价格 */
	private String DomesticPrice;
	/** 专辑代码 */
	private String AlbumCode;
	/** 唯一id */
	private String Id;
	/** 类型 */
	private String Type;

	public String getType()
	{
		return Type;
	}

	public void setType(String type)
	{
		Type = type;
	}

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public String getNameCN()
	{
		return NameCN;
	}

	public void setNameCN(String nameCN)
	{
		NameCN = nameCN;
	}

	public String getNameEN()
	{
		return NameEN;
	}

	public void setNameEN(String nameEN)
	{
		NameEN = nameEN;
	}

	public String getKeyWords()
	{
		return KeyWords;
	}

	public void setKeyWords(String keyWords)
	{
		KeyWords = keyWords;
	}

	public String getEditorCompany()
	{
		return EditorCompany;
	}

	public void setEditorCompany(String editorCompany)
	{
		EditorCompany = editorCompany;
	}

	public String getPublisher()
	{
		return Publisher;
	}

	public void setPublisher(String publisher)
	{
		Publisher = publisher;
	}

	public String getPublishingTime()
	{
		return PublishingTime;
	}

	public void setPublishingTime(String publishingTime)
	{
		PublishingTime = publishingTime;
	}

	public String getJournalName()
	{
		return JournalName;
	}

	public void setJournalName(String journalName)
	{
		JournalName = journalName;
	}

	public String getYear()
	{
		return Year;
	}

	public void setYear(String year)
	{
		Year = year;
	}

	public String getDomesticPrice()
	{
		return DomesticPrice;
	}

	public void setDomesticPrice(String domesticPrice)
	{
		DomesticPrice = domesticPrice;
	}

	public String getAlbumCode()
	{
		return AlbumCode;
	}

	public void setAlbumCode(String albumCode)
	{
		AlbumCode = albumCode;
	}

	/**
	 * Creates a bean and assigns the twelve strings in write order. DomesticPrice and Year stay
	 * text, so nothing is parsed or checked here and a malformed value passes through unchanged.
	 */
	public static final Parcelable.Creator<Journal_CYFDBean> CREATOR = new Parcelable.Creator<Journal_CYFDBean>()
	{
		public Journal_CYFDBean createFromParcel(Parcel source)
		{
			Journal_CYFDBean bean = new Journal_CYFDBean();
			bean.NameCN = source.readString();
			bean.NameEN = source.readString();
			bean.KeyWords = source.readString();
			bean.EditorCompany = source.readString();
			bean.Publisher = source.readString();
			bean.PublishingTime = source.readString();
			bean.JournalName = source.readString();
			bean.Year = source.readString();
			bean.DomesticPrice = source.readString();
			bean.AlbumCode = source.readString();
			bean.Id = source.readString();
			bean.Type = source.readString();
			return bean;
		}

		// Array allocator for parcels holding several of these beans.
		public Journal_CYFDBean[] newArray(int size)
		{
			return new Journal_CYFDBean[size];
		}
	};

	/**
	 * Zero, since no field is a file descriptor.
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the twelve fields in the order createFromParcel reads them; the flags value is
	 * ignored. Inserting a field in one method only shifts every read after it: writing a new
	 * field just before Year without reading it would give Year the new value and DomesticPrice
	 * the year.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(NameCN);
		dest.writeString(NameEN);
		dest.writeString(KeyWords);
		dest.writeString(EditorCompany);
		dest.writeString(Publisher);
		dest.writeString(PublishingTime);
		dest.writeString(JournalName);
		dest.writeString(Year);
		dest.writeString(DomesticPrice);
		dest.writeString(AlbumCode);
		dest.writeString(Id);
		dest.writeString(Type);
	}
}
