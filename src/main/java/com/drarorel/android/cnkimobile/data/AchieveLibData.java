/*
 * Builds and sends every scholar-related request on this screen family: signed literature queries,
 * scholar searches, claim and appeal actions, identity checks, push settings, view counters and an
 * offprint download. It also has two helpers, one that parses result rows and one that reads an
 * asset word list. Literature queries all follow one pattern. They refresh the inherited common
 * parameters, assemble a query expression, build a SHA-1 signature over the unencoded parameters,
 * store it in mParamMap, and pass URL, handler and message code to DataQueryWebApi.addQuery.
 * Scholar searches go through IndirectSearch's builder or, in the listener variants, a JSON post
 * through CAJCloudHelper. Account actions post JSON under baseurl() and forward the response text
 * to a Handler as a Message. The inherited static fields start and mParamMap are shared, so each
 * call overwrites what the previous one left.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;
import com.drarorel.android.server.ServerAddr;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields start, mParamMap, mAppId, mAppKey, IP, location, mobile and did, and the
 * method initCommonMapData, are used here without being declared, so they come from BaseODataUtil
 * and are shared by every static method of this class.
 */
public class AchieveLibData extends BaseODataUtil {
    /**
     * Page size used by all IndirectSearch scholar searches and by getFeildRank's paging; for
     * example page 3 there gives start = (3 - 1) * 10 = 20.
     */
    private static int length = 10;

    /** Read at each request: ServerAddr.resetUrl changes the address when the region changes. */
    private static String baseurl() {
        return ServerAddr.URL_USER_TOKEN_CLOUD + "/";
    }

    String url = null;
    /**
     * Page size for getScholarAchievement and getCitedDetails, sent as length in their URLs; page
     * 1 starts at 0 and page 4 at 60.
     */
    private static final int PAGE_LENGTH = 20;


    /***
     * 获取当前时间戳（秒级，已校正与服务器的时间差）
     *
     * @return
     */
    public static long getCurrentTimeMills() {
        CnkiApplication app = CnkiApplication.getApp();
        long diff = app.getDiffLong();
        // Adds the app's stored clock offset to the device time before the integer division, so
        // the result is whole seconds on the corrected clock. Example: device time 10,000,500 ms
        // with diff -1,500 gives 9,999,000 ms, which becomes 9999. Despite the method name, the
        // value is in seconds.
        return (System.currentTimeMillis() + diff) / 1000;
    }

