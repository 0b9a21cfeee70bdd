/*
 * Adds nothing to URLSpanNoUnderline; as a separate class it can be told apart with instanceof.
 */
package com.drarorel.android.cnkimoble.util;

/**
 * The same link span without underline, used for web site links.
 */
public class URLSpanNoUnderline1 extends URLSpanNoUnderline {

    public URLSpanNoUnderline1(String url) {
        super(url);
    }
}
