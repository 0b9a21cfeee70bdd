/*
 * Holds one conference-paper record as eleven private String fields, all reached through plain
 * getters and setters that neither check nor convert values. It implements Android's Parcelable so
 * a record can pass between components in a Parcel. writeToParcel writes the fields in one fixed
 * order, and the CREATOR reads them back in that same order into a fresh instance. That shared
 * order is the only thing tying the two sides together, so both must change in step.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Journal_MPFDBean implements Parcelable {
    /**
     * CitedTimes : 24
     * ArticlesCode : 00184218
     * DownloadedTimes : 7269
     * Album : 工程科技Ⅰ辑
     * ConferenceDate : 20070512
     * ConferenceName : /第七届中国水利水电高新技术论坛暨三峡库区生态环境与经济可持续发展学术讨论会
     * Sponsor : //中国水利学会
     */

    private String CitedTimes;
    private String ArticlesCode;
    private String DownloadedTimes;
    private String Album;
    private String ConferenceDate;
    private String ConferenceName;
    private String Sponsor;
    /**
     * Name, ConferenceSeriesCode, Id and Type have no sample in the block above. Like the other
     * fields they are raw strings, and each takes its own fixed slot in the parcel.
     */
    private String Name;
    private String ConferenceSeriesCode;
    private String Id;
    private String Type;

    public String getCitedTimes() {
        return CitedTimes;
    }

    public void setCitedTimes(String CitedTimes) {
        this.CitedTimes = CitedTimes;
    }

    public String getArticlesCode() {
        return ArticlesCode;
    }

    public void setArticlesCode(String ArticlesCode) {
        this.ArticlesCode = ArticlesCode;
    }

    public String getDownloadedTimes() {
        return DownloadedTimes;
    }

    public void setDownloadedTimes(String DownloadedTimes) {
        this.DownloadedTimes = DownloadedTimes;
    }

    public String getAlbum() {
        return Album;
    }

    public void setAlbum(String Album) {
        this.Album = Album;
    }

    public String getConferenceDate() {
        return ConferenceDate;
    }

    public void setConferenceDate(String ConferenceDate) {
        this.ConferenceDate = ConferenceDate;
    }

    public String getConferenceName() {
        return ConferenceName;
    }

    public void setConferenceName(String ConferenceName) {
        this.ConferenceName = ConferenceName;
    }

    public String getSponsor() {
        return Sponsor;
    }

    public void setSponsor(String Sponsor) {
        this.Sponsor = Sponsor;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getConferenceSeriesCode() {
        return ConferenceSeriesCode;
    }

    public void setConferenceSeriesCode(String ConferenceSeriesCode) {
        this.ConferenceSeriesCode = ConferenceSeriesCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * Returns the same static CREATOR instance each time, so callers can reach the factory without
     * naming the field directly.
     */
    public static Parcelable.Creator<Journal_MPFDBean> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents carry no file descriptors; only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the parcel layout, and createFromParcel reads it back slot by slot.
        // If a field is added before ArticlesCode here but not in createFromParcel, its value
        // lands in ArticlesCode and every later value moves one field along, with no error raised.
        parcel.writeString(CitedTimes);
        parcel.writeString(ArticlesCode);
        parcel.writeString(DownloadedTimes);
        parcel.writeString(Album);
        parcel.writeString(ConferenceDate);
        parcel.writeString(ConferenceName);
        parcel.writeString(Sponsor);
        parcel.writeString(Name);
        parcel.writeString(ConferenceSeriesCode);
        parcel.writeString(Id);
        parcel.writeString(Type);
    }

    public static final Parcelable.Creator<Journal_MPFDBean> CREATOR = new Parcelable.Creator<Journal_MPFDBean>() {
        @Override
        public Journal_MPFDBean createFromParcel(Parcel parcel) {
            // The record is built with the no-argument constructor, and its private fields are set
            // directly, which the enclosing class allows; the setters are not called.
            Journal_MPFDBean mpfdBean = new Journal_MPFDBean();
            mpfdBean.CitedTimes = parcel.readString();
            mpfdBean.ArticlesCode = parcel.readString();
            mpfdBean.DownloadedTimes = parcel.readString();
            mpfdBean.Album = parcel.readString();
            mpfdBean.ConferenceDate = parcel.readString();
            mpfdBean.ConferenceName = parcel.readString();
            mpfdBean.Sponsor = parcel.readString();
            mpfdBean.Name = parcel.readString();
            mpfdBean.ConferenceSeriesCode = parcel.readString();
            mpfdBean.Id = parcel.readString();
            mpfdBean.Type = parcel.readString();
            return mpfdBean;
        }

        @Override
        public Journal_MPFDBean[] newArray(int i) {
            // Returns an array of length i whose slots are all null, for the framework to fill.
            return new Journal_MPFDBean[i];
        }
    };
}
