/*
 * Holds saved messages grouped by user: each MessageBeanCell pairs a username with its MessageInfo
 * list, the shape MessageModel stores as JSON and edits.
 */
package com.drarorel.android.cnkimobile.person.message;

import java.util.ArrayList;

public class MessageBean {
    /**
     * [
     {
     "username": "******",//     *有效的cnki帐号
     "list":
     [
     {
     "title": "认证信"//*消息标题
     ,"message": "******"//消息正文
     ,"time": "2015-7-15 13:45:54 252"//消息时间
     ,"org""********"//消息来源机构
     }
     *]
     *}
     *]
     */

    public ArrayList<MessageBeanCell> messages;

    public static class MessageInfo {
        public String title;
        public String message;
        public String time;
        public String org;
        public String ordertime;
        /**
         * Set only by addMessageBeanCell, to the entry's list position.
         */
        public int id;
        public boolean showtime;
        public boolean showdivider;
        /**
         * refreshMessage removes the first entry with this set in each matching cell.
         */
        public boolean delete;
    }
    public static class MessageBeanCell {
        public String username;
        public ArrayList<MessageInfo> list;
    }
}
