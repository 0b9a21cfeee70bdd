/*
 * Holds one journal's descriptive record as public String fields and renders them as a single line
 * for logging through toString. Every value, counts and impact factors included, is kept as text,
 * and Serializable lets the whole object go through Java serialization.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class PublicationJournalBean implements Serializable {
    /**
     * Numeric-looking values such as CitedTimes, DocCount and Impactfactor are stored as String,
     * so callers must parse them and handle null or non-numeric text themselves.
     */
    public String CreateDate;
    public String Impactfactor;
    public String CitedTimes;
    public String IsPublishAhead;
    public String Title;
    public String DownloadedTimes;
    public String MailCode;
    public String CoreJournal;
    public String Type;
    public String Cyc;
    public String Address;
    public String CN;
    public String DocCount;
    public String Size;
    public String CompositeImpactfactor;
    public String DbCode;
    public String ISSN;
    public String JournalDbCodes;
    public String Id;
    public String Title_EN;
    public String Author;
    public String Language;
    public String Title_PY;
    public String Province;

    @Override
    public String toString() {
        // Fields print in a fixed order that differs from declaration order; a null field prints
        // as 'null' inside quotes instead of throwing, because string concatenation turns null
        // into the text null.
        return "PublicationJournalBean{" +
                "Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                ", Title='" + Title + '\'' +
                ", Title_EN='" + Title_EN + '\'' +
                ", Author='" + Author + '\'' +
                ", ISSN='" + ISSN + '\'' +
                ", CN='" + CN + '\'' +
                ", Province='" + Province + '\'' +
                ", Language='" + Language + '\'' +
                ", MailCode='" + MailCode + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", CitedTimes='" + CitedTimes + '\'' +
                ", DocCount='" + DocCount + '\'' +
                ", DownloadedTimes='" + DownloadedTimes + '\'' +
                ", Cyc='" + Cyc + '\'' +
                ", IsPublishAhead='" + IsPublishAhead + '\'' +
                ", CoreJournal='" + CoreJournal + '\'' +
                ", JournalDbCodes='" + JournalDbCodes + '\'' +
                ", Address='" + Address + '\'' +
                ", Size='" + Size + '\'' +
                ", CompositeImpactfactor='" + CompositeImpactfactor + '\'' +
                ", Impactfactor='" + Impactfactor + '\'' +
                ", DbCode='" + DbCode + '\'' +
                ", Title_PY='" + Title_PY + '\'' +
                '}';
    }
}
