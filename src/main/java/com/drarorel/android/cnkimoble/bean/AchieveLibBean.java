/*
 * Carries one menu row's icon, title and side text as public fields that the constructor fills;
 * the icon is held as an int.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One row of the personal menu: icon, title and a side text.
 */
public class AchieveLibBean implements java.io.Serializable {

    public int image;
    public String text;
    public String content;

    public AchieveLibBean(int image, String text, String content) {
        this.image = image;
        this.text = text;
        this.content = content;
    }
}
