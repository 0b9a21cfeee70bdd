/*
 * Static query methods that each ask for one page of rows from a fixed data table with a fixed
 * field list. They do this by passing the table name, the fields, the caller's filter, a sort
 * clause and paging values to the inherited commonHandle. Results reach the caller's ODataCallback
 * wrapped in an ODataHandler. Any exception thrown by commonHandle is passed to callback.onFail
 * with its message, and it is silently dropped when the callback is null. Pages are numbered from
 * 1 and turned into a skip offset before the call.
 */
package com.drarorel.android.cnkimoble.journal;

import com.drarorel.android.cnkimobile.data.BaseODataUtil;

public class OdataUtil extends BaseODataUtil {
    public static void getBookList(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        // With a 1-based page, page 1 and count 20 give skip 0, and page 3 gives 40. A page below
        // 1 gives a negative skip.
        int skip = (page - 1) * count;
        try {
            // The fifth argument is the sort clause, as the calls passing "YearIssue desc" and
            // "Date desc" show, and it is empty here. The fourth argument is empty in every call
            // in this class.
            commonHandle("MLIB_TSBLSECONDLEVEL", "KINDNAME,C_NAME,ID,DETAILINFOTABLENAME,DIRKIND,MOREKIND,PARENTKIND",
                    searchCondition, "", "", skip, count, handler);
        } catch (Exception e) {
            // The null check lets callers pass no callback; in that case a failure leaves no
            // trace.
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void getBookTitleBar(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        int skip = (page - 1) * count;
        try {
            commonHandle("MLIB_FIRSTLEVELALL", "C_NAME,ID", searchCondition, "", "", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void getBookListData(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        // Unlike the other methods, this offset is one higher. Page 1 gives skip 1, and page 2
        // with count 10 gives 11 rather than 10, so the first row of the result set is never
        // requested.
        int skip = page == 1 ? 1 : (page - 1) * count + 1;
        try {
            commonHandle("MLIB_CACB", "BOOKNUMBER,BOOKNAME,ISBN,AUTHOR,PUBLISHER,PLACEPUBLICATION,DATEPUBLICATION,CHAPTERNAME,CONTENT",
                    searchCondition, "", "", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }


    public static void getJournalList(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        int skip = (page - 1) * count;
        // 使用固定的期刊ID列表作为查询条件
        try {
            // The caller's searchCondition is not passed on. The filter is always the same OR
            // chain of 30 ID values, so only page and count change what is returned.
            commonHandle("HBLGB_HBLGZZ2", "ID,C_NAME,RECOMMEND,READRECORD,KINDNAME,KINDCNAME,ORDER,PARENTKIND,SHOWMODE,HAVECHILD,ITEMSHOWMODE,OPENOCXNO,ITEMBKMODE,TABLENAME,MOREKIND,DIRKIND,DETAILINFOTABLENAME,POSTFIX,ISPERSONUPLOAD",
                    "ID eq 'YYBJ' or ID eq 'JTKL' or ID eq 'JKBL' or ID eq 'JKZJ' or ID eq 'YSXD' or ID eq 'YSSJ' or ID eq 'ZNJK' or ID eq 'XLJK' or ID eq 'BKZS' or ID eq 'BQZS' or ID eq 'HLZK' or ID eq 'FYSH' or ID eq 'JTYI' or ID eq 'MSYT' or ID eq 'YLIN' or ID eq 'WSZS' or ID eq 'LNZZ' or ID eq 'GHJI' or ID eq 'GQYS' or ID eq 'LLJY' or ID eq 'MZXS' or ID eq 'ZHSH' or ID eq 'ZGXE' or ID eq 'PTZS' or ID eq 'SCJA' or ID eq 'YSKX' or ID eq 'XMZK' or ID eq 'LNDX' or ID eq 'XJSJ' or ID eq 'XJXY'",
                    "", "", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void getJournalYearInfo(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        int skip = (page - 1) * count;
        try {
            // The rows are sorted by YearIssue in descending order, so the newest issue comes
            // first on page 1.
            commonHandle("MLIB_CJFDYEARINFO", "THNAME,Year,Issue,Status", searchCondition, "",
                    "YearIssue desc", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void getJournalYearForList(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        int skip = (page - 1) * count;
        try {
            // The rows are ordered by FileName, which keeps page boundaries stable between
            // successive page requests.
            commonHandle("MLIB_CJFDLASTVIEW", "Title@CN,JournalName@CN,JournalName@PY,Id,JournalColumnLevel,THNAME,Year,Issue,Creator", searchCondition, "",
                    "FileName", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void getNewsPaperTitleBar(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        int skip = (page - 1) * count;
        try {
            // The field names here are in a different case from the other tables, and they are
            // passed exactly as written.
            commonHandle("MLIB_CCNDNAVI_AREA", "sys_fld_class_name,SYS_FLD_CLASS_CODE", searchCondition, "", "", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void getNewsPaperList(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        int skip = (page - 1) * count;
        try {
            commonHandle("MLIB_CCNDBASEINFO", "NewspaperName@CN,NewspaperTitle@PY,Period,CN,HostUnit,CompetentUnit", searchCondition, "", "", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void getNewsPaperDetailList(String searchCondition, int page, int count, final ODataCallback callback) {
        final ODataHandler handler = new ODataHandler(callback);
        int skip = (page - 1) * count;
        try {
            // The rows are sorted by Date in descending order, so the first page holds the latest
            // articles.
            commonHandle("CCND", "NewspaperTitle@PY,Date,FileName,Column,Title,Creator", searchCondition, "",
                    "Date desc", skip, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

}
