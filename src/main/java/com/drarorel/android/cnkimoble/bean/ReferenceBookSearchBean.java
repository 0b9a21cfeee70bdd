/*
 * Holds one reference-book search hit as seven public String fields with no behavior.
 */
package com.drarorel.android.cnkimoble.bean;

public class ReferenceBookSearchBean {
    public String BookTitle;
    public String Id;
    public String PublicationPlace;
    public String PublishDate;
    public String Publisher;
    public String Type;
    public String indexType;
}
