/*
 * Holds one reference book's record as ten private strings with getters and setters, and passes it
 * through Parcelable. Its parcel order differs from declaration order: BookTitle, Publisher,
 * MainResponsibility, PublishDate, SN, Size, BookId, PublicationPlace, Id, Type.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工具书信息实体类
 * 
 * 
 */
public class Journal_CRFDBean implements Parcelable
{
	private String BookId;
	private String BookTitle;
	private String Id;
	private String MainResponsibility;
	private String PublicationPlace;
	private String PublishDate;
	private String Publisher;
	private String SN;
	private String Size;
	private String Type;

	public String getPublicationPlace()
	{
		return PublicationPlace;
	}

	public void setPublicationPlace(String publicationPlace)
	{
		PublicationPlace = publicationPlace;
	}

	public String getBookTitle()
	{
		return BookTitle;
	}

	public void setBookTitle(String bookTitle)
	{
		BookTitle = bookTitle;
	}

	public String getPublisher()
	{
		return Publisher;
	}

	public void setPublisher(String publisher)
	{
		Publisher = publisher;
	}

	public String getMainResponsibility()
	{
		return MainResponsibility;
	}

	public void setMainResponsibility(String mainResponsibility)
	{
		MainResponsibility = mainResponsibility;
	}

	public String getPublishDate()
	{
		return PublishDate;
	}

	public void setPublishDate(String publishDate)
	{
		PublishDate = publishDate;
	}

	public String getSN()
	{
		return SN;
	}

	public void setSN(String sN)
	{
		SN = sN;
	}

	public String getSize()
	{
		return Size;
	}

	public void setSize(String size)
	{
		Size = size;
	}

	public String getBookId()
	{
		return BookId;
	}

	public void setBookId(String bookId)
	{
		BookId = bookId;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public String getId()
	{
		return Id;
	}

	public void setType(String type)
	{
		Type = type;
	}

	public String getType()
	{
		return Type;
	}

	/**
	 * Fills a new bean by reading in that parcel order, not the field order; reading in
	 * declaration order instead would put the book title into BookId.
	 */
	public static final Parcelable.Creator<Journal_CRFDBean> CREATOR = new Parcelable.Creator<Journal_CRFDBean>()
	{
		public Journal_CRFDBean createFromParcel(Parcel source)
		{
			Journal_CRFDBean bean = new Journal_CRFDBean();
			bean.BookTitle = source.readString();
			bean.Publisher = source.readString();
			bean.MainResponsibility = source.readString();
			bean.PublishDate = source.readString();
			bean.SN = source.readString();
			bean.Size = source.readString();
			bean.BookId = source.readString();
			bean.PublicationPlace = source.readString();
			bean.Id = source.readString();
			bean.Type = source.readString();
			return bean;
		}

		// Allocator for arrays of this bean read from a parcel.
		public Journal_CRFDBean[] newArray(int size)
		{
			return new Journal_CRFDBean[size];
		}
	};

	/**
	 * Zero: only strings, no file descriptors.
	 */
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the ten strings in the order createFromParcel reads them; nulls round-trip as null,
	 * and flags is ignored. A new field belongs at the same position in both lists.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(BookTitle);
		dest.writeString(Publisher);
		dest.writeString(MainResponsibility);
		dest.writeString(PublishDate);
		dest.writeString(SN);
		dest.writeString(Size);
		dest.writeString(BookId);
		dest.writeString(PublicationPlace);
		dest.writeString(Id);
		dest.writeString(Type);
	}

}
