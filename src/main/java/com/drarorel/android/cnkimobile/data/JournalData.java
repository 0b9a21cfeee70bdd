/*
 * Builds signed query requests for literature, journal issues, similar documents, single-record
 * details and scholars, and hands them to DataQueryWebApi, whose handler receives the results.
 * Most methods follow one path: putMapData rebuilds the shared mDataSet header map with a fresh
 * timestamp, the method assembles a URL with URL-encoded parts, and it writes a parallel
 * plain-text string of the same parameters. That string is hashed with GeneralUtil.SHA1 into a
 * lowercase sign, which is stored in mDataSet before the URL is queued. The static mDataSet and
 * start are shared by every method and rewritten on each call. The two scholar searches instead
 * post a JSON body through OkHttpUtil to a callback and use neither the map nor a sign.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.MyLibraryServerAddr;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期刊相关接口类集合。
 */

public class JournalData {
	/**
	 * Header values for the request being built. Every putMapData call replaces it with a new map,
	 * and the calling method then adds "sign" (and sometimes overwrites "timestamp") before
	 * DataQueryWebApi.addQuery receives it. Reading "timestamp" from it before any putMapData call
	 * would throw a NullPointerException, because the field starts out null.
	 */
	private static Map<String, String> mDataSet;

	public static Handler mHandler;

	/**
	 * Only enters the signed text, as appkey; it is never put into mDataSet or a URL, so it
	 * reaches the request only through the hash.
	 */
	public static final String mAppKey = CnkiExpress.Odata2Key;

	/**
	 * Sent twice: in mDataSet under the key "app_id" and inside the signed text as "appid". Both
	 * come from this one constant.
	 */
	public static final String mAppId = CnkiExpress.Odata2Id;

	/**
	 * Device values that putMapData copies into every header map and that every sign string
	 * repeats in the order ip, location, mobile, did.
	 */
	public static final String did = CnkiExpress.Odata2_did;
	public static final String mobile = CnkiExpress.Odata2_mobile;
	public static final String location = CnkiExpress.Odata2_location;
	public static final String IP = CnkiExpress.Odata2_IP;

	/**
	 * Row offset of the most recent paged request, shared by all methods. Each paged method
	 * overwrites it as (page - 1) * page size before building its URL, e.g. page 3 with a size of
	 * 9 gives 18. Nothing clamps it, so page 0 gives -9.
	 */
	private static int start = 0;
	/**
	 * Default page size of 9 rows. The pageSize overloads also fall back to it when a caller
	 * passes 0 or less.
	 */
	private static final int length = 9;
	private static Resources resources = CnkiApplication.getInstance().getResources();

	String url = null;

