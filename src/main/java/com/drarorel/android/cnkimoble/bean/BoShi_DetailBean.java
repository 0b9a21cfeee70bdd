/*
 * Holds a detail record with title, creator, tutor, source, file data and counts behind getters
 * and setters, and passes it between Android components as a Parcelable. writeToParcel writes the
 * sixteen package-private string fields, and CREATOR reads them back, both in one fixed order that
 * matches the declaration order. getNO reports the record id to ParentBean callers.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BoShi_DetailBean extends ParentBean implements Parcelable {
    /**
     * These fields are package-private, so code outside this package reaches them only through the
     * accessors. The nested CREATOR assigns them directly.
     */
    String Title;
    String FileName;
    String Summary;
    String Creator;
    String SourceCode;
    String CitedTimes;
    String Date;
    String DownloadedTimes;
    String KeyWords;
    String PageCount;
    String Source;
    String FileSize;
    String Id;
    String Tutor;
    String Type;
    String PhysicalTableName;



    /**
     * Each accessor reads or writes a single field with no checks and passes null through.
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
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

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getTutor() {
        return Tutor;
    }

    public void setTutor(String tutor) {
        Tutor = tutor;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getSourceCode() {
        return SourceCode;
    }

    public void setSourceCode(String sourceCode) {
        SourceCode = sourceCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPhysicalTableName() {
        return PhysicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        PhysicalTableName = physicalTableName;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values are positional, so this order is the layout: Title first through
     * PhysicalTableName sixteenth. Null strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(FileName);
        dest.writeString(Summary);
        dest.writeString(Creator);
        dest.writeString(SourceCode);
        dest.writeString(CitedTimes);
        dest.writeString(Date);
        dest.writeString(DownloadedTimes);
        dest.writeString(KeyWords);
        dest.writeString(PageCount);
        dest.writeString(Source);
        dest.writeString(FileSize);
        dest.writeString(Id);
        dest.writeString(Tutor);
        dest.writeString(Type);
        dest.writeString(PhysicalTableName);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a
     * BoShi_DetailBean from a parcel.
     */
    public static final Creator<BoShi_DetailBean> CREATOR = new Creator<BoShi_DetailBean>() {
        @Override
        public BoShi_DetailBean createFromParcel(Parcel source) {
            // Fills a fresh bean by reading sixteen strings in the write order; Tutor is the
            // fourteenth value on both sides. Adding a field to only one side would shift Type and
            // PhysicalTableName into the wrong slots.
            BoShi_DetailBean bean_detailBean =new BoShi_DetailBean();
            bean_detailBean.Title=source.readString();
            bean_detailBean.FileName=source.readString();
            bean_detailBean.Summary=source.readString();
            bean_detailBean.Creator=source.readString();
            bean_detailBean.SourceCode=source.readString();
            bean_detailBean.CitedTimes=source.readString();
            bean_detailBean.Date=source.readString();
            bean_detailBean.DownloadedTimes=source.readString();
            bean_detailBean.KeyWords=source.readString();
            bean_detailBean.PageCount=source.readString();
            bean_detailBean.Source=source.readString();
            bean_detailBean.FileSize=source.readString();
            bean_detailBean.Id=source.readString();
            bean_detailBean.Tutor=source.readString();
            bean_detailBean.Type=source.readString();
            bean_detailBean.PhysicalTableName=source.readString();
            return bean_detailBean;
        }

        @Override
        public BoShi_DetailBean[] newArray(int size) {
            return new BoShi_DetailBean[size];
        }

    };

    /**
     * Returns Id, so getNO and getId agree.
     */
    @Override
    public String getNO() {
        return getId();
    }
}
