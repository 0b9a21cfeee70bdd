/*
 * Numeric and string codes for note kinds, note file types and deleted status, with marker
 * annotations kept only in source.
 */
package com.drarorel.android.server.note;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NoteConstant {

    /**
     * Integer note-kind codes, separate from the string file codes CAJ and EPUB below.
     */
    public static final int DEFAULT_NOTE = 0;
    public static final int CAJ_NOTE = 1;

    public static final int EPUB_NOTE = 2;// epub笔记

    public static final String CAJ = "0";
    public static final String EPUB = "1";
    public static final int DELETE = 1;
    public static final int DEFAULT = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface NOTETYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NOTESTATUS {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FILETYPE {
    }

}
