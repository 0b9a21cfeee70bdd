/*
 * Holds a username and a list of BookMarkBean, and renders them as a JSON-shaped string built from
 * each bean's own toString.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import com.drarorel.android.cnkimoble.journal.bean.BookMarkBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadDataBean {
    private String username = "";
    private List<BookMarkBean> databeans;

    public DownloadDataBean() {
        databeans = new ArrayList<BookMarkBean>();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<BookMarkBean> getDatabeans() {
        return databeans;
    }

    public void setDatabeans(List<BookMarkBean> bookmarklists) {
        this.databeans = bookmarklists;
    }

    /**
     * Clears the current list in place, so a list passed to setDatabeans is emptied as well.
     */
    public void setEmptyBeans() {
        databeans.clear();
    }

    public void addBook(List<BookMarkBean> bean) {
        databeans.addAll(bean);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BookMarkBean bookMarkBean : databeans) {
            sb.append(bookMarkBean.toString());
            sb.append(",");
        }
        String str = sb.toString();
        // drop the trailing comma, if any
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        // An empty list gives {"username":"","databeans":[]}. Username and bean strings are
        // concatenated exactly as they are.
        return "{\"username\":\"" + username + "\",\"databeans\":[" + str + "]}";
    }

}
