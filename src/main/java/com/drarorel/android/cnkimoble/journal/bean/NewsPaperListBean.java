/*
 * Holds one newspaper article row as eight public Strings, all null until set, with a toString for
 * logging.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class NewsPaperListBean {

    public String Id;
    public String Type;
    public String NewspaperTitlePY;
    public String Date;
    public String FileName;
    public String Column;
    public String Title;
    public String Creator;

    @Override
    public String toString() {
        // Prints all eight fields in declaration order, each quoted; an unset field shows as
        // 'null', so Date='null' means it was never assigned.
        return "NewsPaperListBean{" +
                "Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                ", NewspaperTitlePY='" + NewspaperTitlePY + '\'' +
                ", Date='" + Date + '\'' +
                ", FileName='" + FileName + '\'' +
                ", Column='" + Column + '\'' +
                ", Title='" + Title + '\'' +
                ", Creator='" + Creator + '\'' +
                '}';
    }
}
