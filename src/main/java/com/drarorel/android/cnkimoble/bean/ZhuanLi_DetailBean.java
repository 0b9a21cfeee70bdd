/*
 * Carries one patent record's fields, all of them Strings, and lets the record cross Android
 * component boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel move the
 * fourteen fields in the same fixed order, Summary first and Type last, so a bean written and then
 * read back matches field by field. The fields have default access, so code outside the package
 * goes through the getters and setters. getNO overrides ParentBean's version and answers with the
 * record's Id.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZhuanLi_DetailBean extends ParentBean implements Parcelable {

    /**
     * Summary : 本发明实施例公开了一种用户名编码传送的方法和设备，该用户名编码传送的方法，应用于PON系统中，所述PON系统包括光线路终端OLT和光网络单元ONU，所述方法包括：接收所述OLT发送的第一逻辑标识ONUID；基于所述第一ONUID，生成本地用户名；将所述本地用户名用所述第一ONUID编码后，传送至所述OLT；所述OLT接收到传送至的所述编码后的本地用户名后，用本地保存的所述ONUID对所述编码后的本地用户名进行解码，得到与所述本地用户名，本发明可以实现在ONUID存在交叠的PON系统中用户名认证。
     * Id : 46b7625df0f6f57a59369bcd2a711576
     * Title : 用户名编码传送的方法和设备
     * Date : 2014-09-23 00:00:00
     * Creator :
     * Subject :
     * Contributor : 100029
     * CitedTimes : 0
     * DownloadedTimes : 0
     * FileName : CN104053097A
     * TableName : CPFD
     * KeyWords :
     * Source : 18
     * Type : 0
     */

    String Summary;
    /**
     * Id doubles as the number returned by getNO, so changing it also changes how the record is
     * identified through ParentBean.
     */
    String Id;
    String Title;
    String Date;
    String Creator;
    String Subject;
    String Contributor;
    /**
     * Counts are kept as Strings, as the sample "0" shows, so parse them before doing arithmetic.
     */
    String CitedTimes;
    String DownloadedTimes;
    String FileName;
    String TableName;
    String KeyWords;
    String Source;
    String Type;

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
     * Each field goes out through writeString, which accepts null. This sequence is the wire
     * format, so adding, removing or moving a field must be mirrored in createFromParcel, or every
     * later field is read into the wrong slot. flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(this.Type);
    }

    /**
     * Builds a bean with the no-argument constructor and reads the strings back in write order.
     */
    public static final Parcelable.Creator<ZhuanLi_DetailBean> CREATOR = new Parcelable.Creator<ZhuanLi_DetailBean>() {
        @Override
        public ZhuanLi_DetailBean createFromParcel(Parcel source) {
            ZhuanLi_DetailBean bean = new ZhuanLi_DetailBean();
            // Example: a bean written with Id "a" and Title "b" yields "a" as the second string
            // read here and "b" as the third, because Summary was written first.
            bean.Summary = source.readString();
            bean.Id = source.readString();
            bean.Title = source.readString();
            bean.Date = source.readString();
            bean.Creator = source.readString();
            bean.Subject = source.readString();
            bean.Contributor = source.readString();
            bean.CitedTimes = source.readString();
            bean.DownloadedTimes = source.readString();
            bean.FileName = source.readString();
            bean.TableName = source.readString();
            bean.KeyWords = source.readString();
            bean.Source = source.readString();
            bean.Type = source.readString();
            return bean;
        }

        @Override
        public ZhuanLi_DetailBean[] newArray(int size) {
            return new ZhuanLi_DetailBean[size];
        }
    };

    /**
     * Delegates to getId, so a subclass that overrides getId also changes this result.
     */
    @Override
    public String getNO() {
        return getId();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
