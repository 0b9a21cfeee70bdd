/*
 * Bare holder for one book tab row: four public Strings and no methods.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class BookTabBean {
    public String Id;
    public String Type;
    public String BookId;
    public String C_NAME;
}
