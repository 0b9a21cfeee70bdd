/*
 * Public String fields with no logic; counts and years such as ItemWordNumber and PublishedYear
 * stay text, and all fields start null.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A reference book entry similar to the one shown.
 */
public class OtherReferbookBean implements java.io.Serializable {

    public String Id;
    public String Type;
    public String BookId;
    public String BookTitle;
    public String Lemma;
    public String FullTextSnapshot;
    public String ItemWordNumber;
    public String PublishedYear;
    public String Publisher;
}