    /**
     * 查询表达式中字符串常量的单引号转义
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value can sit inside a '...' literal in a query
        // expression: O'Neil becomes O''Neil. A null input stays null, and string concatenation in
        // the callers then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 查找学者成果对应的所有文献
     *
     * @param handler
     * @param code
     * @param title
     * @param pageNumber
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getScholarAchievement(Handler handler, String code, String title, int pageNumber, int type) throws UnsupportedEncodingException {
        // Every literal query calls this first. The signature below reads mParamMap's "timestamp"
        // entry, and the sign is written back into the same map that is then sent, so this call
        // must precede the signature step.
        initCommonMapData();
        // Both values pass through escapeLiteral, so a quote inside a title is doubled instead of
        // closing the literal.
        String query = "CreatorCode eq \'" + escapeLiteral(code) + "\' and Title eq \'" + escapeLiteral(title) + "\'";

        // Assigns the shared inherited offset, which later IndirectSearch calls also read. Page 1
        // gives 0 and page 3 gives 40.
        start = (pageNumber - 1) * PAGE_LENGTH;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        // The database name, field list and query are URL-encoded here but appear raw in
        // signsource below. start and length travel only in the URL and are not covered by the
        // signature.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?" + "fields=" +
                URLEncoder.encode("Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue", "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=Date desc" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(PAGE_LENGTH);
        System.out.println(url);
        // The signature text lists timestamp, app id and key, client values, op, type, fields,
        // query, group and order in a fixed order. Any change to the field list or order clause in
        // the URL must be mirrored here with identical, unencoded text.
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue" +
                "&query=" + query + "&group=&order=Date desc";
        // Lower-cased SHA-1 hex of the text, stored under "sign" in mParamMap so it goes out with
        // the other common parameters.
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        // Passes URL, handler, message code and the parameter map on; this method returns nothing
        // itself.
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }

    /**
     * 单独查找是否有姓名的认领
     *
     * @param handler
     * @param name
     * @param org
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getClaimScholarList(Handler handler, String name, String org, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // Uses an exact eq match on EXPERTNAME and a Like match on UNITLEVEL1, both values
        // escaped.
        String query = "EXPERTNAME eq \'" + escapeLiteral(name) + "\' and UNITLEVEL1 Like \'" + escapeLiteral(org) + "\'";
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        // This method does not set start, so the search uses whatever offset the last paging call
        // left, together with the class page size of 10. All builder values are set before
        // build(), and search(url) is given the scholar search path.
        new IndirectSearch.
                Builder().setFields("EXPERTNAME,UNITLEVEL1,RESEARCHFIELD168,DOWNLOADCNT,ARTICLECNT,CITEDCNT,FORMERCOMPANY,MOBILE,EMAIL").setGroup("").setOrder("").setQuery(query).
                setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /**
     * 查询学者信息、关联专家、五项指标
     *
     * @param handler
     * @param expertCode
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getExpertInfo(Handler handler, String expertCode, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "EXPERTCODE eq \'" + expertCode + "\'";
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        // One search returns the profile text fields, the counts and the g and h index values for
        // the expert code. start and length come from the shared static values.
        new IndirectSearch.
                Builder().setFields("ARTICLECNT,EXPERTCODE,PCNI,BASEINFORAW,RESEARCHFIELD,CITEDCNT,GINDEX,HINDEX,EXPERTNAME,UNITLEVEL1,CURRENTJOB,CURRENTEDUCATION," +
                "CURRENTDEGREE,RESEARCHFIELD168,MAINRESEARCHFIELD168,RESEARCHFIELDRAW,ADVISOR,UNITLEVEL1,FUND,FUNDCODE,PROJECTRAW," +
                "BOOKSRAW,ACHIEVEMENTRAW,SUMMARYRAW,CURRENTTITLERAW,ARTICLERAW").setGroup("").setOrder("").setQuery(query).
                setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /**
     * 成果数量在全库中的排名
     *
     * @param handler
     * @param expertCode
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getArticleCNTRank(Handler handler, String expertCode, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "EXPERTCODE eq \'" + expertCode + "\'";
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        // Only ARTICLECNTRANK is requested; the rank is read from the row matching the expert
        // code.
        new IndirectSearch.
                Builder().setFields("ARTICLECNTRANK").setGroup("").setOrder("").setQuery(query).
                setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /**
     * 被引量、g指数、h指数在全库中的排名
     *
     * @param handler
     * @param expertCode
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getOtherRank(Handler handler, String expertCode, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "EXPERTCODE eq \'" + expertCode + "\'";
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        // Same query as getArticleCNTRank but asks for the citation, g-index and h-index rank
        // fields, so a screen that needs every rank issues both calls with different message
        // codes.
        new IndirectSearch.
                Builder().setFields("CITEDCNTRANK,GINDEXRANK,HINDEXRANK,").setGroup("").setOrder("").setQuery(query).
                setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /**
     * 五种指标在mainfield中的排名
     *
     * @param handler
     * @param mainRearchField
     * @param indexs
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getMainFieldRank(Handler handler, String mainRearchField, String indexs, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // indexs is appended verbatim after "and", so the caller must pass a complete condition in
        // the same query syntax. The main field value is placed inside quotes as given.
        String query = "MAINRESEARCHFIELD168 eq \'" + mainRearchField + "\' and " + indexs;
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        new IndirectSearch.
                Builder().setFields("CITEDCNTRANK,GINDEXRANK,HINDEXRANK,ARTICLECNT").setGroup("").setOrder("").setQuery(query).
                setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /**
     * 查找学者成果对应的被引文献
     *
     * @param handler
     * @param code
     * @param pageNumber
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getCitedDetails(Handler handler, String code, int pageNumber, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // Same literature request as getScholarAchievement, but it filters by creator code alone
        // and orders by CitedTimes DESC, so the most cited works come first.
        String query = "CreatorCode eq \'" + code + "\'";

        // Page 2 gives start 20, with 20 rows per page.
        start = (pageNumber - 1) * PAGE_LENGTH;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?" + "fields=" +
                URLEncoder.encode("Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue", "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=CitedTimes DESC" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(PAGE_LENGTH);
        System.out.println(url);
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue" +
                "&query=" + query + "&group=&order=CitedTimes DESC";
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }

    /**
     * Turns each row of a JournalListBean into one PagerDirector_lBean by matching cell names. A
     * null Rows list yields an empty list, and cell names not listed are ignored. If a name
     * repeats within a row, the last value wins.
     */
    public static ArrayList<PagerDirector_lBean> parse(JournalListBean journalList) {
        ArrayList<PagerDirector_lBean> dataList = new ArrayList<>();
        PagerDirector_lBean dataBean = null;

        ArrayList<JournalListBean.JournalBean> datalist = journalList.Rows;
        if (datalist != null) {
            for (JournalListBean.JournalBean row : datalist) {
                ArrayList<JournalListBean.JournalInfo> cells = row.Cells;
                dataBean = new PagerDirector_lBean();
                // The row type is copied before the cell loop, so it is set even when a row has no
                // cells.
                dataBean.setType(row.Type);
                for (JournalListBean.JournalInfo cellBen : cells) {
                    if ("Title".equals(cellBen.Name)) {
                        dataBean.setTitle(cellBen.Value);
                    } else if ("Summary".equals(cellBen.Name)) {
                        dataBean.setSummary(cellBen.Value);
                    } else if ("FileName".equals(cellBen.Name)) {
                        dataBean.setFileName(cellBen.Value);
                    } else if ("Creator".equals(cellBen.Name)) {
                        dataBean.setCreator(cellBen.Value);
                    } else if ("PublishDate".equals(cellBen.Name)) {
                        dataBean.setPublishDate(cellBen.Value);
                    } else if ("SourceCode".equals(cellBen.Name)) {
                        // Removes every '#' and '$' in the value, not only leading or trailing
                        // ones: "#AB$CD$" becomes "ABCD".
                        String code = cellBen.Value.replace("#", "").replace("$", "");
                        dataBean.setSourceCode(code);
                    } else if ("PageRange".equals(cellBen.Name)) {
                        dataBean.setPageRange(cellBen.Value);
                    } else if ("CitedTimes".equals(cellBen.Name)) {
                        dataBean.setCitedTimes(cellBen.Value);
                    } else if ("Date".equals(cellBen.Name)) {
                        dataBean.setDate(cellBen.Value);
                    } else if ("DownloadedTimes".equals(cellBen.Name)) {
                        dataBean.setDownloadedTimes(cellBen.Value);
                    } else if ("ISSN".equals(cellBen.Name)) {
                        dataBean.setISSN(cellBen.Value);
                    } else if ("KeyWords".equals(cellBen.Name)) {
                        dataBean.setKeyWords(cellBen.Value);
                    } else if ("PageCount".equals(cellBen.Name)) {
                        dataBean.setPageCount(cellBen.Value);
                    } else if ("Source".equals(cellBen.Name)) {
                        dataBean.setSource(cellBen.Value);
                    } else if ("FileSize".equals(cellBen.Name)) {
                        dataBean.setFileSize(cellBen.Value);
                    } else if ("Contributor".equals(cellBen.Name)) {
                        dataBean.setContributor(cellBen.Value);
                    } else if ("YearIssue".equals(cellBen.Name)) {
                        // Same stripping as SourceCode, applied inline.
                        dataBean.setYearIssue(cellBen.Value.replace("#", "").replace("$", ""));
                    } else if ("Id".equals(cellBen.Name)) {
                        dataBean.setId(cellBen.Value);
                    } else if ("CreatorCode".equals(cellBen.Name)) {
                        dataBean.setCreatorCode(cellBen.Value);
                    } else if ("IsPublishAhead".equals(cellBen.Name)) {
                        dataBean.setIsPublishAhead(cellBen.Value);
                    } else if ("CoreJournal".equals(cellBen.Name)) {
                        dataBean.setCoreJournal(cellBen.Value);
                    } else if ("JournalDbCodes".equals(cellBen.Name)) {
                        dataBean.setJournalDbCodes(cellBen.Value);
                    } else if ("PhysicalTableName".equals(cellBen.Name)) {
                        dataBean.setPhysicalTableName(cellBen.Value);
                    }
                }
                // Added even when no cell matched, so the output has exactly one bean per row, in
                // row order.
                dataList.add(dataBean);
            }
        }
        return dataList;
    }

