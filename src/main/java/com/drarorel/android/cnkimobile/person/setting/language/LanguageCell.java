/*
 * One picker row: its display label, whether it is selected, and its GariLanguage id (AUTO, CN or
 * EN).
 */
package com.drarorel.android.cnkimobile.person.setting.language;

public class LanguageCell {


    public String mLanguage;
    public boolean bSelected;
    public int     mId;

    public LanguageCell(String language,boolean select,int id) {

        this.mLanguage = language;
        this.bSelected = select;
        this.mId       = id;

    }
}
