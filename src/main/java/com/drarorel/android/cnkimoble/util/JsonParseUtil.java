/*
 * Turns JSON text shaped as rows of Name/Value cells into the app's bean types. Most public
 * methods first decode the text with the private fromJson into a JournalListBean, whose Rows each
 * hold a Type, an Id and a Cells list; the methods that accept a JournalListBean skip that step,
 * and two methods decode into BiaoZhun_SimilarBean instead. The row walk then copies each cell
 * whose Name equals a literal into the matching bean field. List parsers create one bean per row,
 * while detail parsers fill a single bean across all rows, so later rows overwrite earlier values.
 * A few methods instead pass a row's cells to GsonUtils.parse2Class, and some clean titles with
 * ODataFieldValueUtil.getValidText. Text that cannot be decoded, or an envelope without Rows,
 * gives an empty list or a new empty bean instead of an exception.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextUtils;
import android.util.Pair;

import com.drarorel.android.cnkimoble.bean.AchievementDetailBean;
import com.drarorel.android.cnkimoble.bean.Almanacs_DetaliBean;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_SimilarBean;
import com.drarorel.android.cnkimoble.bean.BoShuoBean;
import com.drarorel.android.cnkimoble.bean.BoShuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.Conference_DetailBean;
import com.drarorel.android.cnkimoble.bean.DailyUpdateBean;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalForeignBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarParamBean;
import com.drarorel.android.cnkimoble.bean.Literature_DetailBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.bean.NewsCountBean;
import com.drarorel.android.cnkimoble.bean.NewsPaper_DetailBean;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.PatentBean;
import com.drarorel.android.cnkimoble.bean.PatentDetailBean;
import com.drarorel.android.cnkimoble.bean.ProjectsBean;
import com.drarorel.android.cnkimoble.bean.PublicationJournalBean;
import com.drarorel.android.cnkimoble.bean.PxpertBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBook_DetailBean;
import com.drarorel.android.cnkimoble.bean.StandardDetailBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so calls share no state. Each decode builds its own
 * Gson inside fromJson. Cell names are compared with equals using the literal as the receiver, so
 * matching is case-sensitive, and a cell whose Name is null matches nothing instead of throwing.
 */
public class JsonParseUtil {


    /**
     * Builds one PagerDirectorBean per row and reads only the YearIssue, Id and Title cells,
     * ignoring every other name. The result is an empty list when fromJson gives null or the
     * envelope has no Rows. Every row needs a non-null Cells list, because the inner for-each goes
     * through it directly.
     */
    public static List<PagerDirectorBean> parse2PagerDirectorList(String content){
        List<PagerDirectorBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        int resultCount = bean.Count;

        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            PagerDirectorBean directorBean = new PagerDirectorBean();
            for(JournalListBean.JournalInfo cell : cells){
                // The literal comes first in each comparison, so a cell with a null Name falls
                // through every branch without a NullPointerException.
                if("YearIssue".equals(cell.Name)){
                    directorBean.setYearIssue(cell.Value);
                }else if ("Id".equals(cell.Name)){
                    // The Id is stored with every '#' and '$' removed, wherever they occur. For
                    // example "#A1$" becomes "A1" and "1#2$3" becomes "123". Because replace is
                    // called on the value, an Id cell must carry a non-null Value.
                    directorBean.setId( cell.Value.replace("#","").replace("$",""));
                }else if ("Title".equals(cell.Name)){
                    directorBean.setTitle(cell.Value);
                }

            }
            // The bean is added even when none of the three names appeared in the row, so the list
            // has exactly one entry per row and some entries may have unset fields.
            result.add(directorBean);
        }