    /***
     * 对应课题情况
     *
     * @param handler
     * @param code
     * @param pageNumber
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getAcadenicInfluenceStatistics(Handler handler, String code, int pageNumber, int Length, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "CreatorCode eq \'" + code + "\'";
        // The caller supplies the page size here, so page 2 with Length 50 gives start 50.
        start = (pageNumber - 1) * Length;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        // Logs a readable, unencoded form of the request. The URL actually sent is built on the
        // next line.
        Log.e("url1", ServerAddr.ROOT_URL + database + "?" + "fields=" + "Fund,FundCode,Year,Date" +
                "&query=" + query + "&group=&order=Year DESC" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(Length));
        // The field list goes into the URL unencoded; it contains only letters and commas.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?" + "fields=" +
                "Fund,FundCode,Year,Date" + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=Year DESC" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(Length);
        System.out.println(url);
        // Fund, FundCode, Year and Date with order Year DESC appear identically in the URL and in
        // the signature text.
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "Fund,FundCode,Year,Date" +
                "&query=" + query + "&group=&order=Year DESC";
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }


    /**
     * 学术影响力统计（按基金分组计数）
     *
     * @param handler
     * @param code
     * @param pageNumber
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getAcadenicInfluenceStatistics1(Handler handler, String code, int pageNumber, int Length, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "CreatorCode eq \'" + code + "\'";
        start = (pageNumber - 1) * Length;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        // Logs a readable form only; the URL sent is built below.
        Log.e("url1", ServerAddr.ROOT_URL + database + "?" + "fields=" + "CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)" + "," + "FundCode" + "," + "count(*)" +
                "&query=" + query + "&group=" + "&order=count(*) desc" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(Length));
        // Grouping by FundCode with count(*) yields one row per fund code with its number of
        // works, most frequent first. The CODENAME(...) field expression is passed through as
        // given.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?" + "fields=" +
                URLEncoder.encode("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)" + "," + "FundCode" + "," + "count(*)", "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "FundCode" + "&order=count(*) desc" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(Length);
        System.out.println(url);
        // The group value FundCode appears here as in the URL; the signature and the URL must
        // agree on it.
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)" + "," + "FundCode" + "," + "count(*)" +
                "&query=" + query + "&group=" + "FundCode" + "&order=count(*) desc";
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }

    /**
     * 相关学者，根据研究领域和单位搜索
     *
     * @param handler
     * @param Keyword
     * @param competent
     * @param type
     * @throws UnsupportedEncodingException
     */
    @Deprecated
    public static void getRelatedExpertInfoUnit(Handler handler, String Keyword, String competent, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // Keyword holds fields separated by ';'. For example "A;B" with competent "U" gives "(
        // MAINRESEARCHFIELD168 eq 'A' or MAINRESEARCHFIELD168 eq 'B' ) and UNITLEVEL1 eq 'U'".
        ArrayList<String> KeywordName = new ArrayList<>();
        // With an empty or null Keyword nothing is sent, so the handler never receives a message
        // for type.
        if (!TextUtils.isEmpty(Keyword)) {
            String MAINRESEARCHFIELD168query = "";
            Collections.addAll(KeywordName, Keyword.split(";"));
            for (int i = 0; i < KeywordName.size(); i++) {
                // Only the last item omits the trailing " or ", which keeps the OR chain well
                // formed; a single keyword gives one bare condition.
                if (i == KeywordName.size() - 1) {
                    MAINRESEARCHFIELD168query += "MAINRESEARCHFIELD168 eq \'" + KeywordName.get(i) + "\'";
                } else {
                    MAINRESEARCHFIELD168query += "MAINRESEARCHFIELD168 eq \'" + KeywordName.get(i) + "\' or ";
                }
            }
            String query = "( " + MAINRESEARCHFIELD168query + " ) and UNITLEVEL1 eq \'" + competent + "\'";
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
            // Ordered by ARTICLECNT desc, using the shared start and the page size of 10.
            new IndirectSearch.Builder().setFields("MAINRESEARCHFIELD168,EXPERTNAME,EXPERTCODE,PICTURE,ARTICLECNT,CITEDCNT,UNITLEVEL1,EXPERTCODE,ADVISOR").setGroup("").
                    setOrder("ARTICLECNT desc").setQuery(query).setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
        }
    }

