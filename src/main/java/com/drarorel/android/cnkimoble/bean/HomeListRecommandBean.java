/*
 * Both the outer class and its nested title type are empty and hold no data.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One section of the recommended home list.
 */
public class HomeListRecommandBean {

    public static class HomeRecommandTitleBean {
    }
}
