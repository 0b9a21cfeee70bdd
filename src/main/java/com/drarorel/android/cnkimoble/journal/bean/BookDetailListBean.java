/*
 * Plain data holder for one book detail record: eleven public String fields, each null until a
 * caller assigns it, with no validation and no behaviour beyond toString.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class BookDetailListBean {

    public String Id;
    public String Type;
    public String BOOKNUMBER;
    public String BOOKNAME;
    public String ISBN;
    public String AUTHOR;
    public String PUBLISHER;
    public String PLACEPUBLICATION;
    public String DATEPUBLICATION;
    public String CHAPTERNAME;
    public String CONTENT;

    @Override
    public String toString() {
        // Builds a one-line dump of all eleven fields in declaration order, each value wrapped in
        // single quotes; a null field prints as Id='null' because string concatenation turns null
        // into that text.
        return "BookDetailListBean{" +
                "Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                ", BOOKNUMBER='" + BOOKNUMBER + '\'' +
                ", BOOKNAME='" + BOOKNAME + '\'' +
                ", ISBN='" + ISBN + '\'' +
                ", AUTHOR='" + AUTHOR + '\'' +
                ", PUBLISHER='" + PUBLISHER + '\'' +
                ", PLACEPUBLICATION='" + PLACEPUBLICATION + '\'' +
                ", DATEPUBLICATION='" + DATEPUBLICATION + '\'' +
                ", CHAPTERNAME='" + CHAPTERNAME + '\'' +
                ", CONTENT='" + CONTENT + '\'' +
                '}';
    }

}