	/**
	 * 获取期刊的年期信息
	 * 
	 * @param handler
	 * @param id
	 * @param length
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalYearInfor(Handler handler, String id, int length) throws UnsupportedEncodingException {

		// Must run first: the sign below reads the timestamp that putMapData stores, so the header
		// and the signed text carry the same second.
		putMapData();

		// The id is quoted into the filter as given. The status clause is part of the same text,
		// which goes URL-encoded into the URL and raw into the sign.
		String query = "Id eq '" + id + "' and status = * NOT status = '1'";
		String base = ODataDataBase.JournalYearInfo.name();
		// The length parameter shadows the static page size and the offset is fixed at 0, so this
		// returns the newest length issues, ordered by year and then issue, both descending. The
		// shared start is not touched.
		String url = ServerAddr.ROOT_URL + base + "?fields=" + "Id,Issue,Title,Year,YearId,YearIssue" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=&order=Year desc,Issue desc" + "&start="
				+ String.valueOf(0) + "&length=" + String.valueOf(length);

		// The signed text repeats type, fields, query, group and order unencoded and leaves out
		// start and length. Any change to those parts of the URL needs the same change here, or
		// the sign no longer describes the request.
		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type="
				+ ODataDataBase.JournalYearInfo.name() + "&fields=" + "Id,Issue,Title,Year,YearId,YearIssue"
				+ "&query=" + query + "&group=&order=Year desc,Issue desc";
		// The hash is lowercased. The sign is then logged and stored under "sign", the key every
		// method uses.
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		Log.v("getdata", "sign = " + sign);

		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 获取相似期刊文献
	 * 
	 * @param handler
	 * @param Id
	 * @param Page
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalInfoData1(Handler handler, String Id, int Page) throws UnsupportedEncodingException {

		putMapData();
		// Nine rows per page, so page 2 starts at row 9.
		start = (Page - 1) * length;
		String timestamp = String.valueOf(getCurrentTimeMills());
		// The signed text for similar lookups covers only timestamp, credentials, device values,
		// op=similar, the type, the id and an empty db. Fields, start and length appear in the URL
		// only, so they can change without touching the sign.
		String sign = "timestamp=" + timestamp + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP
				+ "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=similar&type=" + "CJFD"
				+ "&id=" + Id + "&db=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		// Similar lookups go to ROOT_URL1 with type and id in the path. The data_gets lookups go
		// to ROOT_URL with the table name as the path.
		String url = ServerAddr.ROOT_URL1 + "similar/CJFD/" + Id;
		url += "?fields=Creator,Title,Source,TableName,FileName,Year,Issue,SourceCode,"
				+ "CitedTimes,Date,DownloadedTimes,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
				+ "Source,Summary,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode"
				+ "&db=&start=" + String.valueOf(start) + "&length=" + String.valueOf(length);

		mDataSet.put("timestamp", timestamp);
		mDataSet.put("sign", sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getSimilar_CDFD(Handler handler, String Id, int Page) throws UnsupportedEncodingException {

		putMapData();
		// Fixed at four rows per page, independent of length, so page 3 starts at row 8.
		start = (Page - 1) * 4;
		int size = 4;// 显示数量
		String timestamp = String.valueOf(getCurrentTimeMills());
		String sign = "timestamp=" + timestamp + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP
				+ "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=similar&type=" + "CDFD" + "&id="
				+ Id + "&db=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		String url = ServerAddr.ROOT_URL1 + "similar/CDFD/" + Id;
		url += "?fields=Title,Creator,Date,CitedTimes,DownloadedTimes,PageCount,FileSize,Summary,Tutor,KeyWords,Source,SourceCode,FileName,Id"
				+ "&db=&start=" + String.valueOf(start) + "&length=" + String.valueOf(size);

		mDataSet.put("timestamp", timestamp);
		mDataSet.put("sign", sign);
		// Queued with the refreshed timestamp and sign, under the same 0 that the other list
		// requests pass.
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getSimilar_CMFD(Handler handler, String Id, int Page) throws UnsupportedEncodingException {

		putMapData();
		// Same four-row paging and similar-sign pattern as getSimilar_CDFD; only the type in the
		// sign and in the path differs.
		start = (Page - 1) * 4;
		int size = 4;
		String timestamp = String.valueOf(getCurrentTimeMills());
		String sign = "timestamp=" + timestamp + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP
				+ "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=similar&type=" + "CMFD" + "&id="
				+ Id + "&db=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		String url = ServerAddr.ROOT_URL1 + "similar/CMFD/" + Id;
		url += "?fields=Title,Creator,Date,CitedTimes,DownloadedTimes,PageCount,FileSize,Summary,Tutor,KeyWords,Source,SourceCode,FileName,Id"
				+ "&db=&start=" + String.valueOf(start) + "&length=" + String.valueOf(size);

		mDataSet.put("timestamp", timestamp);
		mDataSet.put("sign", sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getSimilar_CPFD(Handler handler, String Id, int Page) throws UnsupportedEncodingException {

		putMapData();
		// Four-row paging again. The conference field list differs, but fields are not part of
		// this sign.
		start = (Page - 1) * 4;
		int size = 4;
		String timestamp = String.valueOf(getCurrentTimeMills());
		String sign = "timestamp=" + timestamp + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP
				+ "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=similar&type=" + "CPFD" + "&id="
				+ Id + "&db=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		String url = ServerAddr.ROOT_URL1 + "similar/CPFD/" + Id;
		url += "?fields=Sponsor,ConferenceName,Summary,Id,Title,Date,Creator,Subject,Contributor,TableName,FileName,KeyWords,Source,DownloadedTimes,CitedTimes,SourceCode"
				+ "&db=&start=" + String.valueOf(start) + "&length=" + String.valueOf(size);

		mDataSet.put("timestamp", timestamp);
		mDataSet.put("sign", sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getCCNDDetail(Handler handler, String Id, int Page) throws UnsupportedEncodingException {

		putMapData();
		// Pages by the default 9 rows, so page 1 asks for rows 0 to 8.
		start = (Page - 1) * length;
		String timestamp = String.valueOf(getCurrentTimeMills());
		String sign = "timestamp=" + timestamp + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP
				+ "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=similar&type=" + "CCND" + "&id="
				+ Id + "&db=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		String url = ServerAddr.ROOT_URL1 + "similar/CCND/" + Id;
		url += "?fields=FileSize,PageCount,UpdateDate,Title,Subject,Creator,Id,Contributor,Source,SourceCode,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords&db=&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		mDataSet.put("timestamp", timestamp);
		mDataSet.put("sign", sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getCrectorData(Handler handler, int Page, String creatorCode)
			throws UnsupportedEncodingException {

		putMapData();
		start = (Page - 1) * length;

		// The creator code is quoted into the filter. The next line encodes the three-table name
		// for the URL path, while the sign below uses it in raw form with braces and commas.
		String query = "CreatorCode eq '" + creatorCode + "'";
		String baseName = URLEncoder.encode("Literature{CJFD,CDFD,CMFD}", "utf-8");

		String url = ServerAddr.ROOT_URL + baseName
				+ "?fields=CreatorCode,Title,Creator,SourceCode,PageRange,"
				+ "CitedTimes,Date,DownloadedTimes,FileName,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
				+ "Source,Summary,Subject,Publisher,Contributor,YearIssue,SourceId" + "&query="
				+ URLEncoder.encode(query, "utf-8") + "&group=&order=" + "&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(length);

		// Uses the timestamp that putMapData stored at the start of this call, so no second write
		// to the map is needed.
		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type=Literature{CJFD,CDFD,CMFD}&fields="
				+ "CreatorCode,Title,Creator,SourceCode,PageRange,CitedTimes,Date,DownloadedTimes,"
				+ "FileName,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
				+ "Source,Summary,Subject,Publisher,Contributor,YearIssue,SourceId" + "&query=" + query
				+ "&group=&order=";

		sign = GeneralUtil.SHA1(sign).toLowerCase();

		Log.v("getdata", "sign = " + sign);

		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getSameCreatorDetail(Handler handler, String creator, int Page)
			throws UnsupportedEncodingException {

		putMapData();
		start = (Page - 1) * length;

		// Matches scholars by exact name. The field list is URL-encoded in the URL but appears raw
		// in the sign.
		String query = "Name eq '" + creator + "'";
		String url = ServerAddr.ROOT_URL + "Scholar" + "?fields="
				+ URLEncoder.encode(
						"Name,Code,Investigation,InvestigationDirection,Contributor,CitedTimes,DownloadedTimes,LiteratureNumber",
						"utf-8")
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=" + "&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(length);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type=Scholar&fields="
				+ "Name,Code,Investigation,InvestigationDirection,Contributor,CitedTimes,DownloadedTimes,LiteratureNumber"
				+ "&query=" + query + "&group=&order=";

		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	// 获取专家信息
	public static void getExpertInfo(String code, int page, OkHttpUtil.MyOkHttpCallBack myOkHttpCallBack) {
		// Posts a JSON body to the scholar service and delivers the response to myOkHttpCallBack.
		// No header map or sign is built, and the page size is fixed at 9.
		String url = MyLibraryServerAddr.url_scholar_info;
		String query = "RESEARCHFIELD168CODE eq '" + code + "'";

		// Several codes joined by ';' become OR clauses: "A;B" gives "RESEARCHFIELD168CODE  eq 'A'
		// or RESEARCHFIELD168CODE  eq 'B'", with two spaces before eq, unlike the single-code form
		// above. "A;" splits to just ["A"] because String.split drops trailing empty strings.
		if (code.contains(";")) {
			StringBuilder sBuilder = new StringBuilder();
			String[] arr = code.split(";");
			for (int i = 0; i < arr.length; i++) {
				sBuilder.append("RESEARCHFIELD168CODE  eq '" + arr[i] + "'");
				if (i < arr.length - 1) {
					sBuilder.append(" or ");
				}
			}
			query = sBuilder.toString();
		}
		// Nine per page, so page 2 starts at 9. The static start field is overwritten here too.
		start = (page - 1) * 9;
		// JsonUtil.toJson takes alternating key and value arguments, so adding a parameter means
		// adding a pair.
		String params = JsonUtil.toJson("fields",
				"EXPERTCODE,ARTICLECNT,UNITLEVEL1,DOWNLOADCNT,EXPERTNAME,CITEDCNT,RESEARCHFIELD168,RESEARCHFIELD168,MAINRESEARCHFIELD168",
				"query", query, "order", "HIndex desc", "group", "", "start", "" + start, "length", "9"

		);
		OkHttpUtil.getInstance().post(url, params, myOkHttpCallBack);

	}

	public static void getAddDataCreatorBackup(Handler handler, String code, int Page)
			throws UnsupportedEncodingException {

		putMapData();
		start = (Page - 1) * length;

		// A single code gives one clause; a ';'-separated list is turned into OR clauses below.
		String query = "ZjclsCode eq '" + code + "'";
		if (code.contains(";")) {
			StringBuilder sBuilder = new StringBuilder();
			String[] arr = code.split(";");
			for (int i = 0; i < arr.length; i++) {
				sBuilder.append("ZjclsCode eq '" + arr[i] + "'" + " or ");
			}
			// Every clause gets " or " appended, and then the last three characters are cut, which
			// leaves one trailing space: "A;B" gives "ZjclsCode eq 'A' or ZjclsCode eq 'B' ". The
			// URL and the sign use this same string, so they agree.
			query = sBuilder.substring(0, sBuilder.length() - 3).toString();
			Log.i("Tag", "sb" + query);
		}
		String url = ServerAddr.ROOT_URL + "Scholar" + "?fields="
				+ "Name,Code,Investigation,InvestigationDirection,Contributor,CitedTimes,DownloadedTimes,LiteratureNumber"
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=HIndex desc" + "&start="
				+ String.valueOf(start) + "&length=" + String.valueOf(length);

		// The order "HIndex desc" must appear in the signed text exactly as in the URL.
		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type=Scholar&fields="
				+ "Name,Code,Investigation,InvestigationDirection,Contributor,CitedTimes,DownloadedTimes,LiteratureNumber"
				+ "&query=" + query + "&group=&order=" + "HIndex desc";

		sign = GeneralUtil.SHA1(sign).toLowerCase();

		Log.v("getdata", "sign = " + sign);

		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 搜索学者专家
	 * 
	 * @param searchKey 姓名，可在空格后附加单位
	 * @param page
	 * @param myOkHttpCallBack
	 */
	public static void getSameCreator(String searchKey, int page, OkHttpUtil.MyOkHttpCallBack myOkHttpCallBack)
			{
		// Same scholar service and JSON form as getExpertInfo, with a shorter field list.
		String url = MyLibraryServerAddr.url_scholar_info;
		String query="";
		// Splits on single spaces. The first token is the name, and the unit is the first
		// non-empty later token. "abc  xyz" gives ["abc", "", "xyz"], so the unit is "xyz". "abc "
		// splits to just ["abc"], so the unit is "" and the clause becomes "UNITLEVEL1 = '*'". "
		// abc" gives an empty name.
		if(searchKey.contains(" ")) {
			String[]splits=searchKey.split(" ");
			String name=splits[0];
			String company="";
			for (int i = 1; i < splits.length; i++) {
				if(!splits[i].equals("")) {
					company=splits[i];
					break;
				}
			}
			LogSuperUtil.i("scholar_search", "searchKey="+searchKey+",name="+name+",unit="+company);
			
			// A trailing ASCII or full-width question mark is replaced by an ASCII one inside a
			// quoted '=' clause: "abc？ xyz" gives "EXPERTNAME = 'abc?' and UNITLEVEL1 = '*xyz'".
			// Without it the name is unquoted: "EXPERTNAME eq abc and UNITLEVEL1 = '*xyz'".
			if(name.endsWith("?")||name.endsWith("？")) {
				query = "EXPERTNAME = '" + name.substring(0, name.length() - 1) + "?' and UNITLEVEL1 = '*" + company + "'";
			}else {
				query = "EXPERTNAME eq " + name + " " + "and UNITLEVEL1 = '*" + company + "'";
			}		
		}else {
			// With no space, "abc" gives "EXPERTNAME eq abc", and "abc?" or "abc？" gives
			// "EXPERTNAME = 'abc?'".
			String cond1 = "EXPERTNAME eq " + searchKey;
			if(searchKey.endsWith("?")||searchKey.endsWith("？")) {
				query =  "EXPERTNAME = '" + searchKey.substring(0, searchKey.length() - 1) + "?'";
			}else {
				query =cond1;
			}
		}
		MyLog.v("scholar_search", "query = " + query);
		LogSuperUtil.i("scholar_search", "query="+query);
		// Nine rows per page here as well; page 1 starts at 0.
		start = (page - 1) * 9;
		String params = JsonUtil.toJson("fields",
				"EXPERTCODE,ARTICLECNT,UNITLEVEL1,DOWNLOADCNT,EXPERTNAME,CITEDCNT,RESEARCHFIELD168", "query", query,
				"order", "HIndex desc", "group", "", "start", "" + start, "length", "9"
		);
		OkHttpUtil.getInstance().post(url, params, myOkHttpCallBack);
	}

