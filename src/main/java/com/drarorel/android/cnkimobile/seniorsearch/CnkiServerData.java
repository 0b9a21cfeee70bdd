/*
 * Holds one search result record in separate fields filled by add(key, value), where a key equal
 * to an RDFPROPERTY_* name picks the field and numeric properties are parsed into ints. The
 * record's type is a small int id that search_ID2String and search_String2ID translate to and from
 * category names such as journals. getInstanceIdEx joins that name and the instance id with a
 * colon, and setInstanceIdEx splits such a string back. equals and hashCode both use the joined
 * string, and outputAllContent writes a multi-line text dump of the main fields.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储 知网搜索及领域导航 结果
 */

public class CnkiServerData implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    public static final String RDFPROPERTY_TITLE = "dc:title";//标题

    /**
     * 文章出版的年份
     */
    public static final String RDFPROPERTY_YEAR = "cnki:year";

    /**
     * 文章被下载的数目
     */
    public static final String RDFPROPERTY_DOWNTIME = "cnki:downloadedtime";

    /**
     * 文章的作者(Creator)
     */
    public static final String RDFPROPERTY_CREATOR = "dc:creator";//作者

    /**
     * 被引频次
     */
    public static final String RDFPROPERTY_CITEDTIME = "cnki:citedtime";

    /**
     * 期刊、报纸名称
     */
    public static final String RDFPROPERTY_SOURCE = "dc:source";//期刊、报纸名称
    public static final String RDFPROPERTY_SOURCE_PY = "dc:source@py";//期刊名称,拼音

    //Digest Information
    public static final String RDFPROPERTY_DESCRIPTION = "dc:description";//摘要
    public static final String RDFPROPERTY_DATE = "dc:date";//出版时间
    public static final String RDFPROPERTY_CONTRIBUTOR = "dc:contributor";//导师,基金();
    public static final String RDFPROPERTY_CLCCODE = "cnki:clccode";//分类号
    //Journal Information
    public static final String RDFPROPERTY_IMACTFACTOR = "cnki:impactfactor";//影响因子(期刊)
    public static final String RDFPROPERTY_CIMACTFACTOR = "cnki:journalinfocompositeimpactfactor";//复合影响因子(期刊)
    public static final String RDFPROPERTY_LANGUAGE = "dc:language";//引文语种(期刊);(所有类型)
    //Other Information
    public static final String RDFPROPERTY_ISSUE = "cnki:issue";//期头篇名(期刊,报纸)
    public static final String RDFPROPERTY_JOURNALINFO_SIZE = "cnki:journalinfosize";//规模(期刊)
    public static final String RDFPROPERTY_JOURNALINFO_TYPE = "cnki:journalinfotype";//类型(期刊)
    public static final String RDFPROPERTY_ISSUE_YEARINFO = "cnki:journalsyearinfoyearissue";//期刊年期信息
    public static final String RDFPROPERTY_ISSUE_YEAR = "cnki:journalsyearinfoyear";//年信息
    public static final String RDFPROPERTY_ISSUE_INFO = "cnki:journalsyearinfoissue";//期信息
    public static final String RDFPROPERTY_CN = "cnki:cn";//cn文号
    public static final String RDFPROPERTY_ISSN = "cnki:issn";//issn文号
    public static final String RDFPROPERTY_TITLE_EN = "dc:title@en";//英文题名(单位)

    public static final String RDFPROPERTY_INTANCEID = "instance";//实例ID

    public static final String RDFPROPERTY_FULLTEXT = "cnki:fulltext";//全文

    //////////Data Class Index//////////////
    public static final String LITERATURES = "literatures";
    public static final int LITERATURES_ID = 0;

    public static final String JOURNALS = "journals";
    public static final int JOURNALS_ID = 1;

    public static final String MASTERTHESES = "mastertheses";//硕士
    public static final int MASTERTHESES_ID = 2;

    public static final String DOCTORTHESES = "doctortheses";//博士
    public static final int DOCTORTHESES_ID = 3;

    public static final String CONFERENCES = "conferences";
    public static final int CONFERENCES_ID = 4;

    public static final String NEWSPAPERS = "newspapers";
    public static final int NEWSPAPERS_ID = 5;

    public static final int STANDARD_ID = 6;

    public static final String REFERENCEBOOKS = "referencebooks";
    public static final int YEARBOOK_ID = 7;

    public static final int ACHIEVEMENT_ID = 8;
    public static final int PATENT_ID = 9;

    /**
     * Upper bound of the search_String2ID loop, so ids 0 to 6 are tried. Id 6 maps to null, which
     * leaves 0 to 5 as the only ids a name can resolve to.
     */
    public static final int TYPE_COUNT = 7;//所有文献数量


    protected String mTitle = null;
    protected String mSource = null;
    protected String mSourcePy = null;
    protected String mDescription = null;
    protected String mDate = null;
    protected String mContributor = null;
    protected String mClccode = null;
    protected String mIssue = null;
    protected String mInstanceId = null;
    protected String mFulltext = null;

    /**
     * -1 means no type has been set; getInstanceIdEx then gets a null name and renders it as null
     * before the colon.
     */
    private int mTypeId = -1;
    /**
     * Stays null until the first creator key arrives; from then on each non-empty creator value is
     * appended in arrival order.
     */
    private List<String> mAuthor = null;
    /**
     * -1 until a download count is added; a value that fails to parse sets 0 instead.
     */
    private int mDownloadedtime = -1;
    private int mYear = -1;
    /**
     * Starts at 0; a cited value that fails to parse leaves the current value unchanged.
     */
    private int mCitedTime = 0;


    public String getTitle() {
        return mTitle;
    }

    public int getYear() {
        return mYear;
    }

    public String getDate() {
        return mDate;
    }

    public String getSource() {
        return mSource;
    }

    public int getCited() {
        return mCitedTime;
    }

    public int getDownloadTime() {
        return mDownloadedtime;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSourcePY() {
        return mSourcePy;
    }

    public String getContributor() {
        return mContributor;
    }

    public String getClcCode() {
        return mClccode;
    }

    public String getIssue() {
        return mIssue;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getInstanceIdEx() {
        // For example, type id 1 and instance id ABC give journals:ABC.
        return search_ID2String(getTypeId()) + ":" + mInstanceId;
    }

    public void setInstanceIdEx(String s) {
        // s must contain a colon. journals:ABC gives type 1 and id ABC, text after a second colon
        // is dropped, an unknown name sets type -1, and a string with no colon throws
        // ArrayIndexOutOfBoundsException at index 1.
        String[] instanceId = s.split(":");
        mTypeId = search_String2ID(instanceId[0]);
        mInstanceId = instanceId[1];
    }

    public String getFulltext() {
        return mFulltext;
    }

    public void setTypeId(int typeId) {
        mTypeId = typeId;
    }

    public int getTypeId() {
        return mTypeId;
    }

    /**
     * 增加一个参数属性
     */
    public void add(String key, String value) {
        // key must be non-null and is compared exactly. A key that matches no branch, such as the
        // impact factor or language names, is ignored. Each matched key overwrites the field's
        // previous value, except creator, which accumulates.
        if (key.equals(RDFPROPERTY_TITLE)) {
            mTitle = value;
        } else if (key.equals(RDFPROPERTY_YEAR)) {
            try {
                mYear = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                mYear = -1;
            }
        } else if (key.equals(RDFPROPERTY_DOWNTIME)) {
            try {
                mDownloadedtime = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                mDownloadedtime = 0;
            }
        } else if (key.equals(RDFPROPERTY_CREATOR)) {
            //增加作者
            if (mAuthor == null) {
                // The first creator key creates the list even when its value is empty, so
                // outputAllContent then prints the creator label with no names. value must be
                // non-null here, because isEmpty is called on it.
                mAuthor = new ArrayList<String>();
                if (!value.isEmpty()) {
                    mAuthor.add(value);
                }
            } else {
                if (!value.isEmpty()) {
                    mAuthor.add(value);
                }
            }
        } else if (key.equals(RDFPROPERTY_CITEDTIME)) {
            try {
                mCitedTime = Integer.parseInt(value);
            } catch (NumberFormatException e) {

            }
        } else if (key.equals(RDFPROPERTY_SOURCE)) {
            mSource = value;
        } else if (key.equals(RDFPROPERTY_DESCRIPTION)) {
            mDescription = value;
        } else if (key.equals(RDFPROPERTY_DATE)) {
            mDate = value;
        } else if (key.equals(RDFPROPERTY_SOURCE_PY)) {
            mSourcePy = value;
        } else if (key.equals(RDFPROPERTY_CONTRIBUTOR)) {
            mContributor = value;
        } else if (key.equals(RDFPROPERTY_CLCCODE)) {
            mClccode = value;
        } else if (key.equals(RDFPROPERTY_ISSUE)) {
            mIssue = value;
        } else if (key.equals(RDFPROPERTY_INTANCEID)) {
            mInstanceId = value;
        } else if (key.equals(RDFPROPERTY_FULLTEXT)){
            mFulltext = value;
        }
    }

    /**
     * 输出所有内容
     */
    public String outputAllContent() {
        // The title, year, download, cited and source lines are always written, and a null title
        // gives an empty value. The creator line appears only once the author list exists, with a
        // comma after every name including the last. The description line appears only when a
        // description is set.
        String s = "";
        if (mTitle != null) {
            s += RDFPROPERTY_TITLE + ":" + mTitle;
        } else
            s += RDFPROPERTY_TITLE + ":";
        s += "\n" + RDFPROPERTY_YEAR + ":" + mYear;
        s += "\n" + RDFPROPERTY_DOWNTIME + ":" + mDownloadedtime;
        if (mAuthor != null) {
            s += "\n" + RDFPROPERTY_CREATOR + ":";
            int count = mAuthor.size();
            for (int i = 0; i < count; ++i) {
                s += mAuthor.get(i) + ",";
            }
        }
        s += "\n" + RDFPROPERTY_CITEDTIME + ":" + mCitedTime;
        s += "\n" + RDFPROPERTY_SOURCE + ":" + mSource;

        if (mDescription != null) {
            s += "\n" + RDFPROPERTY_DESCRIPTION + ":" + mDescription;
        }
        return s;
    }

    /**
     * Matches the category names exactly and case-sensitively; for example, newspapers gives 5,
     * while referencebooks, which has no id mapping here, gives -1.
     */
    public static int search_String2ID(String stringID) {
        int id;
        for (id = 0; id < TYPE_COUNT; ++id) {
            String typeName = search_ID2String(id);
            if (typeName != null && typeName.equals(stringID)) {
                return id;
            }
        }
        return -1;
    }

    public static String search_ID2String(int i) {

        switch (i) {
            case LITERATURES_ID: {
                return LITERATURES;
            }
            case JOURNALS_ID: {
                return JOURNALS;
            }
            case MASTERTHESES_ID: {
                return MASTERTHESES;
            }
            case DOCTORTHESES_ID: {
                return DOCTORTHESES;
            }
            case CONFERENCES_ID: {
                return CONFERENCES;
            }
            case NEWSPAPERS_ID: {
                return NEWSPAPERS;
            }
            default:
                return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Compares the joined type-and-instance strings, so records with the same category and
        // instance id are equal whatever their other fields hold.
        return ((CnkiServerData) o).getInstanceIdEx().equals(getInstanceIdEx());
    }

    @Override
    public int hashCode() {
        // Uses the same joined string as equals, so equal objects always have equal hash codes.
        return getInstanceIdEx().hashCode();
    }
}
