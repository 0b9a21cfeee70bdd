/*
 * Builds signed query requests for the remote data service and hands each one to
 * DataQueryWebApi.addQuery with the caller's Handler. The requests cover literature lists,
 * foreign-language records, filter facets, subject counts, meetings, journal titles, scholars and
 * funded projects. Every method follows the same order: initCommonMapData prepares the inherited
 * shared parameter map, the page offset goes into the inherited static start, and a URL is built
 * with the database name and query URL-encoded. A parallel sign text repeats the timestamp, app
 * and device values plus type, fields, query, group and order unencoded; it is SHA1-hashed,
 * lowercased and stored under "sign" in the map sent with the request. Because start and mParamMap
 * are shared static state, each call overwrites what the previous one left there.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.util.Log;

import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/************************************************************
 * 功 能：主要用于各种数据的检索及过滤项的查询
 * 
 ************************************************************/
public class SearchData extends BaseODataUtil {
	/**
	 * Log tag for most MyLog calls in this class; some calls log under their own tags such as
	 * getdata, sign or filtertest.
	 */
	public static final String TAG = "search_data";

	/** 获取文献页 **/
	public static void getLiteratureData(Handler hander, String database, int currentPage, String field, String parm,
			String order, String queryField) throws UnsupportedEncodingException {
		// queryField is checked by substring, so a list that already contains YearIssue, even
		// inside a longer name, is left as is; the append runs before the CRFD branch, so CRFD
		// requests get it too.
		if(!queryField.contains("YearIssue")){
			queryField = queryField + ",YearIssue";
		}
		// CRFD requests are built by getCRFDData with its own query shape and a fixed type, so the
		// rest of this method is skipped for them.
		if("CRFD".equals(database)){
			getCRFDData(hander,currentPage,field,parm,order,queryField);
			return;
		}		 initCommonMapData();
		// Offset of the page's first row: with a length of 10, page 3 gives start 20 and page 1
		// gives 0; a page below 1 gives a negative start.
		start = (currentPage - 1) * length;
		// An empty database falls back to a combined Literature source; a null one throws here,
		// before any request is queued.
		if (database.isEmpty()) {
			database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
		}
		String wiyima = "";
		// XSKB_WWWX is sent as SSJDNEW with ABS_LINK added to the field list, and the renamed
		// value is what both the URL and the signed type carry.
		if (database.equals("XSKB_WWWX")) {
			database = "SSJDNEW";			 
			wiyima = ",ABS_LINK";
		}
		// The field expression is wrapped alone and then again with parm, e.g. field "Title like
		// 'x'" and parm " and Year eq 'y'" give "((Title like 'x') and Year eq 'y')", so parm has
		// to bring its own connector.
		String query = "((" + field + ")" + parm + ")";
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + queryField + wiyima
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "&order=" + order + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		MyLog.v(TAG, "url = " + url);
		// The signed text repeats the request values unencoded in a fixed order and leaves out
		// start and length; changing a URL value without the matching value here makes the two
		// differ.
		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + queryField + wiyima + "&query=" + query + "&group=" + "&order=" + order;
		// The lowercased hash replaces any sign an earlier call left in the shared map, which is
		// then queued with what code 0.
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/** 根据领域、关键字获取外文文献 **/
	public static void getForeignData(Handler hander, String database, String currentClassify, int currentPage,
			String parm, String searchyear, String order, String queryField) throws UnsupportedEncodingException {
		Log.e("order = ",order);
		initCommonMapData();
		// Same offset rule as getLiteratureData: (page - 1) times length.
		start = (currentPage - 1) * length;

		if (database.isEmpty()) {
			database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
		}
		 
		String wiyima = "";
		// XSKB_WWWX keeps its name here, unlike in getLiteratureData, but still adds ABS_LINK to
		// both the URL and the signed fields.
		if (database.equals("XSKB_WWWX")) {
			wiyima = ",ABS_LINK";
		}
		MyLog.v(TAG, "database = " + database + " currentClassify = " + currentClassify + " parm = " + parm);
		// parm and searchyear are joined with nothing between them and no parentheses, so
		// searchyear must start with its own connector; with an empty searchyear the query is parm
		// alone.
		String query = parm  +  searchyear;

		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + queryField + wiyima
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "&order=" + order + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		MyLog.v(TAG, "url = " + url);
		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op="
				+ "data_gets" + "&type=" + database + "&fields=" + queryField + wiyima + "&query="
				+ query + "&group=" + "&order=" + order;
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/**
	 * Builds a fixed request for the IMG_URL field of SSJDBASEINFO using start and length as the
	 * previous call left them, queues it with a null handler, and prints rather than rethrows any
	 * exception.
	 */
	public static void testWW(){
		try{
			initCommonMapData();
			String database = "SSJDBASEINFO";
			String queryField = "IMG_URL";
			String wiyima = "";
			String query = " JWEIYIMA = ";
			String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + queryField + wiyima
					+ "&query=" + query + "&group=" + "&order=" + "" + "&start="
					+ String.valueOf(start) + "&length=" + String.valueOf(length);
	
			MyLog.v(TAG, "url = " + url);
			// the signature is computed over an empty query
			String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
					+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
					+ "&type=" + database + "&fields=" + queryField + wiyima + "&query=" + "&group=" + "&order="
					+ "";
			String sign = GeneralUtil.SHA1(signsource).toLowerCase();
			mParamMap.put("sign", sign);
			Log.v("getdata", "url = " + url);
			Log.v("sign", "sign = " + sign);
			DataQueryWebApi.addQuery(url, null, 0, mParamMap);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/** 请求外文的唯一码 */
	public static void getWiYiMa(Handler hander, String database, String id) throws UnsupportedEncodingException {
		initCommonMapData();
		// start is reset to 0 so this lookup reads from the first row whatever offset the previous
		// call left in the shared field.
		start = 0;

		String wiyima = "";
		if (database.equals("XSKB_WWWX")) {
			wiyima = ",ABS_LINK";
		}
		String queryField = "Id,JWEIYIMA";
		// Matches one record by Id, e.g. id "42" gives Id eq '42'; fields Id and JWEIYIMA are
		// requested, plus ABS_LINK for XSKB_WWWX.
		String query = "Id" + " eq " + "'" + id	
				+ "'";

		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + queryField + wiyima
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "&order=" + "" + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		MyLog.v(TAG, "url = " + url);
		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + queryField + wiyima + "&query=" + query + "&group=" + "&order="
				+ "";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}
	
	/**
	 * Targets CRFD with field followed directly by parm as the query; the URL and the signed text
	 * both carry an empty order, so the order argument only reaches the log.
	 */
	public static void getCRFDData(Handler hander, int currentPage, String field, String parm, String order, String queryField) throws UnsupportedEncodingException {
		initCommonMapData();
		start = (currentPage - 1) * length;		
		// Every Date in parm becomes PublishedYear, including occurrences inside longer names,
		// e.g. "Date eq 'x'" becomes "PublishedYear eq 'x'".
		parm = parm.replace("Date", "PublishedYear"); 
			
		MyLog.v(TAG, "database = CRFD parm = " + field);
	 
		String query = field + parm ;
		
		MyLog.v(TAG, "queryField = " + queryField + ",order = " + order);
		String url = ServerAddr.ROOT_URL + URLEncoder.encode("CRFD", "utf-8") + "?fields=" + queryField
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "&order=" + "" + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + "CRFD" + "&fields=" + queryField  + "&query=" + query + "&group=" + "&order="
				+ "";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
		
	}
	
	/***************************************
	 * 功 能：数据过滤项查询
	 * 
	 ***************************************/
	/*** 1，按年份过滤 ***/
	public static void getYearFilterData(Handler hander, String database, String currentClassify, int currentPage,
			String p, String code, String searchyear) throws UnsupportedEncodingException {
		initCommonMapData();
		// Filter lists page by length_filter, not length, so their offsets differ from the result
		// lists for the same page number.
		start = (currentPage - 1) * length_filter;
		MyLog.v(TAG, "parm = " + p + ",code = " + code);
		String parm = "";
		// Only code set gives the classification clause, only p set gives "(p)", and every other
		// case, both set or both empty, takes the combined clause; code "A01" with p "Title like
		// 'x'" yields "IndustryCatagoryCode = 'A01?' and Title like 'x'".
		if (p.isEmpty() && !code.isEmpty()) {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code);
		} else if (!p.isEmpty() && code.isEmpty()) {
			parm = String.format("(%1$s)", p);
		} else {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code) + " and " + p;
		}
		 
		// searchyear is appended before the outer parentheses, e.g. code only with an empty
		// searchyear gives "(IndustryCatagoryCode = 'A01?')".
		String query = String.format("(%1$s)", parm + searchyear);
		MyLog.v(TAG, "query = " + query);

		// Asks for a count per year, grouped by year and newest first; fields, group and order go
		// unencoded into the URL.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + "year,count(*)"
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "year" + "&order=" + "year desc" + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length_filter);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + "year,count(*)" + "&query=" + query
				+ "&group=year" + "&order=" + "year desc";
		// Logs the URL decoded back to readable text; the request itself still uses the encoded
		// form.
		MyLog.v("search_industry", "url = " + URLDecoder.decode(url, "utf-8"));
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/**
	 * Uses the same filter-clause rules as getYearFilterData, but groups records by CreatorCode
	 * with the highest counts first.
	 */
	public static void getCreatorFilterData(Handler hander, String database, String currentClassify, int currentPage,
			String p, String code, String searchyear) throws UnsupportedEncodingException {

		initCommonMapData();
		MyLog.v("search_result_re", "parm = " + p + ",code = " + code+",dateParm = "+searchyear);
		start = (currentPage - 1) * length_filter;
		String parm = "";
		if (p.isEmpty() && !code.isEmpty()) {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code);
		} else if (!p.isEmpty() && code.isEmpty()) {
			parm = String.format("(%1$s)", p);
		} else {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code) + " and " + p;
		}
		 
		String query = String.format("(%1$s)", parm + searchyear); 
		// The field list is URL-encoded in the URL but signed raw, as the query is.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields="
				+ URLEncoder.encode("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1),CreatorCode,count(*)", "utf-8")
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "CreatorCode" + "&order="
				+ "count(*) desc" + "&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(length_filter);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + "CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1),CreatorCode,count(*)"
				+ "&query=" + query + "&group=CreatorCode" + "&order=" + "count(*) desc";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/** ---- 根据主题过滤查询条件 ---- **/
	public static void getSubjectFilterData(Handler hander, String database, String currentClassify, int currentPage,
			String searchKey, String code, String searchyear) throws UnsupportedEncodingException {
		initCommonMapData();
		MyLog.i("search_data", "database=" + database + ",searchKey=" + searchKey + ",code=" + code+",dateParm="+searchyear);
		start = (currentPage - 1) * length_filter;
		String parm = "";
		if (searchKey.isEmpty() && !code.isEmpty()) {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code);
		} else if (!searchKey.isEmpty() && code.isEmpty()) {
			parm = String.format("(%1$s)", searchKey);
		} else {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code) + " and " + searchKey;
		}
		String query = String.format("(%1$s)", parm + searchyear); 

		MyLog.v(TAG, "query = " + query);
		// This log line shows the URL with nothing encoded; the request uses the encoded url built
		// next.
		MyLog.v("filtertest",ServerAddr.ROOT_URL + database + "?fields="
				+ "CODENAME(__GROUPNAME#HYCLS#0#1),IndustryCatagoryCode,count(*)"
				+ "&query=" + (query) + "&group=" + "IndustryCatagoryCode" + "&order="
				+ "count(*) desc" + "&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(length_filter));
		// Groups by IndustryCatagoryCode with the highest counts first, one page of length_filter
		// rows.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields="
				+ URLEncoder.encode("CODENAME(__GROUPNAME#HYCLS#0#1),IndustryCatagoryCode,count(*)", "utf-8")
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "IndustryCatagoryCode" + "&order="
				+ "count(*) desc" + "&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(length_filter);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + "CODENAME(__GROUPNAME#HYCLS#0#1),IndustryCatagoryCode,count(*)"
				+ "&query=" + query + "&group=IndustryCatagoryCode" + "&order=" + "count(*) desc";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/**
	 * Builds the clause the same way as the other filters and groups by ContributorCode, highest
	 * counts first.
	 */
	public static void getInstitutionFilterData(Handler hander, String database, String currentClassify,
			int currentPage, String p, String code, String searchyear) throws UnsupportedEncodingException {
		initCommonMapData();
		MyLog.v(TAG, "parm = " + p + ",code = " + code+",dateParm = "+searchyear);
		start = (currentPage - 1) * length_filter;
		String parm = "";
		if (p.isEmpty() && !code.isEmpty()) {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code);
		} else if (!p.isEmpty() && code.isEmpty()) {
			parm = String.format("(%1$s)", p);
		} else {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code) + " and " + p;
		}
		 
		String query = String.format("(%1$s)", parm + searchyear); 
		MyLog.v(TAG, "query = " + query);
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields="
				+ URLEncoder.encode("CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1),ContributorCode,count(*)", "utf-8")
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "ContributorCode" + "&order="
				+ "count(*) desc" + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length_filter);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + "CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1),ContributorCode,count(*)"
				+ "&query=" + query + "&group=" + "ContributorCode" + "&order=" + "count(*) desc";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/******** 按基金过滤 ********/
	public static void getFoundsFilterData(Handler hander, String database, String currentClassify, int currentPage,
			String p, String code, String searchyear) throws UnsupportedEncodingException {
		initCommonMapData();
		MyLog.v(TAG, "parm = " + p + ",code = " + code+",dateParm = "+searchyear);
		start = (currentPage - 1) * length_filter;
		String parm = "";
		if (p.isEmpty() && !code.isEmpty()) {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code);
		} else if (!p.isEmpty() && code.isEmpty()) {
			parm = String.format("(%1$s)", p);
		} else {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code) + " and " + p;
		}
		 
		String query = String.format("(%1$s)", parm + searchyear); 
		MyLog.v(TAG, "query = " + query);
		// Grouped by FundCode, highest counts first, one page of length_filter rows.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields="
				+ URLEncoder.encode("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1),FundCode,count(*)", "utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "FundCode" + "&order=" + "count(*) desc" + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length_filter);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + "CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1),FundCode,count(*)"
				+ "&query=" + query + "&group=FundCode" + "&order=" + "count(*) desc";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/**
	 * Grouped by DocumentId with the same clause rules; unlike the other filters it writes no url
	 * or sign log lines.
	 */
	public static void getResearchFilterData(Handler hander, String database, String currentClassify, int currentPage,
			String searchKey, String code, String searchyear) throws UnsupportedEncodingException {
		initCommonMapData();
		MyLog.v(TAG, "searchKey = " + searchKey + ",code = " + code+",dateParm = "+searchyear);
		start = (currentPage - 1) * length_filter;
		String parm = "";
		if (searchKey.isEmpty() && !code.isEmpty()) {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code);
		} else if (!searchKey.isEmpty() && code.isEmpty()) {
			parm = String.format("(%1$s)", searchKey);
		} else {
			parm = "IndustryCatagoryCode " + String.format("= '%1$s?'", code) + " and " + searchKey; 
		}
		 
		String query = String.format("(%1$s)", parm + searchyear); 
		MyLog.v(TAG, "query = " + query);

		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields="
				+ URLEncoder.encode("CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1),DocumentId,count(*)", "utf-8")
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=" + "DocumentId" + "&order="
				+ "count(*) desc" + "&start=" + String.valueOf(start) + "&length=" + String.valueOf(length_filter);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + "CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1),DocumentId,count(*)"
				+ "&query=" + query + "&group=" + "DocumentId" + "&order=" + "count(*) desc";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}
	
	/**
	 * Lists the children of one code in XKCLS, at most 150 rows from row 0; start is not touched,
	 * and XKCLS goes into the URL unencoded.
	 */
	public static void getAttentionData(Handler hander, String code)
			throws UnsupportedEncodingException {
		initCommonMapData();
		// code goes between quotes as given, e.g. "A" gives PARENTCODE eq 'A'.
		String query = "PARENTCODE eq '" + code + "'";
		String order = "";
		String url = ServerAddr.ROOT_URL + "XKCLS" + "?fields=" + "ALLCOUNT,UPDATECOUNT,NAME,CODE" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + order + "&start="
				+ String.valueOf(0) + "&length=" + String.valueOf(150);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + "XKCLS" + "&fields=" + "ALLCOUNT,UPDATECOUNT,NAME,CODE" + "&query=" + query + "&group=" + ""
				+ "&order=" + order;
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}
	/**
	 * Shortcut to getUpdateCount with what 0 and position 0.
	 */
	public static void getUpdateAttentionData(Handler hander, String code,final int type) throws UnsupportedEncodingException {
		getUpdateCount(hander, code, 0, 0, type);
	}
	/**
	 * The URL and the signed text grow in two StringBuilders side by side, so the type switch can
	 * add its own field list to both.
	 */
	public static void getUpdateCount(Handler hander, String code,int what,final int position,int type) throws UnsupportedEncodingException {
		initCommonMapData();
		// Selects a single code, e.g. "A" gives CODE eq 'A'.
		String query = "CODE eq '" + code + "'";
		String order = "";
		StringBuilder url = new StringBuilder();
		StringBuilder signsource = new StringBuilder();
		signsource.append("timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets");
		url.append(ServerAddr.ROOT_URL + "XKCLS" + "?fields=");
		// type 0: foreign-language counts, type 1: domestic counts
		switch (type) {
		case 0:
			url.append("FOREIGNALLCOUNT,FOREIGNUPDATECOUNT,NAME" + "&query=");
			signsource.append("&type=" + "XKCLS" + "&fields=" + "FOREIGNALLCOUNT,FOREIGNUPDATECOUNT,NAME" + "&query="
					+ query + "&group=" + "" + "&order=" + order);
			break;
		case 1:
			url.append("ALLCOUNT,UPDATECOUNT,NAME" + "&query=");
			signsource.append("&type=" + "XKCLS" + "&fields=" + "ALLCOUNT,UPDATECOUNT,NAME" + "&query=" + query
					+ "&group=" + "" + "&order=" + order);
			break;
		default:
			// Any type other than 0 or 1 returns before signing, so no request is queued.
			return;
		}
		url.append(URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + order + "&start="
				+ String.valueOf(0) + "&length=" + String.valueOf(150));


		String sign = GeneralUtil.SHA1(signsource.toString()).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		// The tag joins code and type, e.g. code "A" with type 1 gives "A#1"; it goes to addQuery
		// with position and what.
		String tag = code + "#" + type;
		DataQueryWebApi.addQuery(url.toString(), hander, what, mParamMap, tag,position,"");
	}
	/**
	 * 查询期刊的最快文章
	 * @param hander
	 * @param database
	 * @param currentClassify
	 * @param currentPage
	 * @param what
	 * @param position
	 * @throws UnsupportedEncodingException
	 */
	public static void getFastNewsData(Handler hander, String database, String currentClassify, int currentPage,
			int what,final int position) throws UnsupportedEncodingException {

		initCommonMapData();
		// A local copy of length serves as both the offset step and the page size.
		int length_temp = length;
		// Unlike the other literature methods, a null database is also accepted and treated like
		// an empty one.
		if (database == null || database.isEmpty()) {
			database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
		}
		 
		String wiyima = "";
		if (database.equals("XSKB_WWWX")) {
			wiyima = ",ABS_LINK";
		}
		start = (currentPage - 1) * length_temp;

		// Fixes IndustryCatagoryCode to one classification and orders by updatedate desc, so the
		// latest entries come first.
		String query = "IndustryCatagoryCode  = '"+currentClassify+"?'";
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + ""
				+ "Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode"
				+ wiyima + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + "updatedate desc" + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length_temp);
 
		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields="
				+ "Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode"
				+ wiyima + "&query=" + query + "&group=" + "" + "&order=" + "updatedate desc";

		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		// The tag joins classification, database and page, e.g. "A01#CJFD#2", so each page request
		// carries its own label.
		String tag = currentClassify + "#" + database + "#" + currentPage;
		DataQueryWebApi.addQuery(url, hander, what, mParamMap, tag,position,"");
	}

	public static void getMeetData(Handler hander, String type, int currentPage, int what, String tag)
			throws UnsupportedEncodingException {
		initCommonMapData();
		// start is computed here and passed to commonHandle2 together with length, what and tag.
		start = (currentPage - 1) * length;
		commonHandle2("MMEETING", "CLASS,CLASS1,CLASS2,CODE2,CONFERENCEENGLISHNAME,CONFERENCENAME,INTRODUCE,NO,SPONSORUNIT",
				"CLASS  like '" + type + "'",
				"", "", start, length, hander, what, tag, 0, "");
	}

	/*************************************************************
	 * 功能：期刊信息查询
	 * 
	 *************************************************************/
	public static void getPagerSearchData(Handler hander, String value) throws UnsupportedEncodingException {
		initCommonMapData();
		// value goes between the quotes unchanged.
		String query = "Title" + "  like '" + value + "'";
		// A fixed window of the first 4 matches from row 0; the shared start is not used.
		String url = ServerAddr.ROOT_URL + "JournalInfo" + "?fields=" + "Title,Author,Type,Id" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + "" + "&start=" + String.valueOf(0)
				+ "&length=" + String.valueOf(4);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + "JournalInfo" + "&fields=" + "Title,Author,Type,Id" + "&query=" + query + "&group=" + ""
				+ "&order=" + "";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	public static void getAllPagerSearchData(Handler hander, String value) throws UnsupportedEncodingException {
		initCommonMapData();
		String query = "Title" + "  like '" + value + "'";
		// Same query as getPagerSearchData, but length Integer.MAX_VALUE asks for every match in
		// one request.
		String url = ServerAddr.ROOT_URL + "JournalInfo" + "?fields=" + "Title,Author,Type,Id" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + "" + "&start=" + String.valueOf(0)
				+ "&length=" + String.valueOf(Integer.MAX_VALUE);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + "JournalInfo" + "&fields=" + "Title,Author,Type,Id" + "&query=" + query + "&group=" + ""
				+ "&order=" + "";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}
	/*************************************************************
	 * 功能：高级检索各个数据库查询
	 * 
	 *************************************************************/
	public static void getSubjectData(Handler hander, String database, int page, String currentClassifyCode,
			String searchKey, String queryParm, String order) throws UnsupportedEncodingException {
		initCommonMapData();
		start = (page - 1) * length;
		String queryfiled = "Title,CitedTimes,PhysicalTableName,DownloadedTimes,Creator,Source,UpdateDate,Summary,Year,TableName,FileName,Issue,SourceCode,Date,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,ABS_LINK";
		String query;
		// An empty searchKey leaves only the classification and queryParm. Otherwise a Title
		// clause is added, e.g. code "A01" and key "x" give "IndustryCatagoryCode = 'A01?' and
		// Title like 'x'", with queryParm appended with no separator.
		if (searchKey.isEmpty()) {
			query = "IndustryCatagoryCode " + String.format("= '%1$s?'", currentClassifyCode) + queryParm;
		} else {
			query = "IndustryCatagoryCode " + String.format("= '%1$s?'", currentClassifyCode) + " and " + "Title"
					+ " like " + "'" + searchKey + "'" + queryParm;
		}
		LogSuperUtil.i("senior_search", "filter="+queryParm+",query="+query+",dataBase="+database);
		// The long field list, ABS_LINK included, is the same for every database this method is
		// called with.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + queryfiled + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + order + "&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(length);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + queryfiled + "&query=" + query + "&group=" + "" + "&order=" + order;
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/** 获取作者详情 **/
	public static void getSameCreatorDetail(Handler hander, String name) throws UnsupportedEncodingException {
		initCommonMapData();
		// Exact name match in Scholar; the field list is encoded in the URL but raw in the signed
		// text, and length Integer.MAX_VALUE asks for all matches.
		String query = "Name eq '" + name + "'";
		String url = ServerAddr.ROOT_URL + "Scholar" + "?fields="
				+ URLEncoder.encode("Name,Code,Investigation,InvestigationDirection", "utf-8") + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + "" + "&start=" + String.valueOf(0)
				+ "&length=" + String.valueOf(Integer.MAX_VALUE);

		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + "Scholar" + "&fields=" + "Name,Code,Investigation,InvestigationDirection" + "&query="
				+ query + "&group=" + "" + "&order=" + "";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, hander, 0, mParamMap);
	}

	/********** 获取同名作者的三条数据 *************/
	public static void getThreeSameCreatorDetail(Handler hander, String name) throws UnsupportedEncodingException {
		initCommonMapData();
		// Same query and fields as getSameCreatorDetail, delegated to commonHandle with start 0
		// and length 3.
		commonHandle("Scholar", "Name,Code,Investigation,InvestigationDirection", "Name eq '" + name + "'", "", "", 0, 3,
				hander);
	}

	/*************************************************************
	 * 功能：获得基金项目数据
	 * 
	 *************************************************************/
	public static void getProjectData(Handler hander, String currentClassify, int currentPage, String p,
			String searchyear,String order,int what) throws UnsupportedEncodingException {

		initCommonMapData();
		// start uses length, so page 2 begins right after the first length rows.
		start = (currentPage -1) * length;

		String database = "Project";
		MyLog.v(TAG, "database = Project currentClassify = " + currentClassify + " parm = " + p);

		// currentClassify names the field to match, e.g. "Title" with p "x" gives "Title like
		// 'x'", followed directly by searchyear.
		String query = currentClassify + " like '" + p + "'" + searchyear;
		
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(database, "utf-8") + "?fields=" + "CreateYear,Organizer,EndDate,Date,Contributor,Features,Nature,Level,ResourceType,ActualTitle,Category,Industry,AcquisitionMode,IndustryCode,SubjectCode,SubjectName,SYS_SubjectCode,Title,Status,Implementation"
				+ "&query=" 
                + URLEncoder.encode(query, "utf-8") + "&group=" + "" + "&order=" + order + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		
		// The signed field list is pieced together from separate strings but spells out the same
		// comma-separated list as the URL, so edit both together.
		String signsource = "timestamp=" + mParamMap.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey
				+ "&ip=" + IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=" + "data_gets"
				+ "&type=" + database + "&fields=" + "CreateYear"+","+"Organizer"+","+"EndDate"+","+"Date"+ 
				","+"Contributor"+","+"Features"+","+"Nature"+","+"Level"+","+"ResourceType"+","+"ActualTitle" + 
				","+"Category"+","+"Industry"+","+"AcquisitionMode"+","+"IndustryCode"+","+"SubjectCode"+","+"SubjectName"+","+"SYS_SubjectCode"+","+"Title"+","+"Status"
				+","+"Implementation"+ "&query=" + query + "&group=" + "" + "&order=" + order;
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		// Unlike most methods here, the caller's what code is passed through to the queue.
		DataQueryWebApi.addQuery(url, hander, what,
				mParamMap);
	}
}
