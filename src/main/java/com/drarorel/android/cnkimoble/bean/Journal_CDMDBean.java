/*
 * Holds one record with counts, name, province, website, logo and a DM code, each kept as a
 * string, and carries it across Android components through Parcelable. The eleven fields are
 * written and read back in their declaration order, CitedTimes first and Type last.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DM信息实体类
 * 
 * 
 */
public class Journal_CDMDBean implements Parcelable
{

	/** 引用 */
	private String CitedTimes;
	/** 文献量 */
	private String DocCount;
	/** 下载量 */
	private String DownloadedTimes;
	/** 名称 */
	private String NAME;
	/** 省份 */
	private String PROVINCE;
	/** 网站地址 */
	private String Website;
	/** logo链接地址 */
	private String LOGO;
	/** 统计范围 */
	private String StatisticalRange;
	/** dm码 */
	private String DM;
	/** 唯一id */
	private String Id;
	/** 类型 */
	private String Type;

	public String getDM()
	{
		return DM;
	}

	public void setDM(String dM)
	{
		DM = dM;
	}

	public String getCitedTimes()
	{
		return CitedTimes;
	}

	public void setCitedTimes(String citedTimes)
	{
		CitedTimes = citedTimes;
	}

	public String getDocCount()
	{
		return DocCount;
	}

	public void setDocCount(String docCount)
	{
		DocCount = docCount;
	}

	public String getDownloadedTimes()
	{
		return DownloadedTimes;
	}

	public void setDownloadedTimes(String downloadedTimes)
	{
		DownloadedTimes = downloadedTimes;
	}

	public String getNAME()
	{
		return NAME;
	}

	public void setNAME(String nAME)
	{
		NAME = nAME;
	}

	public String getPROVINCE()
	{
		return PROVINCE;
	}

	public void setPROVINCE(String pROVINCE)
	{
		PROVINCE = pROVINCE;
	}

	public String getWebsite()
	{
		return Website;
	}

	public void setWebsite(String website)
	{
		Website = website;
	}

	public String getLOGO()
	{
		return LOGO;
	}

	public void setLOGO(String lOGO)
	{
		LOGO = lOGO;
	}

	public String getStatisticalRange()
	{
		return StatisticalRange;
	}

	public void setStatisticalRange(String statisticalRange)
	{
		StatisticalRange = statisticalRange;
	}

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

	/**
	 * Reads the eleven strings back in write order into a new bean. Counts such as CitedTimes stay
	 * strings, so a caller needing numbers must parse them and handle null.
	 */
	public static final Parcelable.Creator<Journal_CDMDBean> CREATOR = new Parcelable.Creator<Journal_CDMDBean>()
	{
		public Journal_CDMDBean createFromParcel(Parcel source)
		{
			Journal_CDMDBean bean = new Journal_CDMDBean();
			bean.CitedTimes = source.readString();
			bean.DocCount = source.readString();
			bean.DownloadedTimes = source.readString();
			bean.NAME = source.readString();
			bean.PROVINCE = source.readString();
			bean.Website = source.readString();
			bean.LOGO = source.readString();
			bean.StatisticalRange = source.readString();
			bean.DM = source.readString();
			bean.Id = source.readString();
			bean.Type = source.readString();
			return bean;
		}

		// Array allocator the platform calls for parcelled arrays of this bean.
		public Journal_CDMDBean[] newArray(int size)
		{
			return new Journal_CDMDBean[size];
		}
	};

	/**
	 * No file descriptors are flattened, so zero.
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Order here is the contract with createFromParcel: if DM and Id were swapped in one method
	 * only, a rebuilt bean would hold the id in DM and the code in Id. The flags argument is
	 * unused.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(CitedTimes);
		dest.writeString(DocCount);
		dest.writeString(DownloadedTimes);
		dest.writeString(NAME);
		dest.writeString(PROVINCE);
		dest.writeString(Website);
		dest.writeString(LOGO);
		dest.writeString(StatisticalRange);
		dest.writeString(DM);
		dest.writeString(Id);
		dest.writeString(Type);

	}
}
