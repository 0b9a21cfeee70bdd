/*
 * A mutable holder for a scholar: seven private Strings behind getters and setters, plus a public
 * time field set directly. The counts (download, publish, reference) are Strings, so they can be
 * shown as they are but need parsing for arithmetic; all fields start null.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A scholar (writer): code, name, unit, research field and the counts of his works.
 */
public class WriterBean implements java.io.Serializable {

    private String code;
    private String contributor;
    private String download;
    private String invest;
    private String name;
    private String publish;
    private String reference;
    /**
     * Unlike the other fields, it has no accessor and is assigned directly by callers.
     */
    public String time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContributor() {
        return contributor;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getInvest() {
        return invest;
    }

    public void setInvest(String invest) {
        this.invest = invest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
