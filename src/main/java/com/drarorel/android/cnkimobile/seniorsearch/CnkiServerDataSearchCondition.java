/*
 * Describes one metadata search condition: a value string plus a property index and a relation
 * index, both public ints that start at -1. Static helpers translate between these indexes and
 * text. They map property and relation names to indexes and back, sort ids to sort property names,
 * a boolean to a sort direction word, and per-category condition indexes to server field names.
 * Unknown inputs come back as -1 or null rather than as exceptions, though the text-to-index
 * methods dereference their argument, so null text fails.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

/**
 * 功能：存储在服务器上元数据检索时使用的条件语句
 */
public class CnkiServerDataSearchCondition {

    //////////////////元数据检索关系///////////////////////
    public static final int RELATION_AND = 0;
    public static final int RELATION_OR = 1;
    public static final int RELATION_NOT = 2;
    /**
     * Equals the initial mRelation and the result of condition_Relation2Index for unknown text, so
     * an unset relation and an unrecognised one look the same.
     */
    public static final int RELATION_NULL = -1;

    static final String RELATION_AND_TEXT = "and";
    static final String RELATION_AND_TEXT_CHINESE = "\ufffd\ufffd\ufffd\ufffd";
    static final String RELATION_OR_TEXT = "or";
    static final String RELATION_OR_TEXT_CHINESE = "\ufffd\ufffd\ufffd\ufffd";
    static final String RELATION_NOT_TEXT = "not";
    static final String RELATION_NOT_TEXT_CHINESE = "\ufffd\ufffd";

    /////////////////////元数据检索项////////////////////////
    public static final int CONDITION_SUBJECT = 0;
    /**
     * The *_TEXT property names are what condition_Property2Index matches. CONDITION_SUBJECT_TEXT
     * is also the sort name that OrderId2String returns for id 0.
     */
    static String CONDITION_SUBJECT_TEXT = "cnki:subject";

    public static final int CONDITION_FULLTEXT = 1;
    static String CONDITION_FULLTEXT_TEXT = "cnki:fulltext";

    public static final int CONDITION_TITLE = 2;
    static String CONDITION_TITLE_TEXT = "dc:title";

    public static final int CONDITION_CREATOR = 3;
    static String CONDITION_CREATOR_TEXT = "dc:creator";

    public static final int CONDITION_DCSUBJECTWORD = 4;
    static String CONDITION_DCSUBJECTWORD_TEXT = "dc:subject";

    //////////////////排序项//////////////
    public static final String RDFPROPERTY_DOWNTIME = "cnki:downloadedtime";//下载次数
    /**
     * OrderId2String returns these sort names for ids 1 to 3. They are the same strings as the
     * matching CnkiServerData constants.
     */
    public static final String RDFPROPERTY_CITEDTIME = "cnki:citedtime";//被引频次
    public static final String RDFPROPERTY_DATE = "dc:date";//出版时间

    public static final int CONDITION_DESCRIPTION = 5;
    static String CONDITION_DESCRIPTION_TEXT = "dc:description";

    public static final int CONDITION_PUBLISHER = 6;
    static String CONDITION_PUBLISHER_TEXT = "dc:publisher";

    /**
     * Null until setText is called.
     */
    private String mValue = null;

    /**
     * Holds a CONDITION_* index. Its initial value, -1, is also what condition_Property2Index
     * returns for unknown text.
     */
    public int mProperty = -1;
    public int mRelation = -1;

    public void setText(String text) {
        mValue = text;
    }

    public String getValue() {
        return mValue;
    }


    @Override
    public CnkiServerDataSearchCondition clone() {
        // Builds a new instance field by field instead of calling Object.clone, so the class needs
        // no Cloneable. The value string is shared, which is harmless because String is immutable,
        // and later writes to either object do not reach the other.
        CnkiServerDataSearchCondition clonecon = new CnkiServerDataSearchCondition();
        clonecon.mProperty = mProperty;
        clonecon.mRelation = mRelation;
        clonecon.mValue = mValue;
        return clonecon;
    }

