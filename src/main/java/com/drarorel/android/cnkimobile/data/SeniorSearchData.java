/*
 * Builds and sends signed data-query requests for literature lists, filter facets, subject trees,
 * meetings, projects, journal titles and scholars. Each public method first refreshes the shared
 * parameter map through putMapData and usually sets the shared static start offset from a 1-based
 * page index. It then builds a URL from ServerAddr.ROOT_URL with fields, query, group, order,
 * start and length, and a signing string from the same raw values plus the app key. The lowercased
 * GeneralUtil.SHA1 of that string is stored under "sign" in the map, and DataQueryWebApi.addQuery
 * receives the URL, the caller's Handler, 0 and the map. The facet methods share commonGetOData,
 * which reads the offset its caller has just written.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SeniorSearchData {
    public static final String TAG="SeniorSearchData";
    /**
     * Shared request parameters for every query in this class. putMapData rewrites the six
     * identity entries and a fresh timestamp on each call, and every method then overwrites the
     * single "sign" entry, so after a call the map holds the values of the latest request. The app
     * key is never placed in this map; it enters a request only through the signing string.
     */
    private static Map<String, String> mDataSet = new HashMap<String, String>();
    /**
     * Each of these constants is used twice per request: once as a map entry (all but mAppKey) and
     * once inside the signing string. Changing one here therefore changes both places
     * consistently.
     */
    public static final String mAppKey = CnkiExpress.Odata2Key;
    public static final String mAppId = CnkiExpress.Odata2Id;
    public static final String did = CnkiExpress.Odata2_did;
    public static final String mobile = CnkiExpress.Odata2_mobile;
    public static final String location = CnkiExpress.Odata2_location;
    public static final String IP = CnkiExpress.Odata2_IP;

    /**
     * Row offset of the request being built, shared by all methods. Paged methods set it to
     * (pageIdx - 1) times the page size before building their URL. commonGetOData reads it instead
     * of taking it as a parameter, so it must be assigned before that call. Methods with a fixed
     * window declare a local start that shadows this field and leave it as it was.
     */
    private static int start = 0;
    /**
     * Page size for literature, news, meeting and project lists. With 15, page 1 starts at row 0
     * and page 3 at row 30.
     */
    public static final int length = 15;
    /**
     * Page size for the year and facet filter queries. With 30, page 2 starts at row 30.
     * commonGetOData always sends this length.
     */
    public static final int length_filter=30;

    public static Handler mHandler;

    String url = "";

    /**
     * Refreshes the shared map before signing. The timestamp written here is read back by every
     * signing string through mDataSet.get("timestamp"), so this must run before that string is
     * built, or the signature would cover the previous request's timestamp. The map uses the key
     * "app_id" while the signing string spells the same value as "appid".
     */
    private static void putMapData() {
        // The value from JournalData.getCurrentTimeMills is stored as its decimal string.
        long time = JournalData.getCurrentTimeMills();
        Log.v("getdata", "time = " + time);
        String timestamp = String.valueOf(time);
        mDataSet.put("ip", IP);
        mDataSet.put("app_id", mAppId);
        mDataSet.put("did", did);
        mDataSet.put("mobile", mobile);
        mDataSet.put("location", location);
        mDataSet.put("timestamp", timestamp);
    }

    /**
     * filter+SearchConditions
     * @param handler
     * @param database     Currentdatabase
     * @param classify     currentclassify
     * @param pageIdx
     * @param titleOrkey   Keywords
     * @param condition    functionsearchConditions
     * @param order        sort
     * @throws UnsupportedEncodingException
     */
    public static void getLiteratureData(Handler handler, String database, String classify, int pageIdx, String titleOrkey, String condition, String order) throws UnsupportedEncodingException {
        // Fresh identity values and timestamp come first, because the signing string below reads
        // the timestamp back from the map.
        putMapData();
        // Converts the 1-based page index to a row offset: pageIdx 1 gives 0 and pageIdx 4 gives
        // 45. A pageIdx of 0 would give -15.
        start = (pageIdx-1) * length;
        // Column list sent unencoded in the URL and repeated unchanged in the signing string.
        String fields = "Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,Subject,Tutor";
        // An empty database name, or CRFD, is widened to the multi-database literature source. The
        // replaced value then serves both as the URL path and as the signature's type entry, so
        // the two agree. A null database throws here.
        if (database.isEmpty() || "CRFD".equals(database)) {
            database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        }
        // Builds a like clause and appends condition verbatim, so condition must bring its own
        // leading space and connector. Example: classify "Title", titleOrkey "graphene" and
        // condition " and Subject like 'x'" give Title like 'graphene' and Subject like 'x'.
        String query = classify + " like '" + titleOrkey + "'" + condition;

        // Only the database and the query are URL-encoded; fields and order go in raw. The start
        // and length values appear in the URL but not in the signing string.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + fields +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=" + order +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        // Fixed key order: timestamp, appid, appkey, ip, location, mobile, did, op, type, fields,
        // query, group, order. Every value is unencoded and mirrors the URL's value before
        // encoding.
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database + "&fields=" + fields + "&query=" + query + "&group=&order=" + order;

        // The digest is lowercased before it is stored.
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. 加密，签名
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        // The shared map now holds this call's sign. The 0 argument is the same for every request
        // in this class.
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Advanced search
     * @param handler
     * @param database  Currentdatabase
     * @param classify  currentclassify
     * @param pageIdx
     * @param titleOrkey   Keywords
     * @param order
     * @throws UnsupportedEncodingException
     */
    public static void getSeniorLiteratureData(Handler handler, String database,
                                               String classify, int pageIdx, String titleOrkey,
                                               String order) throws UnsupportedEncodingException {
        // CRFD needs its own column list and query rewriting, so the whole request is delegated.
        // getCRFDData does its own map refresh and offset.
        if ("CRFD".equals(database)) {
            getCRFDData(handler, classify, pageIdx, titleOrkey, order);
            return;
        }
        putMapData();
        start = (pageIdx-1) * length;

        // An empty database name becomes the multi-database literature source before it is used in
        // the URL and the signature.
        if (database.isEmpty() || "CRFD".equals(database)) {
            database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        }
        // The caller supplies the whole expression split across classify and titleOrkey. Nothing
        // is inserted between them, unlike the like clause that getLiteratureData builds.
        String query = classify + titleOrkey;
        MyLog.v(TAG,"query = "+query);

        String fields = null;
        String abs_link="";
        // ABS_LINK is requested only for XSKB_WWWX; every other database gets the base list.
        if(database.equals("XSKB_WWWX")){
            abs_link=",ABS_LINK";
        }
        // Compared with getLiteratureData, this list adds PhysicalTableName, ConferenceName and
        // Sponsor.
        fields="Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,PhysicalTableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,Subject,ConferenceName,Sponsor,Tutor"+abs_link;

        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + fields +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=" + order +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);

        // Logs the URL decoded back to readable form.
        MyLog.v("senior_search","url = "+ URLDecoder.decode(url, "utf-8"));

        // Signed with the raw query and field list, including ABS_LINK when it was appended, so
        // the URL and the signature name the same columns.
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database + "&fields=" + fields + "&query=" + query + "&group=&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. 加密，签名
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Selected literature data
     * @param handler
     * @param classify   Currentclassify
     * @param pageIdx
     * @param titleOrkey
     * @param order       sort (not sent)
     * @throws UnsupportedEncodingException
     */
    public static void getCRFDData(Handler handler, String classify, int pageIdx,
                                   String titleOrkey, String order) throws UnsupportedEncodingException {
        // Refreshes identity and timestamp and sets the shared offset here, since
        // getSeniorLiteratureData returns before doing either for CRFD.
        putMapData();
        start = (pageIdx-1) * length;

        // Fixed column list for the CRFD source, sent unencoded and signed as it is.
        String fields = "AddDescription,AddPicPath,AddPictures,AlbumBatchCode,AlbumCode,Allograft,Annotations,ApplicableCode,ApplicableName,Authoritative,Batch,BookId,BookTitle,CatalogCode,CharacterFont,ClassifyCode,ClcBatchCode,CopyrightDate,Copyrights,CreatorUnit,Description,DownloadedTimes,EntryCode,EntryName,FirstLetter,FirstStroke,FromDataBase,FullText,FullTextSnapshot,IsAnnotation,IsItem,IsMainEntry,IsZX,ItemCode,ItemColumn,ItemColumnCode,ItemColumnName,ItemComments,ItemCopyright,ItemCreator,ItemLevel,ItemPageNumber,ItemPY,ItemTitle,ItemTitle@EN,ItemWordNumber,Lemma,MediaType,NexColumn,NexColumnCode,NexColumnName,OnlineDate,PicNumber,PreColumn,PreColumnCode,PreColumnName,PrintPageNumber,PublicationPlace,PublishedYear,Publisher,Reference,ResponsibilityWay,Snapshot,SubColumnCode,SubjectBatchCode,SubjectCode,SubjectSubColumnCode,Supplemented,SynonymousItem,SYS_VSM,TypeCode,TypeName,ZXAlbumCode,ZXSubjectCode,ZXSubjectSubColumnCode";
        String database = "CRFD";
        // Rewrites every occurrence of Date in the search expression to PublishedYear as a plain
        // substring replace, including an occurrence inside a longer name.
        titleOrkey = titleOrkey.replace("Date", "PublishedYear");
        MyLog.v(TAG, "database = " + database + " currentClassify = " + classify);
        // The query is classify followed directly by the rewritten titleOrkey.
        String query = classify + titleOrkey;

        // The order parameter is not used: both the URL and the signing string carry an empty
        // order, which keeps the two consistent.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + fields +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database + "&fields=" + fields + "&query=" + query + "&group=&order=";

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. 加密，签名 encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * function;filter+Year filter
     * @param handler
     * @param database     Currentdatabase
     * @param field     currentclassify
     * @param pageIdx
     * @param condition    functionsearchConditions
     * @param titleOrKey  industry category code
     * @throws UnsupportedEncodingException
     */
    public static void getYearFilterData(Handler handler, String database, String field, int pageIdx, String condition, String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        // Filter pages use length_filter, so pageIdx 2 starts at row 30.
        start = (pageIdx-1) * length_filter;
        String signsource=null;
        String query = null;
        // There are three cases. An industry code alone gives IndustryCatagoryCode = 'A01?'. A
        // condition alone gives field like 'condition'. Otherwise both clauses are joined with
        // and. Both empty also takes the last branch, giving IndustryCatagoryCode = '?' and field
        // like ''. The code is always followed by ? inside its quotes.
        if (condition.isEmpty() && !titleOrKey.isEmpty()) {
            query = "IndustryCatagoryCode = '" + titleOrKey + "?'";
        } else if (!condition.isEmpty() && titleOrKey.isEmpty()) {
            query =field+" like '" + condition+"'";
        } else {
            query = "IndustryCatagoryCode = '" + titleOrKey + "?' and "+field+" like '" + condition+"'";
        }
        // Asks for year and count(*) grouped by year, ordered by count descending.
        final String group = "year";
        String order = "count(*) desc";
        // fields, group and order are placed in the URL unencoded, and only the database and the
        // query are encoded. The signing string repeats all of them raw.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=year,count(*)" +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group="+group+"&order=" + order +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length_filter);
        signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey +
                "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did +
                "&op=data_gets&type=" + database + "&fields=year,count(*)" + "&query=" +
                query + "&group="+group+"&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Year filter
     * @param handler
     * @param database     currentdatabase
     * @param condition  currentconditions
     * @param pageIdx
     * @param titleOrKey
     * @throws UnsupportedEncodingException
     */
    public static void getSeniorYearFilterData(Handler handler, String database, String condition, int pageIdx,
                                               String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        // Same 30-row paging as getYearFilterData.
        start = (pageIdx-1) * length_filter;
        String signsource=null;
        String query = null;

        // the query is signed in its raw form here
        if (TextUtils.isEmpty(condition)) {
            // TextUtils.isEmpty also covers null, so a null condition becomes an empty query
            // rather than the text null, and URLEncoder is never given null.
            query = "";
        } else {
            query = condition;
        }

        final String group = "year";
        String order = "count(*) desc";
        // Same year grouping as getYearFilterData, but the condition is used whole, with no
        // industry clause added.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=year,count(*)" +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group="+group+"&order=" + order +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length_filter);
        MyLog.v("senior_search","year filter url = "+ URLDecoder.decode(url, "utf-8"));
        signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey +
                "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did +
                "&op=data_gets&type=" + database + "&fields=year,count(*)" + "&query=" +
                query + "&group="+group+"&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature

        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * function filter Author Filter
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @param titleOrKey
     * @throws UnsupportedEncodingException
     */
    public static void getCreatorFilterData(Handler handler, String database, int pageIdx,
                                            String condition, String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        // Shared offset for commonGetOData, in 30-row pages.
        start = (pageIdx - 1) * length_filter;
        // Starts from the condition as given and appends the industry clause only when a code is
        // present. Example: condition "Title like 'x'" and code "A01" give Title like 'x' and
        // IndustryCatagoryCode = 'A01?'.
        String query = condition;
        if (!TextUtils.isEmpty(titleOrKey)) {
            query += " and " + "IndustryCatagoryCode = '" + titleOrKey + "?'";
        }
        // Author facet: the CODENAME expression, CreatorCode and the count, grouped by CreatorCode
        // and ordered by count descending. commonGetOData URL-encodes this field list.
        final String fields = "CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1),CreatorCode,count(*)";
        final String group = "CreatorCode";
        String order = "count(*) desc";
        // commonGetOData reads the start offset set above, so that assignment must come first.
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * Author Filter
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @param titleOrKey
     * @throws UnsupportedEncodingException
     */
    public static void getSeniorCreatorFilterData(Handler handler, String database, String condition, int pageIdx,
                                                  String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        // Same author facet as getCreatorFilterData, with the condition sent as the whole query.
        String fields = "CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1),CreatorCode,count(*)";
        String abs_link="";
        // For XSKB_WWWX, ABS_LINK is also appended to the facet field list and so is signed too.
        if(database.equals("XSKB_WWWX")){
            abs_link=",ABS_LINK";
        }
        fields+=abs_link;
        final String group = "CreatorCode";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, condition, group, order);
    }

    /**
     * subjectFilter
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @param titleOrKey
     * @throws UnsupportedEncodingException
     */
    public static void getSubjectFilterData(Handler handler, String database, int pageIdx,
                                            String condition, String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        String query;
        // The industry clause is always present here, even with an empty titleOrKey, which yields
        // IndustryCatagoryCode = '?'. A non-empty condition is appended after and.
        if (TextUtils.isEmpty(condition)) {
            query = "IndustryCatagoryCode = '" + titleOrKey + "?'";
        } else {
            query = "IndustryCatagoryCode = '" + titleOrKey + "?' and " + condition;
        }
        // Counts matches per IndustryCatagoryCode value.
        final String fields = "CODENAME(__GROUPNAME#SYS_CODENAME#0#1),IndustryCatagoryCode,count(*)";
        final String group = "IndustryCatagoryCode";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * subjectFilter
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @throws UnsupportedEncodingException
     */
    public static void getSeniorSubjectFilterData(Handler handler, String database, String condition, int pageIdx)
            throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        String query = condition;

        // Same grouping as getSubjectFilterData but with a different CODENAME token, and no
        // industry clause is added to the condition.
        final String fields = "CODENAME(__GROUPNAME#HYCLS#0#1),IndustryCatagoryCode,count(*)";
        final String group = "IndustryCatagoryCode";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * function filter
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @param titleOrKey     industryCode
     * @throws UnsupportedEncodingException
     */
    public static void getInstitutionFilterData(Handler handler, String database, int pageIdx,
                                                String condition, String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        // Same optional industry clause as getCreatorFilterData.
        String query = condition;
        if (!TextUtils.isEmpty(titleOrKey)) {
            query += " and " + "IndustryCatagoryCode = '" + titleOrKey + "?'";
        }
        // Institution facet grouped by ContributorCode.
        final String fields = "CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1),ContributorCode,count(*)";
        final String group = "ContributorCode";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * Institution filter
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @throws UnsupportedEncodingException
     */
    public static void getSeniorInstitutionFilterData(Handler handler, String database, String condition, int pageIdx)
            throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        // The condition is used unchanged as the query; there is no industry clause.
        String query = condition;
        final String fields = "CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1),ContributorCode,count(*)";
        final String group = "ContributorCode";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * foundationfilter
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @param titleOrKey    industryCode
     * @throws UnsupportedEncodingException
     */
    public static void getFoundsFilterData(Handler handler, String database, int pageIdx,
                                           String condition, String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        // Same optional industry clause as getCreatorFilterData.
        String query = condition;
        if (!TextUtils.isEmpty(titleOrKey)) {
            query += " and " + "IndustryCatagoryCode = '" + titleOrKey + "?'";
        }
        // Fund facet grouped by FundCode.
        final String fields = "CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1),FundCode,count(*)";
        final String group = "FundCode";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * 基金过滤
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @throws UnsupportedEncodingException
     */
    public static void getSeniorFoundsFilterData(Handler handler, String database, String condition, int pageIdx)
            throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        // The condition is used unchanged as the query.
        String query = condition;

        final String fields = "CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1),FundCode,count(*)";
        final String group = "FundCode";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * Document filtering function
     * @param handler
     * @param database
     * @param pageIdx
     * @param condition
     * @param titleOrKey
     * @throws UnsupportedEncodingException
     */
    public static void getSearchFilterData(Handler handler, String database, int pageIdx,
                                           String condition, String titleOrKey) throws UnsupportedEncodingException {
        putMapData();
        start = (pageIdx - 1) * length_filter;
        // Same optional industry clause as getCreatorFilterData.
        String query = condition;
        if (!TextUtils.isEmpty(titleOrKey)) {
            query += " and " + "IndustryCatagoryCode = '" + titleOrKey + "?'";
        }
        // Document facet grouped by DocumentId.
        final String fields = "CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1),DocumentId,count(*)";
        final String group = "DocumentId";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * Document filtering function
     * @param handler
     * @param database
     * @param pagerId
     * @param condition
     * @throws UnsupportedEncodingException
     */
    public static void getSeniorSearchFilterData(Handler handler, String database, String condition, int pagerId)
            throws UnsupportedEncodingException {
        putMapData();
        // pagerId plays the same role as pageIdx in the other filter methods.
        start = (pagerId - 1) * length_filter;
        String query = condition;

        final String fields = "CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1),DocumentId,count(*)";
        final String group = "DocumentId";
        String order = "count(*) desc";
        commonGetOData(handler, database, fields, query, group, order);
    }

    /**
     * Builds, signs and sends a filter query.
     * @param handler
     * @param database
     * @param fields
     * @param query
     * @param group
     * @param order
     * @throws UnsupportedEncodingException
     */
    private static void commonGetOData(Handler handler, String database, String fields, String query,
                                       String group, String order) throws UnsupportedEncodingException {
        // Null or empty fields and query are turned into empty strings, so the URL and the
        // signature never contain the text null and URLEncoder.encode never receives null. group
        // and order get no such handling.
        if (TextUtils.isEmpty(fields)) {
            fields = "";
        }
        if (TextUtils.isEmpty(query)) {
            query = "";
        }

        // Here fields is URL-encoded, unlike most builders in this class, and so are the database
        // and the query, while group and order go raw. start comes from the shared field, and
        // length is always length_filter.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + URLEncoder.encode(fields, "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + group + "&order=" + order +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length_filter);

        // Signed with the raw fields and query, in the same key order as every other request.
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // This path does no logging; the sign simply replaces the previous one in the shared map.
        mDataSet.put("sign", sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Follow-up data Query
     * @param handler
     * @param code
     * @throws UnsupportedEncodingException
     */
    public static void getAttentionData(Handler handler, String code) throws UnsupportedEncodingException {
        putMapData();

        // XKCLS goes into the URL path without encoding, unlike the literature source, whose
        // braces and commas are encoded.
        String database = "XKCLS";
        String fields = "ALLCOUNT,UPDATECOUNT,NAME,CODE";
        // Selects the children of a code: code "A01" gives PARENTCODE eq 'A01'.
        String query = "PARENTCODE eq '" + code + "'";
        String group = "";
        String order = "";
        // These local variables shadow the static start and length, so this request always asks
        // for rows 0 to 149 and leaves the shared offset untouched.
        int start = 0;
        int length = 150;
        String url = ServerAddr.ROOT_URL + database + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Counts for a single subject code
     * @param handler
     * @param code
     * @throws UnsupportedEncodingException
     */
    public static void getUpdateAttentionData(Handler handler, String code) throws UnsupportedEncodingException {
        putMapData();

        String database = "XKCLS";
        String fields = "ALLCOUNT,UPDATECOUNT,NAME";
        // Matches the node itself by CODE instead of its children by PARENTCODE, and leaves CODE
        // out of the returned fields.
        String query = "CODE eq '" + code + "'";
        String group = "";
        String order = "";
        // Same fixed 150-row window through local variables.
        int start = 0;
        int length = 150;
        String url = ServerAddr.ROOT_URL + database + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Quick Messaging data Query
     * @param handler
     * @param code
     * @throws UnsupportedEncodingException
     */
    public static void getFastNewsData(Handler handler, String code, int pageIdx) throws UnsupportedEncodingException {
        putMapData();

        // Uses the shared start with the 15-row page size, so pageIdx 2 asks for rows 15 to 29.
        start = (pageIdx - 1) * length;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        // A shorter column list than the search methods, ending at CreatorCode.
        String fields = "Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year," +
                "TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode";
        // The double space before eq is part of the query and is signed exactly as it is sent.
        String query = "IndustryCatagoryCode  eq '" + code + "'";
        String group = "";
        String order = "";
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        // the signature is computed over the same database list as the one requested
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * MeetingdataQuery
     * @param handler
     * @param code
     * @throws UnsupportedEncodingException
     */
    public static void getMeetData(Handler handler, String code, int pageIdx) throws UnsupportedEncodingException {
        putMapData();

        // Paged 15 rows at a time through the shared start.
        start = (pageIdx - 1) * length;
        // MMEETING goes into the path unencoded.
        String database = "MMEETING";
        String fields = "CLASS,CLASS1,CLASS2,CODE2,CONFERENCEENGLISHNAME,CONFERENCENAME,INTRODUCE,NO,SPONSORUNIT";
        // Matches meetings whose CLASS is like the given code.
        String query = "CLASS  like '" + code + "'";
        String group = "";
        String order = "";
        String url = ServerAddr.ROOT_URL + database + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * ProjectdataQuery
     * @param handler
     * @param code
     * @throws UnsupportedEncodingException
     */
    public static void getProjectData(Handler handler, String code, int pageIdx) throws UnsupportedEncodingException {
        putMapData();

        start = (pageIdx - 1) * length;
        // Same paging and CLASS like query as getMeetData, against MPROJECTS with project columns.
        String database = "MPROJECTS";
        String fields = "CLASS,Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName";
        String query = "CLASS  like '" + code + "'";
        String group = "";
        String order = "";
        String url = ServerAddr.ROOT_URL + database + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Journal title search, first four results
     * @param handler
     * @param title
     * @throws UnsupportedEncodingException
     */
    public static void getPagerSearchData(Handler handler, String title) throws UnsupportedEncodingException {
        putMapData();

        // A local start shadows the shared offset, so the request always begins at row 0.
        int start = 0;
        String database = "JournalInfo";
        String fields = "Title,Author,Type,Id";
        String query = "Title  like '" + title + "'";
        String group = "";
        String order = "";
        // The length 4 appears in the URL only; like start, it is not part of the signature.
        String url = ServerAddr.ROOT_URL + database + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(4);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }

    /**
     * Journal title search, all results
     * @param handler
     * @param title
     * @throws UnsupportedEncodingException
     */
    public static void getAllPagerSearchData(Handler handler, String title) throws UnsupportedEncodingException {
        putMapData();

        int start = 0;
        String database = "JournalInfo";
        String fields = "Title,Author,Type,Id";
        String query = "Title  like '" + title + "'";
        String group = "";
        String order = "";
        // Sends Integer.MAX_VALUE, 2147483647, as the length. Because length is not signed, this
        // request's signing string equals getPagerSearchData's for the same title and timestamp.
        String url = ServerAddr.ROOT_URL + database + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group + "&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(Integer.MAX_VALUE);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
    }
    /**
     * SubjectDataQuery
     * @param handler
     * @param pageIdx
     * @param classify
     * @param condition
     * @throws UnsupportedEncodingException
     */
    public static void getSubjectData(Handler handler, int pageIdx, String classify, String condition,String suffix,String order)
            throws UnsupportedEncodingException {
        putMapData();

        // Shared offset in 15-row pages.
        start = (pageIdx-1) * length;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        String fields = "Title,CitedTimes,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year," +
                "TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode";
        String query="";
        // condition.isEmpty() throws on null. Without a condition the query is
        // IndustryCatagoryCode = 'A01?' followed by suffix; with one, and Subject like 'condition'
        // is inserted before suffix. suffix is appended verbatim, so it must bring its own leading
        // space and connector.
        if(condition.isEmpty()) {
            query = "IndustryCatagoryCode = '" + classify + "?'"+suffix;
        }else{
            query = "IndustryCatagoryCode = '" + classify + "?' and Subject like '" + condition + "'"+suffix;
        }
        // order goes into the URL raw and into the signing string unchanged.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);

    }
    /**
     * same name
     * @param handler data
     * @param name
     * @throws UnsupportedEncodingException
     */
    public static void getSameCreatorDetail(Handler handler, String name) throws UnsupportedEncodingException {
        putMapData();

        int start = 0;
        String database = "Scholar";
        String fields = "Name,Code,Investigation,InvestigationDirection";
        String query="";
        // Exact name match: a name N gives Name eq 'N'.
        query = "Name eq '" + name + "'";
        String order = "";
        // fields is URL-encoded here, which changes only its commas, and the length is
        // Integer.MAX_VALUE from row 0.
        String url = ServerAddr.ROOT_URL + database + "?fields=" + URLEncoder.encode(fields, "utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(Integer.MAX_VALUE);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        // Only the sign is logged here, not the URL.
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);

    }
    /**
     * Data of the three same name
     * @param handler
     * @param name
     * @throws UnsupportedEncodingException
     */
    public static void getThreeSameCreatorDetail(Handler handler, String name) throws UnsupportedEncodingException {
        putMapData();

        int start = 0;
        String database = "Scholar";
        String fields = "Name,Code,Investigation,InvestigationDirection";
        String query="";
        query = "Name eq '" + name + "'";
        String order = "";
        // Same Scholar name query as getSameCreatorDetail, limited to the first three rows. Since
        // length is not signed, both methods produce the same signing string for the same name and
        // timestamp.
        String url = ServerAddr.ROOT_URL + database + "?fields=" + URLEncoder.encode(fields, "utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=&order=" + order + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(3);
        String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP +
                "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + database +
                "&fields=" + fields + "&query=" + query + "&group=" + "&order=" + order;

        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        // 4. encrypt, signature
        mDataSet.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, 0, mDataSet);

    }
}
