/*
 * Holds one research-result record as public fields, nearly all strings, with getters and setters
 * and Android Parcel support so the record can be passed between components. writeToParcel writes
 * fourteen fields and CREATOR reads them back in the same order, so the two lists must always
 * change together. getNO overrides the method it inherits and hands back Id, so code that works
 * with ParentBean sees this record's Id as its number.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：成果实体类
 */

public class ChengGuo_DetailBean extends ParentBean implements Parcelable {

    public String Summary;
    public String Id ;
    public String Title ;//":"城市快速化改造建设中运输钢结构圆管施工技术 ",
    public String Date ;//":"2014",
    public String Creator ;
    public String Subject;//":"建筑与房地产;","Contributor":"郑州;制冷空调洁净技术研讨会",
    public String Contributor;
    /**
     * Cited and downloaded counts are kept as strings, not numbers, so any arithmetic needs
     * parsing first.
     */
    public String CitedTimes;
    public String DownloadedTimes;//":0,
    public String FileName;//":"3161100001",
    public String TableName;//":"CSTAD_3161_2",
    public String KeyWords; //":"增量抽水试验;弱含水层;基坑开挖;钢结构施工;","Source":"上海建材",
    public String Source;
    /**
     * Count is the only field declared here that writeToParcel and CREATOR skip, so a record
     * rebuilt from a parcel holds Count 0 whatever the sender had.
     */
    public int Count;//":541,
    public String Type;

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
     * Rebuilds a record through the no-argument constructor, reading strings in exactly the order
     * writeToParcel wrote them. If one side adds, drops or moves a field, every later field takes
     * its neighbour's value without any error; for example, an extra write between Title and Date
     * would land in Date and push Date's value into Creator.
     */
    public static final Creator<ChengGuo_DetailBean> CREATOR = new Creator<ChengGuo_DetailBean>() {
        @Override
        public ChengGuo_DetailBean createFromParcel(Parcel in) {
            ChengGuo_DetailBean chengGuo = new ChengGuo_DetailBean();
            chengGuo.Summary = in.readString();
            chengGuo.Id = in.readString();
            chengGuo.Title = in.readString();
            chengGuo.Date = in.readString();
            chengGuo.Creator= in.readString();
            chengGuo.Subject = in.readString();
            chengGuo.Contributor = in.readString();
            chengGuo.CitedTimes = in.readString();
            chengGuo.DownloadedTimes = in.readString();
            chengGuo.FileName= in.readString();
            chengGuo.TableName = in.readString();
            chengGuo.KeyWords = in.readString();
            chengGuo.Source = in.readString();
            chengGuo.Type= in.readString();
            return chengGuo;
        }
        @Override
        public ChengGuo_DetailBean[] newArray(int size) {
            return new ChengGuo_DetailBean[size];
        }
    };
    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 描述 ：设置Parcel容器数据和顺序标识，打包
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This write order is the parcel format, Summary first and Type last, mirroring
        // createFromParcel; writeString accepts null, so unset fields come back as null.
        dest.writeString(this.Summary);
        dest.writeString(this.Id);
        dest.writeString(this.Title);//":"城市快速化改造建设中运输钢结构圆管施工技术 ",
        dest.writeString(this.Date);//":"2014",
        dest.writeString(this.Creator);
        dest.writeString(this.Subject);//":"建筑与房地产;","Contributor":"郑州;制冷空调洁净技术研讨会",
        dest.writeString(this.Contributor);
        dest.writeString(this.CitedTimes);
        dest.writeString(this.DownloadedTimes);//":0,
        dest.writeString(this.FileName);//":"3161100001",
        dest.writeString(this.TableName);//":"CSTAD_3161_2",
        dest.writeString(this.KeyWords); //":"增量抽水试验;弱含水层;基坑开挖;钢结构施工;","Source":"上海建材",
        dest.writeString(this.Source);
        dest.writeString(this.Type);
    }

    /**
     * 功能描述：获取当前对象的文献编码
     *
     * @return 返回当前对象的文献编码
     */
    @Override
    public String getNO() {
        // Delegates to getId, so the document number and Id are always the same value and setId
        // changes both.
        return getId();
    }

}
