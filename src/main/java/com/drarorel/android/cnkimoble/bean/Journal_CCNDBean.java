/*
 * Holds one newspaper's record as thirteen private strings with getters and setters, and passes it
 * between Android components via Parcelable. writeToParcel and createFromParcel walk the fields in
 * the same order, Id first and Website last, which matches the declaration order.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报纸信息实体类
 * 
 * 
 */
public class Journal_CCNDBean implements Parcelable
{
	/** 唯一id */
	private String Id;
	/** 类型 */
	private String Type;
	/** 地址 */
	private String Address;
	/** 地域代码 */
	private String AreaCode;
	/** CN号码 */
	private String CN;
	/** 主办单位 */
	private String HostUnit;
	/** 产业代码 */
	private String IndustryCode;
	/** 报纸名称 */
	private String NewspaperName;
	/** 报纸标题 */
	private String NewspaperTitle;
	/** 周期 */
	private String Period;
	/** 省份 */
	private String Province;
	/** 更新日期 */
	private String UpdateDate;
	/** 网站 */
	private String Website;

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public String getType()
	{
		return Type;
	}

	public void setType(String type)
	{
		Type = type;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String address)
	{
		Address = address;
	}

	public String getAreaCode()
	{
		return AreaCode;
	}

	public void setAreaCode(String areaCode)
	{
		AreaCode = areaCode;
	}

	public String getCN()
	{
		return CN;
	}

	public void setCN(String cN)
	{
		CN = cN;
	}

	public String getHostUnit()
	{
		return HostUnit;
	}

	public void setHostUnit(String hostUnit)
	{
		HostUnit = hostUnit;
	}

	public String getIndustryCode()
	{
		return IndustryCode;
	}

	public void setIndustryCode(String industryCode)
	{
		IndustryCode = industryCode;
	}

	public String getNewspaperName()
	{
		return NewspaperName;
	}

	public void setNewspaperName(String newspaperName)
	{
		NewspaperName = newspaperName;
	}

	public String getNewspaperTitle()
	{
		return NewspaperTitle;
	}

	public void setNewspaperTitle(String newspaperTitle)
	{
		NewspaperTitle = newspaperTitle;
	}

	public String getPeriod()
	{
		return Period;
	}

	public void setPeriod(String period)
	{
		Period = period;
	}

	public String getProvince()
	{
		return Province;
	}

	public void setProvince(String province)
	{
		Province = province;
	}

	public String getUpdateDate()
	{
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate)
	{
		UpdateDate = updateDate;
	}

	public String getWebsite()
	{
		return Website;
	}

	public void setWebsite(String website)
	{
		Website = website;
	}

	/**
	 * Rebuilds a bean with the default constructor, then fills each field by reading strings in
	 * the order writeToParcel wrote them. A field read out of turn takes its neighbour's value:
	 * swapping the CN and HostUnit reads would give CN the host unit text.
	 */
	public static final Parcelable.Creator<Journal_CCNDBean> CREATOR = new Parcelable.Creator<Journal_CCNDBean>()
	{
		public Journal_CCNDBean createFromParcel(Parcel source)
		{
			Journal_CCNDBean bean = new Journal_CCNDBean();
			bean.Id = source.readString();
			bean.Type = source.readString();
			bean.Address = source.readString();
			bean.AreaCode = source.readString();
			bean.CN = source.readString();
			bean.HostUnit = source.readString();
			bean.IndustryCode = source.readString();
			bean.NewspaperName = source.readString();
			bean.NewspaperTitle = source.readString();
			bean.Period = source.readString();
			bean.Province = source.readString();
			bean.UpdateDate = source.readString();
			bean.Website = source.readString();
			return bean;
		}

		// Allocates an array of the requested length for the platform when a parcel holds several
		// of these beans.
		public Journal_CCNDBean[] newArray(int size)
		{
			return new Journal_CCNDBean[size];
		}
	};

	/**
	 * Returns zero because no file descriptor is among the contents.
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes all thirteen fields as strings; null fields go in as null and come back as null. The
	 * flags argument is not read. A new field must be written and read at the same position, or
	 * every later field shifts.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(Id);
		dest.writeString(Type);
		dest.writeString(Address);
		dest.writeString(AreaCode);
		dest.writeString(CN);
		dest.writeString(HostUnit);
		dest.writeString(IndustryCode);
		dest.writeString(NewspaperName);
		dest.writeString(NewspaperTitle);
		dest.writeString(Period);
		dest.writeString(Province);
		dest.writeString(UpdateDate);
		dest.writeString(Website);
	}
}
