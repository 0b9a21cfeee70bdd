/*
 * Builds filter strings, field lists and sort orders for queries on meeting, project, journal and
 * literature tables, and passes each set to the inherited commonHandle along with a handler.
 * Methods that take an ODataCallback wrap it in an ODataHandler and turn any exception from
 * commonHandle into callback.onFail with the exception message. Methods that take an android
 * Handler pass it straight through and let UnsupportedEncodingException reach the caller. Every
 * public method calls initCommonMapData, either directly or through the method it delegates to.
 * Several filters add a date bound worked out from the current time in seconds and formatted as
 * yyyyMMdd.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.List;

public class HomeODataUtil extends BaseODataUtil {
    /**
     * Passes null as the field, so the meeting query runs without a filter and pagesize is used as
     * the row count from offset 0.
     */
    public static void getHomeNoLoginMeetData(int pagesize, ODataCallback callback) {
        getHome_MeetingData(null, pagesize, callback);
    }

    /**
     * A non-empty filed such as "A1" gives the filter CODE2 eq '?A1', and null or empty leaves the
     * filter empty. page is sent as the row count with offset 0, newest REGISTERDATETIME first, so
     * each call returns the leading rows rather than a later page.
     */
    public static void getHome_MeetingData(String filed, int page,
                                           ODataCallback callback) {
        initCommonMapData();
        String query = "";
        if (!TextUtils.isEmpty(filed)) {
            query = "CODE2 eq '?" + filed + "'";
        }

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("MMEETING", "CLASS,CONFERENCEENGLISHNAME,CONFERENCENAME,NO,SPONSORUNIT,BEGINDATE,ENDDATE,COUNTRY,PROVINCE,CITY,LINKMAN,TELEPHONE,MOBILETELEPHONE,ADDRESS,POSTALCODE,FAX,CONTENTARRANGE,INTRODUCE",
                    query, "", "REGISTERDATETIME desc", 0, page, handler);
        } catch (Exception e) {
            // With a null callback the exception is dropped and nothing is reported.
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Same shape as the meeting query, but it filters on CLASS and sorts by UpdateDate. For
     * example, filed "B2" gives CLASS eq '?B2'.
     */
    public static void getHome_ProjectsData(String filed, int page,
                                            ODataCallback callback) {
        initCommonMapData();
        String query = "";
        if (!TextUtils.isEmpty(filed)) {
            query = "CLASS eq '?" + filed + "'";
        }

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("MPROJECTS", "Id,Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName,UpdateDate",
                    query, "", "UpdateDate desc", 0, page, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    public static void getHomeNoLoginProjectsData(int pagesize,
                                                  ODataCallback callback) {
        // initCommonMapData runs here and again inside getHome_ProjectsData. The projects query
        // then runs unfiltered with pagesize rows from offset 0.
        initCommonMapData();
        getHome_ProjectsData(null, pagesize, callback);
    }

    /**
     * The code is quoted without the '?' prefix the other filters use, for example CODE eq 'C01'.
     * The Handler goes straight to commonHandle, and UnsupportedEncodingException reaches the
     * caller.
     */
    public static void getHomeFastNewsCount(Handler handler, String industryCatagoryCode) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "CODE eq '" + industryCatagoryCode + "'";
        commonHandle("XKCLS", "UPDATECOUNT,ALLCOUNT,FOREIGNUPDATECOUNT,FOREIGNALLCOUNT", query, "", "", 0, length, handler);
    }


    /**
     * Matches getLoginFastNewData except that it selects and sorts by UpdateTime instead of
     * UpdateDate.
     */
    public static void getLoginFastNewDataTemp(Handler handler, String database, String industryCatagoryCode, int pageSize) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "IndustryCatagoryCode eq '?" + industryCatagoryCode + "'";
        commonHandle(database, "UpdateTime,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,FILETYPE,Creator,Title,Source,FileName,Year,Issue,SourceCode,Date,FileSize,Id,Source,Type,Contributor,YearIssue,Publisher",
                query, "", "UpdateTime desc", 0, pageSize, handler);
    }


    public static void getLoginFastNewData(Handler handler, String database, String industryCatagoryCode, int pageSize) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "IndustryCatagoryCode eq '?" + industryCatagoryCode + "'";
        commonHandle(database, "UpdateDate,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,FILETYPE,Creator,Title,Source,FileName,Year,Issue,SourceCode,Date,FileSize,Id,Source,Type,Contributor,YearIssue,Publisher",
                query, "", "UpdateDate desc", 0, pageSize, handler);
    }

    /**
     * Adds a lower bound on Date six 30-day months back: 6*30*24*60*60 = 15,552,000 seconds, or
     * 180 days. The bound is appended to the subject filter with and.
     */
    public static void getLoginFastNewENData(Handler handler, String database, String industryCatagoryCode, int pageSize) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "IndustryCatagoryCode eq '?" + industryCatagoryCode + "'";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // The subtraction happens in seconds before *1000L widens the value to long milliseconds.
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
        // formatted directly in the default time zone.
        String dateString = " and Date Ge "+simpleDateFormat.format(Long.valueOf((CommonUtils.getCurrentTimeAsSecond()-6*30*24*60*60)*1000L));
        query +=dateString;
        commonHandle(database, "UpdateDate,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,FILETYPE,Creator,Title,Source,FileName,Year,Issue,SourceCode,Date,FileSize,Id,Source,Type,Contributor,YearIssue,Publisher",
                query, "", "UpdateDate desc", 0, pageSize, handler);
    }


    /**
     * This method and getCreatorLiteraData only build a ?-prefixed eq term and hand it to
     * getCommonLiteraData, which adds the date bound and the paging.
     */
    public static void getSubjectLitertureData(String database, String subjectCode,
                                               int page, int pagesize, ODataCallback callback) {
        String query = "IndustryCatagoryCode eq '?" + subjectCode + "'";
        getCommonLiteraData(database, query, page, pagesize, callback);
    }

    public static void getCreatorLiteraData(String database, String creatorCode,
                                            int page, int pagesize, ODataCallback callback) {
        String query = "CreatorCode eq '?" + creatorCode + "'";
        getCommonLiteraData(database, query, page, pagesize, callback);
    }

    /**
     * Appends a two-day bound on UpdateDate (2*24*60*60 = 172,800 seconds), so the incoming query
     * must already hold a term for the leading and to join. Paging starts at 1: page 3 with
     * pagesize 10 skips (3-1)*10 = 20 rows.
     */
    @Deprecated
    public static void getCommonLiteraData(String database, String query,
                                           int page, int pagesize, ODataCallback callback) {
        initCommonMapData();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateString = " and UpdateDate Ge "+simpleDateFormat.format(Long.valueOf((CommonUtils.getCurrentTimeAsSecond()-2*24*60*60)*1000L));
        query +=dateString;

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle(database, "UpdateDate,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,FILETYPE,Creator,Title,Source,FileName,Year,Issue,SourceCode,Date,FileSize,Id,Source,Type,Contributor,YearIssue,Publisher,CreatorCode",
                    query, "", "UpdateDate desc", (page - 1) * pagesize, pagesize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Adds no date bound, and the trailing space only pads the filter. It selects and sorts by
     * UpdateTime and skips (page-1)*pagesize rows, so page 1 starts at offset 0.
     */
    public static void getCommonCNLiteraDataTemp(String database, String query,
                                                 int page, int pagesize, ODataCallback callback) {
        initCommonMapData();
        query += " ";

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle(database, "UpdateTime,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,FILETYPE,Creator,Title,Source,FileName,Year,Issue,ISSUE,SourceCode,Date,FileSize,Id,Type,Contributor,YearIssue,Publisher,CreatorCode",
                    query, "", "UpdateTime desc", (page - 1) * pagesize, pagesize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Uses the same two-day UpdateDate bound and 1-based paging as getCommonLiteraData. Its field
     * list adds ISSUE and leaves out the second Source.
     */
    public static void getCommonCNLiteraData(String database, String query,
                                             int page, int pagesize, ODataCallback callback) {
        initCommonMapData();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateString = " and UpdateDate Ge "+simpleDateFormat.format(Long.valueOf((CommonUtils.getCurrentTimeAsSecond()-2*24*60*60)*1000L));
        query +=dateString;

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle(database, "UpdateDate,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,FILETYPE,Creator,Title,Source,FileName,Year,Issue,ISSUE,SourceCode,Date,FileSize,Id,Type,Contributor,YearIssue,Publisher,CreatorCode",
                    query, "", "UpdateDate desc", (page - 1) * pagesize, pagesize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Uses the 180-day bound on Date instead of the two-day bound on UpdateDate. Page 2 with
     * pagesize 10 skips 10 rows.
     */
    public static void getCommonENLiteraData(String database, String query,
                                             int page, int pagesize, ODataCallback callback) {
        initCommonMapData();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateString = " and Date Ge "+simpleDateFormat.format(Long.valueOf((CommonUtils.getCurrentTimeAsSecond()-6*30*24*60*60)*1000L));
        query +=dateString;

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle(database, "UpdateDate,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,FILETYPE,Creator,Title,Source,FileName,Year,Issue,SourceCode,Date,FileSize,Id,Source,Type,Contributor,YearIssue,Publisher,CreatorCode",
                    query, "", "UpdateDate desc", (page - 1) * pagesize, pagesize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * @param database  数据库名
     * @param cusShows  指定返回字段
     * @param filter    odata过滤字段
     * @param groupby   分组
     * @param orderBy   排序
     * @param pageIndex 页码，从1开始
     * @param pageSize  返回数据量
     */
    public static void getCommonData(String database, String cusShows, String filter,
                                     String groupby, String orderBy, int pageIndex, int pageSize,ODataCallback callback) {
        initCommonMapData();
        ODataHandler handler = new ODataHandler(callback);
        // pageIndex 1 gives skip 0, and pageIndex 4 with pageSize 20 gives skip 60.
        int skipCount = (pageIndex - 1) * pageSize;

        try {
            commonHandle(database, cusShows, filter, groupby, orderBy, skipCount, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Starts from TAG=2 and IsPublishAhead=Y and ORs the subject codes inside one pair of
     * parentheses. ["A","B"] gives "... and (SubjectCode = A or SubjectCode = B)", and an empty
     * list keeps only the base terms. Codes go in unquoted. The list must be non-null, because
     * size() runs before the try.
     */
    public static void getCNKIFirstPub(List<String> mSubjectCodeList, String database, int pageIndex, int pageSize, ODataCallback callback) {
        initCommonMapData();
        StringBuilder query = new StringBuilder();
        query.append("TAG=2 and IsPublishAhead=Y ");
        if (mSubjectCodeList.size() > 0) {
            query.append(" and (");
        }
        for (int i = 0; i < mSubjectCodeList.size(); i++) {
            query.append("SubjectCode = " + mSubjectCodeList.get(i));
            if (i < mSubjectCodeList.size() - 1)
                query.append(" or ");
        }
        if (mSubjectCodeList.size() > 0) {
            query.append(")");
        }
        String finalQuery = query.toString();
        LogSuperUtil.i("cnki_first_pub", "query=" + finalQuery, false);

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("CJFD", database, finalQuery,
                    "", "UpdateDate desc", pageIndex, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Joins one SubjectCode=* NOT SubjectCode= term per code with and, inside parentheses.
     * ["A","B"] gives " (SubjectCode=* NOT SubjectCode= A and SubjectCode=* NOT SubjectCode= B)",
     * and an empty list gives an empty filter.
     */
    public static void getExtraCNKIFirstPubJournal(List<String> mSubjectCodeList, String database, int pageIndex, int pageSize, ODataCallback callback) {
        initCommonMapData();
        StringBuilder query = new StringBuilder();
        if (mSubjectCodeList.size() > 0) {
            query.append(" (");
        }
        for (int i = 0; i < mSubjectCodeList.size(); i++) {
            query.append("SubjectCode=* NOT SubjectCode= " + mSubjectCodeList.get(i));
            if (i < mSubjectCodeList.size() - 1)
                query.append(" and ");
        }
        if (mSubjectCodeList.size() > 0) {
            query.append(")");
        }
        String finalQuery = query.toString();
        LogSuperUtil.i("cnki_first_pub", "query=" + finalQuery);

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("CAPJ", database, finalQuery,
                    "", "UpdateDate desc", pageIndex, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }
    /**
     * Uses IsPublishAhead eq 2 as the base term and ORs the IndustryCatagoryCode terms. It queries
     * the fixed JournalInfoExpress table from offset 0 with pageSize rows.
     */
    @Deprecated
    public static void getCNKIFirstPubOldV1(List<String> mSubjectCodeList, String database, int pageSize, ODataCallback callback) {
        initCommonMapData();
        StringBuilder query = new StringBuilder();
        query.append("IsPublishAhead eq 2");
        if (mSubjectCodeList.size() > 0) {
            query.append(" and (");
        }
        for (int i = 0; i < mSubjectCodeList.size(); i++) {
            query.append("IndustryCatagoryCode eq " + mSubjectCodeList.get(i));
            if (i < mSubjectCodeList.size() - 1)
                query.append(" or ");
        }
        if (mSubjectCodeList.size() > 0) {
            query.append(")");
        }
        String finalQuery = query.toString();
        LogSuperUtil.i("cnki_first_pub", "query=" + finalQuery);

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("JournalInfoExpress", database, finalQuery,
                    "", "UpdateDate desc", 0, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }
    /**
     * The NOT terms follow IsPublishAhead eq 2 and are joined with and. One code X gives
     * "IsPublishAhead eq 2 and (IndustryCatagoryCode=* NOT IndustryCatagoryCode= X)".
     */
    @Deprecated
    public static void getExtraCNKIFirstPubJournalOldV1(List<String> mSubjectCodeList, String database, int pageSize, ODataCallback callback) {
        initCommonMapData();
        StringBuilder query = new StringBuilder();
        query.append("IsPublishAhead eq 2");
        if (mSubjectCodeList.size() > 0) {
            query.append(" and (");
        }
        for (int i = 0; i < mSubjectCodeList.size(); i++) {
            query.append("IndustryCatagoryCode=* NOT IndustryCatagoryCode= " + mSubjectCodeList.get(i));
            if (i < mSubjectCodeList.size() - 1)
                query.append(" and ");
        }
        if (mSubjectCodeList.size() > 0) {
            query.append(")");
        }
        String finalQuery = query.toString();
        LogSuperUtil.i("cnki_first_pub", "query=" + finalQuery);

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("JournalInfoExpress", database, finalQuery,
                    "", "UpdateDate desc", 0, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }
    /**
     * ORs up to 50 quoted Id terms with no other condition. An empty list gives an empty filter.
     */
    @Deprecated
    public static void getLatestJournal(List<String> mSubjectCodeList, String database, int pageSize, ODataCallback callback) {
        initCommonMapData();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        simpleDateFormat.format(Long.valueOf((CommonUtils.getCurrentTimeAsSecond() - 300 * 24 * 60 * 60) * 1000L));
        StringBuilder query = new StringBuilder();

        // Only the first 50 ids are used; the separator check keeps to the same limit.
        for (int i = 0; i < mSubjectCodeList.size() && i < 50; i++) {
            query.append("Id eq '" + mSubjectCodeList.get(i) + "'");
            // With 60 ids the loop stops after i = 49, and since 49 is not below 49 no trailing or
            // is left.
            if (i < mSubjectCodeList.size() - 1 && i < 49) {
                query.append(" or ");
            }
        }
        String finalQuery = query.toString();

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("JournalInfo", database, finalQuery, "", "UpdateDate desc", 0, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Queries JournalYearInfo for up to 50 ids, leaving out status '1', newest Year and then Issue
     * first. Ids ["a","b"] give "(Id eq 'a' or Id eq 'b') and status = * NOT status = '1'".
     */
    public static void getLatestJournal(List<String> mSubjectCodeList, int pageSize, ODataCallback callback) {
        initCommonMapData();
        String database = ODataDataBase.JournalYearInfo.name();
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < mSubjectCodeList.size() && i < 50; i++) {
            query.append("Id eq '" + mSubjectCodeList.get(i) + "'");
            if (i < mSubjectCodeList.size() - 1 && i < 49) {
                query.append(" or ");
            }
        }
        // The Id terms are wrapped in parentheses so "and" applies to all of them.
        if (query.length() > 0) {
            query.insert(0, "(").append(") and "+"status = * NOT status = '1'");
        }else{
            // With no ids only the status term remains, written with a leading space and no and.
            query.append(" status = * NOT status = '1'");
        }
        String finalQuery = query.toString();
        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle(database, "Id,Issue,Title,Year,YearId,YearIssue", finalQuery, "", "Year desc,Issue desc", 0, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }

    /**
     * Single-journal form of the query above. journalID "J1" gives "Id eq 'J1' and status = * NOT
     * status = '1'", with the same fields and the Year desc, Issue desc order.
     */
    public static void getJournalYearInfor(String journalID, int pageSize, ODataCallback callback){
        initCommonMapData();
        String database = ODataDataBase.JournalYearInfo.name();
        String finalQuery = "Id eq '" + journalID+"'";
        finalQuery += " and "+"status = * NOT status = '1'";
        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle(database, "Id,Issue,Title,Year,YearId,YearIssue", finalQuery, "", "Year desc,Issue desc", 0, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }
    /**
     * Each entry of names is appended as-is, so it must already be a complete filter term.
     * ["a","b"] joins to "a or b", which is held in the local named database and used as the
     * filter on the fixed five-database Literature table.
     */
    public static void getGuessYouInterested(int pageSize, List<String> names, ODataCallback callback) {
        initCommonMapData();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            stringBuilder.append(names.get(i));
            if (i < names.size() - 1) {
                stringBuilder.append(" or ");
            }
        }
        String database = stringBuilder.toString();

        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}", "IsPublishAhead,CoreJournal,JournalDbCodes,Creator,Title,Source,TableName,FileName,Year,Issue,Date,Id,JournalId,IndustryCatagoryCode,Summary,Subject,Publisher,Contributor,YearIssue,SourceId",
                    database, "", "UpdateDate desc", 0, pageSize, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }


    /**
     * Filters on UpdateDate on or after the date 14 days back (14*24*60*60 = 1,209,600 seconds)
     * and ORs quoted CreatorCode terms inside parentheses. ["a"] gives "UpdateDate Ge yyyyMMdd and
     * (CreatorCode eq 'a' )", and an empty list keeps only the date term.
     */
    public static void getAuthorLiterature(List<String> authorNames, ODataCallback callback) {
        initCommonMapData();
        //前14天
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateString = "" + simpleDateFormat.format(Long.valueOf((CommonUtils.getCurrentTimeAsSecond() - 14 * 24 * 60 * 60) * 1000L));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UpdateDate Ge "+dateString);
        if (authorNames.size() > 0) {
            stringBuilder.append(" and (");
        }
        for (int i = 0; i < authorNames.size(); i++) {
            stringBuilder.append("CreatorCode" + " eq '" + authorNames.get(i) + "'");
            if (i < authorNames.size() - 1) {
                stringBuilder.append(" or ");
            }
        }
        if (authorNames.size() > 0) {
            stringBuilder.append(" )");
        }
        String database = stringBuilder.toString();
        ODataHandler handler = new ODataHandler(callback);
        try {
            commonHandle("Literature{CJFD,CDFD,CMFD}", "IsPublishAhead,CoreJournal,JournalDbCodes,Creator,CreatorCode,Title,Source,TableName,FileName,Year,Issue,Date,Id,JournalId,UpdateDate,IndustryCatagoryCode,Summary,Subject,Publisher,Contributor,YearIssue,SourceId",
                    database, "", "UpdateDate desc", 0, 0, handler);
        } catch (Exception e) {
            if (callback != null)
                callback.onFail(e.getMessage());
        }
    }
}
