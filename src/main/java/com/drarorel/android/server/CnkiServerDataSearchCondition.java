/*
 * Holds one search condition, made of a property index, a relation index and a text value. Static
 * tables convert between those indices and their query text, and also give sort-field and
 * sort-direction names. The text-to-index lookups match with equals and return -1 when nothing
 * matches. The index-to-text lookups return null outside their known range.
 */
package com.drarorel.android.server;

public class CnkiServerDataSearchCondition {

    /**
     * Property indices 0 to 6, used by both condition_Property2Index and condition_Index2Property.
     */
    public static final int CONDITION_SUBJECT       = 0;
    public static final int CONDITION_FULLTEXT      = 1;
    public static final int CONDITION_TITLE         = 2;
    public static final int CONDITION_CREATOR       = 3;
    public static final int CONDITION_DCSUBJECTWORD = 4;
    public static final int CONDITION_DESCRIPTION   = 5;
    public static final int CONDITION_PUBLISHER     = 6;

    /**
     * RELATION_NULL is the default for mRelation, and condition_Relation2Index returns the same -1
     * for unknown text.
     */
    public static final int RELATION_NULL = -1;
    public static final int RELATION_AND  = 0;
    public static final int RELATION_OR   = 1;
    public static final int RELATION_NOT  = 2;

    static final String RELATION_AND_TEXT = "and";
    static final String RELATION_OR_TEXT  = "or";
    static final String RELATION_NOT_TEXT = "not";

    static final String RELATION_AND_TEXT_CHINESE = "\ufffd\ufffd\ufffd\ufffd";
    static final String RELATION_OR_TEXT_CHINESE  = "\ufffd\ufffd\ufffd\ufffd";
    static final String RELATION_NOT_TEXT_CHINESE = "\ufffd\ufffd";

    /**
     * Not final. condition_Property2Index and OrderId2String read these fields, while
     * condition_Index2Property returns its own literals, so changing one at runtime changes only
     * the lookups that read it.
     */
    static String CONDITION_SUBJECT_TEXT       = "cnki:subject";
    static String CONDITION_FULLTEXT_TEXT      = "cnki:fulltext";
    static String CONDITION_TITLE_TEXT         = "dc:title";
    static String CONDITION_CREATOR_TEXT       = "dc:creator";
    static String CONDITION_DCSUBJECTWORD_TEXT = "dc:subject";
    static String CONDITION_DESCRIPTION_TEXT   = "dc:description";
    static String CONDITION_PUBLISHER_TEXT     = "dc:publisher";

    private String mValue = null;
    /**
     * -1 means no property, the same value condition_Property2Index returns for an unknown name.
     */
    public int mProperty = -1;
    public int mRelation = RELATION_NULL;

    public CnkiServerDataSearchCondition() {}

    public void setText(String text) {
        mValue = text;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Builds a new object field by field instead of calling super.clone. It therefore works
     * although the class does not implement Cloneable, and it throws no
     * CloneNotSupportedException.
     */
    public CnkiServerDataSearchCondition clone() {
        CnkiServerDataSearchCondition myClone = new CnkiServerDataSearchCondition();
        myClone.mProperty = mProperty;
        myClone.mRelation = mRelation;
        myClone.mValue = mValue;
        return myClone;
    }

    /**
     * Case-sensitive exact match: "dc:title" gives 2, while "DC:TITLE" gives -1. A null argument
     * throws NullPointerException.
     */
    public static int condition_Property2Index(String v) {
        if (v.equals(CONDITION_SUBJECT_TEXT)) {
            return CONDITION_SUBJECT;
        } else if (v.equals(CONDITION_FULLTEXT_TEXT)) {
            return CONDITION_FULLTEXT;
        } else if (v.equals(CONDITION_TITLE_TEXT)) {
            return CONDITION_TITLE;
        } else if (v.equals(CONDITION_CREATOR_TEXT)) {
            return CONDITION_CREATOR;
        } else if (v.equals(CONDITION_DCSUBJECTWORD_TEXT)) {
            return CONDITION_DCSUBJECTWORD;
        } else if (v.equals(CONDITION_DESCRIPTION_TEXT)) {
            return CONDITION_DESCRIPTION;
        } else if (v.equals(CONDITION_PUBLISHER_TEXT)) {
            return CONDITION_PUBLISHER;
        }
        return -1;
    }

    /**
     * Only lower-case "and", "or" and "not" match, so "AND" returns -1.
     */
    public static int condition_Relation2Index(String v) {
        if (v.equals(RELATION_AND_TEXT)) {
            return RELATION_AND;
        } else if (v.equals(RELATION_OR_TEXT)) {
            return RELATION_OR;
        } else if (v.equals(RELATION_NOT_TEXT)) {
            return RELATION_NOT;
        }
        return -1;
    }

    /**
     * Any index outside 0 to 6, including -1, returns null.
     */
    public static String condition_Index2Property(int i) {
        switch (i) {
            case CONDITION_SUBJECT:
                return "cnki:subject";
            case CONDITION_FULLTEXT:
                return "cnki:fulltext";
            case CONDITION_TITLE:
                return "dc:title";
            case CONDITION_CREATOR:
                return "dc:creator";
            case CONDITION_DCSUBJECTWORD:
                return "dc:subject";
            case CONDITION_DESCRIPTION:
                return "dc:description";
            case CONDITION_PUBLISHER:
                return "dc:publisher";
        }
        return null;
    }

    public static String condition_Index2Relation(int i) {
        switch (i) {
            case RELATION_AND:
                return RELATION_AND_TEXT;
            case RELATION_OR:
                return RELATION_OR_TEXT;
            case RELATION_NOT:
                return RELATION_NOT_TEXT;
        }
        return null;
    }

    public static String condition_Index2RelationChinese(int i) {
        switch (i) {
            case RELATION_AND:
            case RELATION_OR:
                return RELATION_AND_TEXT_CHINESE;
            case RELATION_NOT:
                return RELATION_NOT_TEXT_CHINESE;
        }
        return null;
    }

    /**
     * Sort ids 0 to 3 map to field names, and any other id gives null. Id 0 reuses
     * CONDITION_SUBJECT_TEXT, so it follows any runtime change to that field.
     */
    public static String OrderId2String(int id) {
        switch (id) {
            case 0:
                return CONDITION_SUBJECT_TEXT;
            case 1:
                return "dc:date";
            case 2:
                return "cnki:citedtime";
            case 3:
                return "cnki:downloadedtime";
            default:
                return null;
        }
    }

    public static String OrderDescOrAesc(boolean bAsc) {
        return bAsc ? "asc" : "desc";
    }
}
