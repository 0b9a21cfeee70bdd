/*
 * Holds one search-result record for a literature item as strings and moves it between Android
 * components either as a Parcelable or, through ParentBean, as a Serializable. Most fields are
 * plain strings even when the value is numeric, such as a cited count of 0 or a file size of 8.07,
 * so callers parse them as needed. writeToParcel and the CREATOR write and read a fixed sequence
 * of thirty strings and one int, and both sides must keep the same order for a round trip to work.
 * getNO returns Title, which is the value ParentBean asks subclasses to supply.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mixes public fields with package-private ones. Code in the same package can read and assign
 * either kind directly, while other packages must use the accessors for the package-private ones.
 */
public class PagerDirector_lBean extends ParentBean implements Parcelable {

    /**
     * Title : 压电陶瓷发电鞋和智能呼吸芯片项目获第十九届“挑战杯”江苏省大学生课外学术科技作品竞赛特等奖等
     * Summary :
     * FileName : TZZA201504030075
     * Creator :
     * PublishDate :
     * SourceCode :
     * PageRange :
     * CitedTimes : 0
     * Date :
     * DownloadedTimes : 49
     * ISSN :
     * KeyWords :
     * PageCount :
     * Source :
     * FileSize : 8.07
     * Contributor :
     * YearIssue :
     * Year :
     * Issue :
     * ISSUE :
     * Id :
     * Type : 简讯
     * CreatorCode :
     * IsPublishAhead :
     * CoreJournal :
     * JournalDbCodes :
     * UpdateDate :
     * Subject :
     * Tutor :
     * ABS_LINK :
     * FILETYPE :
     * Publisher :
     */

    public String Title;
    /**
     * Package-private from here down except where marked public; each of these package-private
     * fields has a getter and setter pair further down.
     */
    String Summary;
    public String FileName;
    public String Creator;
    String PublishDate;
    String SourceCode;
    String PageRange;
    /**
     * Counts are kept as text, for example "0" cited and "49" downloaded in the sample; parse
     * before comparing numerically, and expect a null or empty value not to parse.
     */
    String CitedTimes;
    String Date;
    String DownloadedTimes;
    String ISSN;
    String KeyWords;
    String PageCount;
    String Source;
    String FileSize;
    String Contributor;
    String YearIssue;
    /**
     * Year, Issue and ISSUE are three separate fields because Java names are case-sensitive. None
     * of them is written by writeToParcel, so a bean rebuilt from a Parcel has them null.
     */
    public String Year;
    public String Issue;
    public String ISSUE;
    public String Id;
    public String Type;
    String CreatorCode;
    String IsPublishAhead;
    String CoreJournal;
    String JournalDbCodes;
    String UpdateDate;
    String Subject;
    String Tutor;
    String ABS_LINK;
    public String FILETYPE;
    /**
     * Publisher is likewise not parceled. It and the three fields above have no accessors, so they
     * are reached only as public fields.
     */
    public String Publisher;
    /**
     * Both table-name fields are private with accessors; they are parceled PhysicalTableName
     * first, then TableName, the reverse of their declaration order.
     */
    private String TableName;//所属数据库
    private String PhysicalTableName;//所属数据库

    /**
     * Has no accessor; it is carried as an int through the parcel and printed by toString, and a
     * bean made with the no-arg constructor starts with 0.
     */
    private int count;

    /**
     * The CREATOR builds instances with this constructor and then assigns every parceled field
     * directly.
     */
    public PagerDirector_lBean() {
    }

    public String getPhysicalTableName() {
        return PhysicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        PhysicalTableName = physicalTableName;
    }

    public String getABS_LINK() {
        return ABS_LINK;
    }

