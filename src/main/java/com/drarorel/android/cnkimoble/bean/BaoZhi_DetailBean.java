/*
 * Holds a newspaper detail record and moves it between Android components as a Parcelable. Its
 * nineteen package-private string fields are reached through plain getters and setters.
 * writeToParcel writes the fields in one fixed sequence, and CREATOR rebuilds a bean by reading
 * that same sequence back, so the two lists must always change together. getNO answers
 * ParentBean's request with the record id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报纸详情
 */


public class BaoZhi_DetailBean extends ParentBean implements Parcelable {

    /**
     * These fields have no access modifier, so code outside this package must use the accessors.
     * The nested CREATOR can assign them directly because it sits inside the class.
     */
    String FileSize;
    String PageCount;
    String UpdateDate;
    String Title;
    String Subject;
    String Creator;
    String Id;
    String Contributor;
    String Source;
    String SourceCode;
    String TableName;
    String FileName;
    String Summary;
    String DownloadedTimes;
    String CitedTimes;
    String KeyWords;
    String Type;
    String Date;
    String PhysicalTableName;

    /**
     * Each accessor below reads or writes exactly one field with no checks, so null and empty
     * strings pass through unchanged.
     */
    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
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

    public String getSourceCode() {
        return SourceCode;
    }

    public void setSourceCode(String sourceCode) {
        SourceCode = sourceCode;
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

    public String getPhysicalTableName() {
        return PhysicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        PhysicalTableName = physicalTableName;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values by position, not by name, so this write order is the format itself:
     * FileSize is first and PhysicalTableName nineteenth. writeString accepts null and readString
     * returns null for it, so unset fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FileSize);
        dest.writeString(PageCount);
        dest.writeString(UpdateDate);
        dest.writeString(Title);
        dest.writeString(Subject);
        dest.writeString(Creator);
        dest.writeString(Id);
        dest.writeString(Contributor);
        dest.writeString(Source);
        dest.writeString(SourceCode);
        dest.writeString(TableName);
        dest.writeString(FileName);
        dest.writeString(Summary);
        dest.writeString(DownloadedTimes);
        dest.writeString(CitedTimes);
        dest.writeString(KeyWords);
        dest.writeString(Type);
        dest.writeString(Date);
        dest.writeString(PhysicalTableName);
    }

    /**
     * Android looks up this public static field by the name CREATOR to turn a parcel back into a
     * BaoZhi_DetailBean. Without it, unparceling this type fails.
     */
    public static final Creator<BaoZhi_DetailBean> CREATOR = new Creator<BaoZhi_DetailBean>() {
        @Override
        public BaoZhi_DetailBean createFromParcel(Parcel source) {
            // Starts from an empty bean and fills each field with the next string in the parcel,
            // mirroring writeToParcel exactly. For example, Title is the fourth string written and
            // the fourth read. Adding a field to only one of the two lists would shift every later
            // value into the wrong field, such as Summary text landing in DownloadedTimes.
            BaoZhi_DetailBean baozhiDetailBean =new BaoZhi_DetailBean();
            baozhiDetailBean.FileSize=source.readString();
            baozhiDetailBean.PageCount=source.readString();
            baozhiDetailBean.UpdateDate=source.readString();
            baozhiDetailBean.Title=source.readString();
            baozhiDetailBean.Subject=source.readString();
            baozhiDetailBean.Creator=source.readString();
            baozhiDetailBean.Id=source.readString();
            baozhiDetailBean.Contributor=source.readString();
            baozhiDetailBean.Source=source.readString();
            baozhiDetailBean.SourceCode=source.readString();
            baozhiDetailBean.TableName=source.readString();
            baozhiDetailBean.FileName=source.readString();
            baozhiDetailBean.Summary=source.readString();
            baozhiDetailBean.DownloadedTimes=source.readString();
            baozhiDetailBean.CitedTimes=source.readString();
            baozhiDetailBean.KeyWords=source.readString();
            baozhiDetailBean.Type=source.readString();
            baozhiDetailBean.Date=source.readString();
            baozhiDetailBean.PhysicalTableName=source.readString();
            return baozhiDetailBean;
        }

        @Override
        public BaoZhi_DetailBean[] newArray(int size) {
            return new BaoZhi_DetailBean[size];
        }
    };

    /**
     * Uses the record Id as the number ParentBean asks for, so getNO and getId always return the
     * same string.
     */
    @Override
    public String getNO() {
        return getId();
    }
}
