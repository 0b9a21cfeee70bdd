/*
 * Public-field holder for one newspaper detail record: nine Strings, HostUnit and CompetentUnit
 * among them, and no methods.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class NewsPaperDetailBean {
    public String Id;
    public String Type;
    public String CN;
    public String NewspaperTitlePY;
    public String NewspaperNameCN;
    public String Period;
    public String Creator;
    public String HostUnit;
    public String CompetentUnit;
}
