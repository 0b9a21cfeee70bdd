/*
 * Holds one document's reading statistics and position, both page-based and epub
 * paragraph/character, and converts it to and from a bracketed key=value string. toString writes
 * that format. fromString reads it back through trimBracket, which isolates the text between the
 * brackets, and getMembers, which splits that text into a key-to-value map. Fields missing from
 * the string default to zero or an empty string, and unknown keys are ignored.
 */
package com.drarorel.android.cnkimobile.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReadStatus {
    private String platform;
    /**
     * readDuration and openTimes are boxed Integers, unlike the other counters, and
     * addReadDuration and addOpenTimes unbox them to add, so both must be non-null before those
     * are called.
     */
    private Integer readDuration;
    private Integer openTimes;
    private String latestRead;//最近阅读时间

    private int lastPage;//上次阅读页码
    private int pageCount;//总页数

    private int progressPer;//阅读进度百分比
    private int epubProgressPer;//epub阅读进度百分比

    private int progressPage;

    /**
     * The constructor and setters keep negative values for these three as given. Their getters
     * return 0 instead and store that 0 back into the field.
     */
    private int epubParagraphCount;
    private int epubCurrentParagraph;
    private int epubCurrentCharactor;

    public ReadStatus(String platform, Integer readDuration, Integer openTimes, String latestRead
            , int lastPage, int pageCount, int progressPer, int epubProgressPer, int progressPage
            , int epubParagraphCount, int epubCurrentParagraph, int epubCurrentCharactor) {
        this.platform = platform;
        this.readDuration = readDuration;
        this.openTimes = openTimes;
        this.latestRead = latestRead;

        this.lastPage = lastPage;
        this.pageCount = pageCount;

        this.progressPer = progressPer;//阅读进度百分比
        this.epubProgressPer = epubProgressPer;//epub阅读进度百分比

        this.progressPage = progressPage;

        this.epubParagraphCount = epubParagraphCount;
        this.epubCurrentParagraph = epubCurrentParagraph;
        this.epubCurrentCharactor = epubCurrentCharactor;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getReadDuration() {
        return readDuration;
    }

    public void setReadDuration(Integer readDuration) {
        this.readDuration = readDuration;
    }

    public Integer getOpenTimes() {
        return openTimes;
    }

    public void setOpenTimes(Integer openTimes) {
        this.openTimes = openTimes;
    }

    public String getLatestRead() {
        return latestRead;
    }

    public void setLatestRead(String latestRead) {
        this.latestRead = latestRead;
    }

    public void addReadDuration(int duration) {
        this.readDuration += duration;
    }

    public void addOpenTimes(int times) {
        this.openTimes += times;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getProgressPer() {
        return progressPer;
    }

    public void setProgressPer(int progressPer) {
        this.progressPer = progressPer;
    }

    public int getEpubProgressPer() {
        return epubProgressPer;
    }

    public void setEpubProgressPer(int epubProgressPer) {
        this.epubProgressPer = epubProgressPer;
    }

    public int getProgressPage() {
        return progressPage;
    }

    public void setProgressPage(int progressPage) {
        this.progressPage = progressPage;
    }

    public int getEpubParagraphCount() {
        if (epubParagraphCount < 0) {
            epubParagraphCount = 0;
        }
        return epubParagraphCount;
    }

    public void setEpubParagraphCount(int epubParagraphCount) {
        this.epubParagraphCount = epubParagraphCount;
    }

    public int getEpubCurrentParagraph() {
        if (epubCurrentParagraph < 0) {
            epubCurrentParagraph = 0;
        }
        return epubCurrentParagraph;
    }

    public void setEpubCurrentParagraph(int epubCurrentParagraph) {
        this.epubCurrentParagraph = epubCurrentParagraph;
    }

    public int getEpubCurrentCharactor() {
        if (epubCurrentCharactor < 0) {
            epubCurrentCharactor = 0;
        }
        return epubCurrentCharactor;
    }

    public void setEpubCurrentCharactor(int epubCurrentCharactor) {
        this.epubCurrentCharactor = epubCurrentCharactor;
    }

    @Override
    public String toString() {
        // Writes the exact format fromString expects: a prefix, then key=value pairs separated by
        // ", " inside square brackets.
        return "ReadStatus [platform=" + platform + ", readDuration=" + readDuration + ", openTimes=" + openTimes + ", latestRead=" + latestRead + ", lastPage=" + lastPage + ", pageCount=" + pageCount + ", progressPer=" + progressPer + ", epubProgressPer=" + epubProgressPer + ", progressPage=" + progressPage + ", epubParagraphCount=" + epubParagraphCount + ", epubCurrentParagraph=" + epubCurrentParagraph + ", epubCurrentCharactor=" + epubCurrentCharactor + "]";
    }

    /*
     * 字符串格式如下：
     * [platform=...,readDuration=12345,openTimes=3456,latestRead=...]
     */

    public static String trimBracket(String string) {
        // Uses the first '[' and the first ']', so "ReadStatus [a=1, b=2]" yields "a=1, b=2". Null
        // or empty input is returned as is. Input lacking either bracket, or with nothing between
        // them, gives an empty string.
        if (TextUtils.isEmpty(string))
            return string;
        if (!string.contains("[") || !string.contains("]"))
            return "";
        int spos = string.indexOf("[");
        int epos = string.indexOf("]");
        if (spos + 1 == epos)
            return "";
        return string.substring(spos + 1, epos);
    }

    /**
     * Splits on commas, trims each piece, then splits it on '='. "a=1" maps a to 1. "a=" maps a to
     * an empty string, because split drops trailing empty parts. A piece with two or more '=',
     * such as "a=b=c", is skipped. A later duplicate key replaces the earlier value. Returns null
     * for null or empty input.
     */
    public static Map<String, String> getMembers(String string) {
        if (TextUtils.isEmpty(string))
            return null;

        String[] array = string.split(",");
        if (array == null)
            return null;

        Map<String, String> map = new HashMap<>();
        for (String k_v : array) {
            // Trimming removes the space that toString writes after each comma, so its own output
            // parses back to the same keys.
            k_v = k_v.trim();
            if (TextUtils.isEmpty(k_v) || !k_v.contains("="))
                continue;

            String[] k_v_array = k_v.split("=");
            if (k_v_array == null || k_v_array.length < 1)
                continue;

            switch (k_v_array.length) {
                case 1:
                    map.put(k_v_array[0], "");
                    break;
                case 2:
                    map.put(k_v_array[0], k_v_array[1]);
                    break;
            }
        }

        return map;
    }

    /**
     * Returns null for empty input or when trimBracket finds nothing inside the brackets. Numeric
     * values go through Integer.valueOf, so any non-numeric value throws NumberFormatException.
     * That includes "null", which toString writes for a null readDuration or openTimes. A value
     * containing a comma, '=' or ']' is cut apart by the parsing above.
     */
    public static ReadStatus fromString(String input) {
        if (TextUtils.isEmpty(input))
            return null;

        String trimmed = trimBracket(input);
        if (TextUtils.isEmpty(trimmed))
            return null;

        Map<String, String> map = getMembers(trimmed);

        // These are the defaults used when a key is absent. The map is non-null here because
        // trimmed is non-empty.
        String platform = "";
        int readDuration = 0;
        int openTimes = 0;
        String latestRead = "";

        int lastPage = 0;
        int pageCount = 0;
        int progressPer = 0;
        int epubProgressPer = 0;
        int progressPage = 0;
        int epubParagraphCount = 0;
        int epubCurrentParagraph = 0;
        int epubCurrentCharactor = 0;


        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            switch (entry.getKey()) {
                case "platform":
                    platform = value;
                    break;
                case "readDuration":
                    readDuration = Integer.valueOf(value);
                    break;
                case "openTimes":
                    openTimes = Integer.valueOf(value);
                    break;
                case "latestRead":
                    latestRead = value;
                    break;
                case "lastPage":
                    lastPage = Integer.valueOf(value);
                    break;
                case "pageCount":
                    pageCount = Integer.valueOf(value);
                    break;
                case "progressPer":
                    progressPer = Integer.valueOf(value);
                    break;
                case "epubProgressPer":
                    epubProgressPer = Integer.valueOf(value);
                    break;
                case "progressPage":
                    progressPage = Integer.valueOf(value);
                    break;
                case "epubParagraphCount":
                    epubParagraphCount = Integer.valueOf(value);
                    break;
                case "epubCurrentParagraph":
                    epubCurrentParagraph = Integer.valueOf(value);
                    break;
                case "epubCurrentCharactor":
                    epubCurrentCharactor = Integer.valueOf(value);
                    break;
            }
        }

        return new ReadStatus(platform, readDuration, openTimes, latestRead
                , lastPage, pageCount, progressPer, epubProgressPer
                , progressPage, epubParagraphCount, epubCurrentParagraph, epubCurrentCharactor);
    }
}