	/**
	 * 获取文献数据
	 * 
	 * @param handler
	 * @param tableName    表名
	 * @param page         页码
	 * @param keyword      搜索关键字
	 * @param industryCode 不为空，查询该产业分类
	 * @param customQuery  定制化的查询语句
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureData(Handler handler, String tableName, int page, String keyword, String industryCode,
			String customQuery) throws UnsupportedEncodingException {
		putMapData();
		// Offset for the default 9-row page, passed on to commonGetOData.
		start = (page - 1) * length;

		StringBuilder querSB = new StringBuilder();
		int queryCount = 0;

		// A non-empty customQuery wins, and keyword and industryCode are then ignored.
		// TextUtils.isEmpty treats null and "" alike.
		if (TextUtils.isEmpty(customQuery)) {
			if (!TextUtils.isEmpty(keyword)) {
				querSB.append("Keywords eq '").append(keyword).append("'");
				queryCount++;
			}

			// The industry clause brings its own leading space, so with both inputs the result is
			// "Keywords eq 'k' and  IndustryCatagoryCode = 'c?'". With only the industry code, the
			// query starts with a space. With neither, the query is empty.
			if (!TextUtils.isEmpty(industryCode)) {
				if (queryCount > 0) {
					querSB.append(" and ");
				}
				querSB.append(" IndustryCatagoryCode = '").append(industryCode).append("?'");
				queryCount++;
			}
		} else {
			querSB.append(customQuery);
		}
		// commonGetOData calls putMapData again, so the map built at the top of this method is
		// replaced by one with a fresh timestamp before signing.
		commonGetOData(tableName,
				"IsPublishAhead,CoreJournal,JournalDbCodes,Creator,Title,Source,TableName,FileName,"
						+ "Year,Issue,SourceCode,CitedTimes,Date,DownloadedTimes,FileSize,Id,ISSN,JournalId,KeyWords,PageCount,"
						+ "Source,Summary,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode,IndustryCatagoryCode,ClcCode",
				querSB.toString(), "Date desc", "", start, length, handler);
	}

	/**
	 * Generic data_gets request. Only the table name and the query are URL-encoded; fields, group
	 * and order go into the URL as given, so callers must pass them in a form a URL can carry. The
	 * sign uses every part raw.
	 */
	protected static void commonGetOData(String tableName, String fields, String query, String order, String group,
			int start, int length, Handler handler) throws UnsupportedEncodingException {
		// Rebuilding the map here lets callers invoke this method directly without preparing
		// mDataSet first.
		putMapData();
		String base = URLEncoder.encode(tableName, "utf-8");

		String url = ServerAddr.ROOT_URL + base + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8")
				+ "&group=" + group + "&order=" + order + "&start=" + start + "&length=" + length;

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + tableName
				+ "&fields=" + fields + "&query=" + query + "&group=" + group + "&order=" + order;
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);

