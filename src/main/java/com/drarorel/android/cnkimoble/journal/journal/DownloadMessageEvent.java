/*
 * Carries one download entry and a type string together. The entry starts as a new empty
 * BookMarkBean, so getBookMarkBean returns non-null unless null is set.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import com.drarorel.android.cnkimoble.journal.bean.BookMarkBean;

public class DownloadMessageEvent {
    private BookMarkBean bookMarkBean = new BookMarkBean();
    private String type;

    public BookMarkBean getBookMarkBean() {
        return bookMarkBean;
    }

    public void setBookMarkBean(BookMarkBean bookMarkBean) {
        this.bookMarkBean = bookMarkBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
