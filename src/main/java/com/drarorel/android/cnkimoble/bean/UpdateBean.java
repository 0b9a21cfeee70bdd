/*
 * Models an update-query response as a header of String fields plus Rows, where each UpdateUBean
 * row carries a list of UpdateBeanCell name/value pairs. Reading a value means walking Rows, then
 * each row's Cells, then matching on Name; the sample rows use names for search field, search term
 * and updated paper count. Every numeric-looking field, Count, Start and ErrorCode included, is a
 * String, so callers must parse it. The public fields and the getter/setter pairs reach the same
 * storage, so either path can fill or read an instance.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

public class UpdateBean {
    /**
     * Rows : [{"Cells":[{"Name":"检索项","Value":"主题"},{"Name":"检索词","Value":"(读写困难 或 阅读障碍) 但(SU % '读写困难' 或 SU % '阅读障碍')"},{"Name":"更新论文数","Value":"2"}]},{"Cells":[{"Name":"检索项","Value":"主题"},{"Name":"检索词","Value":"(读写困难 或 阅读障碍) 但(SU % '读写困难' 或 SU % '阅读障碍')"},{"Name":"更新论文数","Value":"2"}]}]
     * Description : ok
     * ProcessingTime : 1209 Ticks
     * Info : []
     * ErrorCode : 0
     * Count : 10
     * Start : 0
     * ErrorMessage :
     */

    public String Description;
    public String ProcessingTime;
    /**
     * In the sample response ErrorCode is "0" alongside a Description of "ok".
     */
    public String ErrorCode;
    public String Count;
    public String Start;
    public String ErrorMessage;
    /**
     * Info elements are typed as Object, so their content carries no structure here.
     */
    public List<Object> Info;
    /**
     * Each row is one result; its values sit in its Cells, not on the row itself.
     */
    public List<UpdateUBean> Rows;

    public String getStart() {
        return Start;
    }

    public void setStart(String Start) {
        this.Start = Start;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public List<Object> getInfo() {
        return Info;
    }

    public void setInfo(List<Object> Info) {
        this.Info = Info;
    }

    public String getProcessingTime() {
        return ProcessingTime;
    }

    public void setProcessingTime(String ProcessingTime) {
        this.ProcessingTime = ProcessingTime;
    }

    public List<UpdateUBean> getRows() {
        return Rows;
    }


    public void setRows(List<UpdateUBean> Rows) {
        this.Rows = Rows;
    }

    /**
     * A single result row; its Cells list can arrive with HTML entities such as &#39; still
     * encoded inside Value.
     */
    public static class UpdateUBean {
        /**
         * Cells : [{"Name":"检索项","Value":"主题"},{"Name":"检索词","Value":"(读写困难 或 阅读障碍) 但(SU % &#39;读写困难&#39; 或 SU % &#39;阅读障碍&#39;)"},{"Name":"更新论文数","Value":"2"}]
         */

        public List<UpdateBeanCell> Cells;

        public List<UpdateBeanCell> getCells() {
            return Cells;
        }

        public void setCells(List<UpdateBeanCell> Cells) {
            this.Cells = Cells;
        }

    }

    /**
     * One Name/Value pair, where Name tells what Value holds; for example, a Value of "2" under
     * the updated-paper-count name.
     */
    public static class UpdateBeanCell {
        /**
         * Name : 检索项
         * Value : 主题
         */

        public String Name;
        public String Value;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        /**
         * Returns the text exactly as stored; any HTML entities in it are not decoded here.
         */
        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }

    }

}
