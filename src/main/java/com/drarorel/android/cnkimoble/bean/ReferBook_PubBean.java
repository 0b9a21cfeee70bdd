/*
 * Groups a titled list of row strings with a selection flag that starts false.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class ReferBook_PubBean {
    public boolean isSelect = false;
    public String title;
    public ArrayList<String> rows;
}