    public void setABS_LINK(String ABS_LINK) {
        this.ABS_LINK = ABS_LINK;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getTutor() {
        return Tutor;
    }

    public void setTutor(String tutor) {
        Tutor = tutor;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getIsPublishAhead() {
        return IsPublishAhead;
    }

    public void setIsPublishAhead(String isPublishAhead) {
        IsPublishAhead = isPublishAhead;
    }

    public String getCoreJournal() {
        return CoreJournal;
    }

    public void setCoreJournal(String coreJournal) {
        CoreJournal = coreJournal;
    }

    public String getJournalDbCodes() {
        return JournalDbCodes;
    }

    public void setJournalDbCodes(String journalDbCodes) {
        JournalDbCodes = journalDbCodes;
    }

    public String getCreatorCode() {
        return CreatorCode;
    }

    public void setCreatorCode(String creatorCode) {
        CreatorCode = creatorCode;
    }

    public String getType() {
        return Type;
    }

    public String getFILETYPE() {
        return FILETYPE;
    }

    public void setFILETYPE(String FILETYPE) {
        this.FILETYPE = FILETYPE;
    }

    public void setType(String type) {
        Type = type;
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

    public String getYearIssue() {
        return YearIssue;
    }

    public void setYearIssue(String yearIssue) {
        YearIssue = yearIssue;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getSourceCode() {
        return SourceCode;
    }

    public void setSourceCode(String sourceCode) {
        SourceCode = sourceCode;
    }

    public String getPageRange() {
        return PageRange;
    }

    public void setPageRange(String pageRange) {
        PageRange = pageRange;
    }

    public String getCitedTimes() {
        return CitedTimes;
    }

    public void setCitedTimes(String citedTimes) {
        CitedTimes = citedTimes;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDownloadedTimes() {
        return DownloadedTimes;
    }

    public void setDownloadedTimes(String downloadedTimes) {
        DownloadedTimes = downloadedTimes;
    }

    public String getISSN() {
        return ISSN;
    }

    public void setISSN(String ISSN) {
        this.ISSN = ISSN;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }


    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    /**
     * Returns 0 because the parcel holds only strings and an int, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirty strings and one int in a fixed sequence that createFromParcel reads back in
     * the same order. Adding, removing or reordering a line here needs the matching change there,
     * or every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Title);
        dest.writeString(this.FileName);
        dest.writeString(this.Summary);
        dest.writeString(this.Creator);
        dest.writeString(this.PublishDate);
        dest.writeString(this.SourceCode);
        dest.writeString(this.PageRange);
        dest.writeString(this.CitedTimes);
        dest.writeString(this.Date);
        dest.writeString(this.DownloadedTimes);
        dest.writeString(this.ISSN);
        dest.writeString(this.KeyWords);
        dest.writeString(this.PageCount);
        dest.writeString(this.Source);
        dest.writeString(this.FileSize);
        dest.writeString(this.Contributor);
        dest.writeString(this.YearIssue);
        dest.writeString(this.Id);
        dest.writeString(this.Type);
        dest.writeString(this.CreatorCode);
        dest.writeString(this.IsPublishAhead);
        dest.writeString(this.CoreJournal);
        dest.writeString(this.JournalDbCodes);
        dest.writeString(this.UpdateDate);
        dest.writeString(this.Subject);
        dest.writeString(this.Tutor);
        dest.writeString(this.ABS_LINK);
        dest.writeString(this.PhysicalTableName);
        dest.writeString(this.TableName);
        // The int sits between TableName and FILETYPE, so the reader must call readInt at exactly
        // this point; reading a string here instead would shift FILETYPE.
        dest.writeInt(this.count);
        dest.writeString(this.FILETYPE);
    }

    /**
     * Parcelable requires this public static field named CREATOR so the framework can rebuild
     * beans from a Parcel.
     */
    public static final Parcelable.Creator<PagerDirector_lBean> CREATOR = new Parcelable.Creator<PagerDirector_lBean>() {
        @Override
        public PagerDirector_lBean createFromParcel(Parcel source) {
            PagerDirector_lBean bean = new PagerDirector_lBean();
            // Reads in the same order as writeToParcel: Title, then FileName, then Summary, and so
            // on down to FILETYPE.
            bean.Title = source.readString();
            bean.FileName = source.readString();
            bean.Summary = source.readString();
            bean.Creator = source.readString();
            bean.PublishDate = source.readString();
            bean.SourceCode = source.readString();
            bean.PageRange = source.readString();
            bean.CitedTimes = source.readString();
            bean.Date = source.readString();
            bean.DownloadedTimes = source.readString();
            bean.ISSN = source.readString();
            bean.KeyWords = source.readString();
            bean.PageCount = source.readString();
            bean.Source = source.readString();
            bean.FileSize = source.readString();
            bean.Contributor = source.readString();
            bean.YearIssue = source.readString();
            bean.Id = source.readString();
            bean.Type = source.readString();
            bean.CreatorCode = source.readString();
            bean.IsPublishAhead = source.readString();
            bean.CoreJournal = source.readString();
            bean.JournalDbCodes = source.readString();
            bean.UpdateDate = source.readString();
            bean.Subject = source.readString();
            bean.Tutor = source.readString();
            bean.ABS_LINK = source.readString();
            bean.PhysicalTableName = source.readString();
            bean.TableName = source.readString();
            // Matches the single writeInt in writeToParcel.
            bean.count = source.readInt();
            bean.FILETYPE = source.readString();
            return bean;
        }

        @Override
        public PagerDirector_lBean[] newArray(int size) {
            return new PagerDirector_lBean[size];
        }
    };

    /**
     * Satisfies ParentBean by returning the title, so code that works through ParentBean sees the
     * record's Title.
     */
    @Override
    public String getNO() {
        return Title;
    }

    /**
     * Prints every declared field, including the four that are not parceled. Comparing output
     * before and after a parcel round trip therefore shows those four as null.
     */
    @Override
    public String toString() {
        return "PagerDirector_lBean{" +
                "Title='" + Title + '\'' +
                ", Summary='" + Summary + '\'' +
                ", FileName='" + FileName + '\'' +
                ", Creator='" + Creator + '\'' +
                ", PublishDate='" + PublishDate + '\'' +
                ", SourceCode='" + SourceCode + '\'' +
                ", PageRange='" + PageRange + '\'' +
                ", CitedTimes='" + CitedTimes + '\'' +
                ", Date='" + Date + '\'' +
                ", DownloadedTimes='" + DownloadedTimes + '\'' +
                ", ISSN='" + ISSN + '\'' +
                ", KeyWords='" + KeyWords + '\'' +
                ", PageCount='" + PageCount + '\'' +
                ", Source='" + Source + '\'' +
                ", FileSize='" + FileSize + '\'' +
                ", Contributor='" + Contributor + '\'' +
                ", YearIssue='" + YearIssue + '\'' +
                ", Year='" + Year + '\'' +
                ", Issue='" + Issue + '\'' +
                ", ISSUE='" + ISSUE + '\'' +
                ", Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                ", CreatorCode='" + CreatorCode + '\'' +
                ", IsPublishAhead='" + IsPublishAhead + '\'' +
                ", CoreJournal='" + CoreJournal + '\'' +
                ", JournalDbCodes='" + JournalDbCodes + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", Subject='" + Subject + '\'' +
                ", Tutor='" + Tutor + '\'' +
                ", ABS_LINK='" + ABS_LINK + '\'' +
                ", FILETYPE='" + FILETYPE + '\'' +
                ", Publisher='" + Publisher + '\'' +
                ", TableName='" + TableName + '\'' +
                ", PhysicalTableName='" + PhysicalTableName + '\'' +
                ", count=" + count +
                '}';
    }


}
