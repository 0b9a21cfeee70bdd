/*
 * Models one search result item as a mix of public and private String fields plus a few status
 * values, reached mostly through plain getters and setters. It implements Parcelable by hand:
 * writeToParcel writes 25 selected string fields in a fixed order, and CREATOR.createFromParcel
 * reads them back in that same order into a fresh instance, so the two must change together.
 * Fields outside that set, such as Id, TableName, isCollected and subscribeStatus, do not cross a
 * parcel and come back at their defaults. toString prints a different subset for logging, and
 * getNO returns null.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检索条目
 */

public class SearchResultBean extends ParentBean implements Parcelable {

    /**
     * PhysicalTableName is carried through a parcel while TableName below is not, so a bean
     * rebuilt from a Parcel keeps the physical name but has a null TableName.
     */
    private String PhysicalTableName;
    /**
     * These four public fields have no accessors and are neither parceled nor printed by toString;
     * callers read and write them directly, and a parceled copy has them as null.
     */
    public String AddDescription;
    public String FullTextSnapshot;
    public String AddPicPath;
    public String AddPictures;

    /**
     * Setters assign these capitalized private fields without this. because the lowercase
     * parameter names differ in case; setISSN and setABS_LINK, whose parameter names match
     * exactly, need this.
     */
    private String TableName;
    private String Id;
    private String Type;
    private String ItemTitle;
    private String Tutor;
    private String Subject;
    private String BookTitle;
    private String Annotations;
    private String ItemWordNumber;
    private String JournalDbCodes;
    private String CoreJournal;
    private String IsPublishAhead;
    private String Sponsor;
    private String ConferenceName;
    private String Title;
    private String TitleEN;
    private String TitleEN_D;
    private String TitleEN_P;
    private String Source;
    private String SourceEN;
    private String SourceEN_P;
    private String SourceCode;

    private String Creator;
    private String CreatorEN;
    private String CreatorCode;
    private String CreatorEN_P;


    private String Date;
    private String Year;
    private String UpdateDate;
    private String FileName;
    private String PageCount;
    private String PageRange;
    private String FileSize;
    private String ISSN;
    private String CitedTimes;


    private String DownloadedTimes;
    private String PublishDate;
    private String Summary;

    private String KeyWords;
    private String YearIssue;
    private String Issue;
    private String Contributor;

    private String Lemma;//百科文献的第一段内容

    private String LiteratureStatus;//文献所在数据库状态





    private String ABS_LINK;

    /**
     * Starts at -1 rather than Java's default 0, so a status never set differs from an explicit 0;
     * createFromParcel builds through the constructor and never reads this value, so an unparceled
     * bean always reports -1.
     */
    private int subscribeStatus = -1;

    /**
     * fileType, weiYiMa and filterYear are set only through their setters, and none of them is
     * written to a parcel.
     */
    private String fileType;

    private String weiYiMa;

    private String filterYear;

    /**
     * Defaults to false and is exposed through getCollected and setCollected rather than an
     * is-prefixed getter; it is not parceled, so a bean rebuilt from a Parcel reads false.
     */
    private boolean isCollected;

    /**
     * Getters and setters from here on are plain field access with no validation; a getter on a
     * field nobody assigned returns null.
     */
    public String getFilterYear() {
        return filterYear;
    }

    public void setFilterYear(String filterYear) {
        this.filterYear = filterYear;
    }

    public String getWeiYiMa() {
        return weiYiMa;
    }

