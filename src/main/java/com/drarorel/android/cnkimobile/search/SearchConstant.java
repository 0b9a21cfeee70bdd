/*
 * Holds shared keys and type strings for the search screens: bundle extra keys, language-mode
 * ints, database type strings and result field names. Two static helpers map older type strings
 * onto current ones. One rewrites a map keyed by type and the other returns the mapped string.
 * Both apply the same rule, so they must change together.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public class SearchConstant {

    /********************** Annotation ************************/
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SearchEnCnSwitchDef {

    }

    /**
     * Source retention means the compiler drops this annotation, so unlike the runtime-retained
     * one above it, it cannot be seen through reflection at run time.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchResultViewDef {

    }

    /********************** Extra Keys ************************/
    public static final String HEADER = "searchHeader";

    public static final String FIELD_TXT = "field_txt";
    public static final String KEY_FIELD = "key_field";

    /**
     * Bundle key for the query word when a search is opened; KEY_TYPE and KEY_FIELD carry the type
     * key and field key alongside it.
     */
    public static final String KEY_SEARCH_KEY = "search";

    public static final String KEY_CLASSIFY_INDEX = "index";

    /**
     * The stored key text is "classifyIndex", so whatever reads this extra must use that string,
     * not the constant's name.
     */
    public static final String KEY_PROPERTY_INDEX = "classifyIndex";

    public static final String KEY_TYPE = "key_type";

    /********************** Constant ************************/
    public static final int SEARCHNON = 0;
    /**
     * SEARCHNON, SEARCHEN and SEARCHCN take 0, 1 and 2; code compares against these ints, so the
     * values must stay distinct.
     */
    public static final int SEARCHEN = 1;
    public static final int SEARCHCN = 2;

    public static final int SERACH_ORDER_DEFAULT = 3;

    public static final String AUTHOR_TYPE = "/scholar/search";


    public static final String KEY_WORDS = "#keyword#";

    public static final String LITERATURE_KEY = "Literature";
    public static final String AUTHOR = "author";
    public static final String AUTHOR2 = "Author";

    public static final int DEFAULT_LEN = 30;

    public static final String REFERENCE = "ReferenceBook";

    public static final String TRANSLATEASSIST = "TranslateAssistant";
    public static final String UNITLEVEL1 = "UNITLEVEL1";
    public static final String CCNDQ = "CCNDQ";
    public static final String RESEARCHFIELD168 = "RESEARCHFIELD168";
    public static final String HINDEX = "HINDEX";
    public static final String ARTICLECNT = "ARTICLECNT";
    public static final String CITEDCNT = "CITEDCNT";
    public static final String EXPERTNAME = "EXPERTNAME";
    public static final String EXPERTCODE = "EXPERTCODE";
    public static final String DOWNLOADCNT = "DOWNLOADCNT";
    public static final String IPFD = "IPFD";
    public static final String CPFD = "CPFD";
    /**
     * Built by concatenation into "CONFERENCE{CPFD,IPFD}", so changing CPFD or IPFD changes this
     * string too.
     */
    public static final String CONFERENCE_CPFD_IPFD = "CONFERENCE{" + CPFD + "," + IPFD + "}";
    /**
     * LITERATURE_OLD_V2 and OLD_LITERATURE are the older forms that the helpers below rewrite to
     * LITERATURE.
     */
    public static final String LITERATURE_OLD_V2 = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
    public static final String LITERATURE = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
    public static final String OLD_LITERATURE = "Literature{CJFD,CDFD,CMFD,CPFD}";

    public static final String REFERENCE_BOOK = "ReferenceBook";

    public static final String CHECK_STATUS = "checked";

    /**
     * Check state is kept as the strings "1" and "0", so comparisons must use string equality, not
     * numbers.
     */
    public static final String CHECKED = "1";
    public static final String UNCHECKED = "0";

    public static final String SOURCEJOURNAL = "SourceJournal";

    /**
     * OLD_SCSD and SCSD hold the same value, so a check against either matches the same type; the
     * helpers rewrite it to NEW_SCSD.
     */
    public static final String OLD_SCSD = "SCSD";
    public static final String SCSD = "SCSD";
    public static final String SOSD = "SOSD";
    public static final String SCHF = "SCHF";
    public static final String STANDARD_SCSD_SOSD_SCHF = "STANDARD{SCSD,SOSD,SCHF}";
    public static final String NEW_SCSD = "Standard{SCSD,SOSD,SCHF}";

    /**
     * Moves the list stored under an older type key to its current key: both older literature
     * strings go to LITERATURE, SCSD goes to NEW_SCSD, and any other type leaves cldata unchanged.
     * put must run before remove, since get reads the old entry. For
     * "Literature{CJFD,CDFD,CMFD,CPFD}" the list ends up under
     * "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}" and the old key is gone. put replaces any list
     * already under the new key.
     */
    public static void fixBugByReplaceType(String pType,
                                           Map<String, List<DownSearchPattern.PatternContent>> cldata) {
        if(LITERATURE_OLD_V2.equals(pType) || OLD_LITERATURE.equals(pType)) {
            cldata.put(LITERATURE, cldata.get(pType));
            cldata.remove(pType);
        } else if (SCSD.equals(pType)) {
            cldata.put(NEW_SCSD, cldata.get(pType));
            cldata.remove(pType);
        }
    }

    /**
     * Same mapping as fixBugByReplaceType on a single string: "SCSD" returns
     * "Standard{SCSD,SOSD,SCHF}", both older literature strings return LITERATURE, and anything
     * else, null included, comes back as given.
     */
    public static String getFiexedBugType(String pType) {
        String type = pType;
        if(OLD_LITERATURE.equals(pType) || LITERATURE_OLD_V2.equals(pType)) {
            type = LITERATURE;
        } else if (SCSD.equals(pType)) {
            type = NEW_SCSD;
        }
        return type;
    }

    /**
     * Interface fields are implicitly public static final, so these act as shared field-name
     * constants.
     */
    public interface Config {
        String SUMMARY = "Summary";
        String ISSUE = "Issue";
        String TITLE = "Title";
        String SOURCE = "Source";
        String YEAR = "Year";
        String UPDATEDATA = "UpdateDate";
        String COREJOURNAL = "CoreJournal";
        String DATE = "Date";
        String CITETIMES = "CitedTimes";
        String DOWNLOADTIMES = "DownloadedTimes";
        String PublishedYear = "PublishedYear";
        String CREATOR = "Creator";
        String FILETYPE = "FILETYPE";
        String FullTextSnapshot = "FullTextSnapshot";

        String Lemma = "Lemma";
        String ItemWordNumber = "ItemWordNumber";
        String Annotations = "Annotations";
        String TYPE = "Type";
        String JOURNALDBCODES = "JournalDbCodes";
        String BookTitle = "BookTitle";
        String ISPUBLISHAHEAD = "IsPublishAhead";
    }
}
