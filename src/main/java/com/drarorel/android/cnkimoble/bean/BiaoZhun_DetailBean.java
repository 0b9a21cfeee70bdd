/*
 * Holds a standard's detail record as public fields with getters and setters, and parcels it for
 * transfer between Android components. writeToParcel and CREATOR share one fixed string order that
 * differs from the declaration order, starting with Summary and then Id. Any change to one of the
 * two must be made in the other at the same position. getNO reports the record id to ParentBean
 * callers.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标准详情实体
 */
public class BiaoZhun_DetailBean extends ParentBean implements Parcelable {
    public String Type;
    public String Date;
    public String Summary;
    public String Id;
    public String Title;
    public String Creator;
    public String Subject;
    public String Contributor;
    public String CitedTimes;
    public String DownloadedTimes;
    public String KeyWords;
    public String FileName;
    public String TableName;
    public String Source;
    public int Count;

    /**
     * The fields are public, so callers may skip these accessors. Each getter and setter handles
     * one field and does no validation.
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }


    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }


    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getContributor() {
        return Contributor;
    }

    public void setContributor(String contributor) {
        Contributor = contributor;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getDownloadedTimes() {
        return DownloadedTimes;
    }

    public void setDownloadedTimes(String downloadedTimes) {
        DownloadedTimes = downloadedTimes;
    }

    public String getCitedTimes() {
        return CitedTimes;
    }

    public void setCitedTimes(String citedTimes) {
        CitedTimes = citedTimes;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    /**
     * Returns 0: only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen strings by position, Summary first and Type last. This sequence, not the
     * field declaration order, defines the parcel layout. Null values are accepted and come back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Summary);
        dest.writeString(Id);
        dest.writeString(Title);
        dest.writeString(Date);
        dest.writeString(Creator);
        dest.writeString(Subject);
        dest.writeString(Contributor);
        dest.writeString(CitedTimes);
        dest.writeString(DownloadedTimes);
        dest.writeString(FileName);
        dest.writeString(TableName);
        dest.writeString(KeyWords);
        dest.writeString(Source);
        dest.writeString(Type);

    }

    /**
     * Android reads this public static CREATOR field by name to rebuild a BiaoZhun_DetailBean from
     * a parcel.
     */
    public static final Creator<BiaoZhun_DetailBean> CREATOR = new Creator<BiaoZhun_DetailBean>() {
        @Override
        public BiaoZhun_DetailBean createFromParcel(Parcel source) {
            // Reads the strings back in the write order (Summary, Id, Title, Date and so on), so
            // Date is the fourth value on both sides even though it is the second field declared.
            // Reordering one side without the other would put the wrong text into a field, for
            // example the title into Id.
            BiaoZhun_DetailBean detailBean =new BiaoZhun_DetailBean();
            detailBean.Summary=source.readString();
            detailBean.Id=source.readString();
            detailBean.Title=source.readString();
            detailBean.Date=source.readString();
            detailBean.Creator=source.readString();
            detailBean.Subject=source.readString();
            detailBean.Contributor=source.readString();
            detailBean.CitedTimes=source.readString();
            detailBean.DownloadedTimes=source.readString();
            detailBean.FileName=source.readString();
            detailBean.TableName=source.readString();
            detailBean.KeyWords=source.readString();
            detailBean.Source=source.readString();
            detailBean.Type=source.readString();

            return detailBean;
        }

        @Override
        public BiaoZhun_DetailBean[] newArray(int size) {
            return new BiaoZhun_DetailBean[size];
        }
    };

    /**
     * Returns Id, the same value getId gives.
     */
    @Override
    public String getNO() {
        return getId();
    }

}
