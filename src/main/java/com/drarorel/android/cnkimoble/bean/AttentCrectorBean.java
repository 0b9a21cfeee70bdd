/*
 * Only setters exist, so app code fills the five fields and nothing in the class reads them back.
 * Renaming a field changes the key it is sent under.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Request body for following a scholar; sent as JSON, so the field names are the server's keys.
 */
public class AttentCrectorBean implements java.io.Serializable {

    private String code;
    private String contributor;
    private String investigation;
    private String name;
    /**
     * Spelled in lower case to match its key in the body.
     */
    private String usertoken;

    public void setCode(String code) {
        this.code = code;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public void setInvestigation(String investigation) {
        this.investigation = investigation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