		LogSuperUtil.i("base_odata", "url = " + url);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * Looks up one CJFD record by Id without start or length. jobId is forwarded as addQuery's
	 * third argument, where the list methods pass 0 or a mode.
	 */
	public static void getPagerDetailDataByName(Handler handler, String pageName, int jobId)
			throws UnsupportedEncodingException {

		putMapData();

		String query = "Id eq '" + pageName + "'";
		// The field list is URL-encoded in the URL and raw in the sign; both must list the same
		// fields in the same order.
		String url = ServerAddr.ROOT_URL + "CJFD?fields=" + URLEncoder.encode(
				"Title,Creator,SourceCode,PageRange,CitedTimes,Date,DownloadedTimes,FileName,"
						+ "FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Source,Summary,"
						+ "Subject,Publisher,Contributor,YearIssue,SourceId",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		// Prints the full URL to standard output in addition to the logged sign.
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + "CJFD"
				+ "&fields=" + "Title,Creator,SourceCode,PageRange,CitedTimes,Date,DownloadedTimes,FileName,"
				+ "FileSize,Id,ISSN,JournalId,KeyWords,PageCount,Source,Summary,Subject,Publisher,"
				+ "Contributor,YearIssue,SourceId" + "&query=" + query + "&group=&order=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * Same detail pattern as getPagerDetailDataByName for the CDFD table, but ordered by Date
	 * desc, which the signed text must repeat.
	 */
	public static void getDoctorDetailByName(Handler handler, String doctorName, int jobId)
			throws UnsupportedEncodingException {

		putMapData();

		String query = "Id eq '" + doctorName + "'";
		String url = ServerAddr.ROOT_URL + "CDFD?fields=" + URLEncoder.encode(
				"Title,Creator,Date,CitedTimes,DownloadedTimes,PageCount,FileSize,Summary,"
						+ "Tutor,KeyWords,Source,SourceCode,FileName,Id",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=Date desc";
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + "CDFD"
				+ "&fields=" + "Title,Creator,Date,CitedTimes,DownloadedTimes,PageCount,FileSize,Summary,"
				+ "Tutor,KeyWords,Source,SourceCode,FileName,Id" + "&query=" + query + "&group=&order=" + "Date desc";

		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * Identical to getDoctorDetailByName except that the table is CMFD in both the path and the
	 * signed type.
	 */
	public static void getMaterDetailByName(Handler handler, String doctorName, int jobId)
			throws UnsupportedEncodingException {

		putMapData();

		String query = "Id eq '" + doctorName + "'";
		String url = ServerAddr.ROOT_URL + "CMFD?fields=" + URLEncoder.encode(
				"Title,Creator,Date,CitedTimes,DownloadedTimes,PageCount,FileSize,Summary,"
						+ "Tutor,KeyWords,Source,SourceCode,FileName,Id",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=Date desc";
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + "CMFD"
				+ "&fields=" + "Title,Creator,Date,CitedTimes,DownloadedTimes,PageCount,FileSize,Summary,"
				+ "Tutor,KeyWords,Source,SourceCode,FileName,Id" + "&query=" + query + "&group=&order=" + "Date desc";

		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * Detail lookup in the Conference table, with conference fields such as Sponsor and
	 * ConferenceName and no order.
	 */
	public static void getConferenceDetailByName(Handler handler, String conferenceName, int jobId)
			throws UnsupportedEncodingException {

		putMapData();

		String query = "Id eq '" + conferenceName + "'";
		String url = ServerAddr.ROOT_URL + "Conference?fields=" + URLEncoder.encode(
				"Sponsor,ConferenceName,Summary,Id,Title,Date,Creator,"
						+ "Subject,Contributor,TableName,FileName,KeyWords,Source,DownloadedTimes,CitedTimes,"
						+ "SourceCode",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type="
				+ "Conference" + "&fields=" + "Sponsor,ConferenceName,Summary,Id,Title,Date,Creator,"
				+ "Subject,Contributor,TableName,FileName,KeyWords,Source,DownloadedTimes,CitedTimes,"
				+ "SourceCode" + "&query=" + query + "&group=&order=";

		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * Detail lookup in CCND. The field list here must stay equal to the one in
	 * getCCNDQDetailByName only if both are meant to return the same shape; each is signed
	 * separately.
	 */
	public static void getPaperDetailByName(Handler handler, String paperName, int jobId)
			throws UnsupportedEncodingException {

		putMapData();

		String query = "Id eq '" + paperName + "'";
		String url = ServerAddr.ROOT_URL + "CCND?fields=" + URLEncoder.encode(
				"FileSize,PageCount,UpdateDate,Title,Subject,Creator,Id,Contributor,"
						+ "Source,SourceCode,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + "CCND"
				+ "&fields=" + "FileSize,PageCount,UpdateDate,Title,Subject,Creator,Id,Contributor,"
				+ "Source,SourceCode,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords" + "&query="
				+ query + "&group=&order=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * Same fields and pattern as getPaperDetailByName, against the CCNDQ table.
	 */
	public static void getCCNDQDetailByName(Handler handler, String paperQName, int jobId)
			throws UnsupportedEncodingException {

		putMapData();

		String query = "Id eq '" + paperQName + "'";
		String url = ServerAddr.ROOT_URL + "CCNDQ?fields=" + URLEncoder.encode(
				"FileSize,PageCount,UpdateDate,Title,Subject,Creator,Id,Contributor,"
						+ "Source,SourceCode,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + "CCNDQ"
				+ "&fields=" + "FileSize,PageCount,UpdateDate,Title,Subject,Creator,Id,Contributor,"
				+ "Source,SourceCode,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords" + "&query="
				+ query + "&group=&order=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * Detail lookup in CYFD. The fields are split across string literals, but the encoded and
	 * signed lists join to the same text.
	 */
	public static void getAlmanacDetailByName(Handler handler, String almanacName, int jobId)
			throws UnsupportedEncodingException {
		putMapData();

		String query = "Id eq '" + almanacName + "'";
		String url = ServerAddr.ROOT_URL + "CYFD?fields=" + URLEncoder.encode(
				"Date,Title,Subject,Creator,Id,Contributor,Source,TableName,FileName,Summary," + "DownloadedTimes,"
						+ "CitedTimes,KeyWords",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + "CYFD"
				+ "&fields=" + "Date,Title,Subject,Creator,Id,Contributor,Source,TableName,FileName,Summary,"
				+ "DownloadedTimes,CitedTimes,KeyWords" + "&query=" + query + "&group=&order=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * The caller picks the table: base goes unencoded into the URL path and into the signed type,
	 * so it must be a plain table name.
	 */
	public static void getOtherDetailByName(Handler handler, String base, String othersName, int jobId)
			throws UnsupportedEncodingException {
		putMapData();

		String query = "Id eq '" + othersName + "'";

		String url = ServerAddr.ROOT_URL + base + "?fields=" + URLEncoder.encode(
				"Date,Title,Subject,Creator,Id,Contributor,Source,"
						+ "TableName,FileName,FileSize,Summary,DownloadedTimes,CitedTimes,KeyWords,"
						+ "PhysicalTableName,FILETYPE",
				"utf-8") + "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		System.out.println(url);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type=" + base
				+ "&fields=" + "Date,Title,Subject,Creator,Id,Contributor,Source,"
				+ "TableName,FileName,FileSize,Summary,DownloadedTimes,CitedTimes,KeyWords,"
				+ "PhysicalTableName,FILETYPE" + "&query=" + query + "&group=&order=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, jobId, mDataSet);
	}

	/**
	 * 获取机构的其他成果
	 * 
	 * @param handler
	 * @param unitName
	 * @param tableName
	 *            表名
	 * @param Page
	 * @throws UnsupportedEncodingException
	 */
	public static void getUnitOtherAchievement(Handler handler, String unitName, String tableName, int Page)
			throws UnsupportedEncodingException {
		// Shows four rows when the caller gives no page size.
		getUnitOtherAchievement(handler, unitName, tableName, Page, 4);
	}

	/**
	 * 获取机构的其他成果，请求总是从第 0 条开始
	 * 
	 * @param handler
	 * @param unitName
	 * @param tableName
	 *            表名
	 * @param Page
	 * @param pageSize
	 *            不大于 0 时取 9
	 * @throws UnsupportedEncodingException
	 */

	public static void getUnitOtherAchievement(Handler handler, String unitName, String tableName, int Page, int pageSize)
			throws UnsupportedEncodingException {
		putMapData();
		// A page size of 0 or less falls back to the 9-row default.
		if (pageSize <=0) {
			pageSize = length;
		}
		// This only updates the shared start field. The URL below always asks from row 0 for
		// pageSize rows, so Page does not change which rows come back.
		start = (Page - 1) * pageSize;
		// The two spaces before eq appear in both the encoded URL query and the raw signed query.
		String query = "Contributor  eq '" + unitName + "'";
		String base = tableName;

		String url = ServerAddr.ROOT_URL + base + "?fields="
				+ "Id,FileName,FileSize,PageCount,UpdateDate,"
				+ "Date,Title,Subject,Creator,Contributor,Source,SourceCode,YearIssue,"
				+ "Summary,DownloadedTimes,CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,CoreJournal,"
				+ "JournalDbCodes,PhysicalTableName" + "&query=" + URLEncoder.encode(query, "utf-8") + "&group="
				+ "&order=" + "&start=" + String.valueOf(0) + "&length=" + String.valueOf(pageSize);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type="
				+ tableName + "&fields=" + "Id,FileName,FileSize,PageCount,UpdateDate,"
				+ "Date,Title,Subject,Creator,Contributor,Source,SourceCode,YearIssue,"
				+ "Summary,DownloadedTimes,CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,CoreJournal,"
				+ "JournalDbCodes,PhysicalTableName" + "&query=" + query + "&group=" + "&order=";

		sign = GeneralUtil.SHA1(sign).toLowerCase();

		Log.v("getdata", "sign = " + sign);

		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	/**
	 * 获取作者的其他成果
	 * 
	 * @param handler
	 * @param manName
	 * @param tableName
	 *            表名
	 * @param Page
	 * @throws UnsupportedEncodingException
	 */
	public static void getManOtherAchievement(Handler handler, List<String> manName, String tableName, int Page)
			throws UnsupportedEncodingException {
		// Shows four rows when the caller gives no page size.
		getManOtherAchievement(handler, manName, tableName, Page, 4);
	}

	/**
	 * 获取作者的其他成果，请求总是从第 0 条开始
	 * 
	 * @param handler
	 * @param manName
	 * @param tableName
	 *            表名
	 * @param Page
	 * @param pageSize
	 *            不大于 0 时取 9
	 * @throws UnsupportedEncodingException
	 */
	public static void getManOtherAchievement(Handler handler, List<String> manName, String tableName, int Page, int pageSize)
			throws UnsupportedEncodingException {
		putMapData();
		if (pageSize <=0) {
			pageSize = length;
		}
		start = (Page - 1) * pageSize;
		String query = "";

		// Names are joined with OR clauses: ["a", "b"] gives "Creator  eq 'a' or Creator  eq 'b'".
		// An empty list leaves the query as "", which sends no filter.
		int size = manName.size();
		if (manName != null && size > 0) {
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					query += "Creator  eq '" + manName.get(i) + "'";
				} else {
					query += ("Creator  eq '" + manName.get(i) + "'" + " or ");
				}

			}
		}
		String base = tableName;

		// As in getUnitOtherAchievement, the request starts at row 0 with pageSize rows, whatever
		// Page was given.
		String url = ServerAddr.ROOT_URL + base + "?fields="
				+ "Id,FileName,FileSize,PageCount,UpdateDate,"
				+ "Date,Title,Subject,Creator,Contributor,Source,SourceCode,YearIssue,"
				+ "Summary,DownloadedTimes,CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,CoreJournal,"
				+ "JournalDbCodes,PhysicalTableName" + "&query=" + URLEncoder.encode(query, "utf-8") + "&group="
				+ "&order=" + "&start=" + String.valueOf(0) + "&length=" + String.valueOf(pageSize);

		String sign = "timestamp=" + mDataSet.get("timestamp") + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip="
				+ IP + "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=data_gets&type="
				+ tableName + "&fields=" + "Id,FileName,FileSize,PageCount,UpdateDate,"
				+ "Date,Title,Subject,Creator,Contributor,Source,SourceCode,YearIssue,"
				+ "Summary,DownloadedTimes,CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,CoreJournal,"
				+ "JournalDbCodes,PhysicalTableName" + "&query=" + query + "&group=" + "&order=";

		sign = GeneralUtil.SHA1(sign).toLowerCase();

		Log.v("getdata", "sign = " + sign);

		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(url, handler, 0, mDataSet);
	}

	public static void getSCSD(Handler handler, String Id, int Page) throws UnsupportedEncodingException {
		// Defaults to four rows, mode 0 and no extra value.
		getSCSD(handler, Id, Page, 4, 0,null);
	}
	
	public static void getSCSD(Handler handler, String Id, int Page, int pageSize, int mode,String extra)
			throws UnsupportedEncodingException {
		putMapData();
		if (pageSize <=0) {
			pageSize = length;
		}
		// With the 9-row fallback, page 2 starts at row 9; with four rows it starts at row 4.
		start = (Page - 1) * pageSize;
		String timestamp = String.valueOf(getCurrentTimeMills());
		String sign = "timestamp=" + timestamp + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP
				+ "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=similar&type=" + "SCSD" + "&id="
				+ Id + "&db=";
		// SCSD is fixed in both the sign and the path below; getSimilar is the general form with a
		// caller-chosen type.
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		String url = ServerAddr.ROOT_URL1 + "similar/SCSD/" + Id;
		url += "?fields=Date,Title,Subject,Creator,Id,Contributor,Source,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords"
				+ "&db=&start=" + String.valueOf(start) + "&length=" + String.valueOf(pageSize);

		mDataSet.put("timestamp", timestamp);
		mDataSet.put("sign", sign);
	    // mode takes addQuery's third position, where other methods pass 0 or jobId. extra is
	    // forwarded, followed by a null sixth argument.
	    DataQueryWebApi.addQuery(url, handler, mode, mDataSet, extra, null);
	}

	public static void getSimilar(Handler handler, String Id, int Page, String type)
			throws UnsupportedEncodingException {
		// Defaults to four rows, mode 0 and no extra value.
		getSimilar(handler, Id, Page, type, 4, 0,null);
	}
	
	public static void getSimilar(Handler handler, String Id, int Page, String type, int pageSize, int mode,String extra)
			throws UnsupportedEncodingException {
		putMapData();
		if (pageSize <=0) {
			pageSize = length;
		}
		// Page 2 with a pageSize of 4 starts at row 4.
		start = (Page - 1) * pageSize;
		String timestamp = String.valueOf(getCurrentTimeMills());
		String sign = "timestamp=" + timestamp + "&appid=" + mAppId + "&appkey=" + mAppKey + "&ip=" + IP
				+ "&location=" + location + "&mobile=" + mobile + "&did=" + did + "&op=similar&type=" + type + "&id="
				+ Id + "&db=";
		sign = GeneralUtil.SHA1(sign).toLowerCase();
		// type appears in both the path and the signed text, so the two always name the same
		// table.
		String url = ServerAddr.ROOT_URL1 + "similar/" + type + "/" + Id;
		url += "?fields=Date,Title,Subject,Creator,Id,Contributor,Source,TableName,FileName,Summary,DownloadedTimes,"
				+ "CitedTimes,KeyWords" + "&db=&start=" + String.valueOf(start) + "&length=" + String.valueOf(pageSize);

		mDataSet.put("timestamp", timestamp);
		mDataSet.put("sign", sign);
	    DataQueryWebApi.addQuery(url, handler, mode, mDataSet, extra, null);
	}

	/**
	 * Picks a field list by type. Null, empty or any type other than "CRFD" gets the general
	 * literature list, and "CRFD" gets the book-item list.
	 */
	private static String getFields(String type) {
		if (TextUtils.isEmpty(type)) {
			return "Date,Title,Subject,Creator,Id,"
					+ "Contributor,Source,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords";
		} else if (type.equals("CRFD")) {
			return "ApplicableName,Annotations,BookId,BookTitle,CopyrightDate,"
					+ "FullText,FullTextSnapshot,Id,ItemColumnName,ItemCopyright,"
					+ "ItemLevel,ItemTitle,ItemComments,ItemWordNumber,Lemma,"
					+ "PublicationPlace,PublishedYear,Publisher";
		}
		return "Date,Title,Subject,Creator,Id,"
				+ "Contributor,Source,TableName,FileName,Summary,DownloadedTimes,CitedTimes,KeyWords";
	}

	/**
	 * Starts every signed request by taking the current adjusted time in seconds and building the
	 * header map from the device constants and that timestamp.
	 */
	private static void putMapData() {

		long time = getCurrentTimeMills();
		Log.v("getdata", "time = " + time);
		String timestamp = String.valueOf(time);

		// A new map object is created instead of clearing the old one, so a map that an earlier
		// call already handed to addQuery is not changed by this call's puts.
		mDataSet = new HashMap<>();

		mDataSet.put("ip", IP);
		mDataSet.put("app_id", mAppId);
		mDataSet.put("did", did);
		mDataSet.put("mobile", mobile);
		mDataSet.put("location", location);
		mDataSet.put("timestamp", timestamp);
	}

	/**
	 * Returns seconds: the offset from CnkiApplication.getApp().getDiffLong() is added to the
	 * millisecond clock before integer division, e.g. 12,345 + 655 = 13,000, which gives 13. Any
	 * remainder below 1000 is dropped.
	 */
	public static long getCurrentTimeMills() {
		return (System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong()) / 1000;
	}

}
