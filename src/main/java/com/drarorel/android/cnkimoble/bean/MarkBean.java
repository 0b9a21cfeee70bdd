/*
 * Wraps a single annotation record, an Item, whose fields are all strings, plus a PT holding x and
 * y coordinates, also as strings. The getters and setters only read and write fields, with no
 * checks or conversion. Page numbers, timestamps and coordinates therefore have to be parsed by
 * whoever uses them.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A mark has exactly one Item, which is null until setItem is called.
 */
public class MarkBean {

    /**
     * Item : {"ReadOnly":"","id":"0_33_1521851195108","syncTime":"2018-03-24 02:46:37","acp":"0","Page":"33","Type":"0","Date":"1521851195","Color":"#FARE89","DescText":"的哦哦","PT":{"x":"0.0","y":"0.0"}}
     */

    private Item Item;

    public void setItem(Item Item) {
        this.Item = Item;
    }

    public Item getItem() {
        return Item;
    }

    /**
     * Every value, numeric ones included, is a String, so a page such as "33" must be parsed
     * before use. An absent key leaves its field null.
     */
    public static class Item {
        /**
         * ReadOnly :
         * id : 0_33_1521851195108
         * syncTime : 2018-03-24 02:46:37
         * acp : 0
         * Page : 33
         * Type : 0
         * Date : 1521851195
         * Color : #FARE89
         * DescText : 的哦哦
         * PT : {"x":"0.0","y":"0.0"}
         */

        private String ReadOnly;
        private String id;
        private String syncTime;
        private String acp;
        private String Page;
        private String Type;
        private String Date;
        private String Color;
        private String DescText;
        /**
         * The position is a separate PT object that may be null. Its coordinates are strings such
         * as "0.0", not numbers.
         */
        private PT PT;

        public String getReadOnly() {
            return ReadOnly;
        }

        public void setReadOnly(String ReadOnly) {
            this.ReadOnly = ReadOnly;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSyncTime() {
            return syncTime;
        }

        public void setSyncTime(String syncTime) {
            this.syncTime = syncTime;
        }

        public String getAcp() {
            return acp;
        }

        public void setAcp(String acp) {
            this.acp = acp;
        }

        public String getPage() {
            return Page;
        }

        public void setPage(String Page) {
            this.Page = Page;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String Date) {
            this.Date = Date;
        }

        public String getColor() {
            return Color;
        }

        public void setColor(String Color) {
            this.Color = Color;
        }

        public String getDescText() {
            return DescText;
        }

        public void setDescText(String DescText) {
            this.DescText = DescText;
        }

        public PT getPT() {
            return PT;
        }

        public void setPT(PT PT) {
            this.PT = PT;
        }
    }

    /**
     * Static nested class, so a PT can be created without a MarkBean. It has no behaviour beyond
     * its two accessors.
     */
    public static class PT {
        /**
         * x : 0.0
         * y : 0.0
         */

        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }
    }
}