    /**
     * 相关学者，根据基金查找
     *
     * @param handler
     * @param keyword
     * @param item
     * @param type
     * @throws UnsupportedEncodingException
     */
    @Deprecated
    public static void getRelatedExpertInfoFund(Handler handler, String keyword, String item, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // The field condition is fixed, and item is split on ';' into FUNDCODE alternatives. For
        // example "F1;F2" with keyword "K" gives "( MAINRESEARCHFIELD168 eq 'K' ) and ( FUNDCODE
        // eq 'F1' or FUNDCODE eq 'F2' )".
        String MAINRESEARCHFIELD168query = "MAINRESEARCHFIELD168 eq \'" + keyword + "\'";
        String FUNDquery = "";
        ArrayList<String> ListName = new ArrayList<>();
        // An empty or null item means no request is sent and no message arrives.
        if (!TextUtils.isEmpty(item)) {
            Collections.addAll(ListName, item.split(";"));
            int size = ListName.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    FUNDquery += "FUNDCODE eq \'" + ListName.get(i) + "\'";
                } else {
                    FUNDquery += "FUNDCODE eq \'" + ListName.get(i) + "\' or ";
                }
            }
            String query = "( " + MAINRESEARCHFIELD168query + " ) and ( " + FUNDquery + " )";
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
            new IndirectSearch.Builder().setFields("MAINRESEARCHFIELD168,EXPERTNAME,EXPERTCODE,PICTURE,ARTICLECNT,CITEDCNT,UNITLEVEL1,FUND,FUNDCODE,EXPERTCODE,ADVISOR").setGroup("").
                    setOrder("ARTICLECNT desc").setQuery(query).setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
        }
    }

    /**
     * 相关学者，根据基金查找
     *
     * @param keyword
     * @param item
     */
    public static void getRelatedExpertInfoByFund(String keyword, String item, BaseHelper.OnDataListener listener) {
        // Builds the same query as getRelatedExpertInfoFund but reports the outcome to listener
        // through CAJCloudHelper instead of a Handler. An empty item sends nothing and never calls
        // listener.
        initCommonMapData();
        String MAINRESEARCHFIELD168query = "MAINRESEARCHFIELD168 eq \'" + keyword + "\'";
        String FUNDquery = "";
        ArrayList<String> ListName = new ArrayList<>();
        if (!TextUtils.isEmpty(item)) {
            Collections.addAll(ListName, item.split(";"));
            int size = ListName.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    FUNDquery += "FUNDCODE eq \'" + ListName.get(i) + "\'";
                } else {
                    FUNDquery += "FUNDCODE eq \'" + ListName.get(i) + "\' or ";
                }
            }
            String query = "( " + MAINRESEARCHFIELD168query + " ) and ( " + FUNDquery + " )";
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";

            // The helper is taken from the application object for this request.
            CAJCloudHelper helper = CnkiApplication.getApp().getCAJCloudHelper();

            // The body carries fields, query, order, group and the paging values as strings; start
            // 0 and length 10 become "0" and "10".
            JSONObject json = new JSONObject();
            try {
                json.put("fields", "MAINRESEARCHFIELD168,EXPERTNAME,EXPERTCODE,PICTURE,ARTICLECNT,CITEDCNT,UNITLEVEL1,FUND,FUNDCODE,EXPERTCODE,ADVISOR");
                json.put("query", query);
                json.put("order", "ARTICLECNT desc");
                json.put("group", "");
                json.put("start", start + "");
                json.put("length", length + "");

            } catch (JSONException e) {
                // A JSONException is only printed, and the post still goes out with whatever keys
                // were already set.
                e.printStackTrace();
            }

            // Sends the JSON to the relative path /scholar/search, with the other two arguments
            // left null; the outcome is left to listener.
            helper.post("/scholar/search", null, json.toString(), null, listener);

        }
    }

    /**
     * 相关学者，根据研究领域和单位搜索
     *
     * @param fields
     * @param unit
     */
    public static void getRelatedExpertInfoByUnit(String fields, String unit, BaseHelper.OnDataListener listener) {
        initCommonMapData();
        ArrayList<String> KeywordName = new ArrayList<>();

        // fields is split on ';' into OR-ed MAINRESEARCHFIELD168 conditions and then combined with
        // the unit, as in getRelatedExpertInfoUnit. Empty fields send nothing.
        if (!TextUtils.isEmpty(fields)) {
            String MAINRESEARCHFIELD168query = "";
            Collections.addAll(KeywordName, fields.split(";"));
            for (int i = 0; i < KeywordName.size(); i++) {
                if (i == KeywordName.size() - 1) {
                    MAINRESEARCHFIELD168query += "MAINRESEARCHFIELD168 eq \'" + KeywordName.get(i) + "\'";
                } else {
                    MAINRESEARCHFIELD168query += "MAINRESEARCHFIELD168 eq \'" + KeywordName.get(i) + "\' or ";
                }
            }
            String query = "( " + MAINRESEARCHFIELD168query + " ) and UNITLEVEL1 eq \'" + unit + "\'";
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";

            // Same body layout as getRelatedExpertInfoByFund, without the fund fields.
            JSONObject json = new JSONObject();
            try {
                json.put("fields", "MAINRESEARCHFIELD168,EXPERTNAME,EXPERTCODE,PICTURE,ARTICLECNT,CITEDCNT,UNITLEVEL1,EXPERTCODE,ADVISOR");
                json.put("query", query);
                json.put("order", "ARTICLECNT desc");
                json.put("group", "");
                json.put("start", start + "");
                json.put("length", length + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jsonString = json.toString();

            // When the application has no CAJCloudHelper, the method returns without calling
            // listener, so a caller waiting on listener gets no answer in that case.
            if (CnkiApplication.getApp().getCAJCloudHelper() == null)
                return;
            CnkiApplication.getApp().getCAJCloudHelper().post("/scholar/search", null, jsonString, null, listener);
        }
    }


    /**
     * 其他关注学者
     *
     * @param handler
     * @param keyword
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getOtherInteretedExpertInfo(Handler handler, String keyword, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // Lists scholars in one main field, most articles first, using the shared start and the
        // page size of 10.
        String query = "MAINRESEARCHFIELD168 eq \'" + keyword + "\'";
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        new IndirectSearch.Builder().setFields("MAINRESEARCHFIELD168,EXPERTNAME,EXPERTCODE,PICTURE,ARTICLECNT,CITEDCNT,UNITLEVEL1,EXPERTCODE,ADVISOR").setGroup("").
                setOrder("ARTICLECNT desc").setQuery(query).setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /**
     * 领域排名
     *
     * @param handler
     * @param mainfield
     * @param index
     * @param page
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getFeildRank(Handler handler, String mainfield, String index, int page, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "MAINRESEARCHFIELD168 eq \'" + mainfield + "\'";
        // Page 1 gives start 0 and page 2 gives 10. index becomes the order clause as given, so
        // the caller passes a complete order.
        start = (page - 1) * length;
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        new IndirectSearch.Builder().setFields("EXPERTCODE,MAINRESEARCHFIELD168,EXPERTNAME,UNITLEVEL1,ARTICLECNT,CITEDCNT,HINDEX,GINDEX").
                setGroup("").setOrder(index).setQuery(query).setStart(start).setLength(length).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /**
     * 知网标准处理以后得成果
     *
     * @param handler
     * @param code
     * @param tableName
     * @param pageNumber
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getCNKIAchieve(Handler handler, String code, String order, String tableName, String findKeyWord, int pageNumber, int PageLength, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // code and findKeyWord are escaped. tableName is inserted raw inside parentheses, so it
        // must already be a valid sub-expression. With code "C1", tableName "X" and no keyword,
        // the result is "CreatorCode eq 'C1' and ( X )".
        String query = "CreatorCode eq \'" + escapeLiteral(code) + "\'";
        if (!TextUtils.isEmpty(tableName)) {
            query += " and ( " + tableName + " )";
        }
        if (!TextUtils.isEmpty(findKeyWord)) {
            query += " and Title eq \'" + escapeLiteral(findKeyWord) + "\'";
        }
        // Uses the caller's page size, so page 3 with PageLength 15 gives start 30.
        start = (pageNumber - 1) * PageLength;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        // This variant adds Id, SourceCode and PageRange to the fields. parse copies these into
        // the bean, and SourceCode and PageRange match the parameters downloadOffprint takes.
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?" + "fields=" +
                URLEncoder.encode("Id,Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue,SourceCode,PageRange", "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=" + order +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(PageLength);
        System.out.println(url);
        // order is inserted as given, unencoded, in both the URL and the signature, so both stay
        // identical.
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "Id,Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue,SourceCode,PageRange" +
                "&query=" + query + "&group=&order=" + order;
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }

    /**
     * 知网标准处理以后得成果
     *
     * @param handler
     * @param code
     * @param tableName
     * @param pageNumber
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getCNKIAchieve1(Handler handler, String code, String order, String tableName, String findKeyWord, int pageNumber, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "CreatorCode eq \'" + escapeLiteral(code) + "\'";
        if (!TextUtils.isEmpty(tableName)) {
            query += " and ( " + tableName + " )";
        }
        if (!TextUtils.isEmpty(findKeyWord)) {
            query += " and Title eq \'" + escapeLiteral(findKeyWord) + "\'";
        }
        // Fixed page size of 100, so page 2 starts at 100. The fields are the shorter list without
        // Id, SourceCode and PageRange.
        start = (pageNumber - 1) * 100;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?" + "fields=" +
                URLEncoder.encode("Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue", "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=" + order +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(100);
        System.out.println(url);
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "Creator,Date,CitedTimes,DownloadedTimes,Publisher,Title,CreatorCode,UpdateDate,Year,Source,YearIssue" +
                "&query=" + query + "&group=&order=" + order;
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }

    /**
     * 发文数量年度分布
     *
     * @param handler
     * @param code
     * @param pageNumber
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getYear(Handler handler, String code, int pageNumber, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // The query counts works per Year with count(*), giving one row per year, newest first, at
        // up to 100 rows per page.
        String query = "CreatorCode eq \'" + code + "\'";
        start = (pageNumber - 1) * 100;
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?" + "fields=" +
                URLEncoder.encode("Year,count(*)", "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=Year&order=Year Desc" +
                "&start=" + String.valueOf(start) + "&length=" + String.valueOf(100);
        System.out.println(url);
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "Year,count(*)" +
                "&query=" + query + "&group=Year&order=Year Desc";
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }

    /**
     * 查询其他成果（项目、成果）
     *
     * @param handler
     * @param code
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getOtherAchieve(Handler handler, String code, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        // Uses the shared start and length without setting them, and leaves group and order empty
        // in both the URL and the signature.
        String query = "CreatorCode eq \'" + code + "\'";
        String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
        String url = ServerAddr.ROOT_URL + database + "?" + "fields=" +
                URLEncoder.encode("PROJECTRAW,ACHIEVEMENTRAW", "utf-8") +
                "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=" + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);
        System.out.println(url);
        String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets&type=" + database + "&fields=" +
                "PROJECTRAW,ACHIEVEMENTRAW" +
                "&query=" + query + "&group=&order=";
        String sign = GeneralUtil.SHA1(signsource).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("sign", "sign = " + sign);
        DataQueryWebApi.addQuery(url, handler, type, mParamMap);
    }


    /**
     * 查找专家的详情信息
     *
     * @param handler
     * @param expertCode
     * @param type
     * @throws UnsupportedEncodingException
     */
    public static void getExpertDetailInfo(Handler handler, String expertCode, int type) throws UnsupportedEncodingException {
        initCommonMapData();
        String query = "EXPERTCODE eq \'" + expertCode + "\'";
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
        // Fixed start 0 and length 1 request only the first matching expert row, regardless of the
        // shared paging values.
        new IndirectSearch.
                Builder().setFields("EXPERTCODE,BASEINFORAW,FORMERCOMPANY,RESEARCHFIELDRAW,PROJECTRAW," +
                "BOOKSRAW,RESUMERAW,HONOURRAW,KEYWORD").setGroup("").setOrder("").setQuery(query).
                setStart(0).setLength(1).setHandler(handler).setMsgWhat(type).build().search(url);
    }

    /***
     * 查询认领学者订阅数量
     *
     * @param handler
     * @param code
     * @param msg
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    public static void getScholarOrderCount(final Handler handler, String code, final int msg) throws JSONException, UnsupportedEncodingException {
        String url = baseurl() + "scholar/actnum";
        // The body is a single-key object {"code": code}.
        JSONObject object = new JSONObject();
        object.put("code", code);
        // Both callbacks post to the same handler with what = msg. arg1 tells them apart, 1 on
        // success and 2 on failure, and obj holds the response text.
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                message.arg1 = 1; //成功
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                message.arg1 = 2; //失败
                handler.sendMessage(message);
            }
        });
    }

    /***
     * 获取我的认领状态
     *
     * @param handler
     * @param userToken
     * @param msg
     * @throws JSONException
     * @throws UnsupportedEncodingException
     */
    public static void getMyClaimStatus(final Handler handler, String userToken, final int msg) throws JSONException, UnsupportedEncodingException {
        String url = baseurl() + "auth/getclaim";
        JSONObject object = new JSONObject();
        object.put("usertoken", userToken);
        // Success and failure send identical messages, with what = msg and obj = response, so the
        // receiver must judge the outcome from the response text alone.
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    /***
     * 获取列表中专家是否已被认领
     *
     * @param handler
     * @param list
     * @param msg
     * @throws JSONException
     * @throws UnsupportedEncodingException
     */
    @Deprecated
    public static void getIsClaimedList(final Handler handler, ArrayList list, final int msg) throws JSONException, UnsupportedEncodingException {
        String url = baseurl() + "auth/expertstatus";
        // Each list element becomes {"expertcode": element} in a JSON array. A null or empty list
        // posts "[]".
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("expertcode", list.get(i));
                array.put(object);
            }
        }
        // The body is a JSON array rather than an object; the handler receives what = msg for both
        // outcomes.
        OkHttpUtil.getInstance().post(url, array.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取专家的认领状态
     *
     * @param list
     * @param callBack
     */
    public static void getExpertStatus(ArrayList<String> list, OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = baseurl() + "auth/expertstatus";
        // Same body as getIsClaimedList. If building throws, the loop stops and the partly filled
        // array is still posted. The result goes straight to callBack instead of a Handler.
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("expertcode", list.get(i));
                    array.put(object);
                }
            } catch (Exception e) {

            }
        }
        OkHttpUtil.getInstance().post(url, array.toString(), callBack);
    }

    /**
     * 认领学者
     *
     * @param handler
     * @param userToken
     * @param expCode
     * @param realName
     * @param unit
     * @param lastUnit
     * @param mobile
     * @param email
     * @param cardNum
     */
    public static void claimScholar(final Handler handler, String userToken, String expCode, String realName, String unit, String lastUnit, String mobile, String email, String cardNum) {
        String url = baseurl() + "auth/addclaim";
        // The body carries the token, expert code, identity and contact fields under the
        // lower-case keys the server reads.
        JSONObject object = new JSONObject();
        try {
            object.put("usertoken", userToken);
            object.put("expcode", expCode);
            object.put("realname", realName);
            object.put("workunit", unit);
            object.put("lastunit", lastUnit);
            object.put("phone", mobile);
            object.put("email", email);
            object.put("cardnum", cardNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs only the expert code, not the personal fields.
        MyLog.v("authentication", "claim post, expcode = " + expCode);
        // The message code is fixed at 1 for both outcomes, whatever the caller uses elsewhere, so
        // the handler must match what == 1 and inspect the response text.
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 取消认领
     *
     * @param handler
     * @param userToken
     * @param expCode
     * @param msg
     */
    public static void unClaimScholar(final Handler handler, String userToken, String expCode, final int msg) {
        String url = baseurl() + "auth/cancelclaim";
        JSONObject object = new JSONObject();
        try {
            object.put("usertoken", userToken);
            object.put("expcode", expCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body has only usertoken and expcode; both outcomes reach the handler with what =
        // msg.
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 修改认领信息
     *
     * @param handler
     * @param userToken
     * @param realName
     * @param unit
     * @param lastUnit
     * @param mobile
     * @param email
     */
    public static void changeClaimInfo(final Handler handler, String userToken, String realName, String unit, String lastUnit, String mobile, String email) {
        String url = baseurl() + "auth/updateclaim";
        // No expert code is sent, so the claim to update is identified by the user token alone.
        // Both outcomes use what = 1.
        JSONObject object = new JSONObject();
        try {
            object.put("usertoken", userToken);
            object.put("realname", realName);
            object.put("workunit", unit);
            object.put("lastunit", lastUnit);
            object.put("phone", mobile);
            object.put("email", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 认领申诉
     *
     * @param handler
     * @param userToken
     * @param expCode
     * @param realName
     * @param workUnit
     * @param mobile
     * @param email
     * @param cause
     * @param cardNum
     * @param positive
     * @param reverse
     * @param msg
     */
    public static void appeal(final Handler handler, String userToken, String expCode, String realName, String workUnit, String mobile, String email,
                              String cause, String cardNum, String positive, String reverse, final int msg) {
        String url = baseurl() + "auth/authappeal";
        // positive and reverse are sent under the keys front and back, and cardnum carries
        // cardNum.
        JSONObject object = new JSONObject();
        try {
            object.put("usertoken", userToken);
            object.put("expcode", expCode);
            object.put("realname", realName);
            object.put("workunit", workUnit);
            object.put("phone", mobile);
            object.put("email", email);
            object.put("cause", cause);
            object.put("cardnum", cardNum);
            object.put("front", positive);
            object.put("back", reverse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.v("authentication", "sendJson, expcode = " + expCode);
        // Both outcomes reach the handler with what = msg and the response text as obj.
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取申诉状态
     *
     * @param handler
     * @param userToken
     * @param msg
     */
    public static void getAppealStatus(final Handler handler, String userToken, final int msg) {
        String url = baseurl() + "auth/appealstatus";
        // The body holds only usertoken; success and failure are indistinguishable by what.
        JSONObject object = new JSONObject();
        try {
            object.put("usertoken", userToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 查询认领申诉信息
     *
     * @param handler
     * @param userToken
     * @param msg
     */
    public static void getAppealInfo(final Handler handler, String userToken, final int msg) {
        String url = baseurl() + "auth/getappeal";
        // The body holds only usertoken; as in getAppealStatus, both outcomes send the same
        // message code.
        JSONObject object = new JSONObject();
        try {
            object.put("usertoken", userToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 更新申诉的信息
     *
     * @param handler
     * @param userToken
     * @param realName
     * @param workUnit
     * @param mobile
     * @param email
     * @param cause
     * @param cardNum
     * @param positive
     * @param reverse
     * @param msg
     */
    public static void updateAppealInfo(final Handler handler, String userToken, String realName, String workUnit, String mobile, String email,
                                        String cause, String cardNum, String positive, String reverse,final int msg) {
        String url = baseurl() + "auth/updateappeal";
        // Same fields as appeal except expcode, so the appeal to update is found by the user
        // token.
        JSONObject object = new JSONObject();
        try {
            object.put("usertoken", userToken);
            object.put("realname", realName);
            object.put("workunit", workUnit);
            object.put("phone", mobile);
            object.put("email", email);
            object.put("cause", cause);
            object.put("cardnum", cardNum);
            object.put("front", positive);
            object.put("back", reverse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    public static void postImage(final Handler handler, String filePath, final int msg) throws FileNotFoundException {
        String url = baseurl() + "auth/upload";
        // Hands the multipart upload of filePath to OkHttpUtil.postForm against the same
        // auth/upload path that uploadPic targets by hand. Both outcomes reach handler with what =
        // msg.
        OkHttpUtil.getInstance().postForm(url, filePath, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param path
     * @param
     */
    public static void uploadPic(final Handler myHandler, final String path, final int msg) {
        // Runs on a new thread because HttpURLConnection blocks. Every path sends one message with
        // what = msg, holding either the response body or "上传失败".
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                long time = getCurrentTimeMills();
                String sign = GeneralUtil.SHA1(String.valueOf(time) + mAppId).toLowerCase();
                String boundary = UUID.randomUUID().toString();
                // Message.obtain is not bound to a handler; sending it through myHandler sets its
                // target.
                Message message = Message.obtain();
                message.what = msg;
                try {
                    URL url = new URL(baseurl() + "auth/upload");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, to 10 seconds.
                    conn.setConnectTimeout(10 * 1000);
                    //允许输入流
                    conn.setDoInput(true);
                    //允许输出流
                    conn.setDoOutput(true);
                    //不允许使用缓存
                    conn.setUseCaches(false);
                    //设置请求方式
                    conn.setRequestMethod("POST");
                    // The access token from CommonUtils is sent in the CloudAuth header.
                    conn.setRequestProperty("CloudAuth", CommonUtils.GetCloudAccessToken());
                    conn.setRequestProperty("Charset", "utf-8");
                    conn.setRequestProperty("connection", "keep-alive");
                    // A random UUID is used as the boundary on each upload, and the same value
                    // opens the part and forms the closing line.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // The part header is "--boundary" and CRLF, then a Content-Disposition naming
                    // the form field file and the file's own name, then a Content-Type line and an
                    // empty line before the raw bytes.
                    StringBuffer sb = new StringBuffer();
                    sb.append("--");
                    sb.append(boundary);
                    sb.append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + "\r\n");
                    sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
                    sb.append("\r\n");
                    System.out.println(sb.toString());
                    dos.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(file);
                    // Copies the file in 1024-byte chunks; on the last read len may be smaller, so
                    // only len bytes are written.
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                    is.close();
                    //bytes数组写完后，必须加上\r\n,否者无法读取关键字
                    dos.write("\r\n".getBytes());
                    //写入结束分隔符
                    dos.write(("--" + boundary + "--" + "\r\n").getBytes());
                    dos.flush();
                    // This call completes the request and waits for the status. Any status other
                    // than 200, including other 2xx codes, is reported as "上传失败".
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream in = conn.getInputStream();
                        StringBuffer responseSb = new StringBuffer();
                        int temp;
                        // Reads the body one byte at a time and appends each byte as a char.
                        while ((temp = in.read()) != -1) {
                            responseSb.append((char) temp);
                        }
                        String response = responseSb.toString();
                        MyLog.v("upload_pic", "upload" + response);
                        in.close();
                        message.obj = response;
                    } else {
                        message.obj = "上传失败";
                    }
                    //断开连接
                    conn.disconnect();
                    myHandler.sendMessage(message);

                } catch (Exception e) {
                    // Any exception, such as a missing file, a network error or a bad URL, ends in
                    // the same failure text and one message.
                    message.obj = "上传失败";
                    myHandler.sendMessage(message);
                }
            }
        };
        new Thread(runnable) {
        }.start();
    }

    public static void getConfirmInfo(Handler handler, String userToken, final int msg) throws Exception {
        String url = baseurl() + "auth/getauth";
        JSONObject object = new JSONObject();
        // JSONObject.put can throw here, which is why the method declares throws Exception.
        object.put("usertoken", userToken);
        // Both outcomes reach handler with what = msg and the response text.
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    public static void addIDConfirmInfo(Handler handler, String userToken, String idNum, String positive, String reverse, final int msg) throws Exception {
        String url = baseurl() + "auth/addauth";
        JSONObject object = new JSONObject();
        // The ID number goes under cardnum, and the two image values under front and back.
        object.put("usertoken", userToken);
        object.put("cardnum", idNum);
        object.put("front", positive);
        object.put("back", reverse);
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });
    }

    public static void modifyIDConfirmInfo(final Handler handler, String userToken, String idNum, String positive, String reverse) throws Exception {
        // Uses the same auth/addauth path and body as addIDConfirmInfo. Unlike the other methods,
        // it encodes the outcome in what: 1 for success, 2 for failure.
        String url = baseurl() + "auth/addauth";
        JSONObject object = new JSONObject();
        object.put("usertoken", userToken);
        object.put("cardnum", idNum);
        object.put("front", positive);
        object.put("back", reverse);
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取推送状态
     *
     * @param handler
     * @param code
     * @param msg
     */
    public static void getPushSetting(Handler handler, String code, final int msg) {
        String url = baseurl() + "scholar/msgstatus";
        JSONObject json = new JSONObject();
        try {
            // The body holds only the scholar code.
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final local copy lets the anonymous callback capture the handler, since the parameter
        // itself is not final.
        final Handler mHandler = handler;
        OkHttpUtil.getInstance().post(url, json.toString(), new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void onFail(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
                // Failures are also logged after the message is sent.
                LogSuperUtil.i("result", "result=" + result);
            }
        });
    }

    /***
     * 设置推送状态
     *
     * @param handler
     * @param userToken
     * @param status
     * @param code
     * @param msg
     */
    public static void pushSetting(Handler handler, String userToken, int status, String code, final int msg) {
        String url = baseurl() + "scholar/msgset";
        JSONObject json = new JSONObject();
        try {
            json.put("usertoken", userToken);
            // status is sent as a string, so 1 becomes "1".
            json.put("status", String.valueOf(status));
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Handler mHandler = handler;
        OkHttpUtil.getInstance().post(url, json.toString(), new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void onFail(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
                LogSuperUtil.i("result", "result=" + result);
            }
        });
    }

    /***
     * 向服务器添加本条数据的浏览量，并且浏览量加1
     *
     * @param handler
     * @param code
     * @param msg
     */
    public static void addScholarBrowse(Handler handler, String code, final int msg) {
        String url = baseurl() + "scholar/browse";
        JSONObject json = new JSONObject();
        try {
            // Each call posts once with no check for repeats, so every call counts as another
            // view.
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Handler mHandler = handler;
        OkHttpUtil.getInstance().post(url, json.toString(), new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void onFail(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
                LogSuperUtil.i("result", "result=" + result);
            }
        });
    }

    public static void getScholarBroCount(Handler handler, String code, final int msg) {
        // Reads the browse count for the code; the message layout is the same as addScholarBrowse.
        String url = baseurl() + "scholar/brocount";
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Handler mHandler = handler;
        OkHttpUtil.getInstance().post(url, json.toString(), new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void onFail(String result) {
                Message msgs = mHandler.obtainMessage();
                msgs.what = msg;
                msgs.obj = result;
                mHandler.sendMessage(msgs);
                LogSuperUtil.i("result", "result=" + result);
            }
        });
    }

    public static void obtainClaimStatus(Handler handler, String userToken, final int msg) throws Exception {
        String url = baseurl() + "auth/claim";
        JSONObject object = new JSONObject();
        object.put("usertoken", userToken);
        // The success response is logged before being sent to the handler; both outcomes use what
        // = msg.
        OkHttpUtil.getInstance().post(url, object.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                MyLog.v("authentication", "obtain = " + response);
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
                Message message = handler.obtainMessage();
                message.obj = response;
                message.what = msg;
                handler.sendMessage(message);
            }
        });

    }

    /***
     * 下载专家的个人论文信息
     *
     * @param handler
     * @param userToken
     * @param sourceCode
     * @param yearIssue
     * @param pageRange
     */
    public static void downloadOffprint(final Handler handler, String userToken, String sourceCode, String yearIssue, String pageRange, final int msg) {
        // Uses the OkHttpClient from MainActivity and calls OkHttp directly rather than
        // OkHttpUtil, so the status code and headers can be read.
        OkHttpClient httpClient = MainActivity.getHttpClient();
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/distill/journal";
        JSONObject json = new JSONObject();
        try {
            json.put("usertoken", userToken);
            json.put("sourcecode", sourceCode);
            json.put("yearissue", yearIssue);
            json.put("pagerange", pageRange);
            // The file type is fixed to pdf.
            json.put("filetype", "pdf");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            Request request = new Request.Builder().url(url)
                    .post(body)
                    .build();

            Call call = httpClient.newCall(request);
            // enqueue runs asynchronously. OkHttp calls back on its own thread, and sendMessage
            // moves the result onto the handler's thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure obj is the exception message, and arg1 is not set.
                    Message msgs = handler.obtainMessage();
                    msgs.what = msg;
                    msgs.obj = e.getMessage();
                    handler.sendMessage(msgs);
                    LogSuperUtil.i("result", "result=" + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // The body is read in full before the status is checked, so it is consumed for
                    // every status code.
                    String result = body.string();
                    int code = response.code();
                    // For status 500 the body is replaced by the "error" response header, which is
                    // null when that header is absent. arg1 carries the HTTP status so the handler
                    // can tell success from error.
                    if (code == 500) {
                        result = response.header("error");
                    }
                    Message msgs = Message.obtain();
                    msgs.obj = result;
                    msgs.arg1 = code;
                    msgs.what = msg;
                    handler.sendMessage(msgs);
                }
            });
        } catch (JSONException e) {
            // If building the JSON throws, the error is only printed and no message reaches the
            // handler.
            e.printStackTrace();
        }
    }


    /**
     * 读取assets中的文件，取每行的首个英文单词，以逗号拼接
     *
     * @param fileName
     * @return
     */
    public static String getSearchString(String fileName) {
        // Starts empty, and the catch falls through to return it, so an unreadable asset yields an
        // empty string.
        String searchString = "";

        try {
            InputStream is = CnkiApplication.getInstance().getAssets().open(fileName);
            if (is == null)
                return searchString;

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            String line = "";

            while ((line = reader.readLine()) != null) {
                // Matches the first run of letters, optionally followed by digits and more
                // letters, between word boundaries. For example "abc12de rest" gives "abc12de".
                Pattern pattern = Pattern.compile("\\b[a-zA-Z]+\\d*[a-zA-Z]*\\b");
                Matcher matcher = pattern.matcher(line);
                // When nothing matches, the whole line is kept as it is, including an empty line.
                if (matcher.find())
                    line = matcher.group();
                // While searchString is still empty, the next line replaces it without a comma, so
                // leading empty lines leave no stray comma; "a" then "b" gives "a,b".
                if ("".equals(searchString))
                    searchString = line;
                else {
                    searchString += "," + line;
                }
            }
            reader.close();
            return searchString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchString;
    }

}
