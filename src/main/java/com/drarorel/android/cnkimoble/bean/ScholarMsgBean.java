/*
 * Holds a name, a time and a code as serializable public String fields.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class ScholarMsgBean implements Serializable {
    public String realname;
    public String time;
    public String expcode;
}
