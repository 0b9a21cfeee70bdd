/*
 * File-type name constants and a 32-character title limit, plus methods that take a file name and
 * return its extension, return its name, or test whether it is one of these file types.
 */
package com.drarorel.android.cnkimobile.library.re;

public interface ICnkiFile {
    String CAJ = "CAJ";
    String PDF = "PDF";
    String EPUB = "EPUB";
    String KDH  = "KDH";
    String NH = "NH";  //报网
    String TEB = "TEB";
    int MAX_TITLE_LEN = 32;
    public String getExpandName(String fileName);
    public String getName(String fileName);
    public boolean isCnkiFile(String fileName);
}