        return result;
    }

    /**
     * Uses the same row walk as parse2PagerDirectorList but fills a JournalDetailBean with a wider
     * set of names. Here the Title is stripped of '#' and '$' and the Id is kept as received, the
     * reverse of parse2PagerDirectorList. An empty list comes back when decoding fails or Rows is
     * missing.
     */
    public static List<JournalDetailBean> parse2JournalList(String content){
        List<JournalDetailBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        int resultCount = bean.Count;

        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            JournalDetailBean journalDetailBean = new JournalDetailBean();
            for(JournalListBean.JournalInfo cell : cells){
                if("Address".equals(cell.Name)){
                    journalDetailBean.setAddress(cell.Value);
                }else if ("Author".equals(cell.Name)){
                    journalDetailBean.setAuthor(cell.Value);
                }else if ("CitedTimes".equals(cell.Name)){
                    journalDetailBean.setCitedTimes(cell.Value);
                }else if ("CreateDate".equals(cell.Name)){
                    journalDetailBean.setCreateDate(cell.Value);
                }else if ("DownloadedTimes".equals(cell.Name)){
                    journalDetailBean.setDownloadedTimes(cell.Value);
                }else if ("Id".equals(cell.Name)){
                    // The Id is copied verbatim. Code that compares these ids with ids from
                    // parse2PagerDirectorList has to allow for the '#'/'$' markers that method
                    // removes.
                    journalDetailBean.setId(cell.Value);
                }else if ("ISSN".equals(cell.Name)){
                    journalDetailBean.setISSN(cell.Value);
                }else if ("PageNo".equals(cell.Name)){
                    journalDetailBean.setPageNo(cell.Value);
                }else if ("Period".equals(cell.Name)){
                    journalDetailBean.setPeriod(cell.Value);
                }else if ("Title".equals(cell.Name)){
                    // The Title loses every '#' and '$' before it is stored. For example "#Deep$
                    // Learning" becomes "Deep Learning". A null Value under this name would throw
                    // at replace.
                    journalDetailBean.setTitle(cell.Value.replace("#","").replace("$",""));
                }else if ("Type".equals(cell.Name)){
                    // The type comes only from a cell named Type. This method does not read
                    // row.Type, so a row without that cell leaves the bean's type unset.
                    journalDetailBean.setType(cell.Value);
                }
                else if ("LanguageCode".equals(cell.Name)){
                    journalDetailBean.setLanguageCode(cell.Value);
                }else if ("CN".equals(cell.Name)){
                    journalDetailBean.setCN(cell.Value);
                }else if ("IsPublishAhead".equals(cell.Name)){
                    journalDetailBean.setIsPublishAhead(cell.Value);
                }else if ("JournalDbCodes".equals(cell.Name)){
                    journalDetailBean.setJournalDbCodes(cell.Value);
                }

            }
            // One bean per row is added whatever cells matched, so the result size equals
            // Rows.size().
            result.add(journalDetailBean);
        }

        return result;
    }

    /**
     * Converts each row with GsonUtils.parse2Class instead of a hand-written name switch, and
     * gives rows typed DAILYUPDATE their own path through DailyUpdateBean. Unlike its siblings it
     * rejects null or empty content before decoding. A row that produces no bean is logged and
     * left out, so the result can be shorter than Rows.
     */
    public static List<PagerDirector_lBean> parse2PagerDirector_List(String content){
        List<PagerDirector_lBean> result = new ArrayList<>();

        // TextUtils.isEmpty is true for both null and "", so either returns an empty list before
        // any Gson work is done.
        if(TextUtils.isEmpty(content)){
            return result;
        }

        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }
        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            // type starts as the row's own Type. It may be replaced in the daily-update branch,
            // and whichever value it holds is applied to the bean after both branches.
            String type = row.Type;
            PagerDirector_lBean directorBean = null;
            // The comparison is exact and case-sensitive, so a row typed "dailyupdate" goes
            // through the generic branch instead.
            if("DAILYUPDATE".equals(type)){
                DailyUpdateBean dailyUpdateBean = GsonUtils.parse2Class(cells, DailyUpdateBean.class);
                // Only a converted daily-update bean is used. Otherwise directorBean stays null
                // and the row ends up in the logging branch below.
                if(dailyUpdateBean != null){
                    // A daily-update row carries its real type in its cells, so the TYPE value
                    // replaces the row-level DAILYUPDATE marker before setType is called further
                    // down.
                    type = dailyUpdateBean.TYPE;
                    // The Id comes from the row, not the cells. It must be set before
                    // fillFromDailyUpdateBean runs, because that method copies dailyUpdateBean.Id
                    // into the new bean.
                    dailyUpdateBean.Id = row.Id;
                    directorBean = fillFromDailyUpdateBean(dailyUpdateBean);
                }
            }else{
                // Rows of every other type map their cells directly onto PagerDirector_lBean, and
                // type keeps the row's value.
                directorBean = GsonUtils.parse2Class(cells, PagerDirector_lBean.class);
            }
            if(directorBean != null){
                // This runs after the conversion, so it overwrites any type the cells or
                // fillFromDailyUpdateBean set. For a daily-update row both values are
                // dailyUpdateBean.TYPE, so the result is the same.
                directorBean.setType(type);
                // The title is read back, passed through getValidText and written again, so
                // callers only ever see the processed form.
                String titleValue = ODataFieldValueUtil.getValidText(directorBean.getTitle());
                directorBean.setTitle(titleValue);
                // A bean is added only in the non-null branch, which is why skipped rows never
                // appear as null entries in the result.
                result.add(directorBean);
            }else{
                // The message is logged under the tag error_parse, the row is dropped and the loop
                // moves on to the next row.
                LogSuperUtil.e("error_parse","解析错误");
            }
        }

        return result;
    }

    /**
     * Copies the upper-case fields of a DailyUpdateBean one by one into a new PagerDirector_lBean.
     * UPDATETIME becomes UpdateDate and the other fields keep matching names. Its only caller sets
     * dailyUpdateBean.Id from the row first, because the Id copied here comes from that field and
     * not from the cells.
     */
    private static PagerDirector_lBean fillFromDailyUpdateBean(DailyUpdateBean dailyUpdateBean) {
        PagerDirector_lBean directorBean = new PagerDirector_lBean();
        directorBean.setId(dailyUpdateBean.Id);

        directorBean.setTitle(dailyUpdateBean.TITLE);
        directorBean.setUpdateDate(dailyUpdateBean.UPDATETIME);
        directorBean.setIsPublishAhead(dailyUpdateBean.ISPUBLISHAHEAD);
        directorBean.setCoreJournal(dailyUpdateBean.COREJOURNAL);
        directorBean.setJournalDbCodes(dailyUpdateBean.JOURNALDBCODES);
        directorBean.setCreator(dailyUpdateBean.CREATOR);
        directorBean.setSource(dailyUpdateBean.SOURCE);
        directorBean.setFileName(dailyUpdateBean.FILENAME);
        directorBean.setDate(dailyUpdateBean.DATE);
        // The type is set here as well, and the caller then sets it again to the same value after
        // this method returns.
        directorBean.setType(dailyUpdateBean.TYPE);
        directorBean.setYearIssue(dailyUpdateBean.YEARISSUE);
        return directorBean;
    }

    /**
     * Converts every row as parse2PagerDirector_List's generic branch does and returns the list
     * paired with the envelope's Count. Count is passed through as decoded and does not depend on
     * how many rows converted. Undecodable content gives (empty list, 0); a missing Rows gives
     * (empty list, Count).
     */
    public static Pair<List<PagerDirector_lBean>,Integer> parse2LiteraList(String content){
        List<PagerDirector_lBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            // Zero stands in as the count here because there is no envelope to read Count from.
            return new Pair<>(result,0);
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows != null){
            for(JournalListBean.JournalBean row : rows){
                ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
                // As in parse2PagerDirector_List, a row whose cells cannot be converted is skipped.
                PagerDirector_lBean literaBean = GsonUtils.parse2Class(cells, PagerDirector_lBean.class);
                if(literaBean == null){
                    continue;
                }
                // The Type is taken from the row. There is no DAILYUPDATE branch here, so such
                // rows keep that literal marker as their type, unlike in parse2PagerDirector_List.
                literaBean.setType(row.Type);
                // The title is cleaned with getValidText exactly as parse2PagerDirector_List does,
                // so both lists show titles in the same form.
                String titleValue = ODataFieldValueUtil.getValidText(literaBean.getTitle());
                literaBean.setTitle(titleValue);
                result.add(literaBean);
            }
        }

        // The count is returned as read from the envelope. For example, Count 120 with 20 rows,
        // one of which fails to convert, gives a 19-element list paired with 120.
        return new Pair<List<PagerDirector_lBean>,Integer>(result,resultCount);
    }

    /**
     * Maps each row by name into a PagerDirector_lBean and copies row.Type first. The cell mapping
     * is the same as parsePagerDirector_List's, but this method starts from text and checks the
     * decoded envelope for null. An empty list comes back when decoding fails or Rows is missing.
     */
    public static ArrayList<PagerDirector_lBean> parseRecommned(String content){
        ArrayList<PagerDirector_lBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            PagerDirector_lBean journalDetailBean = new PagerDirector_lBean();
            // The type is set before the cell loop and there is no branch for a cell named Type,
            // so the row's value stays in place.
            journalDetailBean.setType(row.Type);
            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    journalDetailBean.setTitle(cell.Value);
                }else if ("Summary".equals(cell.Name)){
                    journalDetailBean.setSummary(cell.Value);
                }else if ("FileName".equals(cell.Name)){
                    journalDetailBean.setFileName(cell.Value);
                }else if ("Creator".equals(cell.Name)){
                    journalDetailBean.setCreator(cell.Value);
                }else if ("PublishDate".equals(cell.Name)){
                    journalDetailBean.setPublishDate(cell.Value);
                }else if ("SourceCode".equals(cell.Name)){
                    // SourceCode and YearIssue are the only values here stripped of '#' and '$'.
                    // For example "#X01$" becomes "X01". Id, Title and the other values are stored
                    // as received.
                    journalDetailBean.setSourceCode(cell.Value.replace("#","").replace("$",""));
                }else if ("PageRange".equals(cell.Name)){
                    journalDetailBean.setPageRange(cell.Value);
                }else if ("CitedTimes".equals(cell.Name)){
                    journalDetailBean.setCitedTimes(cell.Value);
                }else if ("Date".equals(cell.Name)){
                    journalDetailBean.setDate(cell.Value);
                }else if ("DownloadedTimes".equals(cell.Name)){
                    journalDetailBean.setDownloadedTimes(cell.Value);
                }else if ("ISSN".equals(cell.Name)){
                    journalDetailBean.setISSN(cell.Value);
                }else if ("KeyWords".equals(cell.Name)){
                    journalDetailBean.setKeyWords(cell.Value);
                }else if ("PageCount".equals(cell.Name)){
                    journalDetailBean.setPageCount(cell.Value);
                }else if ("Source".equals(cell.Name)){
                    journalDetailBean.setSource(cell.Value);
                }else if ("FileSize".equals(cell.Name)){
                    journalDetailBean.setFileSize(cell.Value);
                }else if ("Contributor".equals(cell.Name)){
                    journalDetailBean.setContributor(cell.Value);
                }else if ("YearIssue".equals(cell.Name)){
                    // The same '#'/'$' removal as SourceCode, applied to every occurrence in the
                    // string, not only at the ends.
                    journalDetailBean.setYearIssue(cell.Value.replace("#","").replace("$",""));
                }
                else if ("Id".equals(cell.Name)){
                    journalDetailBean.setId(cell.Value);
                }else if ("CreatorCode".equals(cell.Name)){
                    journalDetailBean.setCreatorCode(cell.Value);
                }else if ("IsPublishAhead".equals(cell.Name)){
                    journalDetailBean.setIsPublishAhead(cell.Value);
                }else if ("CoreJournal".equals(cell.Name)){
                    journalDetailBean.setCoreJournal(cell.Value);
                }else if ("JournalDbCodes".equals(cell.Name)){
                    journalDetailBean.setJournalDbCodes(cell.Value);
                }else if ("PhysicalTableName".equals(cell.Name)){
                    journalDetailBean.setPhysicalTableName(cell.Value);
                }

            }
            result.add(journalDetailBean);
        }

        return result;
    }

    /**
     * Takes an envelope the caller has already decoded and reads bean.Rows directly, so the
     * argument must be non-null or this line throws NullPointerException. The mapping matches
     * parseRecommned cell for cell, so a change to one mapping should be made in both to keep the
     * two lists alike.
     */
    public static List<PagerDirector_lBean> parsePagerDirector_List(JournalListBean bean){
        List<PagerDirector_lBean> result = new ArrayList<>();

        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            PagerDirector_lBean journalDetailBean = new PagerDirector_lBean();
            // The row's Type is set first. Since no branch reads a Type cell, it stays in place.
            journalDetailBean.setType(row.Type);
            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    journalDetailBean.setTitle(cell.Value);
                }else if ("Summary".equals(cell.Name)){
                    journalDetailBean.setSummary(cell.Value);
                }else if ("FileName".equals(cell.Name)){
                    journalDetailBean.setFileName(cell.Value);
                }else if ("Creator".equals(cell.Name)){
                    journalDetailBean.setCreator(cell.Value);
                }else if ("PublishDate".equals(cell.Name)){
                    journalDetailBean.setPublishDate(cell.Value);
                }else if ("SourceCode".equals(cell.Name)){
                    journalDetailBean.setSourceCode(cell.Value.replace("#","").replace("$",""));
                }else if ("PageRange".equals(cell.Name)){
                    journalDetailBean.setPageRange(cell.Value);
                }else if ("CitedTimes".equals(cell.Name)){
                    journalDetailBean.setCitedTimes(cell.Value);
                }else if ("Date".equals(cell.Name)){
                    journalDetailBean.setDate(cell.Value);
                }else if ("DownloadedTimes".equals(cell.Name)){
                    journalDetailBean.setDownloadedTimes(cell.Value);
                }else if ("ISSN".equals(cell.Name)){
                    journalDetailBean.setISSN(cell.Value);
                }else if ("KeyWords".equals(cell.Name)){
                    journalDetailBean.setKeyWords(cell.Value);
                }else if ("PageCount".equals(cell.Name)){
                    journalDetailBean.setPageCount(cell.Value);
                }else if ("Source".equals(cell.Name)){
                    journalDetailBean.setSource(cell.Value);
                }else if ("FileSize".equals(cell.Name)){
                    journalDetailBean.setFileSize(cell.Value);
                }else if ("Contributor".equals(cell.Name)){
                    journalDetailBean.setContributor(cell.Value);
                }else if ("YearIssue".equals(cell.Name)){
                    journalDetailBean.setYearIssue(cell.Value.replace("#","").replace("$",""));
                }
                else if ("Id".equals(cell.Name)){
                    journalDetailBean.setId(cell.Value);
                }else if ("CreatorCode".equals(cell.Name)){
                    journalDetailBean.setCreatorCode(cell.Value);
                }else if ("IsPublishAhead".equals(cell.Name)){
                    journalDetailBean.setIsPublishAhead(cell.Value);
                }else if ("CoreJournal".equals(cell.Name)){
                    journalDetailBean.setCoreJournal(cell.Value);
                }else if ("JournalDbCodes".equals(cell.Name)){
                    journalDetailBean.setJournalDbCodes(cell.Value);
                }else if ("PhysicalTableName".equals(cell.Name)){
                    journalDetailBean.setPhysicalTableName(cell.Value);
                }

            }
            // One bean per row is added regardless of which names matched.
            result.add(journalDetailBean);
        }

        return result;
    }

    /**
     * Produces one NewsCountBean by passing a row's cells to GsonUtils.parse2Class. Undecodable
     * content, a missing Rows and an empty Rows list all return the new empty bean created here,
     * because the loop never assigns result in those cases.
     */
    public static NewsCountBean parseNewsCountBean(String content){
        NewsCountBean result = new NewsCountBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            // Each row's conversion replaces result, so with several rows only the last row's
            // cells survive. Whatever parse2Class returns for that row is what the caller gets.
            result = GsonUtils.parse2Class(cells, NewsCountBean.class);
        }

        return result;
    }

    /**
     * Fills a single ForeignLiteratureBean from every row in turn and accepts several spellings
     * for the same field. Title and TITLE both fill Title, Creator and AUTHOR share Creator, Date
     * and PUB_DATE share Date, and YEAR and Year share year. Later cells and later rows overwrite
     * earlier ones, so each field ends with the last value seen for any of its names. An empty
     * bean comes back when decoding fails or Rows is missing.
     */
    public static ForeignLiteratureBean  parseForeignLiterature(String content){
        ForeignLiteratureBean foreignLiteratureBean = new ForeignLiteratureBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return foreignLiteratureBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return foreignLiteratureBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            // The Type is reassigned for every row, so the final row's type is the one kept.
            foreignLiteratureBean.Type = row.Type;
            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    foreignLiteratureBean.Title = cell.Value;
                }else if ("TITLE".equals(cell.Name)){
                    // Both capitalisations fill the same field. If a row carries both, whichever
                    // cell comes later in the list wins.
                    foreignLiteratureBean.Title = cell.Value;
                }else if ("Id".equals(cell.Name)){
                    // The Id is stripped of '#' and '$'. Note that here it comes from a cell,
                    // while several detail parsers below take it from row.Id.
                    foreignLiteratureBean.Id = cell.Value.replace("#","").replace("$","");
                }else if ("FILENAME".equals(cell.Name)){
                    // Only the upper-case FILENAME is read here, with markers removed. A
                    // mixed-case FileName cell matches no branch in this method, unlike in
                    // parseForeignLiteratureBeanList.
                    foreignLiteratureBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FILESIZE".equals(cell.Name)){
                    foreignLiteratureBean.FileSize = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    foreignLiteratureBean.Summary = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    foreignLiteratureBean.Creator = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    foreignLiteratureBean.SourceCode = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    foreignLiteratureBean.Date = cell.Value;
                }else if ("ISSN".equals(cell.Name)){
                    foreignLiteratureBean.ISSN = cell.Value;
                }else if ("KEYWORD_ORI".equals(cell.Name)){
                    // Keywords come from KEYWORD_ORI and the source from V_SOURCE. The plain
                    // KeyWords and Source names used by the list variant are not matched here.
                    foreignLiteratureBean.KeyWords = cell.Value;
                }else if ("V_SOURCE".equals(cell.Name)){
                    foreignLiteratureBean.Source = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    foreignLiteratureBean.Contributor = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    foreignLiteratureBean.UpdateDate = cell.Value;
                }else if ("ABS_LINK".equals(cell.Name)){
                    foreignLiteratureBean.ABS_LINK = cell.Value;
                }else if ("DOI".equals(cell.Name)){
                    foreignLiteratureBean.DOI = cell.Value;
                }else if ("PhysicalTableName".equals(cell.Name)){
                    foreignLiteratureBean.PhysicalTableName = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    foreignLiteratureBean.TableName = cell.Value;
                }else if( "HIGHTLIGHT".equals(cell.Name)){
                    // The cell named HIGHTLIGHT fills Highlights. Matching is exact, so any other
                    // spelling of the name is ignored.
                    foreignLiteratureBean.Highlights = cell.Value;
                }else if ("DOWN_LINK".equals(cell.Name)){
                    foreignLiteratureBean.DOWN_LINK = cell.Value;
                }else if ("AUTHOR".equals(cell.Name)){
                    // AUTHOR writes to the same Creator field as a Creator cell, so the cell order
                    // decides which value survives.
                    foreignLiteratureBean.Creator = cell.Value;
                }else if ("VOLUME".equals(cell.Name)){
                    foreignLiteratureBean.volum = cell.Value;
                }else if ("PUB_DATE".equals(cell.Name)){
                    // PUB_DATE and Date share the Date field, and the later one in the cell list
                    // wins.
                    foreignLiteratureBean.Date = cell.Value;
                }else if ("YEAR".equals(cell.Name)){
                    foreignLiteratureBean.year = cell.Value;
                }else if ("Year".equals(cell.Name)){
                    // Year and YEAR both write year, so either spelling from the server fills the
                    // same field.
                    foreignLiteratureBean.year = cell.Value;
                }else if ("AUTHOR_EMAIL_ORI".equals(cell.Name)){
                    foreignLiteratureBean.email = cell.Value;
                }else if ("DOC_TYPE".equals(cell.Name)){
                    foreignLiteratureBean.DOC_TYPE = cell.Value;
                }else if ("Language".equals(cell.Name)){
                    foreignLiteratureBean.Language = cell.Value;
                }else if ("JOURNAL".equals(cell.Name)){
                    foreignLiteratureBean.journal = cell.Value;
                }else if ("ISSUE".equals(cell.Name)){
                    foreignLiteratureBean.issue = cell.Value;
                }else if ("PAGES".equals(cell.Name)){
                    foreignLiteratureBean.pages = cell.Value;
                }else if ("JWEIYIMA".equals(cell.Name)){
                    foreignLiteratureBean.JWEIYIMA = cell.Value;
                }
            }
        }
        return  foreignLiteratureBean;
    }

    /**
     * List counterpart of parseForeignLiterature over an envelope the caller has already decoded,
     * so bean must be non-null. It creates a new bean per row, so rows do not overwrite each
     * other. It matches only the mixed-case names (FileName, KeyWords, Source) and none of the
     * upper-case aliases that parseForeignLiterature accepts.
     */
    public static ArrayList<ForeignLiteratureBean> parseForeignLiteratureBeanList(JournalListBean bean){
        ArrayList<ForeignLiteratureBean> result = new ArrayList<>();

        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            ForeignLiteratureBean foreignLiteratureBean = new ForeignLiteratureBean();
            // The row's Type is applied first, and no cell branch here writes Type.
            foreignLiteratureBean.Type = row.Type;

            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    foreignLiteratureBean.Title = cell.Value;
                }else if ("Id".equals(cell.Name)){
                    // The Id and, two lines below, the FileName are stripped of '#' and '$'. For
                    // example "#F1$" becomes "F1".
                    foreignLiteratureBean.Id = cell.Value.replace("#","").replace("$","");
                }else if ("FileName".equals(cell.Name)){
                    foreignLiteratureBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("Summary".equals(cell.Name)){
                    foreignLiteratureBean.Summary = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    foreignLiteratureBean.Creator = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    foreignLiteratureBean.SourceCode = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    foreignLiteratureBean.Date = cell.Value;
                }else if ("ISSN".equals(cell.Name)){
                    foreignLiteratureBean.ISSN = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    foreignLiteratureBean.KeyWords = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    foreignLiteratureBean.Source = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    foreignLiteratureBean.Contributor = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    foreignLiteratureBean.UpdateDate = cell.Value;
                }else if ("ABS_LINK".equals(cell.Name)){
                    foreignLiteratureBean.ABS_LINK = cell.Value;
                }else if ("DOI".equals(cell.Name)){
                    foreignLiteratureBean.DOI = cell.Value;
                }else if ("PhysicalTableName".equals(cell.Name)){
                    foreignLiteratureBean.PhysicalTableName = cell.Value;
                }
            }
            // Every row contributes one bean, so the result size equals Rows.size().
            result.add(foreignLiteratureBean);
        }

        return result;
    }
    /**
     * Detail parser that fills one Almanacs_DetaliBean. Type and a stripped Id come from the row,
     * and the remaining fields come from cells. With several rows, each row overwrites the fields
     * it carries, and a field missing from the last row keeps the value an earlier row gave it. An
     * empty bean comes back when decoding fails or Rows is missing.
     */
    public static Almanacs_DetaliBean parseAlmanacs_Detail(String content){
        Almanacs_DetaliBean almanacs_DetaliBean = new Almanacs_DetaliBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return almanacs_DetaliBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return almanacs_DetaliBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            almanacs_DetaliBean.Type = row.Type;
            // replace is called on row.Id, so each row needs a non-null Id. For example "#N1$"
            // becomes "N1".
            almanacs_DetaliBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "Date".equals(cell.Name)){
                    almanacs_DetaliBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    almanacs_DetaliBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    almanacs_DetaliBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    almanacs_DetaliBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    almanacs_DetaliBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    almanacs_DetaliBean.Source = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    almanacs_DetaliBean.TableName = cell.Value;
                }else if ("FileName".equals(cell.Name)){
                    // The FileName is stripped the same way as the Id. The other cell values are
                    // copied verbatim.
                    almanacs_DetaliBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    almanacs_DetaliBean.FileSize = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    almanacs_DetaliBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    almanacs_DetaliBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    almanacs_DetaliBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    almanacs_DetaliBean.KeyWords = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    almanacs_DetaliBean.SourceCode = cell.Value;
                }
            }
        }
        return  almanacs_DetaliBean;
    }

    /**
     * Maps each row of an already decoded envelope, which must be non-null, to a PatentBean
     * holding type, title, creator, source and id. A row whose Cells list is null is skipped
     * entirely instead of being added half-filled, so the result can be shorter than Rows.
     */
    public static ArrayList<PatentBean> parseInventorPatent(JournalListBean bean){

        ArrayList<PatentBean> result = new ArrayList<>();

        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo>  cells = row.Cells;
            PatentBean patentBean = new PatentBean();
            patentBean.type = row.Type;
            // The continue comes before result.add, so the bean whose type was just set is thrown
            // away for such a row.
            if(cells==null){
                continue;
            }
            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    // The Title cell is stored in the field named tittle. Code reading the title
                    // from a PatentBean must use that field.
                    patentBean.tittle = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    patentBean.creator = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    patentBean.source = cell.Value;
                }else if ("Id".equals(cell.Name)){
                    // The Id is stored without '#'/'$' stripping, unlike parsePatentBean, which
                    // strips the row Id.
                    patentBean.id = cell.Value;
                }


            }
            result.add(patentBean);
        }

        return result;
    }

    /**
     * Uses the same mapping as parseInventorPatent, including skipping rows whose Cells are null.
     * The two bodies are separate copies, so a mapping change meant for both has to be made twice.
     */
    public static ArrayList<PatentBean> parseOrgPatent(JournalListBean bean){
        ArrayList<PatentBean> result = new ArrayList<>();

        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo>  cells = row.Cells;
            PatentBean patentBean = new PatentBean();
            patentBean.type = row.Type;
            // Rows without cells are dropped here too, so the list can be shorter than Rows.
            if(cells==null){
                continue;
            }
            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    patentBean.tittle = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    patentBean.creator = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    patentBean.source = cell.Value;
                }else if ("Id".equals(cell.Name)){
                    patentBean.id = cell.Value;
                }


            }
            result.add(patentBean);
        }

        return result;
    }
    /**
     * Builds one LiteratureSimilarBean per row of an already decoded envelope. Type and a stripped
     * Id come from the row, and Date, Title, Creator, Contributor, Source, TableName, FileName and
     * Summary come from the cells. bean must be non-null.
     */
    public static ArrayList<LiteratureSimilarBean> parseLiteratureSimilarList(JournalListBean bean){

        ArrayList<LiteratureSimilarBean> result = new ArrayList<>();

        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo>  cells = row.Cells;
            LiteratureSimilarBean literatureSimilarBean = new LiteratureSimilarBean();
            literatureSimilarBean.Type = row.Type;
            // replace is called on row.Id, so each row needs an Id. For example "#S9$" becomes
            // "S9".
            literatureSimilarBean.Id = row.Id.replace("#","").replace("$","");
            for(JournalListBean.JournalInfo cell : cells){
                if( "Date".equals(cell.Name)){
                    literatureSimilarBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    literatureSimilarBean.Title = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    literatureSimilarBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    literatureSimilarBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    literatureSimilarBean.Source = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    literatureSimilarBean.TableName = cell.Value;
                }else if ("FileName".equals(cell.Name)){
                    // The FileName is stripped like the Id. The other values keep any markers they
                    // carry.
                    literatureSimilarBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("Summary".equals(cell.Name)){
                    literatureSimilarBean.Summary = cell.Value;
                }

            }
            result.add(literatureSimilarBean);
        }

        return result;
    }

    /**
     * Detail parser in the same single-bean pattern as parseAlmanacs_Detail, with added PageCount
     * and UpdateDate. The last row's Type and Id win, and each field keeps the last value any row
     * supplied for it.
     */
    public static NewsPaper_DetailBean parseNewsPaper_Detail(String content){
        NewsPaper_DetailBean newsPaper_DetailBean = new NewsPaper_DetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return newsPaper_DetailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return newsPaper_DetailBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            newsPaper_DetailBean.Type = row.Type;
            // The row Id is stripped of '#' and '$' before it is stored, and later rows overwrite
            // it.
            newsPaper_DetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    // The FileName is stripped as well. SourceCode and the other fields are stored
                    // verbatim.
                    newsPaper_DetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    newsPaper_DetailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    newsPaper_DetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    newsPaper_DetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    newsPaper_DetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    newsPaper_DetailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    newsPaper_DetailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    newsPaper_DetailBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    newsPaper_DetailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    newsPaper_DetailBean.Source = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    newsPaper_DetailBean.SourceCode = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    newsPaper_DetailBean.TableName = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    newsPaper_DetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    newsPaper_DetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    newsPaper_DetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    newsPaper_DetailBean.KeyWords = cell.Value;
                }
            }
        }
        return  newsPaper_DetailBean;
    }

    /**
     * Detail parser for a single Conference_DetailBean with editorial fields such as ChiefEditor,
     * Publisher, Year and the two page fields. Type and Id are first taken from the row, and cells
     * can then override Type as noted below. An empty bean comes back when decoding fails or Rows
     * is missing.
     */
    public static Conference_DetailBean parseConference_Detail(String content){
        Conference_DetailBean conference_DetailBean = new Conference_DetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return conference_DetailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return conference_DetailBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            conference_DetailBean.Type = row.Type;
            // The row Id is stripped of markers. No cell branch here writes Id, so this value is
            // final for the row.
            conference_DetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    conference_DetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    conference_DetailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    conference_DetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    conference_DetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    conference_DetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    conference_DetailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    conference_DetailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    conference_DetailBean.Creator = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    conference_DetailBean.CreatorCode = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    conference_DetailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    conference_DetailBean.Source = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    conference_DetailBean.SourceCode = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    conference_DetailBean.TableName = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    conference_DetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    conference_DetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    conference_DetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    conference_DetailBean.KeyWords = cell.Value;
                }else if ("Type".equals(cell.Name)){
                    // Cells are read after the row fields are set, so a cell named Type replaces
                    // row.Type for this bean. Without such a cell the row's Type stays.
                    conference_DetailBean.Type = cell.Value;
                }else if ("ChiefEditor".equals(cell.Name)){
                    conference_DetailBean.ChiefEditor = cell.Value;
                }else if ("ArticlesType".equals(cell.Name)){
                    conference_DetailBean.ArticlesType = cell.Value;
                }else if ("Publisher".equals(cell.Name)){
                    conference_DetailBean.Publisher = cell.Value;
                }else if ("Year".equals(cell.Name)){
                    conference_DetailBean.Year = cell.Value;
                }else if ("JournalPage".equals(cell.Name)){
                    conference_DetailBean.JournalPage = cell.Value;
                }else if ("PhysicalPage".equals(cell.Name)){
                    conference_DetailBean.PhysicalPage = cell.Value;
                }

            }
        }
        return  conference_DetailBean;
    }
    /**
     * Fills one BoShuoBean from every row in turn; the last row's values win. Besides the row Id,
     * the NAME and StatisticalRange cells are also stripped of '#' and '$'. An empty bean comes
     * back when decoding fails or Rows is missing.
     */
    public static BoShuoBean parseBoShuo(String content){
        BoShuoBean boShuoBean = new BoShuoBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return boShuoBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return boShuoBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            boShuoBean.Type = row.Type;
            // replace is called on row.Id, so each row must carry an Id. Later rows overwrite it.
            boShuoBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "DM".equals(cell.Name)){
                    boShuoBean.DM = cell.Value;
                }else if ("NAME".equals(cell.Name)){
                    // NAME loses '#' and '$'. For example "#Uni$" becomes "Uni".
                    boShuoBean.NAME = cell.Value.replace("#","").replace("$","");
                }else if ("CY_NAME".equals(cell.Name)){
                    boShuoBean.CY_NAME = cell.Value;
                }else if ("PROVINCE".equals(cell.Name)){
                    boShuoBean.PROVINCE = cell.Value;
                }else if ("Website".equals(cell.Name)){
                    boShuoBean.Website = cell.Value;
                }else if ("DocCount".equals(cell.Name)){
                    boShuoBean.DocCount = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    boShuoBean.CitedTimes = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    boShuoBean.DownloadedTimes = cell.Value;
                }else if ("NAME_CODE".equals(cell.Name)){
                    boShuoBean.NAME_CODE = cell.Value;
                }else if ("StatisticalRange".equals(cell.Name)){
                    // StatisticalRange is stripped the same way, so the stored value carries no
                    // marker characters.
                    boShuoBean.StatisticalRange = cell.Value.replace("#","").replace("$","");
                }else if ("LOGO".equals(cell.Name)){
                    boShuoBean.LOGO = cell.Value;
                }
            }
        }
        return  boShuoBean;
    }

    /**
     * Single-bean detail parser for BoShuo_DetailBean. Type and a stripped Id come from the row,
     * and the rest comes from cells, Tutor included. With several rows, fields carried by later
     * rows overwrite earlier ones.
     */
    public static BoShuo_DetailBean parseBoShuo_Detail(String content){
        BoShuo_DetailBean boShuo_detailBean = new BoShuo_DetailBean();
        JournalListBean journalListBean = fromJson(content, JournalListBean.class);
        if(journalListBean == null){
            return boShuo_detailBean;
        }

        int resultCount = journalListBean.Count;
        ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
        if(rows == null){
            return boShuo_detailBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            boShuo_detailBean.Type = row.Type;
            // The row Id is stripped. A later row replaces it.
            boShuo_detailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    boShuo_detailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    boShuo_detailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    boShuo_detailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    boShuo_detailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    boShuo_detailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    boShuo_detailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    boShuo_detailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    boShuo_detailBean.Creator = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    boShuo_detailBean.CreatorCode = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    boShuo_detailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    boShuo_detailBean.Source = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    boShuo_detailBean.SourceCode = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    boShuo_detailBean.TableName = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    boShuo_detailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    boShuo_detailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    boShuo_detailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    boShuo_detailBean.KeyWords = cell.Value;
                }else if ("Tutor".equals(cell.Name)){
                    boShuo_detailBean.Tutor = cell.Value;
                }

            }
        }
        return  boShuo_detailBean;
    }

    /**
     * List form of parseBoShuo_Detail with the same cell mapping. It creates a new bean per row,
     * so rows no longer overwrite each other and the result has one entry per row. An empty list
     * comes back when decoding fails or Rows is missing.
     */
    public static ArrayList<BoShuo_DetailBean> parseBoShuoDetailBeanList(String content){
        ArrayList<BoShuo_DetailBean> result = new ArrayList<>();

        JournalListBean journalListBean = fromJson(content, JournalListBean.class);
        if(journalListBean == null){
            return result;
        }

        int resultCount = journalListBean.Count;
        ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){

            // A new bean is created at the top of each row, which is what keeps rows independent.
            BoShuo_DetailBean boShuo_detailBean = new BoShuo_DetailBean();
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            boShuo_detailBean.Type = row.Type;
            // replace is called on row.Id, so each row must carry an Id. For example "#T7$"
            // becomes "T7".
            boShuo_detailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    boShuo_detailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    boShuo_detailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    boShuo_detailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    boShuo_detailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    boShuo_detailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    boShuo_detailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    boShuo_detailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    boShuo_detailBean.Creator = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    boShuo_detailBean.CreatorCode = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    boShuo_detailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    boShuo_detailBean.Source = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    boShuo_detailBean.SourceCode = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    boShuo_detailBean.TableName = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    boShuo_detailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    boShuo_detailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    boShuo_detailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    boShuo_detailBean.KeyWords = cell.Value;
                }else if ("Tutor".equals(cell.Name)){
                    boShuo_detailBean.Tutor = cell.Value;
                }

            }
            result.add(boShuo_detailBean);
        }
        return  result;
    }

    /**
     * Single-bean detail parser for Journal_DetailBean covering the widest journal mapping:
     * identifiers, counts, conference fields, Fund, ClcCode, DOI, publisher data and the full-text
     * snapshot. Type and a stripped Id come from the row, and later rows overwrite earlier values
     * field by field.
     */
    public static Journal_DetailBean parseJournal_Detail(String content){
        Journal_DetailBean journal_DetailBean = new Journal_DetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return journal_DetailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return journal_DetailBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            journal_DetailBean.Type = row.Type;
            // The row Id is stripped of '#' and '$'. Only FileName among the cells gets the same
            // treatment.
            journal_DetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    // The FileName is stripped. Source and every other cell value are stored
                    // verbatim in this method.
                    journal_DetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    journal_DetailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    journal_DetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    journal_DetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    journal_DetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    journal_DetailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    journal_DetailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    journal_DetailBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    journal_DetailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    journal_DetailBean.Source = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    journal_DetailBean.SourceCode = cell.Value;
                }else if ("Year".equals(cell.Name)){
                    journal_DetailBean.Year = cell.Value;
                }else if ("YearIssue".equals(cell.Name)){
                    journal_DetailBean.YearIssue = cell.Value;
                }else if ("Issue".equals(cell.Name)){
                    journal_DetailBean.Issue = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    journal_DetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    journal_DetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    journal_DetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    journal_DetailBean.KeyWords = cell.Value;
                }else if ("ISSN".equals(cell.Name)){
                    journal_DetailBean.ISSN = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    journal_DetailBean.CreatorCode = cell.Value;
                }else if ("IsPublishAhead".equals(cell.Name)){
                    journal_DetailBean.IsPublishAhead = cell.Value;
                }else if ("CoreJournal".equals(cell.Name)){
                    journal_DetailBean.CoreJournal = cell.Value;
                }else if ("JournalDbCodes".equals(cell.Name)){
                    journal_DetailBean.JournalDbCodes = cell.Value;
                }else if ("Fund".equals(cell.Name)){
                    journal_DetailBean.Fund = cell.Value;
                }else if ("ClcCode".equals(cell.Name)){
                    journal_DetailBean.ClcCode = cell.Value;
                }else if ("ConferenceName".equals(cell.Name)){
                    journal_DetailBean.ConferenceName = cell.Value;
                }else if ("ConferenceDate".equals(cell.Name)){
                    journal_DetailBean.ConferenceDate = cell.Value;
                }else if ("ConferenceVenue".equals(cell.Name)){
                    journal_DetailBean.ConferenceVenue = cell.Value;
                }else if ("Tutor".equals(cell.Name)){
                    journal_DetailBean.Tutor = cell.Value;
                }else if ("DOI".equals(cell.Name)){
                    journal_DetailBean.DOI = cell.Value;
                }else if ("Publisher".equals(cell.Name)){
                    journal_DetailBean.Publisher = cell.Value;
                }else if ("PublishedYear".equals(cell.Name)){
                    journal_DetailBean.PublishedYear = cell.Value;
                }else if ("IssueNo".equals(cell.Name)){
                    journal_DetailBean.IssueNo = cell.Value;
                }else if ("PageRange".equals(cell.Name)){
                    journal_DetailBean.PageRange = cell.Value;
                }else if ("VersionNo".equals(cell.Name)){
                    journal_DetailBean.VersionNo = cell.Value;
                }else if ("SubTitle".equals(cell.Name)){
                    journal_DetailBean.SubTitle = cell.Value;
                }else if ("FullTextSnapshot".equals(cell.Name)){
                    journal_DetailBean.FullTextSnapshot = cell.Value;
                }
            }
        }
        return  journal_DetailBean;
    }

    /**
     * Single-bean detail parser for Literature_DetailBean. It reads every name parseJournal_Detail
     * reads, plus FILETYPE, DegreeGrantedInstitutionCode, Language, Explain and LiteratureStatus.
     * Unlike parseJournal_Detail, it also strips the Source value.
     */
    public static Literature_DetailBean parseLiterature_Detail(String content){
        Literature_DetailBean literature_DetailBean = new Literature_DetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return literature_DetailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return literature_DetailBean;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            literature_DetailBean.Type = row.Type;
            // replace is called on row.Id, so each row must carry an Id. Later rows replace it.
            literature_DetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    literature_DetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    literature_DetailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    literature_DetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    literature_DetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    literature_DetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    literature_DetailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    literature_DetailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    literature_DetailBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    literature_DetailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    // The Source is stripped of '#' and '$' here, while the list variant
                    // parseLiterature_DetailBeanList stores it verbatim.
                    literature_DetailBean.Source = cell.Value.replace("#","").replace("$","");
                }else if ("SourceCode".equals(cell.Name)){
                    literature_DetailBean.SourceCode = cell.Value;
                }else if ("Year".equals(cell.Name)){
                    literature_DetailBean.Year = cell.Value;
                }else if ("YearIssue".equals(cell.Name)){
                    literature_DetailBean.YearIssue = cell.Value;
                }else if ("Issue".equals(cell.Name)){
                    literature_DetailBean.Issue = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    literature_DetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    literature_DetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    literature_DetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    literature_DetailBean.KeyWords = cell.Value;
                }else if ("ISSN".equals(cell.Name)){
                    literature_DetailBean.ISSN = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    literature_DetailBean.CreatorCode = cell.Value;
                }else if ("IsPublishAhead".equals(cell.Name)){
                    literature_DetailBean.IsPublishAhead = cell.Value;
                }else if ("CoreJournal".equals(cell.Name)){
                    literature_DetailBean.CoreJournal = cell.Value;
                }else if ("JournalDbCodes".equals(cell.Name)){
                    literature_DetailBean.JournalDbCodes = cell.Value;
                }else if ("Fund".equals(cell.Name)){
                    literature_DetailBean.Fund = cell.Value;
                }else if ("ClcCode".equals(cell.Name)){
                    literature_DetailBean.ClcCode = cell.Value;
                }else if ("ConferenceName".equals(cell.Name)){
                    literature_DetailBean.ConferenceName = cell.Value;
                }else if ("ConferenceDate".equals(cell.Name)){
                    literature_DetailBean.ConferenceDate = cell.Value;
                }else if ("ConferenceVenue".equals(cell.Name)){
                    literature_DetailBean.ConferenceVenue = cell.Value;
                }else if ("Tutor".equals(cell.Name)){
                    literature_DetailBean.Tutor = cell.Value;
                }else if ("DOI".equals(cell.Name)){
                    literature_DetailBean.DOI = cell.Value;
                }else if ("Publisher".equals(cell.Name)){
                    literature_DetailBean.Publisher = cell.Value;
                }else if ("PublishedYear".equals(cell.Name)){
                    literature_DetailBean.PublishedYear = cell.Value;
                }else if ("IssueNo".equals(cell.Name)){
                    literature_DetailBean.IssueNo = cell.Value;
                }else if ("PageRange".equals(cell.Name)){
                    literature_DetailBean.PageRange = cell.Value;
                }else if ("VersionNo".equals(cell.Name)){
                    literature_DetailBean.VersionNo = cell.Value;
                }else if ("SubTitle".equals(cell.Name)){
                    literature_DetailBean.SubTitle = cell.Value;
                }else if ("FullTextSnapshot".equals(cell.Name)){
                    literature_DetailBean.FullTextSnapshot = cell.Value;
                }else if("FILETYPE".equals(cell.Name)){
                    // The upper-case FILETYPE is matched exactly, and a mixed-case spelling is
                    // ignored.
                    literature_DetailBean.FILETYPE = cell.Value;
                }else if("DegreeGrantedInstitutionCode".equals(cell.Name)){
                    literature_DetailBean.DegreeGrantedInstitutionCode = cell.Value;
                }else if ("Language".equals(cell.Name)){
                    literature_DetailBean.Language = cell.Value;
                }else if ("Explain".equals(cell.Name)){
                    literature_DetailBean.Explain = cell.Value;
                }else if ("LiteratureStatus".equals(cell.Name)) {
                    literature_DetailBean.LiteratureStatus = cell.Value;
                }
            }
        }
        return  literature_DetailBean;
    }



    /**
     * Collects SYS_VSM, SubjectCode and FileName from the cells into one
     * LiteratureSimilarParamBean. It ignores the row Type, the row Id and Count. With several
     * rows, each field holds the value from the last row that carried it.
     */
    public static LiteratureSimilarParamBean parse2LiteratureSimilarParamBean(String content){
        LiteratureSimilarParamBean result = new LiteratureSimilarParamBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo>  cells = row.Cells;
            for(JournalListBean.JournalInfo cell : cells){
                if( "SYS_VSM".equals(cell.Name)){
                    result.SYS_VSM = cell.Value;
                }else if("SubjectCode".equals(cell.Name)){
                    result.SubjectCode = cell.Value;
                }else if("FileName".equals(cell.Name)){
                    // The FileName goes through getValidText instead of the '#'/'$' replacement
                    // the other parsers apply to file names.
                    result.FileName = ODataFieldValueUtil.getValidText(cell.Value);
                }
            }
        }

        return result;
    }

    /**
     * List form of parseLiterature_Detail with a new bean per row. Source is stored verbatim here,
     * and Language and Explain cells are not read, so those fields stay unset. An empty list comes
     * back when decoding fails or Rows is missing.
     */
    public static  ArrayList<Literature_DetailBean> parseLiterature_DetailBeanList(String content){
        ArrayList<Literature_DetailBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            Literature_DetailBean literature_DetailBean = new Literature_DetailBean();
            literature_DetailBean.Type = row.Type;
            // replace is called on row.Id, so each row must carry an Id.
            literature_DetailBean.Id = row.Id.replace("#","").replace("$","");


            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    literature_DetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    literature_DetailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    literature_DetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    literature_DetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    literature_DetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    literature_DetailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    literature_DetailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    literature_DetailBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    literature_DetailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    literature_DetailBean.Source = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    literature_DetailBean.SourceCode = cell.Value;
                }else if ("Year".equals(cell.Name)){
                    literature_DetailBean.Year = cell.Value;
                }else if ("YearIssue".equals(cell.Name)){
                    literature_DetailBean.YearIssue = cell.Value;
                }else if ("Issue".equals(cell.Name)){
                    literature_DetailBean.Issue = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    literature_DetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    literature_DetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    literature_DetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    literature_DetailBean.KeyWords = cell.Value;
                }else if ("ISSN".equals(cell.Name)){
                    literature_DetailBean.ISSN = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    literature_DetailBean.CreatorCode = cell.Value;
                }else if ("IsPublishAhead".equals(cell.Name)){
                    literature_DetailBean.IsPublishAhead = cell.Value;
                }else if ("CoreJournal".equals(cell.Name)){
                    literature_DetailBean.CoreJournal = cell.Value;
                }else if ("JournalDbCodes".equals(cell.Name)){
                    literature_DetailBean.JournalDbCodes = cell.Value;
                }else if ("Fund".equals(cell.Name)){
                    literature_DetailBean.Fund = cell.Value;
                }else if ("ClcCode".equals(cell.Name)){
                    literature_DetailBean.ClcCode = cell.Value;
                }else if ("ConferenceName".equals(cell.Name)){
                    literature_DetailBean.ConferenceName = cell.Value;
                }else if ("ConferenceDate".equals(cell.Name)){
                    literature_DetailBean.ConferenceDate = cell.Value;
                }else if ("ConferenceVenue".equals(cell.Name)){
                    literature_DetailBean.ConferenceVenue = cell.Value;
                }else if ("Tutor".equals(cell.Name)){
                    literature_DetailBean.Tutor = cell.Value;
                }else if ("DOI".equals(cell.Name)){
                    literature_DetailBean.DOI = cell.Value;
                }else if ("Publisher".equals(cell.Name)){
                    literature_DetailBean.Publisher = cell.Value;
                }else if ("PublishedYear".equals(cell.Name)){
                    literature_DetailBean.PublishedYear = cell.Value;
                }else if ("IssueNo".equals(cell.Name)){
                    literature_DetailBean.IssueNo = cell.Value;
                }else if ("PageRange".equals(cell.Name)){
                    literature_DetailBean.PageRange = cell.Value;
                }else if ("VersionNo".equals(cell.Name)){
                    literature_DetailBean.VersionNo = cell.Value;
                }else if ("SubTitle".equals(cell.Name)){
                    literature_DetailBean.SubTitle = cell.Value;
                }else if ("FullTextSnapshot".equals(cell.Name)){
                    literature_DetailBean.FullTextSnapshot = cell.Value;
                }else if ("FILETYPE".equals(cell.Name)){
                    literature_DetailBean.FILETYPE = cell.Value;
                }else if ("DegreeGrantedInstitutionCode".equals(cell.Name)){
                    literature_DetailBean.DegreeGrantedInstitutionCode = cell.Value;
                }else if ("LiteratureStatus".equals(cell.Name)) {
                    literature_DetailBean.LiteratureStatus = cell.Value;
                }
            }
            // Every row adds one bean, so the result size equals Rows.size().
            result.add(literature_DetailBean);
        }
        return result;
    }






    /**
     * Single-bean detail parser for PatentDetailBean. The row's Type, the row's Id, and the
     * FileName and Source cells are all stripped of '#' and '$'. The remaining patent cells, such
     * as the application and publication numbers and dates, applicant, address and claims, are
     * stored verbatim. Later rows overwrite earlier ones.
     */
    public static PatentDetailBean parsePatentDetail(String content){
        PatentDetailBean patentDetailBean = new PatentDetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return patentDetailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return patentDetailBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            // Unlike most detail parsers, the Type is stripped too, so each row needs a non-null
            // Type as well as an Id.
            patentDetailBean.Type = row.Type.replace("#","").replace("$","");
            patentDetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    patentDetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    patentDetailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    patentDetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    patentDetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    patentDetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    patentDetailBean.Title = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    patentDetailBean.Creator = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    patentDetailBean.CreatorCode = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    // The Source is stripped. For example "#Office$" becomes "Office".
                    patentDetailBean.Source = cell.Value.replace("#","").replace("$","");
                }else if ("SourceCode".equals(cell.Name)){
                    patentDetailBean.SourceCode = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    patentDetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    patentDetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    patentDetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    patentDetailBean.KeyWords = cell.Value;
                }else if ("ApplicationNumber".equals(cell.Name)){
                    patentDetailBean.ApplicationNumber = cell.Value;
                }else if ("PublicationNumber".equals(cell.Name)){
                    patentDetailBean.PublicationNumber = cell.Value;
                }else if ("ApplicationDate".equals(cell.Name)){
                    patentDetailBean.ApplicationDate = cell.Value;
                }else if ("PublicationDate".equals(cell.Name)){
                    patentDetailBean.PublicationDate = cell.Value;
                }else if ("Applicant".equals(cell.Name)){
                    patentDetailBean.Applicant = cell.Value;
                }else if ("Address".equals(cell.Name)){
                    patentDetailBean.Address = cell.Value;
                }else if ("ProvinceCode".equals(cell.Name)){
                    patentDetailBean.ProvinceCode = cell.Value;
                }else if ("IndependentClaim".equals(cell.Name)){
                    patentDetailBean.IndependentClaim = cell.Value;
                }else if ("MainClaspatentse".equals(cell.Name)){
                    patentDetailBean.MainClaspatentse = cell.Value;
                }else if ("Claspatente".equals(cell.Name)){
                    patentDetailBean.Claspatente = cell.Value;
                }else if("FILETYPE".equals(cell.Name)){
                    patentDetailBean.FILETYPE = cell.Value;
                }



            }
        }
        return  patentDetailBean;
    }

    /**
     * Single-bean detail parser for StandardDetailBean. Type, Id, FileName and Source are
     * stripped, and the remaining cells, including classification numbers, drafting unit and
     * implementation date, are stored verbatim. Later rows overwrite earlier ones.
     */
    public static StandardDetailBean parseStandardDetail(String content){
        StandardDetailBean standardDetailBean = new StandardDetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);

        if(bean == null){
            return standardDetailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return standardDetailBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            // The row Type and Id are both stripped, so both must be present on every row.
            standardDetailBean.Type = row.Type.replace("#","").replace("$","");
            standardDetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    standardDetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    standardDetailBean.FileSize = cell.Value;
                }
                else if ("FILETYPE".equals(cell.Name)){
                    standardDetailBean.FILETYPE = cell.Value;
                }
                else if ("PageCount".equals(cell.Name)){
                    standardDetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    standardDetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    standardDetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    standardDetailBean.Title = cell.Value;
                }
                else if ("Creator".equals(cell.Name)){
                    standardDetailBean.Creator = cell.Value;
                }
                else if ("CreatorCode".equals(cell.Name)){
                    standardDetailBean.CreatorCode = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    standardDetailBean.Source = cell.Value.replace("#","").replace("$","");
                }else if ("SourceCode".equals(cell.Name)){
                    standardDetailBean.SourceCode = cell.Value;
                }
                else if ("Summary".equals(cell.Name)){
                    standardDetailBean.Summary = cell.Value;
                }
                else if ("DownloadedTimes".equals(cell.Name)){
                    standardDetailBean.DownloadedTimes = cell.Value;
                }
                else if ("CitedTimes".equals(cell.Name)){
                    standardDetailBean.CitedTimes = cell.Value;
                }
                else if ("KeyWords".equals(cell.Name)){
                    standardDetailBean.KeyWords = cell.Value;
                }
                else if ("StandardName@EN".equals(cell.Name)){
                    // The cell names carry an '@' language suffix, which a Java field name cannot
                    // hold, so StandardName@EN maps to StandardNameEN and StandardName@CN to
                    // StandardNameCN.
                    standardDetailBean.StandardNameEN = cell.Value;
                }
                else if ("StandardName@CN".equals(cell.Name)){
                    standardDetailBean.StandardNameCN = cell.Value;
                }
                else if ("StandardNo".equals(cell.Name)){
                    standardDetailBean.StandardNo = cell.Value;
                }
                else if ("Country".equals(cell.Name)){
                    standardDetailBean.Country = cell.Value;
                }
                else if ("SubjectWord@CN".equals(cell.Name)){
                    // The same suffix rule applies: SubjectWord@CN fills SubjectWordCN. No English
                    // subject-word cell is read.
                    standardDetailBean.SubjectWordCN = cell.Value;
                }
                else if ("ImplementOrTrialDate".equals(cell.Name)){
                    standardDetailBean.ImplementOrTrialDate = cell.Value;
                }
                else if ("Contributor".equals(cell.Name)){
                    standardDetailBean.Contributor = cell.Value;
                }
                else if ("DraftingUnit".equals(cell.Name)){
                    standardDetailBean.DraftingUnit = cell.Value;
                }
                else if ("ChinaStandardClassificationNo".equals(cell.Name)){
                    standardDetailBean.ChinaStandardClassificationNo = cell.Value;
                }
                else if ("InternationalStandardClassificationNo".equals(cell.Name)){
                    standardDetailBean.InternationalStandardClassificationNo = cell.Value;
                }
                else if ("Language".equals(cell.Name)){
                    standardDetailBean.Language = cell.Value;
                }else if ("LiteratureStatus".equals(cell.Name)) {
                    standardDetailBean.LiteratureStatus = cell.Value;
                }
            }
        }
        return  standardDetailBean;
    }

    /**
     * Single-bean detail parser for AchievementDetailBean. It strips Type, Id, FileName and
     * Source, and reads classification fields, Description, CategoryName, WriteToDBYear and
     * LiteratureStatus verbatim. Later rows overwrite earlier ones.
     */
    public static AchievementDetailBean parseAchievementDetail(String content){
        AchievementDetailBean achievementDetailBean = new AchievementDetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return achievementDetailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return achievementDetailBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            achievementDetailBean.Type = row.Type.replace("#","").replace("$","");
            // replace is called on row.Id, so each row must carry an Id, and on row.Type one line
            // above, so each row must carry a Type too.
            achievementDetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    achievementDetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    achievementDetailBean.FileSize = cell.Value;
                }else if ("FILETYPE".equals(cell.Name)){
                    achievementDetailBean.FILETYPE = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    achievementDetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    achievementDetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    achievementDetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    achievementDetailBean.Title = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    achievementDetailBean.Creator = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    achievementDetailBean.CreatorCode = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    // The Source is stripped of markers in the same way as FileName.
                    achievementDetailBean.Source = cell.Value.replace("#","").replace("$","");
                }else if ("SourceCode".equals(cell.Name)){
                    achievementDetailBean.SourceCode = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    achievementDetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    achievementDetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    achievementDetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    achievementDetailBean.KeyWords = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    achievementDetailBean.Contributor = cell.Value;
                }else if ("ClassCode".equals(cell.Name)){
                    achievementDetailBean.ClassCode = cell.Value;
                }else if ("SubjectClassNumber".equals(cell.Name)){
                    achievementDetailBean.SubjectClassNumber = cell.Value;
                }else if ("Description".equals(cell.Name)){
                    achievementDetailBean.Description = cell.Value;
                }else if ("CategoryName".equals(cell.Name)){
                    achievementDetailBean.CategoryName = cell.Value;
                }else if ("WriteToDBYear".equals(cell.Name)){
                    achievementDetailBean.WriteToDBYear = cell.Value;
                }else if ("LiteratureStatus".equals(cell.Name)) {
                    achievementDetailBean.LiteratureStatus = cell.Value;
                }
            }
        }
        return  achievementDetailBean;
    }


    /**
     * Text-based list parser for LiteratureSimilarBean. Compared with parseLiteratureSimilarList
     * it also reads Year, Issue, PublicationNumber, PublicationDate and StandardNo, and it strips
     * Creator. It creates one bean per row. An empty list comes back when decoding fails or Rows
     * is missing.
     */
    public static ArrayList<LiteratureSimilarBean> parseLiteratureSimilarBean(String content){
        ArrayList<LiteratureSimilarBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }
        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;

        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            LiteratureSimilarBean literatureSimilarBean = new LiteratureSimilarBean();
            literatureSimilarBean.Type = row.Type;
            // replace is called on row.Id, so each row must carry an Id. For example "#L2$"
            // becomes "L2".
            literatureSimilarBean.Id = row.Id.replace("#","").replace("$","");
            for(JournalListBean.JournalInfo cell : cells){
                if( "Date".equals(cell.Name)){
                    literatureSimilarBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    literatureSimilarBean.Title = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    // The Creator is stripped here, for example "#A;B$" becomes "A;B".
                    // parseLiteratureSimilarList stores Creator as received.
                    literatureSimilarBean.Creator = cell.Value.replace("#","").replace("$","");
                }else if ("Contributor".equals(cell.Name)){
                    literatureSimilarBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    literatureSimilarBean.Source = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    literatureSimilarBean.TableName = cell.Value;
                }else if ("FileName".equals(cell.Name)){
                    literatureSimilarBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("Summary".equals(cell.Name)){
                    literatureSimilarBean.Summary = cell.Value;
                }else if ("Year".equals(cell.Name) ){
                    literatureSimilarBean.Year = cell.Value;
                }else if ("PublicationNumber".equals(cell.Name) ){
                    literatureSimilarBean.PublicationNumber = cell.Value;
                }else if ("PublicationDate".equals(cell.Name) ){
                    literatureSimilarBean.PublicationDate = cell.Value;
                }else if ("Issue".equals(cell.Name) ){
                    literatureSimilarBean.Issue = cell.Value;
                }else if ("PublicationNumber".equals(cell.Name) ){
                    literatureSimilarBean.PublicationNumber = cell.Value;
                }else if ("PublicationDate".equals(cell.Name) ){
                    literatureSimilarBean.PublicationDate = cell.Value;
                }else if ("StandardNo".equals(cell.Name) ){
                    literatureSimilarBean.StandardNo = cell.Value;
                }
            }
            // One bean per row is added, so the result matches Rows in length and order.
            result.add(literatureSimilarBean);
        }
        return  result;
    }

    /**
     * Text-based list parser for OtherReferbookBean, with one bean per row holding a stripped Id
     * and five cell values. Its overload that takes a decoded envelope maps the same names but
     * keeps FullTextSnapshot untouched. An empty list comes back when decoding fails or Rows is
     * missing.
     */
    public static ArrayList<OtherReferbookBean> parseOtherReferbookBean(String content){
        ArrayList<OtherReferbookBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }
        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;

        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){

            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            OtherReferbookBean otherReferbookBean = new OtherReferbookBean();
            otherReferbookBean.Type = row.Type;
            // The row Id loses '#' and '$'. replace is called on it, so each row needs an Id.
            otherReferbookBean.Id = row.Id.replace("#","").replace("$","");
            for(JournalListBean.JournalInfo cell : cells){
                if( "FullTextSnapshot".equals(cell.Name)){
                    // The snapshot has '#', '$' and every "<br>" removed, in that order. For
                    // example "ab<br>cd#" becomes "abcd". Other tags are left in place.
                    otherReferbookBean.FullTextSnapshot = cell.Value.replace("#","").replace("$","").replace("<br>","");
                }else if ("ItemWordNumber".equals(cell.Name)){
                    otherReferbookBean.ItemWordNumber = cell.Value;
                }else if ("BookTitle".equals(cell.Name)){
                    otherReferbookBean.BookTitle = cell.Value;
                }else if ("Lemma".equals(cell.Name)){
                    otherReferbookBean.Lemma = cell.Value;
                }else if ("BookId".equals(cell.Name)){
                    otherReferbookBean.BookId = cell.Value;
                }

            }
            result.add(otherReferbookBean);
        }
        return  result;
    }

    /**
     * Builds LiteratureSimilarBean entries for reference lists. Unlike the other
     * similar-literature parsers it ignores row.Type and derives Type from the TableName cell. It
     * creates one bean per row, with a stripped Id and the same date, title, author, source, file,
     * summary, year and issue cells.
     */
    public static ArrayList<LiteratureSimilarBean> parseLiteratureReferBean(String content){
        ArrayList<LiteratureSimilarBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }
        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;

        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            LiteratureSimilarBean literatureSimilarBean = new LiteratureSimilarBean();
            // Only the Id is taken from the row. Type stays unset unless a TableName cell is
            // present.
            literatureSimilarBean.Id = row.Id.replace("#","").replace("$","");
            for(JournalListBean.JournalInfo cell : cells){
                if( "Date".equals(cell.Name)){
                    literatureSimilarBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    literatureSimilarBean.Title = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    literatureSimilarBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    literatureSimilarBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    literatureSimilarBean.Source = cell.Value;
                }else if ("TableName".equals(cell.Name)){
                    // Both "REF" and "ref" are removed wherever they occur. For example "XREF"
                    // becomes "X" and "xref" becomes "x", while a mixed-case "Ref" is kept.
                    literatureSimilarBean.Type = cell.Value.replace("REF","").replace("ref","");
                }else if ("FileName".equals(cell.Name)){
                    // The FileName is stripped of markers. Title, Creator and the other values are
                    // stored as received.
                    literatureSimilarBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("Summary".equals(cell.Name)){
                    literatureSimilarBean.Summary = cell.Value;
                }else if ("Year".equals(cell.Name) ){
                    literatureSimilarBean.Year = cell.Value;
                }else if ("Issue".equals(cell.Name) ){
                    literatureSimilarBean.Issue = cell.Value;
                }
            }
            result.add(literatureSimilarBean);
        }
        return  result;
    }

    /**
     * List form of the journal detail mapping with a new Journal_DetailBean per row. It reads a
     * narrower set of names than parseJournal_Detail: no Year, Issue, Fund, conference, DOI or
     * snapshot cells, so those fields stay unset. An empty list comes back when decoding fails or
     * Rows is missing.
     */
    public static ArrayList<Journal_DetailBean> parseJournalDetailBeanList(String content){
        ArrayList<Journal_DetailBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            Journal_DetailBean journal_DetailBean = new Journal_DetailBean();
            journal_DetailBean.Type = row.Type;
            // replace is called on row.Id, so each row must carry an Id.
            journal_DetailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "FileName".equals(cell.Name)){
                    journal_DetailBean.FileName = cell.Value.replace("#","").replace("$","");
                }else if ("FileSize".equals(cell.Name)){
                    journal_DetailBean.FileSize = cell.Value;
                }else if ("PageCount".equals(cell.Name)){
                    journal_DetailBean.PageCount = cell.Value;
                }else if ("UpdateDate".equals(cell.Name)){
                    journal_DetailBean.UpdateDate = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    journal_DetailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    journal_DetailBean.Title = cell.Value;
                }else if ("Subject".equals(cell.Name)){
                    journal_DetailBean.Subject = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    journal_DetailBean.Creator = cell.Value;
                }else if ("Contributor".equals(cell.Name)){
                    journal_DetailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    journal_DetailBean.Source = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    journal_DetailBean.SourceCode = cell.Value;
                }else if ("YearIssue".equals(cell.Name)){
                    journal_DetailBean.YearIssue = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    journal_DetailBean.Summary = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    journal_DetailBean.DownloadedTimes = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    journal_DetailBean.CitedTimes = cell.Value;
                }else if ("KeyWords".equals(cell.Name)){
                    journal_DetailBean.KeyWords = cell.Value;
                }else if ("ISSN".equals(cell.Name)){
                    journal_DetailBean.ISSN = cell.Value;
                }else if ("CreatorCode".equals(cell.Name)){
                    journal_DetailBean.CreatorCode = cell.Value;
                }else if ("IsPublishAhead".equals(cell.Name)){
                    journal_DetailBean.IsPublishAhead = cell.Value;
                }else if ("CoreJournal".equals(cell.Name)){
                    journal_DetailBean.CoreJournal = cell.Value;
                }else if ("JournalDbCodes".equals(cell.Name)){
                    journal_DetailBean.JournalDbCodes = cell.Value;
                }

            }
            result.add(journal_DetailBean);
        }
        return  result;
    }

    /**
     * Decodes json into an instance of cls with a new Gson on each call. It turns any exception
     * thrown while decoding into null, so a caller's single null check covers malformed text. Gson
     * also returns null for null or empty input, so those cases reach the same check.
     */
    private static <T> T fromJson(String json, Class<T> cls){
        Gson gson = new Gson();
        // The result starts as null and stays null whenever fromJson throws.
        T result = null;
        try{
            result = gson.fromJson(json, cls);
        }catch (Exception e){
            // malformed input yields null
        }
        return result;
    }

    /**
     * Creates one MeetBean per row directly from GsonUtils.parse2Class. Whatever parse2Class
     * returns for a row is added without a null check, and the row's Type and Id are not applied.
     * An empty list comes back when decoding fails or Rows is missing.
     */
    public static List<MeetBean> parseMeetBean_List(String content){
        List<MeetBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            MeetBean meetBean = GsonUtils.parse2Class(cells, MeetBean.class);
            // Each row contributes exactly one entry, so the list is as long as Rows.
            result.add(meetBean);
        }

        return result;
    }

    /**
     * Same shape as parseMeetBean_List, producing ProjectsBean entries. It adds parse2Class's
     * result per row as returned and applies no row Type, Id or title cleaning.
     */
    public static List<ProjectsBean> parseProjectsBean_List(String content){
        List<ProjectsBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            ProjectsBean projectsBean = GsonUtils.parse2Class(cells, ProjectsBean.class);
            result.add(projectsBean);
        }

        return result;
    }

    /**
     * Fills one PatentBean from every row. The cell names map onto the bean's lower-case fields:
     * ApplicationDate to applyDate, PublicationDate to openDate, Applicant to applyPerson and
     * FirstAuthor to inventor. The row Id and the FileName cell are stripped of '#' and '$', and
     * later rows overwrite earlier ones.
     */
    public static PatentBean parsePatentBean(String content){
        PatentBean patentBean = new PatentBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return patentBean;
        }


        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return patentBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            patentBean.type = row.Type;
            // The Id is stripped here, while parseInventorPatent and parseOrgPatent store the Id
            // cell verbatim.
            patentBean.id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    patentBean.tittle = cell.Value;
                }else if ("ApplicationDate".equals(cell.Name)){
                    patentBean.applyDate = cell.Value;
                }else if ("PublicationDate".equals(cell.Name)){
                    patentBean.openDate = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    patentBean.cited = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    patentBean.download = cell.Value;
                }
                else if ("PageCount".equals(cell.Name)){
                    patentBean.page = cell.Value;
                }
                else if ("Applicant".equals(cell.Name)){
                    patentBean.applyPerson = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    patentBean.summary = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    patentBean.source = cell.Value;
                }else if ("FirstAuthor".equals(cell.Name)){
                    // FirstAuthor fills inventor. Creator fills the separate creator field below,
                    // so the two can differ.
                    patentBean.inventor = cell.Value;
                }else if ("SourceCode".equals(cell.Name)){
                    patentBean.sourceCode = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    patentBean.creator = cell.Value;
                }
                else if ("Contributor".equals(cell.Name)){
                    patentBean.contributor = cell.Value;
                }
                else if ("ContributorCode".equals(cell.Name)){
                    patentBean.contributorCode = cell.Value;
                }
                else if ("FileName".equals(cell.Name)){
                    // The FileName is stripped. For example "#P3$" becomes "P3".
                    patentBean.fileName = cell.Value.replace("#","").replace("$","");
                }
            }
        }
        return  patentBean;
    }

    /**
     * Fills one PublicationJournalBean from every row. The row gives Type and a stripped Id, and
     * the cells give titles in several forms, identifiers, counts, impact factors and database
     * codes. Later rows overwrite earlier ones.
     */
    public static PublicationJournalBean parseJournalBean(String content){
        PublicationJournalBean publicationJournalBean= new PublicationJournalBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return publicationJournalBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return publicationJournalBean;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            publicationJournalBean.Type = row.Type;
            publicationJournalBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "Title".equals(cell.Name)){
                    publicationJournalBean.Title = cell.Value;
                }else if ("Title@EN".equals(cell.Name)){
                    // Cell names with an '@' suffix map to underscore fields, so Title@EN fills
                    // Title_EN and, further down, Title@PY fills Title_PY.
                    publicationJournalBean.Title_EN = cell.Value;
                }else if ("Author".equals(cell.Name)){
                    publicationJournalBean.Author = cell.Value;
                }else if ("Type".equals(cell.Name)){
                    // A cell named Type fills Cyc, not Type, so the row-level Type set above is
                    // not overwritten here.
                    publicationJournalBean.Cyc = cell.Value;
                }else if ("ISSN".equals(cell.Name)){
                    publicationJournalBean.ISSN = cell.Value;
                }else if ("CN".equals(cell.Name)){
                    publicationJournalBean.CN = cell.Value;
                }else if ("Province".equals(cell.Name)){
                    publicationJournalBean.Province = cell.Value;
                }else if ("Language".equals(cell.Name)){
                    publicationJournalBean.Language = cell.Value;
                }else if ("MailCode".equals(cell.Name)){
                    publicationJournalBean.MailCode = cell.Value;
                }else if ("CreateDate".equals(cell.Name)){
                    publicationJournalBean.CreateDate = cell.Value;
                }else if ("CitedTimes".equals(cell.Name)){
                    publicationJournalBean.CitedTimes = cell.Value;
                }else if ("DocCount".equals(cell.Name)){
                    publicationJournalBean.DocCount = cell.Value;
                }else if ("DownloadedTimes".equals(cell.Name)){
                    publicationJournalBean.DownloadedTimes = cell.Value;
                }else if ("IsPublishAhead".equals(cell.Name)){
                    publicationJournalBean.IsPublishAhead = cell.Value;
                }else if ("CoreJournal".equals(cell.Name)){
                    publicationJournalBean.CoreJournal = cell.Value;
                }else if ("JournalDbCodes".equals(cell.Name)){
                    publicationJournalBean.JournalDbCodes = cell.Value;
                }else if ("Size".equals(cell.Name)){
                    publicationJournalBean.Size = cell.Value;
                }else if ("CompositeImpactfactor".equals(cell.Name)){
                    publicationJournalBean.CompositeImpactfactor =cell.Value;
                }
                else if ("Impactfactor".equals(cell.Name)){
                    publicationJournalBean.Impactfactor = cell.Value;
                }
                else if ("DbCode".equals(cell.Name)){
                    publicationJournalBean.DbCode = cell.Value;
                }
                else if ("Title@PY".equals(cell.Name)){
                    publicationJournalBean.Title_PY = cell.Value;
                }

            }
        }
        return  publicationJournalBean;
    }

    /**
     * Fills one JournalForeignBean from upper-case cell names, mapping each onto a lower-camel
     * field, for example JTITLE to title and EDITORS to editor. An undecodable text, a null Rows
     * and an empty Rows list all return the new empty bean.
     */
    public static JournalForeignBean parserJournalForeignBean(String content){
        JournalForeignBean foreignBean = new JournalForeignBean();
        JournalListBean bean = fromJson(content,JournalListBean.class);
        if(null == bean)return foreignBean;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        // Both a missing and an empty Rows return here, before the loop is reached.
        if(rows == null || rows.size() <= 0)return foreignBean;
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            // The Id and Type are stored as received, without the '#'/'$' stripping the other
            // detail parsers apply to row.Id.
            foreignBean.id = row.Id;
            foreignBean.type = row.Type;
            // The loop variable here is named data instead of cell, but the matching is the same
            // exact, literal-first comparison.
            for(JournalListBean.JournalInfo data : cells){
                if("CONTENTTYPE".equals(data.Name)){
                    foreignBean.contentType = data.Value;
                }else if("COUNTRYDISTRICT".equals(data.Name)){
                    foreignBean.countryDistrict = data.Value;
                }else if("DESCRIPTION".equals(data.Name)){
                    foreignBean.description = data.Value;
                }else if("EDITORS".equals(data.Name)){
                    foreignBean.editor = data.Value;
                }else if("FREQUENCY".equals(data.Name)){
                    foreignBean.frequency = data.Value;
                }else if("FTLANGUAGE".equals(data.Name)){
                    foreignBean.ftLanguage = data.Value;
                }else if("IMG_URL".equals(data.Name)){
                    foreignBean.imgUrl = data.Value;
                }else if("IMPACTFACTOR".equals(data.Name)){
                    foreignBean.impactFactor = data.Value;
                }else if("ISSN".equals(data.Name)){
                    foreignBean.issn = data.Value;
                }else if("JOURNALURL".equals(data.Name)){
                    foreignBean.journalUrl = data.Value;
                }else if("JTITLE".equals(data.Name)){
                    foreignBean.title = data.Value;
                }else if("NEWOROLD".equals(data.Name)){
                    foreignBean.neworold = data.Value;
                }else if("PUBLISHER".equals(data.Name)){
                    foreignBean.publisher = data.Value;
                }else if("PUBLISHINGAREA".equals(data.Name)){
                    foreignBean.publishingArea = data.Value;
                }else if("SCI".equals(data.Name)){
                    foreignBean.sci = data.Value;
                }else if("SCOPUS".equals(data.Name)){
                    foreignBean.scopus = data.Value;
                }else if("SSCI".equals(data.Name)){
                    foreignBean.ssci = data.Value;
                }else if("AHCI".equals(data.Name)){
                    foreignBean.ahci = data.Value;
                }else if("STARTYEAR".equals(data.Name)){
                    foreignBean.startYear = data.Value;
                }else if("STATUS".equals(data.Name)){
                    foreignBean.status = data.Value;
                }else if("SUBMITADDRESS".equals(data.Name)){
                    foreignBean.submitAddress = data.Value;
                }
            }
        }
        return foreignBean;
    }

    /**
     * Single-bean detail parser for ReferenceBook_DetailBean. The row gives Type and a stripped
     * Id, and the cells give book and item metadata plus FullText and FullTextSnapshot. Only
     * ApplicableName among the cells is stripped of markers, and later rows overwrite earlier
     * ones.
     */
    public static ReferenceBook_DetailBean parseReferenceBook(String content){
        ReferenceBook_DetailBean referenceBook_detailBean = new ReferenceBook_DetailBean();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return referenceBook_detailBean;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return referenceBook_detailBean;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            referenceBook_detailBean.Type = row.Type;
            // replace is called on row.Id, so each row must carry an Id.
            referenceBook_detailBean.Id = row.Id.replace("#","").replace("$","");

            for(JournalListBean.JournalInfo cell : cells){
                if( "ApplicableName".equals(cell.Name)){
                    // ApplicableName loses every '#' and '$'. For example "#Term$" becomes "Term".
                    referenceBook_detailBean.ApplicableName = cell.Value.replace("#","").replace("$","");
                }else if ("Annotations".equals(cell.Name)){
                    referenceBook_detailBean.Annotations = cell.Value;
                }else if ("BookId".equals(cell.Name)){
                    referenceBook_detailBean.BookId = cell.Value;
                }else if ("BookTitle".equals(cell.Name)){
                    referenceBook_detailBean.BookTitle = cell.Value;
                }else if ("CopyrightDate".equals(cell.Name)){
                    referenceBook_detailBean.CopyrightDate = cell.Value;
                }else if ("FullText".equals(cell.Name)){
                    referenceBook_detailBean.FullText = cell.Value;
                }else if ("FullTextSnapshot".equals(cell.Name)){
                    referenceBook_detailBean.FullTextSnapshot = cell.Value;
                }else if ("ItemColumnName".equals(cell.Name)){
                    referenceBook_detailBean.ItemColumnName = cell.Value;
                }else if ("ItemCopyright".equals(cell.Name)){
                    referenceBook_detailBean.ItemCopyright = cell.Value;
                }else if ("ItemLevel".equals(cell.Name)){
                    referenceBook_detailBean.ItemLevel = cell.Value;
                }else if ("ItemTitle".equals(cell.Name)){
                    referenceBook_detailBean.ItemTitle = cell.Value;
                }else if ("ItemComments".equals(cell.Name)){
                    referenceBook_detailBean.ItemComments = cell.Value;
                }else if ("ItemWordNumber".equals(cell.Name)){
                    referenceBook_detailBean.ItemWordNumber = cell.Value;
                }else if ("Lemma".equals(cell.Name)){
                    referenceBook_detailBean.Lemma = cell.Value;
                }else if ("PublicationPlace".equals(cell.Name)){
                    referenceBook_detailBean.PublicationPlace = cell.Value;
                }else if ("PublishedYear".equals(cell.Name)){
                    referenceBook_detailBean.PublishedYear = cell.Value;
                }else if ("Publisher".equals(cell.Name)){
                    referenceBook_detailBean.Publisher = cell.Value;
                }

            }
        }
        return  referenceBook_detailBean;
    }


    /**
     * Overload of the text-based parseOrdinaryReferbookBean list parser that takes an already
     * decoded envelope, which must be non-null. It uses the same names, type and stripped Id, but
     * stores FullTextSnapshot verbatim, with no '#', '$' or "<br>" removal.
     */
    public static ArrayList<OtherReferbookBean> parseOtherReferbookBean(JournalListBean bean){

        ArrayList<OtherReferbookBean> result = new ArrayList<>();

        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }
        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            OtherReferbookBean otherReferbookBean = new OtherReferbookBean();
            otherReferbookBean.Type = row.Type;
            // The row Id is stripped of markers exactly as in the text overload.
            otherReferbookBean.Id = row.Id.replace("#","").replace("$","");
            for(JournalListBean.JournalInfo cell : cells){
                if( "FullTextSnapshot".equals(cell.Name)){
                    // Unlike the text overload, the snapshot keeps any markers and line-break tags
                    // it arrives with.
                    otherReferbookBean.FullTextSnapshot = cell.Value;
                }else if ("ItemWordNumber".equals(cell.Name)){
                    otherReferbookBean.ItemWordNumber = cell.Value;
                }else if ("BookTitle".equals(cell.Name)){
                    otherReferbookBean.BookTitle = cell.Value;
                }else if ("Lemma".equals(cell.Name)){
                    otherReferbookBean.Lemma = cell.Value;
                }else if ("BookId".equals(cell.Name)){
                    otherReferbookBean.BookId = cell.Value;
                }

            }
            result.add(otherReferbookBean);
        }

        return result;
    }



    /**
     * Builds one PxpertBean per row from the EXPERTCODE and EXPERTNAME cells, with false as the
     * third constructor argument. The name and code are gathered across the row's cells and the
     * bean is rebuilt after each cell, so the bean kept reflects every cell of that row. An empty
     * list comes back when decoding fails or Rows is missing.
     */
    public static ArrayList<PxpertBean> parsePxpertBean(String content){
        ArrayList<PxpertBean> result = new ArrayList<>();
        JournalListBean bean = fromJson(content, JournalListBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(JournalListBean.JournalBean row : rows){
            ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
            // Both values start as "" for each row, so a row missing one of the two cells passes
            // "" for it to the constructor.
            String name = "";
            String code = "";
            PxpertBean pxpertBean = null;

            for(JournalListBean.JournalInfo cell : cells){
                if( "EXPERTCODE".equals(cell.Name)){
                    // The code has '#' and '$' removed. The name is kept as received.
                    code = cell.Value.replace("#","").replace("$","");
                }else if("EXPERTNAME".equals(cell.Name)){
                    name  = cell.Value;
                }
                // A bean is built after every cell. For example, cells EXPERTCODE "#E1$" then
                // EXPERTNAME "N" give ("", "E1") after the first cell and ("N", "E1") after the
                // second, and the second is the one added.
                pxpertBean = new PxpertBean(name,code,false);
            }
            result.add(pxpertBean);
        }

        return result;
    }

    /**
     * Decodes into BiaoZhun_SimilarBean, not JournalListBean, and creates one BiaoZhun_DetailBean
     * per row. Each bean also records the envelope's total Count. The TableName cell goes to
     * Subject, and FileName is kept verbatim. An empty list comes back when decoding fails or Rows
     * is missing.
     */
    public static ArrayList<BiaoZhun_DetailBean> parseBaoZhun_Detail(String content){

        ArrayList<BiaoZhun_DetailBean> result = new ArrayList<>();
        BiaoZhun_SimilarBean bean = fromJson(content, BiaoZhun_SimilarBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<BiaoZhun_SimilarBean.SimilarBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(BiaoZhun_SimilarBean.SimilarBean row : rows){
            BiaoZhun_DetailBean biaoZhun_detailBean = new BiaoZhun_DetailBean();
            ArrayList<BiaoZhun_SimilarBean.Bean> cells = row.Cells;
            biaoZhun_detailBean.Type = row.Type;
            // Every bean carries the same total. For example, Count 57 with 10 rows gives ten
            // beans that each hold 57.
            biaoZhun_detailBean.Count = resultCount;
            // The Id starts as the row Id with markers removed, and an Id cell later in the row
            // replaces it.
            biaoZhun_detailBean.Id = row.Id.replace("#","").replace("$","");

            for(BiaoZhun_SimilarBean.Bean cell : cells){
                if( "Id".equals(cell.Name)){
                    // An Id cell overwrites the stripped row Id with its raw value, which is not
                    // stripped.
                    biaoZhun_detailBean.Id = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    biaoZhun_detailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    biaoZhun_detailBean.Title = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    biaoZhun_detailBean.Creator = cell.Value;
                }

                else if ("Contributor".equals(cell.Name)){
                    biaoZhun_detailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    biaoZhun_detailBean.Source = cell.Value;
                }
                else if ("TableName".equals(cell.Name)){
                    // The TableName value is stored in Subject; this bean has no separate
                    // table-name field set here.
                    biaoZhun_detailBean.Subject = cell.Value;
                }else if ("FileName".equals(cell.Name)){
                    // The FileName is stored without '#'/'$' removal, unlike most other parsers in
                    // this class.
                    biaoZhun_detailBean.FileName = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    biaoZhun_detailBean.Summary = cell.Value;
                }
            }
            result.add(biaoZhun_detailBean);
        }

        return result;
    }




    /**
     * Same cell mapping as parseBaoZhun_Detail, and as there each bean records the total Count.
     */
    public static ArrayList<ChengGuo_DetailBean> parseChengGuo_Detail(String content){
        ArrayList<ChengGuo_DetailBean> result = new ArrayList<>();
        BiaoZhun_SimilarBean bean = fromJson(content, BiaoZhun_SimilarBean.class);
        if(bean == null){
            return result;
        }

        int resultCount = bean.Count;
        ArrayList<BiaoZhun_SimilarBean.SimilarBean> rows = bean.Rows;
        if(rows == null){
            return result;
        }

        for(BiaoZhun_SimilarBean.SimilarBean row : rows){
            ChengGuo_DetailBean chengGuo_detailBean = new ChengGuo_DetailBean();
            ArrayList<BiaoZhun_SimilarBean.Bean> cells = row.Cells;
            chengGuo_detailBean.Type = row.Type;
            // The row Id is stripped first and can be replaced verbatim by an Id cell, as in
            // parseBaoZhun_Detail.
            chengGuo_detailBean.Id = row.Id.replace("#","").replace("$","");

            for(BiaoZhun_SimilarBean.Bean cell : cells){
                if( "Id".equals(cell.Name)){
                    // A raw Id cell replaces the stripped row Id.
                    chengGuo_detailBean.Id = cell.Value;
                }else if ("Date".equals(cell.Name)){
                    chengGuo_detailBean.Date = cell.Value;
                }else if ("Title".equals(cell.Name)){
                    chengGuo_detailBean.Title = cell.Value;
                }else if ("Creator".equals(cell.Name)){
                    chengGuo_detailBean.Creator = cell.Value;
                }

                else if ("Contributor".equals(cell.Name)){
                    chengGuo_detailBean.Contributor = cell.Value;
                }else if ("Source".equals(cell.Name)){
                    chengGuo_detailBean.Source = cell.Value;
                }
                else if ("TableName".equals(cell.Name)){
                    // TableName fills Subject, matching parseBaoZhun_Detail.
                    chengGuo_detailBean.Subject = cell.Value;
                }else if ("FileName".equals(cell.Name)){
                    chengGuo_detailBean.FileName = cell.Value;
                }else if ("Summary".equals(cell.Name)){
                    chengGuo_detailBean.Summary = cell.Value;
                }
            }
            // Count is assigned after the cell loop instead of before it. No cell branch writes
            // Count, so each bean still ends up holding the envelope total.
            chengGuo_detailBean.Count = resultCount;
            result.add(chengGuo_detailBean);
        }

        return result;
    }







}
