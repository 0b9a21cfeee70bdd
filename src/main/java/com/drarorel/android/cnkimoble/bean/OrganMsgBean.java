/*
 * Public String fields with no logic; time and imageid stay raw text.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One message of an organisation (name, content, time, image id and type), as kept in the message table.
 */
public class OrganMsgBean implements java.io.Serializable {

    public String name;
    public String content;
    public String time;
    public String imageid;
    public String type;
}
