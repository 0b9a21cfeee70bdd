/*
 * The outer class is empty. The head's two fields have getters but no setters or constructor, so
 * they stay null unless deserialisation fills them field by field.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One section of the home list.
 */
public class HomeListBean3 {

    /**
     * The head of a section: its name and the count of today's updates.
     */
    public static class HomeTitleBean3 {
        private String name;
        private String UPDATECOUNT;

        public String getName() {
            return name;
        }

        public String getUPDATECOUNT() {
            return UPDATECOUNT;
        }
    }
}