    public void setWeiYiMa(String weiYiMa) {
        this.weiYiMa = weiYiMa;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public String getAnnotations() {
        return Annotations;
    }

    public void setAnnotations(String annotations) {
        Annotations = annotations;
    }

    public String getItemWordNumber() {
        return ItemWordNumber;
    }

    public void setItemWordNumber(String itemWordNumber) {
        ItemWordNumber = itemWordNumber;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public boolean getCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public String getPhysicalTableName() {
        return PhysicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        PhysicalTableName = physicalTableName;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getABS_LINK() {
        return ABS_LINK;
    }

    public void setABS_LINK(String ABS_LINK) {
        this.ABS_LINK = ABS_LINK;
    }

    public String getConferenceName() {
        return ConferenceName;
    }

    public void setConferenceName(String conferenceName) {
        ConferenceName = conferenceName;
    }

    public String getSponsor() {
        return Sponsor;
    }

    public void setSponsor(String sponsor) {
        Sponsor = sponsor;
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

    /**
     * Id is not written to the parcel, so getId on a bean from createFromParcel returns null even
     * when the sending bean had an Id.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getCreatorCode() {
        return CreatorCode;
    }

    public void setCreatorCode(String creatorCode) {
        CreatorCode = creatorCode;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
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

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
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

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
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

    public String getIssue() {
        return Issue;
    }

    public void setIssue(String issue) {
        Issue = issue;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitleEN() {
        return TitleEN;
    }

    public void setTitleEN(String titleEN) {
        TitleEN = titleEN;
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

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }


    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getLemma() {
        return Lemma;
    }

    public void setLemma(String lemma) {
        Lemma = lemma;
    }

    /**
     * LiteratureStatus has a setter and getter but is neither parceled nor printed by toString.
     */
    public void setLiteratureStatus(String literatureStatus) {
        LiteratureStatus = literatureStatus;
    }

    public String getLiteratureStatus() {
        return LiteratureStatus;
    }





    /**
     * Android looks this field up by name to rebuild instances from a Parcel, so it must stay
     * public static final and be called CREATOR.
     */
    public static final Parcelable.Creator<SearchResultBean> CREATOR = new Parcelable.Creator<SearchResultBean>() {
        @Override
        public SearchResultBean createFromParcel(Parcel source) {
            // Building through the no-argument constructor applies the field initializers, so
            // subscribeStatus is -1 and isCollected false before any string is read.
            SearchResultBean bean = new SearchResultBean();
            // Reads must match writeToParcel one for one, because Parcel strings are positional:
            // the first readString returns Title, the second CitedTimes, and so on up to Lemma as
            // the 25th. If a write were added between Title and CitedTimes without a matching
            // read, CitedTimes would receive that new value and every later field would shift by
            // one.
            bean.Title = source.readString();
            bean.CitedTimes = source.readString();
            bean.DownloadedTimes = source.readString();
            bean.Creator = source.readString();
            bean.Source = source.readString();
            bean.UpdateDate = source.readString();
            bean.Summary = source.readString();
            bean.Year = source.readString();
            bean.FileName = source.readString();
            bean.PublishDate = source.readString();
            bean.SourceCode = source.readString();
            bean.PageRange = source.readString();
            bean.Date = source.readString();
            bean.ISSN = source.readString();
            bean.KeyWords = source.readString();
            bean.PageCount = source.readString();
            bean.FileSize = source.readString();
            bean.Contributor = source.readString();
            bean.YearIssue = source.readString();
            bean.CreatorCode = source.readString();
            bean.Type = source.readString();
            bean.ConferenceName = source.readString();
            bean.Sponsor = source.readString();
            bean.PhysicalTableName = source.readString();
            bean.Lemma = source.readString();
            return bean;
        }

        // Returns an array of the requested length whose slots are all null until filled.
        @Override
        public SearchResultBean[] newArray(int size) {
            return new SearchResultBean[size];
        }
    };

    /**
     * Returning 0 declares that the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, so every call writes the same sequence; writeString accepts
     * null, and readString later gives that null back in the same slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only 25 fields are written, and this order is the contract CREATOR reads; among the
        // fields left out are Id, TableName, ItemTitle, Tutor, Subject, BookTitle, Annotations,
        // ItemWordNumber, JournalDbCodes, CoreJournal, IsPublishAhead, TitleEN, LiteratureStatus,
        // ABS_LINK, fileType, weiYiMa, filterYear, subscribeStatus, isCollected and the four
        // public fields.
        dest.writeString(this.Title);
        dest.writeString(this.CitedTimes);
        dest.writeString(this.DownloadedTimes);
        dest.writeString(this.Creator);
        dest.writeString(this.Source);
        dest.writeString(this.UpdateDate);
        dest.writeString(this.Summary);
        dest.writeString(this.Year);
        dest.writeString(this.FileName);
        dest.writeString(this.PublishDate);
        dest.writeString(this.SourceCode);
        dest.writeString(this.PageRange);
        dest.writeString(this.Date);
        dest.writeString(this.ISSN);
        dest.writeString(this.KeyWords);
        dest.writeString(this.PageCount);
        dest.writeString(this.FileSize);
        dest.writeString(this.Contributor);
        dest.writeString(this.YearIssue);
        dest.writeString(this.CreatorCode);
        dest.writeString(this.Type);
        dest.writeString(this.ConferenceName);
        dest.writeString(this.Sponsor);
        dest.writeString(this.PhysicalTableName);
        dest.writeString(this.Lemma);
    }

    /**
     * Returns null for every instance; no field of this class supplies the value.
     */
    @Override
    public String getNO() {
        return null;
    }

    @Override
    public String toString() {
        // Prints a logging view that differs from the parceled set. It includes Id, TableName,
        // ABS_LINK, isCollected, Tutor and the journal flags, which a parcel drops, and leaves out
        // Summary and Lemma, which a parcel carries; null fields appear as 'null' inside quotes.
        return "SearchResultBean{" +
                "Title='" + Title + '\'' +
                ", CitedTimes='" + CitedTimes + '\'' +
                ", DownloadedTimes='" + DownloadedTimes + '\'' +
                ", Creator='" + Creator + '\'' +
                ", Source='" + Source + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", Year='" + Year + '\'' +
                ", FileName='" + FileName + '\'' +
                ", PublishDate='" + PublishDate + '\'' +
                ", SourceCode='" + SourceCode + '\'' +
                ", PageRange='" + PageRange + '\'' +
                ", Date='" + Date + '\'' +
                ", ISSN='" + ISSN + '\'' +
                ", KeyWords='" + KeyWords + '\'' +
                ", PageCount='" + PageCount + '\'' +
                ", FileSize='" + FileSize + '\'' +
                ", Contributor='" + Contributor + '\'' +
                ", YearIssue='" + YearIssue + '\'' +
                ", CreatorCode='" + CreatorCode + '\'' +
                ", Type='" + Type + '\'' +
                ", Id='" + Id + '\'' +
                ", IsPublishAhead='" + IsPublishAhead + '\'' +
                ", CoreJournal='" + CoreJournal + '\'' +
                ", JournalDbCodes='" + JournalDbCodes + '\'' +
                ", ConferenceName='" + ConferenceName + '\'' +
                ", Sponsor='" + Sponsor + '\'' +
                ", ABS_LINK='" + ABS_LINK + '\'' +
                ", PhysicalTableName='" + PhysicalTableName + '\'' +
                ", TableName='" + TableName + '\'' +
                ", isCollected=" + isCollected +
                ", Tutor='" + Tutor + '\'' +
                '}';
    }
}