    public static int condition_Property2Index(String text) {
        // text must be non-null, and matching is exact and case-sensitive; for example, dc:title
        // gives CONDITION_TITLE, 2, and an unlisted name gives -1.
        if (text.equals(CONDITION_SUBJECT_TEXT))
            return CONDITION_SUBJECT;
        else if (text.equals(CONDITION_FULLTEXT_TEXT))
            return CONDITION_FULLTEXT;
        else if (text.equals(CONDITION_TITLE_TEXT))
            return CONDITION_TITLE;
        else if (text.equals(CONDITION_CREATOR_TEXT))
            return CONDITION_CREATOR;
        else if (text.equals(CONDITION_DCSUBJECTWORD_TEXT))
            return CONDITION_DCSUBJECTWORD;
        else if (text.equals(CONDITION_DESCRIPTION_TEXT))
            return CONDITION_DESCRIPTION;
        else if (text.equals(CONDITION_PUBLISHER_TEXT))
            return CONDITION_PUBLISHER;
        else
            return -1;
    }

    public static int condition_Relation2Index(String text) {
        // Only the lower-case words and, or and not are recognised; for example, AND returns
        // RELATION_NULL.
        if (text.equals(RELATION_AND_TEXT))
            return RELATION_AND;
        else if (text.equals(RELATION_OR_TEXT))
            return RELATION_OR;
        else if (text.equals(RELATION_NOT_TEXT))
            return RELATION_NOT;
        else
            return RELATION_NULL;
    }

    /**
     * Maps a sort id to the property to sort by: 0 subject, 1 date, 2 cited count, 3 download
     * count. Any other id gives null.
     */
    public static String OrderId2String(int OrderID) {
        switch (OrderID) {
            case 0: {
                return CONDITION_SUBJECT_TEXT;//主题。
            }
            case 1: {
                return RDFPROPERTY_DATE;//出版时间
            }
            case 2: {
                return RDFPROPERTY_CITEDTIME;//被引频次
            }
            case 3: {
                return RDFPROPERTY_DOWNTIME;//下载次数
            }
            default:
                return null;
        }
    }

    /**
     * true gives asc and false gives desc.
     */
    public static String OrderDescOrAesc(boolean mDescOrAseclty) {
        if (mDescOrAseclty)
            return "asc";
        else
            return "desc";
    }

    /**
     * Handles condition indexes 0 to 3 only; DCSUBJECTWORD, DESCRIPTION, PUBLISHER and any other
     * value give null.
     */
    public static String condition_Index2Property(int conditionIndex) {
        switch (conditionIndex) {
            case CONDITION_SUBJECT: {
                return "Title";
            }
            case CONDITION_FULLTEXT: {
                return "KeyWords ";
            }
            case CONDITION_TITLE: {
                return "Creator";
            }
            case CONDITION_CREATOR: {
                return "Subject";
            }
            default:
                return null;
        }
    }


