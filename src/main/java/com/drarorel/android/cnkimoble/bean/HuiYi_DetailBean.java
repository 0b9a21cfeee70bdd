/*
 * Holds one conference-paper detail record and lets it cross Android component boundaries as a
 * Parcel. All seventeen fields are strings with package-level access, so code outside this package
 * goes through the getters and setters. writeToParcel and CREATOR handle the same seventeen fields
 * in one fixed order, and getNO returns Id for code that works with ParentBean.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HuiYi_DetailBean extends ParentBean implements Parcelable {
    /**
     * These fields have no access modifier, so they are visible only inside the bean package; the
     * setters are the way in from elsewhere.
     */
    String Summary;
    String Id;
    String Title;
    String Date;
    String Creator;
    String Subject;
    String Contributor;
    String CitedTimes;
    String DownloadedTimes;
    String FileName;
    String TableName;
    String KeyWords;
    String Source;
    /**
     * In the parcel, ConferenceName and Sponsor follow Source and come before Type, and
     * PhysicalTableName is written last.
     */
    String ConferenceName;
    String Sponsor;
    String Type;
    String PhysicalTableName;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getSponsor() {
        return Sponsor;
    }

    public void setSponsor(String sponsor) {
        Sponsor = sponsor;
    }

    public String getConferenceName() {
        return ConferenceName;
    }

    public void setConferenceName(String conferenceName) {
        ConferenceName = conferenceName;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getContributor() {
        return Contributor;
    }

    public void setContributor(String contributor) {
        Contributor = contributor;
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

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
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

    /**
     * PhysicalTableName is a separate value from TableName, with its own accessor pair and its own
     * parcel slot.
     */
    public String getPhysicalTableName() {
        return PhysicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        PhysicalTableName = physicalTableName;
    }


    /**
     * Builds a record through the no-argument constructor and assigns the package-private fields
     * directly. Reads must follow writeToParcel exactly; if Sponsor were written before
     * ConferenceName, the reader would silently swap the two values, since both are strings.
     */
    public static final Creator<HuiYi_DetailBean> CREATOR = new Creator<HuiYi_DetailBean>() {
        @Override
        public HuiYi_DetailBean createFromParcel(Parcel in) {
            HuiYi_DetailBean detailBean = new HuiYi_DetailBean();
            detailBean.Summary = in.readString();
            detailBean.Id = in.readString();
            detailBean.Title = in.readString();
            detailBean.Date = in.readString();
            detailBean.Creator = in.readString();
            detailBean.Subject = in.readString();
            detailBean.Contributor = in.readString();
            detailBean.CitedTimes = in.readString();
            detailBean.DownloadedTimes = in.readString();
            detailBean.FileName = in.readString();
            detailBean.TableName = in.readString();
            detailBean.KeyWords = in.readString();
            detailBean.Source = in.readString();
            detailBean.ConferenceName = in.readString();
            detailBean.Sponsor = in.readString();
            detailBean.Type = in.readString();
            // PhysicalTableName is read last, so any field appended to writeToParcel must be read
            // here after it.
            detailBean.PhysicalTableName = in.readString();
            return detailBean;
        }
        @Override
        public HuiYi_DetailBean[] newArray(int size) {
            // Only allocates the array for the Parcel framework; every slot starts as null.
            return new HuiYi_DetailBean[size];
        }
    };
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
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

        // Summary is written first; writeString accepts null, so unset fields come back as null on
        // the other side.
        dest.writeString(this.Summary);
        dest.writeString(this.Id);
        dest.writeString(this.Title);
        dest.writeString(this.Date);
        dest.writeString(this.Creator);
        dest.writeString(this.Subject);
        dest.writeString(this.Contributor);
        dest.writeString(this.CitedTimes);
        dest.writeString(this.DownloadedTimes);
        dest.writeString(this.FileName);
        dest.writeString(this.TableName);
        dest.writeString(this.KeyWords);
        dest.writeString(this.Source);
        dest.writeString(this.ConferenceName);
        dest.writeString(this.Sponsor);
        dest.writeString(this.Type);
        // This is the last write; keep it in step with the last read in createFromParcel.
        dest.writeString(this.PhysicalTableName);
    }

    /**
     * 功能描述：获取当前对象的文献编码
     *
     * @return 返回当前对象的文献编码
     */
    @Override
    public String getNO() {
        // Returns Id through getId, so setId changes the number that ParentBean users see.
        return getId();
    }
}
