package com.drarorel.android.cnkimoble.journal.bean;

/**
 * Holder for one book entry. BookId is a separate field from Id; it holds the row's ID cell.
 */
public class BookEachBean {
    public String Id;
    public String Type;
    public String BookId;
    public String C_NAME;
    public String KINDNAME;

    @Override
    public String toString() {
        return "BookEachBean{" +
                "Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                ", BookId='" + BookId + '\'' +
                ", C_NAME='" + C_NAME + '\'' +
                ", KINDNAME='" + KINDNAME + '\'' +
                '}';
    }
}