    /**
     * Picks a field-name table by category, then an entry by index within that table. Category
     * numbers 0 to 9 equal the *_ID constants of CnkiServerData. Categories 0 and 1 share one
     * table, 2 and 3 share another, and 4 to 9 each have their own. An index with no entry breaks
     * out to the final return null, and an unknown category returns null from default. For
     * example, category 6 with index 1 gives StandardNo, and index 0 gives Title for category 1
     * but Subject for category 4.
     */
    public static String condition_Index2Property(int DataCaltegory, int conditionIndex) {
        switch (DataCaltegory) {
            case 0://期刊
            case 1: {
                if (0 == conditionIndex) {
                    return "Title";
                } else if (1 == conditionIndex) {
                    return "Subject";
                } else if (2 == conditionIndex) {
                    return "KeyWords";
                } else if (3 == conditionIndex) {
                    return "Summary";
                } else if (4 == conditionIndex) {
                    return "FullText";
                } else if (5 == conditionIndex) {
                    return "ClcCode";
                }
                break;
            }
            case 2://硕士
            case 3: {
                switch (conditionIndex) {
                    case 0:
                        return "Title";
                    case 1:
                        return "Subject";
                    case 2:
                        // Unlike the index 1 result of the one-argument overload, this value has
                        // no trailing space.
                        return "KeyWords";
                    case 3:
                        return "Summary";
                    case 4:
                        return "Directory";
                    case 5:
                        return "FullText";
                    case 6:
                        return "ClcCode";
                    case 7:
                        return "ProfessionalName";
                }
                break;
            }
            case 4://会议
            {
                if (0 == conditionIndex) {
                    return "Subject";
                } else if (1 == conditionIndex) {
                    return "Title";
                } else if (2 == conditionIndex) {
                    return "KeyWords";
                } else if (3 == conditionIndex) {
                    return "Summary";
                } else if (4 == conditionIndex) {
                    return "FullText";
                }
                break;
            }
            case 5: {//报纸
                if (0 == conditionIndex) {
                    return "Subject";
                } else if (1 == conditionIndex) {
                    return "Title";
                } else if (2 == conditionIndex) {
                    return "KeyWords";
                } else if (3 == conditionIndex) {
                    return "FullText";
                }
                break;
            }
            case 6: {//标准
                switch (conditionIndex) {
                    case 0:
                        return "StandardName@CN";
                    case 1:
                        return "StandardNo";
                    case 2:
                        return "KeyWords";
                    case 3:
                        return "Summary";
                    case 4:
                        return "FullText";
                    case 5:
                        return "DraftingUnit";
                    case 6:
                        return "ChinaStandardClassificationNo";
                    case 7:
                        return "InternationalStandardClassificationNo";
                }
                break;
            }
            case 7: {//年鉴
                // No entry exists for index 2 in this table, so index 2 gives null, like any index
                // above 7.
                if (0 == conditionIndex) {
                    return "Title";
                } else if (1 == conditionIndex) {
                    return "FullText";
                } else if (3 == conditionIndex) {
                    return "Date";
                } else if (4 == conditionIndex) {
                    return "Creator";
                } else if (5 == conditionIndex) {
                    return "ChiefEditor";
                } else if (6 == conditionIndex) {
                    return "FileName";
                } else if (7 == conditionIndex) {
                    return "Volume";
                }

                break;
            }
            case 8: {//科技成果
                switch (conditionIndex) {
                    case 0:
                        return "CategoryName";
                    case 1:
                        return "KeyWords";
                    case 2:
                        return "Description";
                    case 3:
                        return "ClcCode";
                    case 4:
                        return "SubjectClassNumber";
                    case 5:
                        return "Creator";
                    case 6:
                        return "Contributor";
                }
                break;
            }
            case 9: {//专利
                switch (conditionIndex) {
                    case 0:
                        return "CategoryName";
                    case 1:
                        return "KeyWords";
                    case 2:
                        return "Summary";
                    case 3:
                        return "ApplicationNumber";
                    case 4:
                        return "PublicationNumber";
                    case 5:
                        return "Claspatente";
                    case 6:
                        return "MainClaspatentse";
                    case 7:
                        return "Applicant";
                    case 8:
                        return "Creator";
                    case 9:
                        return "Priority";
                }
                break;
            }

            default:
                return null;
        }
        return null;
    }

    /**
     * Inverse of condition_Relation2Index for the three defined ids; RELATION_NULL and any other
     * value give null.
     */
    public static String condition_Index2Relation(int relation) {
        switch (relation) {
            case RELATION_AND: {
                return RELATION_AND_TEXT;
            }
            case RELATION_OR: {
                return RELATION_OR_TEXT;
            }
            case RELATION_NOT: {
                return RELATION_NOT_TEXT;
            }
            default:
                return null;
        }
    }

    /**
     * RELATION_AND and RELATION_OR both return RELATION_AND_TEXT_CHINESE, RELATION_NOT returns its
     * own constant, and any other id gives null.
     */
    public static String condition_Index2RelationChinese(int relation) {
        switch (relation) {
            case RELATION_AND:
            case RELATION_OR: {
                return RELATION_AND_TEXT_CHINESE;
            }
            case RELATION_NOT: {
                return RELATION_NOT_TEXT_CHINESE;
            }
            default:
                return null;
        }
    }

}
