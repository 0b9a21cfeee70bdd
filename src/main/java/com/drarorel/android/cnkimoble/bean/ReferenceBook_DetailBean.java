/*
 * Holds one reference-book entry, from book metadata to the entry's full text and snapshot, as
 * public String fields with no logic; every value stays null until something assigns it.
 */
package com.drarorel.android.cnkimoble.bean;

public class ReferenceBook_DetailBean {
    public String CopyrightDate;
    public String ItemWordNumber;//词条字数
    public String PublicationPlace;
    public String BookId;
    public String Type;
    public String ItemCopyright;
    public String ApplicableName;
    public String Lemma;
    public String BookTitle;
    public String PublishedYear;
    public String Annotations;
    public String FullTextSnapshot;
    public String Id;
    public String ItemComments;
    public String ItemTitle;
    public String Publisher;//出版社
    public String ItemColumnName;
    public String FullText;// 正文
    public String ItemLevel;
}
