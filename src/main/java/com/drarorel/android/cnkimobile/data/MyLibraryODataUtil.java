/*
 * Builds paged data queries against named tables for the library screens and passes them to the
 * request helpers inherited from BaseODataUtil. Each method calls initCommonMapData() first, picks
 * a table, field list, filter and sort order, and where paging applies converts a 1-based page
 * index into a start offset. Callback-style methods wrap the callback in an ODataHandler and
 * report any exception through onFail. Handler-style methods take a message code and extra value
 * and let UnsupportedEncodingException propagate. getProjectData alone assembles its URL and SHA-1
 * signature itself before queuing the request with DataQueryWebApi.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyLibraryODataUtil extends BaseODataUtil {

    //获取MMEETING
    public static void getMeetData(int index, int count, ODataCallback callback) {
        initCommonMapData();

        // The page index is 1-based: index 1 with count 10 starts at row 0, and index 3 starts at
        // row 20. Index 0 would give a negative offset.
        int start = (index - 1) * count;

        ODataHandler handler = new ODataHandler(callback);

        try {
            String tableName = "MMEETING";

            String fields = "CLASS,CLASS1,CLASS2,CODE2,CONFERENCENAME,REGISTERDATETIME,BEGINDATE,ENDDATE,"
                    + "COUNTRY,PROVINCE,CITY,ADDRESS,SPONSORUNIT,CONFERENCEENGLISHNAME,NO,"
                    + "LINKMAN,TELEPHONE,MOBILETELEPHONE,POSTALCODE,FAX,EMAIL,OTHERMODE,CONTENTARRANGE,INTRODUCE";

            String query = "";

            String group = "";

            String order = "REGISTERDATETIME desc";

            commonHandle(tableName, fields, query, group, order, start, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    //获取MMEETING
    public static void getMeetDataByCode(Handler handler, String attentionId, int index, int what, String extra) throws UnsupportedEncodingException {
        initCommonMapData();

        // The page size here is the inherited length field, not a parameter.
        int start = (index - 1) * length;

        String tableName = "MMEETING";

        String fields = "REGISTERDATETIME,CLASS,CLASS1,CLASS2,CODE2,CONFERENCEENGLISHNAME,CONFERENCENAME,INTRODUCE,NO" +
                ",SPONSORUNIT,CONTENTARRANGE,BEGINDATE,ENDDATE,COUNTRY,PROVINCE,CITY,LINKMAN,TELEPHONE," +
                "MOBILETELEPHONE,ADDRESS,POSTALCODE,FAX,EMAIL,OTHERMODE";

        String query = "CODE2  = '" + attentionId + "?'" ;

        String group = "";

        String order = "REGISTERDATETIME desc";

        commonHandle2(tableName, fields, query, group, order, start, length, handler, what, extra, 0, "");
    }

    //获取课题信息
    public static void getProjectData(Handler handler, String attentionId, int index, int what, String extra) throws UnsupportedEncodingException {
        initCommonMapData();

        int start = (index - 1) * length;

        String tableName = "MPROJECTS";

        String fields = "CLASS,Title,Nature,Status,Contributor,EndDate,Date,Link,LinkName,SubjectName";

        String query = "CLASS  like '" + attentionId + "'";

        String group = "";

        String order = "";

        // Only the query part is URL-encoded, as UTF-8; the other values are inserted as given.
        String url = ServerAddr.ROOT_URL
                + tableName
                + "?fields="
                + fields
                + "&query="
                + URLEncoder.encode(query, "utf-8")
                + "&group=" + group
                + "&order=" + order
                + "&start=" + String.valueOf(start)
                + "&length=" + String.valueOf(length);

        // The signed text uses the raw, unencoded query and the same field, group and order values
        // as the URL. It also includes the timestamp already held in mParamMap and the client
        // identity values.
        String signsource = "timestamp=" + mParamMap.get("timestamp")
                + "&appid=" + mAppId
                + "&appkey=" + mAppKey
                + "&ip=" + IP
                + "&location=" + location
                + "&mobile=" + mobile
                + "&did=" + did
                + "&op=data_gets" + "&type=" + tableName
                + "&fields=" + fields
                + "&query=" + query
                + "&group=" + group
                + "&order=" + order;

        // The digest is lowercased and stored under sign in the shared mParamMap, which is handed
        // to addQuery below.
        String sign = GeneralUtil.SHA1(signsource);
        sign = sign.toLowerCase();
        mParamMap.put("sign", sign);

        DataQueryWebApi.addQuery(url, handler, what, mParamMap, extra, 0, "");
    }

    public static void getProjectDataTest(Handler handler, String attentionId, String declaration, String fields, String order, int index, int what, String extra) throws UnsupportedEncodingException {
        initCommonMapData();

        int start = (index - 1) * length;
        // The table name is the enum constant's name, "Project".
        String tableName = ODataDataBase.Project.name();

        String query = "";

        String group = "";

        // declaration "1" selects declared projects still in progress, sorted by Date desc by
        // default. "0" selects undeclared ones, sorted by CreateYear desc by default. Any other
        // value leaves the query empty and the order as passed. A non-empty order argument is kept
        // in both branches.
        if ("1".equals(declaration)) {
            query = "SubjectCode like '" + attentionId + "' and Status='申报中' and Declaration = '1'";
            if (TextUtils.isEmpty(order)) {
                order = "Date desc";
            }
        } else if ("0".equals(declaration)) {
            query = "SubjectCode like '" + attentionId + "' and Declaration = '0'";
            if (TextUtils.isEmpty(order)) {
                order = "CreateYear desc";
            }
        }


        LogSuperUtil.i("project_attention", "query=" + query);

        commonHandle2(tableName, fields, query, group, order, start, length, handler, what, extra, 0, "");
    }

    public static void getODataTest(String tableName, String fields, String order, String query, String group, int size, ODataCallback callback) {
        initCommonMapData();

        ODataHandler handler = new ODataHandler(callback);

        try {
            // Always requests from offset 0, at most size rows.
            commonHandle(tableName, fields, query, group, order, 0, size, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    //根据code获取期刊介绍信息
    public static void getJournalInforByCode(String code,String order, ODataCallback callback){
        initCommonMapData();

        String tableName = "JournalInfoExpress";

        String fields = "Address,Author,CitedTimes,CreateDate,IndustryCatagoryCode,"
                +"DownloadedTimes,Id,ISSN,NewYearIssue,PageNo,Period,Title,Title@PY,Type,IsPublishAhead,JournalDbCodes,ForeignCI";

        String group = "";
        String query = "IndustryCatagoryCode = '"+code+"'";

        ODataHandler handler = new ODataHandler(callback);

        try {
            // Uses the commonHandle overload that takes no start or length arguments.
            commonHandle(tableName, fields, query, group, order, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }

    //期刊更新课题/论文总数 1-根据学科code
    public static void getSubjectUpdateCount(String attentionId, ODataCallback callback){
        initCommonMapData();
        String tableName = "XKCLS";

        String fields = "CODE,ID,ALLCOUNT,UPDATECOUNT,FOREIGNALLCOUNT,FOREIGNUPDATECOUNT,NAME,PATHNAME";

        String group = "";
        // Filters on an exact CODE match for the given id.
        String query = "CODE eq '"+attentionId+"'";
        String order = "";

        ODataHandler handler = new ODataHandler(callback);

        try {
            commonHandle(tableName, fields, query, group, order, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }


    public static void getAddDataCreator(String attentionId, int index, int count, ODataCallback callback){
        initCommonMapData();

        int start = (index - 1) * count;

        String query = "";
        String order = "";
        // Several ';'-separated codes become one OR filter: "A;B" gives "ZjclsCode eq 'A' or
        // ZjclsCode eq 'B' ", after the last three characters "or " are cut off.
        if(attentionId.contains(";")){

            String[] strList=attentionId.split(";");
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<strList.length;i++){
                query="ZjclsCode eq '"+strList[i]+"' or ";
                sb.append(query);
            }

            query=sb.substring(0,sb.length()-3).toString();
            Log.i("Tag","sb"+query);
        }else {
            query = "ZjclsCode eq '"+attentionId+"'";
        }

        // Scholars come back highest HIndex first, as a page of count rows starting at
        // (index-1)*count.
        order = "HIndex desc";
        ODataHandler handler = new ODataHandler(callback);

        try {
            commonHandle("Scholar",
                    "Name,Code,Investigation,InvestigationDirection,Contributor,CitedTimes,DownloadedTimes,LiteratureNumber", query, "", order, start, count, handler);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }
    }
}
