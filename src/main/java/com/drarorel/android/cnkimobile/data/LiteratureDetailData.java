/*
 * Builds signed query requests for literature detail, list, similar-item and reference-book
 * screens, and hands each one to DataQueryWebApi.addQuery together with the Handler the caller
 * supplied. Each public method first calls putMapData, which rebuilds the shared static parameter
 * map with device values and a timestamp in seconds. It then turns ids, filters and paging into a
 * URL on ROOT_URL or ROOT_URL1. Next it builds a signed text from the timestamp, credentials,
 * operation, type, fields and unencoded filter, and stores the lowercase SHA-1 of that text under
 * "sign". Most data_gets lookups go through performCommonDataQuery, while similar and relation
 * lookups build their own path URLs and timestamps. Domestic similar items take two requests: a
 * first query fetches SYS_VSM, SubjectCode and FileName, and GetTempParamsHandler feeds its reply
 * into the second query.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarParamBean;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All request builders are static and share mDataSet and start, so one call's parameters stay in
 * place until the next call rebuilds them.
 */
public class LiteratureDetailData {

	/**
	 * Parameters for the next dispatch. It is null until the first putMapData call, and each call
	 * replaces it with a new HashMap that later gains a "sign" entry. Builders read its timestamp
	 * while building the signed text, so putMapData must run before that; on the very first
	 * request the map would otherwise still be null.
	 */
	private static  Map<String, String> mDataSet; 
	/**
	 * Credentials and device values come from CnkiExpress when the class loads. All six go into
	 * the signed text, but putMapData sends only five of them as request parameters and leaves the
	 * app key out.
	 */
	public static final String mAppKey = CnkiExpress.Odata2Key;
	public static final String mAppId = CnkiExpress.Odata2Id;
	public static final String did = CnkiExpress.Odata2_did;
	public static final String mobile = CnkiExpress.Odata2_mobile;
	public static final String location = CnkiExpress.Odata2_location;
	public static final String IP = CnkiExpress.Odata2_IP;
	
	/**
	 * Paging offset shared by every paged builder. Each builder sets it from the page number just
	 * before building its URL, so its value only matters within one call. Example: page 3 with 4
	 * per page gives (3 - 1) * 4 = 8.
	 */
	private static int start=0;
	/**
	 * Default page size of 9. It applies when a caller passes pageSize <= 0, and it is the fixed
	 * length for single-item detail lookups.
	 */
	private static final int length = 9;
	public static Handler mHandler;
	private String mSearchContent;
	/**
	 * Read once at class initialization from the application singleton, so the application
	 * instance must exist before this class is first used. Only getBoShuoList reads it, to compare
	 * the degree label.
	 */
	static Resources resources=CnkiApplication.getInstance().getResources();

	
	String url = null;
	
	/**
	 * 获取境外文献数据
	 * 
	 * @param handler
	 *            消息处理
	 * @param id
	 *            文献id
	 * @param dbType
	 *            文献类型
	 * @param currentViewTag
	 *            当前视图标记
	 * @throws UnsupportedEncodingException
	 */
	public static void getForeignData(Handler handler, String id, String dbType,
			int currentViewTag) throws UnsupportedEncodingException {
		// putMapData runs first because the signed text below reads the timestamp from the map it
		// creates.
		putMapData();
		String queryEn = id;
		// Example: id X1 gives the filter Id  eq 'X1', with two spaces, because "Id " is followed
		// by " eq".
		String query = "Id " + " eq '" + queryEn + "'";
		// The URL sends the URL-encoded filter from offset 0 with length Integer.MAX_VALUE, so all
		// matches are asked for. The field list is written out again in the signed text, and both
		// copies have to change together.
		String remoteUrl = ServerAddr.ROOT_URL
				+ dbType
				+ "?fields=Id,FILENAME,FILESIZE,Title,Summary,Creator,SourceCode,Date,ISSN,KEYWORD,Source,Contributor,UPDATE_DATE,ABS_LINK,DOI,PhysicalTableName,TableName,HIGHTLIGHT,ABSTRACT,JWEIYIMA,KEYWORD_EN,KEYWORD_MACHINE,KEYWORD_ORI,KEYWORD_ZH,DOWN_LINK,AUTHOR,VOLUME,V_SOURCE,YEAR,PUB_DATE,AUTHOR_EMAIL_ORI,DOC_TYPE,Language,JOURNAL,ISSUE,PAGES"
				+ "&query=" + URLEncoder.encode(query, "utf-8")
				+ "&group=&order=&" + "start=" + String.valueOf(0) + "&"
				+ "length=" + String.valueOf(Integer.MAX_VALUE);
		// The signed text holds the putMapData timestamp, the credentials, op=data_gets, the type,
		// the fields and the raw filter, but no start or length.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="
				+ dbType
				+ "&fields=Id,FILENAME,FILESIZE,Title,Summary,Creator,SourceCode,Date,ISSN,KEYWORD,Source,Contributor,UPDATE_DATE,ABS_LINK,DOI,PhysicalTableName,TableName,HIGHTLIGHT,ABSTRACT,JWEIYIMA,KEYWORD_EN,KEYWORD_MACHINE,KEYWORD_ORI,KEYWORD_ZH,DOWN_LINK,AUTHOR,VOLUME,V_SOURCE,YEAR,PUB_DATE,AUTHOR_EMAIL_ORI,DOC_TYPE,Language,JOURNAL,ISSUE,PAGES"
				+ "&query=" + query + "&group=&order=";
		// The SHA-1 digest from GeneralUtil is lowercased and stored as "sign" in the shared map,
		// and addQuery receives that map with the URL.
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + remoteUrl);
		Log.v("sign", "sign = " + sign);
		// currentViewTag passes through unchanged. Builders that use performCommonDataQuery always
		// send 0 instead.
		DataQueryWebApi.addQuery(remoteUrl, handler, currentViewTag, mDataSet);
	}
	/**
	 * 获取境外文献期刊封面
	 * 
	 * @param handlerData
	 *            消息处理
	 * @param id
	 *            期刊id
	 * @param dbType
	 *            文献类型
	 * @param currentViewTag
	 *            当前视图标记
	 * @throws UnsupportedEncodingException
	 */
	public static void getForeignJournalData(Handler handlerData, String id,
			String dbType, int currentViewTag)
			throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// Matches on the JWEIYIMA column instead of Id, and asks only for that key and IMG_URL.
		String query = "JWEIYIMA" + " eq '" + queryEn + "'";
		// Returns at most 10 rows from offset 0.
		String remoteUrl = ServerAddr.ROOT_URL
				+ dbType
				+ "?fields=JWEIYIMA,IMG_URL"
				+ "&query="+ URLEncoder.encode(query, "utf-8")
				+ "&group=&order=&"+ "start=" + String.valueOf(0) + "&"
				+ "length=" + String.valueOf(10);
		// Same signing scheme as the detail lookup, with this narrower field list.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="
				+ dbType
				+ "&fields=JWEIYIMA,IMG_URL"
				+ "&query=" + query + "&group=&order=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + remoteUrl);
		Log.v("sign", "sign = " + sign);
		// Dispatched with the caller's view tag.
		DataQueryWebApi.addQuery(remoteUrl, handlerData, currentViewTag,
				mDataSet);

	}
	/**
	 * 境外文献相似文献
	 * 
	 * @param handler
	 *            数据处理句柄
	 * @param id
	 *            查询id
	 * @param currPage
	 *            当前页（查询起始页）
	 * @param pageSize
	 *            每页元素数
	 * @param currentViewTag
	 *            当前视图标记
	 * @param searchTag
	 *            查询视图id
	 * @throws UnsupportedEncodingException
	 */
	public static void getSimilar_ForeignDetail(Handler handler, String id,
			int currPage, int pageSize, int currentViewTag, String searchTag)
			throws UnsupportedEncodingException {
		putMapData();
		// pageSize <= 0 falls back to length. Page 2 then gives start (2 - 1) * 9 = 9 and length
		// 9, while page 2 with pageSize 4 gives start 4.
		if(pageSize<=0){
			start = (currPage - 1) * length;
			pageSize = length;
		}else {
			start = (currPage - 1) * pageSize;
		}
		String queryEn = id;
		// The timestamp is taken fresh here instead of read from the map. It is written into the
		// map after signing so that the sent and signed timestamps are the same value.
		String time =String.valueOf(getCurrentTimeMills());
		// The signed text for op=similar names the fixed type XSKB_WWWX, the id and an empty db.
		// Unlike the data_gets texts, it has no field list, filter or paging.
		String signsource = "timestamp=" + time + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=similar&type=XSKB_WWWX&id="+queryEn+"&db=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		
		// The type and id sit in the ROOT_URL1 path; fields and paging travel only in the query
		// string.
		String remoteUrl = ServerAddr.ROOT_URL1 + "similar/XSKB_WWWX/"	+ id
				+ "?fields=Creator,Title,Source,TableName,FileName,Year,Issue,SourceCode,"
				+ "CitedTimes,Date,DownloadedTimes,FileSize,Id,ISSN,JournalId,"
				+ "KeyWords,PageCount,Source,Summary,Subject,Publisher,Contributor,"
				+ "YearIssue,SourceId,CreatorCode,IsPublishAhead,CoreJournal,JournalDbCodes"
				+ "&db=&start="	+ String.valueOf(start) + "&length=" +  String.valueOf(pageSize);
		
		// This replaces the timestamp putMapData stored with the one that was signed.
		mDataSet.put("timestamp", time);
		mDataSet.put("sign", sign);
		
		// searchTag is forwarded as given and may be null, which is what the short overload
		// passes.
		DataQueryWebApi.addQuery(remoteUrl, handler, currentViewTag, mDataSet,
				searchTag, null);

	}
	/**
	 * 获取境外文献相似文献
	 * 
	 * @param handlerData
	 *            数据处理句柄
	 * @param id
	 *            查询id
	 * @param currPage
	 *            当前页
	 * @throws UnsupportedEncodingException
	 */
	public static void getSimilar_ForeignDetail(Handler handlerData, String id,
			int currPage) throws UnsupportedEncodingException {
		// Short form: 4 items per page, view tag 0 and no search tag, so page 1 starts at offset 0
		// and page 2 at 4.
		getSimilar_ForeignDetail(handlerData, id, currPage, 4, 0, null);
	}
	/**
	 * 获取境外文献相关文献
	 * 
	 * @param handlerData
	 *            数据处理句柄
	 * @param id
	 *            查询id
	 * @param speciesType
	 *            文献类型
	 * @param currPage
	 *            当前页（查询起始页）
	 * @param pageSize
	 *            每页元素数
	 * @param currentViewTag
	 *            当前视图标记
	 * @param searchTag
	 *            查询视图id
	 * @throws UnsupportedEncodingException
	 */
	public static void getSimilar_ForeignDetail(Handler handlerData, String id,
			String speciesType, int currPage,int pageSize,int currentViewTag,String searchTag) throws UnsupportedEncodingException {
		putMapData();
		// Same fallback: pageSize <= 0 becomes 9, so page 3 starts at 18.
		if(pageSize<=0){
			pageSize = length;
			start = (currPage - 1) *length ;
		}else {
			start = (currPage - 1) * pageSize;
		}
		String queryEn = id;
		// Fresh timestamp, written into the map after signing, as in the similar lookup.
		String time =String.valueOf(getCurrentTimeMills());
		// The signed text uses op=relation with the fixed type refer and an empty db.
		String signsource = "timestamp=" + time + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=relation&id="+queryEn+"&type=refer&db=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		
		// The path is relation/<id>/refer on ROOT_URL1, with paging after a "?&" prefix.
		String remoteUrl = ServerAddr.ROOT_URL1 + "relation/"	+ id
				+ "/refer?"
				+ "&start=" + String.valueOf(start) + "&length=" +  String.valueOf(pageSize);
		
		
		mDataSet.put("timestamp", time);
		mDataSet.put("sign", sign);
		
		DataQueryWebApi.addQuery(remoteUrl, handlerData, currentViewTag, mDataSet,
				searchTag, null);

	}
	/**
	 * 获取境外文献相关文献
	 * 
	 * @param handlerData
	 *            数据处理句柄
	 * @param id
	 *            查询id
	 * @param speciesType
	 *            文献类型
	 * @param currentPage
	 *            当前页
	 * @throws UnsupportedEncodingException
	 */
	public static void getSimilar_ForeignDetail(Handler handlerData, String id,
			String speciesType,int currentPage) throws UnsupportedEncodingException {
		// Short form with 4 per page, view tag 0 and no search tag.
		getSimilar_ForeignDetail(handlerData, id,speciesType, currentPage,4,0,null);
	}
	/**
	 * 获取年鉴数据
	 * 
	 * @param handlerData
	 *            消息处理
	 * @param id
	 *            文献id
	 * @param type
	 *            文献类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getAlmanacsDetailData(Handler handlerData, String id,
			String type) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// Single-document filter on Id.
		String query = "Id "  + " eq '" + queryEn + "'";
		// Fetches up to length (9) rows from offset 0. The same field list is repeated in the
		// signed text.
		String remoteUrl = ServerAddr.ROOT_URL
				+ type
				+ "?fields=Id,Type,Date,Title,Subject,Creator,CreatorCode,"
				+ "Contributor,Source,"
				+ "TableName,FileName,FileSize,Summary,DownloadedTimes,"
				+ "CitedTimes,KeyWords,SourceCode,Year,Explain,ClcCode,CatalogCode,"
				+ "CatalogLevel,Language,EditorCompany,Publisher,ClassCode,FullTextSnapshot"
				+ "&query=" + URLEncoder.encode(query, "utf-8")
				+ "&group=&order=&" + "start=" + String.valueOf(0) + "&"
				+ "length=" + String.valueOf(length);
		// The signed text holds the putMapData timestamp and the raw filter.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type=" + type
				+ "&fields=Id,Type,Date,Title,Subject,Creator,CreatorCode,"
				+ "Contributor,Source,"
				+ "TableName,FileName,FileSize,Summary,"
				+ "DownloadedTimes,"
				+ "CitedTimes,KeyWords,SourceCode,Year,Explain,ClcCode,CatalogCode,"
				+ "CatalogLevel,Language,EditorCompany,Publisher,ClassCode,FullTextSnapshot"
				+ "&query=" + query + "&group=&order=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + remoteUrl);
		Log.v("sign", "sign = " + sign);
		// The view tag is fixed at 0.
		DataQueryWebApi.addQuery(remoteUrl, handlerData, 0, mDataSet);

	}

	/**
	 * 获取专利数据
	 * 
	 * @param handlerData
	 * @param id
	 *            文献id
	 * @throws UnsupportedEncodingException
	 */
	public static void getPatentDetailData(Handler handlerData, String id,
			String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		String query = "Id " + " eq '" + queryEn + "'";
		// Patent fields, fetched through the common data_gets path.
		String fields = "Id,Type,Date,Title,ApplicationDate,PublicationDate,"
				+ "CitedTimes,DownloadedTimes,PageCount,Applicant,Summary,Source,FirstAuthor,"
				+ "Creator,Contributor,ContributorCode,FileName";
		String order = "";
		String groupby = "";
		// Empty group and order, window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);

	}

	/**
	 * 获取专利发明人其他专利
	 * 
	 * @param handlerData  消息处理
	 * @param creator
	 *            发明人列表
	 * @param dbType 数据库类型
	 * @param currPage 开始页
	 * @param pageSize  每页个数
	 * @throws UnsupportedEncodingException
	 */
	public static void getOtherPatent(Handler handlerData,
			List<String> creator, String dbType, int currPage,int pageSize)
			throws UnsupportedEncodingException {
		// Forwards unchanged to the five-argument getInventorOtherPatent.
		getInventorOtherPatent(handlerData, creator, dbType, currPage,pageSize);
	}
	/**
	 * 获取专利发明人列表
	 * @param handlerData  消息处理
	 * @param creator 发明人列表
	 * @param dbType 数据库类型
	 * @param currPage 开始页
	 * @throws UnsupportedEncodingException
	 */
	public static void getInventorOtherPatent(Handler handlerData,
			List<String> creator, String dbType, int currPage) throws UnsupportedEncodingException {
		// Defaults to 4 patents per page.
		getInventorOtherPatent(handlerData, creator, dbType, currPage, 4);
	}
	/**
	 * 获取专利发明人列表
	 * @param handlerData  消息处理
	 * @param creator 发明人列表
	 * @param dbType 数据库类型
	 * @param currPage 开始页
	 * @param pageSize  每页个数
	 * @throws UnsupportedEncodingException
	 */
	public static void getInventorOtherPatent(Handler handlerData,
			List<String> creator, String dbType, int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		String query = "";
		// pageSize <= 0 becomes 9. Otherwise page 2 with 4 per page starts at 4.
		if(pageSize<=0){
			pageSize = length;
			start = ( currPage - 1) * length;
		}else {
			start = (currPage - 1) * pageSize;
		}
		// A null or empty creator list leaves the filter empty, so the request goes out with an
		// empty query.
		int i, len = (creator == null) ? 0 : creator.size();
		if (creator != null && len > 0) {
			// Example: creators A and B give Creator  eq 'A' or Creator  eq 'B'; the last entry
			// gets no trailing or.
			for (i = 0; i < len; i++) {
				if (i == len - 1) {
					query += ("Creator" + "  eq '" + creator.get(i) + "'");
				} else {
					query += ("Creator" + "  eq '" + creator.get(i) + "'"
							+ " or ");
				}

			}
		}
		// The same fields, group and order strings feed both the URL and the signed text, which
		// keeps them in step.
		String fields = "Id,Creator,PageCount,UpdateDate,Date,Title,Subject,Creator,"
				+ "Contributor,Source,SourceCode,YearIssue,Summary,DownloadedTimes,"
				+ "CitedTimes,KeyWords,ISSN,CreatorCode,"
				+ "IsPublishAhead,CoreJournal,JournalDbCodes,PhysicalTableName,PublicationDate,PublicationNumber";
		String order = "";
		String groupby = "";
		// Builds its own URL with the caller's paging, then leaves hashing and dispatch to
		// performDataQueryCustom.
		String remoteUrl = ServerAddr.ROOT_URL
				+ dbType
				+ "?fields="+fields+"&query="+ URLEncoder.encode(query, "utf-8")+ "&group=&order="+"&" + "start=" + String.valueOf(start) + "&"+ "length=" + String.valueOf(pageSize);
		// Reads the timestamp from the map, so putMapData must have run earlier in this call.
		String signText = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="+ dbType + "&fields="+fields + "&query=" + query +"&group=" + groupby + "&order=" + order;
		performDataQueryCustom(handlerData, remoteUrl, signText);
		
	}

	/**
	 * 获取专利申请人其他专利
	 * 
	 * @param handlerData  消息处理
	 * @param applyPepole
	 *            申请人
	 * @param dbType   数据库类型
	 * @param currPage   开始页
	 * @throws UnsupportedEncodingException
	 */
	public static void getOrgOtherPatent(Handler handlerData,
			String applyPepole, String dbType, int currPage) throws UnsupportedEncodingException {
		// Defaults to 4 per page.
		getOrgOtherPatent(handlerData, applyPepole, dbType, currPage,4);
	}
	/**
	 * 获取专利申请人其他专利
	 * @param handlerData  消息处理
	 * @param applyPepole   申请人
	 * @param dbType   数据库类型
	 * @param currPage   开始页
	 * @param pageSize  每页个数
	 * @throws UnsupportedEncodingException
	 */
	public static void getOrgOtherPatent(Handler handlerData,
			String applyPepole, String dbType, int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		String query = "";
		// pageSize <= 0 becomes 9. Otherwise the start is (page - 1) * pageSize.
		if(pageSize <= 0){
			pageSize = length;
			start = (currPage - 1)*length;
		}else {
			start = (currPage - 1) * pageSize;
		}
		// Matches the applicant by code or by name using the same string. Example: applicant X
		// gives ContributorCode eq 'X' or Contributor eq 'X'.
		query = ("ContributorCode" + " eq '" + applyPepole + "'" + " or "+ "Contributor" + " eq '"	+ applyPepole + "'");

		String fields = "Id,Creator,PageCount,UpdateDate,Date,Title,Subject,"
				+ "Creator,Contributor,Source,SourceCode,YearIssue,"
				+ "Summary,DownloadedTimes,"
				+ "CitedTimes,KeyWords,ISSN,CreatorCode,IsPublishAhead,"
				+ "CoreJournal,JournalDbCodes,PhysicalTableName";
		
		String order = "";
		String groupby = "";
		String remoteUrl = ServerAddr.ROOT_URL
				+ dbType
				+ "?fields="+fields+"&query="+ URLEncoder.encode(query, "utf-8")+ "&group=&order="+"&" + "start=" + String.valueOf(start) + "&"+ "length=" + String.valueOf(pageSize);
		// The signed text repeats the raw filter and empty group and order.
		String signText = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="+ dbType + "&fields="+fields + "&query=" + query +"&group=" + groupby + "&order=" + order;
		// Hashes the text and dispatches with view tag 0.
		performDataQueryCustom(handlerData, remoteUrl, signText);
		
	}

	/****************************** 获取相似文献 ******************************************/
	/**
	 * 获取国内文献相似文献列表
	 * @param handlerData  消息处理
	 * @param id  文献id
	 * @param currPage
	 * @param dbType
	 * @param pageSize  每页显示条目数
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureSimilar(Handler handlerData,
			final String id, final int currPage, final String dbType,int pageSize) throws UnsupportedEncodingException {
		// Uses view tag 0 and no search tag. The call only starts the two-step lookup.
		getLiteratureSimilar(handlerData, id, currPage, dbType,pageSize, 0, null);
	}
	/**
	 * 获取国内文献相似文献列表
	 * @param handlerData  消息处理
	 * @param id  文献id
	 * @param currPage  当前页
	 * @param dbType 数据库id
	 * @param pageSize  每页显示条目数
	 * @param currentViewTag  当前视图标记
	 * @param searchTag  忽略
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureSimilar(Handler handlerData,
			final String id, final int currPage, final String dbType,final int pageSize, int currentViewTag,
			String searchTag) throws UnsupportedEncodingException {
		// The wrapper keeps the caller's handler, id, type, page and page size, and receives the
		// first step's reply in their place. currentViewTag and searchTag are not passed on.
		Handler secondHandle = new GetTempParamsHandler(handlerData, id,
				dbType, currPage,pageSize);
		// First step: query the same dbType for the document's own parameters.
		getLiteratureTempParams(secondHandle, id, dbType);
	}

	/**
	 * 获取临时参数
	 * @param handlerData  消息处理
	 * @param id
	 * @param dbType
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureTempParams(Handler handlerData,String id,String dbType) throws UnsupportedEncodingException {
		putMapData();
		// 第一步查询返回SYS_VSM参数
		String queryEn = id;
		// Filters by Id and fetches the three values that performGetLiteratureSimilar needs for
		// the second query.
		String query = "Id " + " eq " + "'" + queryEn + "'";
		String fields = "SYS_VSM,SubjectCode,FileName";
		String groupby = "";
		String order = "";
		// Window 0 to 9 with empty group and order.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);
	}
	/**
	 * 获取相似文献
	 * @param handlerData  消息处理
	 * @param id  
	 * @param currPage
	 * @param dbType
	 * @param pageSize
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureSimilarBackup(Handler handlerData,
			final String id, final int currPage, final String dbType,final int pageSize)
			throws UnsupportedEncodingException {
		// Uses view tag 0 and no search tag.
		getLiteratureSimilarBackup(handlerData, id, currPage, dbType,pageSize, 0, null);
	}
	/**
	 * 获取相似文献
	 * @param handlerData  消息处理
	 * @param id
	 * @param currPage
	 * @param dbType
	 * @param pageSize
	 * @param currentViewTag
	 * @param searchTag
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureSimilarBackup(Handler handlerData,
			final String id, final int currPage, final String dbType,final int pageSize,
			int currentViewTag, String searchTag)
			throws UnsupportedEncodingException {
		putMapData();
		// size falls back to length when pageSize <= 0.
		int size = (pageSize<=0)? length : pageSize;
		// Page 1 uses offset 1, and later pages use (page - 1) * size. Example: page 3 with size 9
		// gives 18.
		if(currPage == 1){
			start = 1;
		}else {
			start = (currPage - 1) * size;
		}
		// Signed text for op=similar with the caller's dbType and id and an empty db, using the
		// putMapData timestamp.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=similar&type=" + dbType + "&id=" + id + "&db=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		// The path is similar/<dbType>/<id> on ROOT_URL1; the field list and paging are appended
		// after logging.
		String remoteUrl = ServerAddr.ROOT_URL1 + "similar/" + dbType + "/"
				+ id;
		LogSuperUtil.i("Tag", "remoteUrl=" + remoteUrl, true);
		remoteUrl = remoteUrl
				+ "?fields=Id,Type,SubjectCode,Date,Title,Creator,Contributor,Source,TableName,"
				+ "FileName,Summary,Year,IssueNo,Issue,PublicationNumber,PublicationDate,StandardNo"
				+ "&db=&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(size);
		// The timestamp sent is the one putMapData stored, which is also the one signed.
		mDataSet.put("sign", sign);
		// Dispatched with view tag 0, whatever currentViewTag was passed.
		DataQueryWebApi.addQuery(remoteUrl, handlerData, 0, mDataSet);

	}
	/**
	 * 获取文献相关文献列表
	 * @param handlerData  消息处理
	 * @param id   文献id
	 * @param type  文献数据库类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureRefer(Handler handlerData, String id,
			String type) throws UnsupportedEncodingException {
		putMapData();
		// Strips the .nh suffix in either case: ABC.nh becomes ABC. The uppercase form is checked
		// only when the lowercase one is absent, replace removes every occurrence, and id must not
		// be null.
		if(id.contains(".nh")){
			id = id.replace(".nh", "");
		}else if(id.contains(".NH")){
			id = id.replace(".NH", "");
		}
		// Fresh timestamp, signed and then written into the map.
		String time =String.valueOf(getCurrentTimeMills());
		// Signed text for op=relation with the caller's type and the stripped id.
		String signsource = "timestamp=" + time + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=relation&id="+id+"&type="+type+"&db=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		
		// Paging goes out as start 0 and length 0 and is not in the signed text.
		String remoteUrl = ServerAddr.ROOT_URL1 + "relation/" + id + "/"+ type
												+ "?&start=" + String.valueOf(0) + "&length=" + String.valueOf(0);
		mDataSet.put("timestamp", time);
		mDataSet.put("sign", sign);
		DataQueryWebApi.addQuery(remoteUrl, handlerData, 0, mDataSet);
	}
	/**
	 * 获取文献的其它相关文献
	 * @param handlerData  消息处理
	 * @param fileName  文件名
	 * @param type  数据库类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureOthRefer(Handler handlerData, String fileName,
			String type) throws UnsupportedEncodingException {
		putMapData();
		// Finds records whose RefFilename equals fileName.
		String query = "RefFilename"+" eq '"+fileName+"'";
		String fields = "Id,Type,Date,Title,Creator,Contributor,Source,TableName,FileName,Summary,Year,IssueNo,Issue";
		// Sends start 0 and length 0 with no group or order.
		performCommonDataQuery(handlerData, type, fields, query, "", "", 0, 0);

	}
	
	

	/**
	 * 获取会议数据详细信息
	 * 
	 * @param handlerData
	 * @param id
	 *            会议id
	 * @throws UnsupportedEncodingException
	 */
	public static void getConferenceDetailData(Handler handlerData, String id,
			String type) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// Single-conference filter on Id.
		String query = "Id " + " eq '" + queryEn + "'";
		// The literal length 9 equals the class default.
		String remoteUrl = ServerAddr.ROOT_URL
				+ type
				+ "?fields=Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,CreatorCode,Contributor,Source,SourceCode,TableName,Summary,DownloadedTimes,CitedTimes,KeyWords,Type,ChiefEditor,ArticlesType,Publisher,Year,JournalPage,PhysicalPage"
				+ "&query=" + URLEncoder.encode(query, "utf-8")
				+ "&group=&order=&start=" + String.valueOf(0) + "&length="
				+ String.valueOf(9);
		// Signed text with the same two-part field list, joined without a break.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="
				+ type
				+ "&fields=Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,CreatorCode,Contributor,Source,SourceCode,TableName,"
				+ "Summary,DownloadedTimes,CitedTimes,KeyWords,Type,ChiefEditor,ArticlesType,Publisher,Year,JournalPage,PhysicalPage"
				+ "&query=" + query + "&group=&order=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + remoteUrl);
		Log.v("sign", "sign = " + sign);
		// View tag 0.
		DataQueryWebApi.addQuery(remoteUrl, handlerData, 0, mDataSet);

	}

	/**
	 * 获取报纸数据详细信息
	 * @param handlerData  消息处理
	 * @param id  报纸id
	 * @param type  数据库类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getNewsPaperDetailData(Handler handlerData, String id,
			String type) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// The type argument is the database segment of the URL.
		String queryCh = type;
		String query = "Id " + " eq '" + queryEn + "'";
		String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor,Source,SourceCode,TableName,Summary,DownloadedTimes,CitedTimes,KeyWords";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, queryCh, fields, query, groupby,
				order, 0, length);

	}
	
	/**
	 * 获取学位论文详细数据
	 * @param handlerData  消息处理
	 * @param id  学位论文ID
	 * @param dbType
	 * @throws UnsupportedEncodingException
	 */
	public static void getBoShuoDetailData(Handler handlerData, String id,
			String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		String query = "Id " + " eq '" + queryEn + "'";
		// Thesis fields, including Tutor.
		String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,CreatorCode,Contributor,Source,SourceCode,TableName,Summary,DownloadedTimes,CitedTimes,KeyWords,Tutor";
		String order = "";
		String groupby = "";
		// Single-record lookup through the common path.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);

	}
	
	/**
	 * 获取学位授予单位详细数据
	 * @param handler  消息处理
	 * @param id  学位授予单位ID
	 * @param currDataBase  当前数据库id
	 * @throws UnsupportedEncodingException
	 */
	public static void getBoShuoData(Handler handler, String id,
			String currDataBase) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// Looks up the degree-granting institution by NAME_CODE.
		String query = "NAME_CODE " + " eq '" + queryEn + "'";
		String fields = "DM,NAME,CY_NAME,PROVINCE,Website,DocCount,CitedTimes,DownloadedTimes,NAME_CODE,StatisticalRange,LOGO";
		String order = "";
		String groupby = "";
		// currDataBase is the database segment.
		performCommonDataQuery(handler, currDataBase, fields, query, groupby,
				order, 0, length);
		
	}
	
	/**
	 * 获取学位授予单位下的学位论文列表
	 * @param handler  消息处理
	 * @param sourceCode  学位授予单位ID
	 * @param id 学位类型（博士或硕士）
	 * @param currPage  当前页
	 * @throws UnsupportedEncodingException
	 */
	public static void getBoShuoList(Handler handler, String sourceCode,
			String id, int currPage) throws UnsupportedEncodingException {
		putMapData();
		// Fixed page size of 9: page 2 starts at 9 and page 1 at 0.
		start = ( currPage - 1) * length;
		String queryEn = sourceCode;
		String query = "SourceCode" + " eq '" + queryEn + "'";
		String fields = "Title,Creator,Date,FileName,Id";
		// Newest first.
		String order = "Date desc";
		String groupby = "";
		// The degree label picks the database. A match with the text_doctor resource gives CDFD,
		// any other value gives CMFD, and id must not be null.
		if(id.equals(resources.getString(R.string.text_doctor))){
			id = "CDFD";
		}else {
			id = "CMFD";
		}
		// The filter is on SourceCode, and the length is 9.
		performCommonDataQuery(handler, id, fields, query, groupby,
				order, start, length);
		
	}

	/**
	 * 获取期刊信息
	 * @param handlerData   消息处理
	 * @param id    期刊id
	 * @param dbType    数据库类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalData(Handler handlerData, String id,
			String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// Single-journal filter on Id.
		String query = "Id " + " eq '" + queryEn + "'";
		String fields = "Title,Title@EN,Author,Type,ISSN,CN,Province,LanguageCode,"
				+ "Language,MailCode,CreateDate,Album,CitedTimes,DocCount,DownloadedTimes,"
				+ "Address,IsPublishAhead,CoreJournal,JournalDbCodes,CompositeImpactfactor,"
				+ "Impactfactor,DomesticIncluded,HonorName,PeriodicalName,Size";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);

	}
	
	/**
	 * 获取境外期刊信息
	 * @param handler  消息处理
	 * @param id   期刊id
	 * @param dbType   数据库类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalForeignData(Handler handler, String id,String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// Foreign journals are keyed by JWEIYIMA.
		String query = "JWEIYIMA" + " eq '" + queryEn + "'";
		String fields = "CONTENTTYPE,COUNTRYDISTRICT,DESCRIPTION,EDITORS,FREQUENCY,FTLANGUAGE,IMG_URL,IMPACTFACTOR,ISSN," +
				"JOURNALURL,JTITLE,JWEIYIMA,NEWOROLD,PUBLISHER,PUBLISHINGAREA,SCI,SCOPUS,SSCI,AHCI,STARTYEAR,STATUS,SUBMITADDRESS";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handler, dbType, fields, query, groupby,
				order, 0, length);

	}
	
	/**
	 * 获取境外期刊文章列表
	 * @param handler  消息处理
	 * @param id  期刊id
	 * @param volume   卷信息
	 * @param issue   期信息
	 * @param type  数据库类型
	 * @param page  当前页
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalForeignListData(Handler handler, String id,String volume, String issue, String type, int page) throws UnsupportedEncodingException {
		putMapData();
		// Fixed page size of 9: page 3 starts at 18.
		start = (page - 1) * length;
		String queryEn = id;
		String queryCh = type;
		// Filters by journal key, volume and issue together, and all three are quoted as given.
		String query = "JWEIYIMA" + "  eq '" + queryEn + "'"+" and "+"VOLUME eq '"+ volume +"' and ISSUE eq '"+ issue + "'";
		String fields = "Id,Title,AUTHOR,JOURNAL,VOLUME,Year,ISSUE,PAGES";
		String order = "";
		String groupby = "";
		// Length 9 from the computed offset.
		performCommonDataQuery(handler, queryCh, fields, query, groupby,
				order, start, length);

	}

	/**
	 * 获取期刊信息详细信息
	 * @param handlerData  消息处理
	 * @param id  期刊id
	 * @param dbType   数据库类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalDetailData(Handler handlerData, String id,
			String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;

		// Single-article filter on Id.
		String query = "Id " + " eq '" + queryEn + "'";
		String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,Subject,Creator,Contributor,Source,SourceCode,"
				+ "YearIssue,Summary,DownloadedTimes,CitedTimes,"
				+ "KeyWords,ISSN,CreatorCode,IsPublishAhead,CoreJournal,"
				+ "JournalDbCodes,PhysicalTableName,"
				+ "Year,Issue,IssueNo,PageRange,Fund,ClcCode,ConferenceName,ConferenceDate,"
				+ "ConferenceVenue,Tutor,DOI,Publisher,PublishedYear,VersionNo,SubTitle,FullTextSnapshot";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);

	}
	
	

	/**
	 * 获取文献详细信息
	 * 
	 * @param handlerData
	 * @param id
	 *            文献id
	 * @throws UnsupportedEncodingException
	 */
	public static void getLiteratureDetailData(Handler handlerData, String id,
			String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		String query = "Id " + " eq " + "'" + queryEn + "'";
		// The widest detail field list, covering journal, conference, thesis and book columns in
		// one request.
		String fields = "Id,FileName,FileSize,PageCount,UpdateDate,Date,Title,"
				+ "Subject,Creator,Contributor,Source,SourceCode,"
				+ "YearIssue,Summary,DownloadedTimes,CitedTimes,"
				+ "KeyWords,ISSN,CreatorCode," + "IsPublishAhead,CoreJournal,"
				+ "JournalDbCodes,PhysicalTableName,Year,Issue,IssueNo,PageRange,"
				+ "Fund,ClcCode,ConferenceName,ConferenceDate,ConferenceVenue,"
				+ "Tutor,DOI,Publisher,PublishedYear,VersionNo,SubTitle,FullTextSnapshot" +
				",FILETYPE,DegreeGrantedInstitutionCode,LiteratureStatus";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);

	}
	
	/**
	 * 获取专利文献详细信息
	 * 
	 * @param handlerData
	 * @param id
	 *            文献id
	 * @throws UnsupportedEncodingException
	 */
	public static void getPatentLiterDetailData(Handler handlerData, String id,
												String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		String query = "Id " + " eq " + "'" + queryEn + "'";
		// Patent detail fields, including claims and classification.
		String fields = "Id,FileName,FILETYPE,FileSize,PageCount," +
						"UpdateDate,Date,Title,Creator,Source,SourceCode," +
						"Summary,DownloadedTimes,CitedTimes," +
						"KeyWords,CreatorCode," +
						"ApplicationNumber," +
						"PublicationNumber," +
						"ApplicationDate," +
						"PublicationDate," +
						"Applicant," +
						"Address," +
						"Source," +
						"ProvinceCode,"+
						"IndependentClaim,"+
						"MainClaspatentse,"+
						"Claspatente,LiteratureStatus";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);
		
	}
	
	/**
	 * 获取标准文献详细信息
	 * 
	 * @param handlerData
	 * @param id
	 *            文献id
	 * @throws UnsupportedEncodingException
	 */
	public static void getStandardLiterDetailData(Handler handlerData, String id,
			String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		String query = "Id " + " eq " + "'" + queryEn + "'";
		// Standard detail fields, including the number and classification codes.
		String fields = "Id,FileName,FILETYPE,FileSize,PageCount," +
						"UpdateDate,Date,Title,Creator,CreatorCode," +
						"Source,SourceCode,Summary,DownloadedTimes," +
						"CitedTimes,KeyWords,StandardName@EN,StandardName@CN," +
						"StandardNo,Country,SubjectWord@CN,ImplementOrTrialDate," +
						"Contributor,DraftingUnit," +
						"ChinaStandardClassificationNo," +
						"InternationalStandardClassificationNo," +
						"Language,LiteratureStatus";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);
		
	}
	
	/**
	 * 获取科技成果文献详细信息
	 * 
	 * @param handlerData
	 * @param id
	 *            文献id
	 * @throws UnsupportedEncodingException
	 */
	public static void getAchievementLiterDetailData(Handler handlerData, String id,
			String dbType) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		String query = "Id " + " eq " + "'" + queryEn + "'";
		// Achievement detail fields.
		String fields = "Id,FileName,FILETYPE,FileSize,PageCount," +
						"UpdateDate,Date,Title,Creator,CreatorCode," +
						"Source,SourceCode,Summary,DownloadedTimes," +
						"CitedTimes,KeyWords,Contributor," +
						"ClassCode,SubjectClassNumber,Description,"+
						"CategoryName,WriteToDBYear,LiteratureStatus";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);
		
	}

	/**
	 * 根据creatorCode获取creator
	 * @param handler
	 * @param code  codes
	 * @throws UnsupportedEncodingException 
	 */
	public static void getCreatorData(Handler handler, String code) throws UnsupportedEncodingException {
		putMapData();
		// Codes are split on ';'. Example: "a;b" gives EXPERTCODE  eq 'a' or EXPERTCODE  eq 'b'. A
		// trailing ';' adds no term, because split drops trailing empty strings.
		String codes[] = code.split(";");
		StringBuilder query = new StringBuilder();
		int len = codes.length;
		for(int i = 0; i < len; i++){
			query.append("EXPERTCODE" + "  eq '" + codes[i] + "'");
			if(i < len -1){
				query.append(" or ");
			}
		}
		String fields = "EXPERTNAME,EXPERTCODE";
		String order = "";
		String groupby = "";
		// Always the EXPERTBASEINFO table, with start and length 0.
		performCommonDataQuery(handler, "EXPERTBASEINFO", fields, query.toString(), groupby, order, 0, 0);
		
	}
	/**
	 * 根据名称获取发明人编码
	 * @param handler
	 * @param names   姓名
	 * @throws UnsupportedEncodingException 
	 */
	public static void getCreatorCode(Handler handler, String names) throws UnsupportedEncodingException {
		putMapData();
		// Same split and or-join as getCreatorData, but on EXPERTNAME, so names map back to codes.
		String inameArr[] = names.split(";");
		StringBuilder query = new StringBuilder();
		int len = inameArr.length;
		for(int i = 0; i < len; i++){
			query.append("EXPERTNAME" + "  eq '" + inameArr[i] + "'");
			if(i < len -1){
				query.append(" or ");
			}
		}
		String fields = "EXPERTNAME,EXPERTCODE";
		String order = "";
		String groupby = "";
		// EXPERTBASEINFO, start and length 0.
		performCommonDataQuery(handler, "EXPERTBASEINFO", fields, query.toString(), groupby, order, 0, 0);
	}
	/**
	 * 获取期刊文章首发
	 * @param handlerData  消息处理
	 * @param id  文章id
	 * @param dbType   数据库类型
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalhead(Handler handlerData, String id,String dbType) throws UnsupportedEncodingException{
		putMapData();
		String queryEn = id;
		String query = "Id " + " eq '" + queryEn + "'";
		// Fetches only the publish-ahead and core-journal flags of one article.
		String fields = "Id,IsPublishAhead,CoreJournal,JournalDbCodes";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handlerData, dbType, fields, query, groupby,
				order, 0, length);
	}

	/**
	 * 获取期刊首发文章列表
	 * @param handler
	 * @param sourceCode  期刊id
	 * @param currPage   页码
	 * @param pageSize   数据条目数
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalFirstPubLiteraList(Handler handler, String sourceCode,int currPage,int pageSize) throws UnsupportedEncodingException{
		putMapData();
		String queryEn = sourceCode;
		// Keeps only the journal's rows with TAG=2 and IsPublishAhead =Y. These two terms are
		// unquoted, unlike the SourceCode term.
		String query = "SourceCode" + " eq '" + queryEn + "' and TAG=2"+" and IsPublishAhead"+" =Y ";
		String fields = "Title,Creator,UpdateDate,FileName,Id";
		// Most recently updated first.
		String order = "UpdateDate desc";
		String groupby = "";
		// There is no fallback for pageSize <= 0 here. Page 3 of 10 gives start 20, and pageSize 0
		// sends length 0.
		start = (currPage-1)*pageSize;
		// Always the CJFD database.
		performCommonDataQuery(handler, "CJFD", fields, query, groupby,
				order, start, pageSize);
		
	}
	/**
	 * 获取期刊文章列表
	 * @param handler
	 * @param sourceCode  期刊id
	 * @param number  卷、期、年信息
	 * @param currPage   页码
	 * @param pageSzie   数据条目数
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalLiteraList(Handler handler, String sourceCode, String number,int currPage,int pageSzie) throws UnsupportedEncodingException{
		putMapData();
		String queryEn = sourceCode;
		// Matches one YearIssue value of the journal.
		String query = "SourceCode" + " eq '" + queryEn + "'and YearIssue eq '"+number+"'";
		String fields = "Title,Creator,Date,FileName,Id,PageCount,PageRange,Issue,YearIssue,PrintPageNumber";
		// Sorted by printed page number, so articles follow the print order.
		String order = "PrintPageNumber asc";
		String groupby = "";
		// Page 2 of 20 gives start 20, with no fallback for a zero size.
		start = (currPage-1)*pageSzie;
		performCommonDataQuery(handler, "CJFD", fields, query, groupby,
				order, start, pageSzie);
		
	}
	/**
	 * 获取期刊文章列表
	 * @param handler
	 * @param sourceCode   期刊id
	 * @param issue     卷、期
	 * @param page
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalList(Handler handler, String sourceCode, String issue,int page) throws UnsupportedEncodingException{
		// An empty year selects the YearIssue branch of the five-argument form.
		getJournalList(handler, sourceCode, issue, "", page);
	}

	/**
	 * 获取文章列表
	 * @param handler
	 * @param soucreCode   期刊id
	 * @param issue    期刊卷
	 * @param year    年份
	 * @param page   页码
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalList(Handler handler, String soucreCode,String issue, String year,int page) throws UnsupportedEncodingException{
		putMapData();
		String querEn = soucreCode;
		String query;
		// With a year, issue and year are matched as separate Issue and Year columns. Without one,
		// issue is matched against YearIssue.
		if (!TextUtils.isEmpty(year)) {
			query ="SourceCode" + " eq '" + querEn + "'"
							+ "and "
							+ "Issue eq '"
							+ issue
							+ "'"
							+ "and "
							+ "Year eq '" 
							+year+"'";
		} else {
			query ="SourceCode" + " eq '" + querEn + "'"
						+ "and "
						+ "YearIssue eq '"
						+ issue+ "'";
		}

		String fields = "Title,Creator,Date,FileName,Id,PageCount,PageRange,Issue,YearIssue,PrintPageNumber";
		String order = "PrintPageNumber asc";
		String groupby = "";
		// The offset steps by 9 per page, but the length sent is Integer.MAX_VALUE, so each page
		// asks for every row from that offset. Example: page 2 starts at 9.
		start = (page-1)*length;
		performCommonDataQuery(handler, "CJFD", fields, query, groupby,
				order, start, Integer.MAX_VALUE);
		
	}

	/************************************************************/
	// 查询过程
	/**
	 * 获取年期信息
	 * @param handlerData  消息处理
	 * @param year
	 * @param id
	 * @param page
	 * @param pagesize
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalYearInfor(Handler handlerData, String year,
			String id,int page,int pagesize) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// With no year, the filter is the journal Id plus the status clause; with a year, it is Id
		// and Year.
		String query = TextUtils.isEmpty(year) ? "Id" + " eq '" + queryEn + "'" + " and " + "status = * NOT status = '1'"
						: "Id" + " eq '" + queryEn + "'" + "and " + "Year eq '" + year + "'";
		String fields = "Id,Issue,Title,Year,YearId,YearIssue";
		// Latest year first, then the highest issue within it.
		String order = "Year desc,Issue desc";
		// The call below sends page unchanged as the start offset and pagesize as the length, and
		// takes the database name from ODataDataBase.JournalYearInfo.name().
		String groupby = "";
		// 加载年份
		performCommonDataQuery(handlerData, ODataDataBase.JournalYearInfo.name(), fields,
				query, groupby, order, page, pagesize);
		
	}

	/**
	 * 获取年期信息
	 * @param handlerData
	 * @param id
	 * @param page
	 * @param pagesize
	 * @throws UnsupportedEncodingException
	 */
	public static void getJournalYearInfor(Handler handlerData, String id,int page,int pagesize)
			throws UnsupportedEncodingException {
		
		// An empty year selects the status-clause branch.
		getJournalYearInfor(handlerData, "", id, page, pagesize);
	}
	// 获取境外期刊的年期
	public static void getJournalForeignVolAndIssue(Handler handlerData,
			String id, String type,int page,int pagesize)
			throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		String queryCh = type;
		// Volumes and issues of a foreign journal, keyed by JWEIYIMA.
		String query = "JWEIYIMA" + " eq '" + queryEn + "'";
		String fields = "JWEIYIMA,ISSUE,VOLUME";
		String order = "";
		// As in the year lookup, page goes straight in as the start offset.
		String groupby = "";
		// 加载年份
		performCommonDataQuery(handlerData, queryCh, fields, query, groupby,
				order, page, pagesize);

	}

	// 获取参考工具书

	/**
	 * 获取参考工具书信息
	 * 
	 * @param handler
	 * @param id
	 *            工具书Id
	 * @param type
	 *            工具书类型
	 * @throws UnsupportedEncodingException
	 */

	public static void getReferBookDetailData(Handler handler, String id,
			String type) throws UnsupportedEncodingException {
		putMapData();
		String queryEn = id;
		// Looks up a single reference entry by ItemCode.
		String query = "ItemCode  eq '" + queryEn + "'";
		String fields = "ApplicableName,Annotations,BookId,BookTitle,CopyrightDate,FullText,FullTextSnapshot,Id,ItemColumnName,ItemCopyright,ItemLevel,"
				+ "ItemTitle," + "ItemComments,ItemWordNumber,Lemma,PublicationPlace,PublishedYear,Publisher";
		String order = "";
		String groupby = "";
		// Window 0 to 9.
		performCommonDataQuery(handler, type, fields, query, groupby, order, 0, length);
	}
	/**
	 *条目与条目之间的跳转
	 * @param handlerData
	 * @param lemma   条目
	 * @param currPage   页码
	 * @param type   查询类型id
	 * @param pageSize   每页显示条目数
	 * @throws UnsupportedEncodingException
	 */
	public static void getOtherReferDetailData(Handler handlerData,
			String lemma, int currPage, String type,int pageSize) throws UnsupportedEncodingException {
		// Reorders the arguments for the seven-argument form, with view tag 0 and no search tag.
		getOtherReferBookDetailData(handlerData, lemma, currPage, type, pageSize, 0, null);
	}
	/**
	 * 查询参考工具书
	 * @param handlerData 消息处理
	 * @param lemma   查询条件类型
	 * @param type  查询类型id
	 * @param currPage  页码
	 * @throws UnsupportedEncodingException
	 */
	public static void getOtherReferBookDetailData(Handler handlerData,String lemma, String type,int currPage) throws UnsupportedEncodingException {
		// Defaults to 4 per page.
		getOtherReferBookDetailData(handlerData, lemma,currPage, type, 4, 0, null);
	}
	/**
	 * 查询参考工具书
	 * @param handlerData    消息处理
	 * @param lemma      查询条件类型
	 * @param currPage    页码
	 * @param type       查询类型id
	 * @param pageSize     每页显示条目数
	 * @param currentViewTag 当前视图标记
	 * @param searchTag   搜索视图标记
	 * @throws UnsupportedEncodingException
	 */
	public static void getOtherReferBookDetailData(Handler handlerData,
			String lemma, int currPage, String type,int pageSize,int currentViewTag, String searchTag) throws UnsupportedEncodingException {
		putMapData();
		// pageSize <= 0 becomes 9.
		if(pageSize<=0){
			pageSize = length;
		}
		// Page numbers below 1 are clamped to the first page. currPage 0 or 1 gives start 0, and
		// currPage 3 with 4 per page gives 8.
		int page = (currPage<1)? 0:(currPage-1);
		start = page*pageSize;
		String queryEn = lemma;
		// Uses like on Lemma with the text as given; no wildcard characters are added here.
		String query = "Lemma  like '" + queryEn + "'";
		// The encoded filter goes in the URL; the same field list appears again in the signed
		// text.
		String remoteUrl = ServerAddr.ROOT_URL
				+ type
				+ "?fields=ApplicableName,Annotations,BookId,BookTitle,CopyrightDate,FullText,FullTextSnapshot,Id,ItemColumnName,ItemCopyright,ItemLevel,"
				+ "ItemTitle," + "ItemComments,ItemWordNumber,Lemma,PublicationPlace,PublishedYear,Publisher"
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=&start=" + String.valueOf(start) + "&length="
				+ String.valueOf(pageSize);
		// The signed text uses the raw filter and the putMapData timestamp.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="
				+ type
				+ "&fields=ApplicableName,Annotations,BookId,BookTitle,CopyrightDate,FullText,FullTextSnapshot,Id,ItemColumnName,ItemCopyright,ItemLevel,"
				+ "ItemTitle," + "ItemComments,ItemWordNumber,Lemma,PublicationPlace,PublishedYear,Publisher"
				+ "&query=" + query + "&group=&order=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + remoteUrl);
		Log.v("sign", "sign = " + sign);
		// Forwards the caller's view and search tags.
		DataQueryWebApi.addQuery(remoteUrl, handlerData, currentViewTag, mDataSet, searchTag,null);

	}
	
	//获取弹出框的bookid
	public static void getReferBookInfo1(Handler handlerData, String bookId, String type) throws UnsupportedEncodingException{
		putMapData();
		String queryEn = bookId;
		// Restricts the book's rows to ItemColumn '1'.
		String query = "BookId " + " eq '" + queryEn + "'"+" and " + "ItemColumn" + " eq '" + "1" + "'";
		// No start or length is sent, so paging is left to the server.
		String remoteUrl = ServerAddr.ROOT_URL
				+ type
				+ "?fields=CoverPhoto,BookTitle,ItemTitle,ItemColumn,IsItem" 
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		// The signed text repeats the same fields and raw filter.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="
				+ type
				+ "&fields=CoverPhoto,BookTitle,ItemTitle,ItemColumn,IsItem" 
				+ "&query=" + query + "&group=&order=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + remoteUrl);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(remoteUrl, handlerData, 0, mDataSet);	
	}
 
	
    
	//获取弹出框的详细信息
	public static void getReferBookInfo(Handler handlerData, String bookId, String type) throws UnsupportedEncodingException{
		putMapData();
		String queryEn = bookId;
		// Every row of the book, filtered by BookId alone.
		String query = "BookId " + " eq '" + queryEn + "'";
		// Book-level descriptive fields, with no paging in the URL.
		String remoteUrl = ServerAddr.ROOT_URL
				+ type
				+ "?fields=CoverPhoto,BookTitle,ItemTitle,MainResponsibility,Publisher,PublishDate,ResponsibilityWay," 
				+ "PublicationPlace,ISBN,PageNo,WordCount,Size,Price,Language,Introduction"
				+ "&query=" + URLEncoder.encode(query, "utf-8") + "&group=&order=";
		// Signed with the same field list.
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type="
				+ type
				+ "&fields=CoverPhoto,BookTitle,ItemTitle,MainResponsibility,Publisher,PublishDate,ResponsibilityWay," 
				+ "PublicationPlace,ISBN,PageNo,WordCount,Size,Price,Language,Introduction"
				+ "&query=" + query + "&group=&order=";
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		Log.v("getdata", "url = " + remoteUrl);
		Log.v("sign", "sign = " + sign);
		DataQueryWebApi.addQuery(remoteUrl, handlerData, 0, mDataSet);	
	}
	//根据bookid查询拼音
	
	public static void getReferBookPinYin(Handler handlerData,String bookId, String type,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// pageSize <= 0 becomes 9. Page 2 of 9 then starts at 9.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// Only rows whose IsItem is 'N'.
		String query = "BookId  eq '" + queryEn + "' and IsItem eq 'N'" ;
				
		String fields = "ItemCode,BookId,ItemTitle";
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	//条目id去查询所有拼音
	public static void getReferBookPinYin1(Handler handlerData,String bookId, String type,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule as getReferBookPinYin.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// Rows in ItemColumn '1', with letter, stroke and IsItem fields.
		String query = "BookId  eq '" + queryEn + "' and ItemColumn eq '1'" ;
				
		String fields = "ItemCode,BookId,ItemTitle,FirstLetter,FirstStroke,IsItem";
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}

	//根据bookid和目录级别，去查询笔画
	public static void getReferBookStroke(Handler handlerData,String bookId, String type,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// Combines the IsItem 'N' and ItemColumn '1' conditions.
		String query = "BookId  eq '" + queryEn + "' and IsItem eq 'N' and ItemColumn eq '1'" ;
		String fields = "ItemCode,BookId,ItemTitle,FirstLetter,FirstStroke,IsItem,ItemColumnCode,CatalogCode";
		
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	
	//通过bookid查询首字母和首笔画
	public static void getReferBookPYAndStroke(Handler handlerData,String bookId, String type,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// Every row of the book, but only its first-letter and first-stroke values.
		String query = "BookId  eq '" + queryEn + "'" ;
		String fields = "FirstLetter,FirstStroke";
		
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	
	
	//分类查询
	public static void getReferBookSubject(Handler handlerData,String bookId, String type,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// IsItem 'N' rows, with column and catalog codes for grouping by category.
		String query = "BookId  eq '" + queryEn + "' and IsItem eq 'N'" ;
		String fields = "ItemCode,BookId,ItemTitle,FirstLetter,FirstStroke,IsItem,ItemColumn,ItemColumnCode,CatalogCode";
		
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	 
	
	//点击拼音查询列表
	public static void getReferBookPinYinList(Handler handlerData,String bookId, String type,String itemCode,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// itemCode is matched against FirstLetter.
		String query = "BookId  eq '" + queryEn + "' and FirstLetter eq '" + itemCode + "'" ;
				
		String fields = "ItemCode,BookId,ItemTitle,IsItem,ItemComments,Annotations,Description,EntryName,Supplemented";
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	
	//点击笔画查列表
	public static void getReferBookStrokeList(Handler handlerData,String bookId, String type,String itemCode,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// Item rows whose catalogCode equals the given code followed by a literal ? inside the
		// quotes.
		String query = "BookId  eq '" + queryEn + "' and IsItem eq 'Y' and catalogCode eq '"+ itemCode +"?'" ;
				
		String fields = "ItemCode,BookId,ItemTitle,IsItem,Annotations,FirstStroke";
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	
	//分类
	public static void getReferBookSubjectList(Handler handlerData,String bookId, String type,String catalogCode,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// Same pattern as the stroke list, using the caller's catalogCode.
		String query = "BookId  eq '" + queryEn + "' and IsItem eq 'Y' and catalogCode eq '"+ catalogCode +"?'" ;
				
		String fields = "ItemCode,BookId,ItemTitle,IsItem,Annotations,FirstStroke";
		String order = "";
		String groupby = "";
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	
	
    //分类条目页查询框内所有列表
	public static void getReferBookSearchInsideBookList(Handler handlerData,String bookId, String type,String property,String itemCode,String order,int currPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Same paging rule.
		if(pageSize<=0){
			pageSize = length;
		}
		start = (currPage - 1) * pageSize;
		String queryEn = bookId;
		// property names the column and is inserted unquoted, followed by like and the quoted
		// itemCode. order comes from the caller.
		String query = "BookId  eq '" + queryEn + "' and " + property + " like '"+ itemCode +"'" ;
				
		String fields = "ItemCode,BookId,ItemTitle,IsItem,Annotations,ItemWordNumber,BookTitle";
		String groupby = "";
		// The caller's order is used both in the URL and in the signed text.
		performCommonDataQuery(handlerData, type, fields, query, groupby, order, start, pageSize); 
	}
	/****************************************************/
	/**
	 * 通用查询查询方法
	 * 
	 * @param handlerData
	 * @param database
	 *            数据库类型
	 * @param fields
	 *            查询字段
	 * @param query
	 *            查询条件
	 * @param groupby
	 *            分组条件
	 * @param order
	 *            排序条件
	 * @param startIndex
	 *            起始位置
	 * @param pageSize
	 *            查询条目数
	 * @throws UnsupportedEncodingException
	 */
	private static void performCommonDataQuery(Handler handlerData,
			String database, String fields, String query, String groupby,
			String order,int startIndex,int pageSize) throws UnsupportedEncodingException {
		// The URL carries the encoded filter, the raw group and order, and paging.
		String remoteUrl = ServerAddr.ROOT_URL
				+ database
				+ "?fields="+fields + "&query="+ URLEncoder.encode(query, "utf-8")+"&group="+ groupby+ "&order="+order + "&start=" + String.valueOf(startIndex) + "&length=" + String.valueOf(pageSize);
		
		// 签名使用未转义的查询条件
		String signsource = "timestamp=" + mDataSet.get("timestamp") + "&appid="
				+ mAppId + "&appkey=" + mAppKey + "&ip=" + IP + "&location="
				+ location + "&mobile=" + mobile + "&did=" + did
				+ "&op=data_gets&type=" + database + "&fields=" + fields
				+ "&query=" + query + "&group=" + groupby + "&order=" + order;
		// Paging is not part of the signed text, so changing start or length leaves the signature
		// unchanged.
		String sign = GeneralUtil.SHA1(signsource).toLowerCase();
		mDataSet.put("sign", sign);
		// Always view tag 0, and relies on putMapData having filled the map.
		DataQueryWebApi.addQuery(remoteUrl, handlerData, 0, mDataSet);
	}
	
	/**
	 * 个性化查询信息
	 * @param handler
	 * @param remoteUrl
	 * @param signParams
	 * @throws UnsupportedEncodingException
	 */
	private static void performDataQueryCustom(Handler handler,String remoteUrl,String signParams)throws UnsupportedEncodingException{
		// The caller supplies the whole signed text. Only "sign" is added here, so the map must
		// already hold the putMapData entries.
		String sign = GeneralUtil.SHA1(signParams).toLowerCase();
		mDataSet.put("sign", sign);
		DataQueryWebApi.addQuery(remoteUrl, handler, 0, mDataSet);
	}

	/**
	 * 设置查询参数
	 */
	private static void putMapData(){
		// The value is in seconds (see getCurrentTimeMills).
		long time = getCurrentTimeMills();
		Log.v("getdata", "time = "+time);
		String timeCurrent = String.valueOf(time);
		// A new map each call, so a sign from the previous request never carries over.
		mDataSet = new HashMap<String, String>();
		mDataSet.put("ip", IP);
		mDataSet.put("app_id", mAppId);
		mDataSet.put("did", did);
		mDataSet.put("mobile", mobile);
		mDataSet.put("location", location);
		// The timestamp is stored as a decimal string, which is the same text that goes into the
		// signed source.
		mDataSet.put("timestamp", timeCurrent);
	}
	/**
	 * 获取当前时间的单位为秒，处理本地时间时差
	 * @return
	 */
	public static long getCurrentTimeMills(){
		// Adds the application's offset to the device clock before dividing, so the offset is in
		// milliseconds. Example: 5,000 ms with an offset of 1,500 gives 6,500 / 1000 = 6 seconds,
		// with integer division dropping the fraction.
		return (System.currentTimeMillis()+CnkiApplication.getApp().getDiffLong())/1000;
	}
	
	public enum DATABASE{
		EN,CN
	}
	/**
	 * 接收SYS_VSM等参数后，继续查询相似文献
	 */
	private static class GetTempParamsHandler extends Handler {

		/**
		 * The caller's handler and request values, kept for the second step.
		 */
		private Handler mHandlerData;
		private String mId, mType;
		private int mPage;
		private int mLen;
		/**
		 * Built with Handler's no-argument constructor, so it binds to the Looper of the thread
		 * that calls getLiteratureSimilar; that thread needs a Looper.
		 */
		public GetTempParamsHandler(Handler handlerData, String id, String type,
				int page,int len) {
			mHandlerData = handlerData;
			mId = id;
			mType = type;
			mPage = page;
			mLen=len;
		}

		@Override
		public void handleMessage(Message msg) {
			// The first step's reply is read from the "result" string in the bundle and parsed
			// into the SYS_VSM, SubjectCode and FileName values.
			Bundle bundle = msg.getData();
			LiteratureSimilarParamBean paramBean = JsonParseUtil
					.parse2LiteratureSimilarParamBean(bundle.getString("result"));
			// Any exception from building or dispatching the second query is logged and swallowed,
			// and in that case no second query is queued.
			try {
				performGetLiteratureSimilar(mHandlerData, mId, mType, paramBean,
						mPage,mLen);
			} catch (Exception e) {
				LogSuperUtil.i("get_similar_literature", "e=" + e, true);
			}

		}

	};

	private static void performGetLiteratureSimilar(Handler handlerData,
			String id, String dbType, LiteratureSimilarParamBean paramBean,
			int currentPage,int pageSize) throws UnsupportedEncodingException {
		putMapData();
		// Page 1 starts at 0, and later pages step by 10: page 3 starts at 20.
		if (currentPage == 1) {

			start = 0;
		} else {
			start = (currentPage - 1) * 10;
		}

		String queryBaseValue = "FileName";
		String fiels = "Creator,FileName,Id,Issue,Source,TableName,Title,"
				+ "Type,Year";
		String groupby = "";
		// Ordered by the RELEVANT key instead of a column.
		String order = "RELEVANT";
		String subjectCodeValueEn = "";

		// 多个学科代码以“;”分隔，拼接为 or 条件
		if (!TextUtils.isEmpty(paramBean.SubjectCode)) {
			String subjectCodeValue = paramBean.SubjectCode;
			String arrs[] = subjectCodeValue.split(";");
			// Example: SubjectCode "A;B" gives " and ( SubjectCode='A'  or  SubjectCode='B' )".
			// With no SubjectCode, this clause is left out.
			for (int i = 0; i < arrs.length; i++) {
				subjectCodeValueEn = subjectCodeValueEn + " SubjectCode='"
						+ arrs[i] + "' ";
				if(i<arrs.length-1){
					subjectCodeValueEn+=" or ";
				}
			}
			 subjectCodeValueEn = " and (" + subjectCodeValueEn + ")";
		}
		// The SYS_VSM value gets a precision prefix and is and-ed with the subject clause, and the
		// source document is excluded by its FileName, which is not quoted.
		String query = "(((SYS_VSM='__PRECISION:20,"
				+ paramBean.SYS_VSM
				+ "') "
				+ subjectCodeValueEn
				+ ")"
				+ " not ( " + queryBaseValue + " eq " + paramBean.FileName
				+ "))";

		// 移动端取前10条
		 pageSize = 10;
		// pageSize is 10 at this point whatever the caller passed, matching the step used for
		// start; page 3 sends start 20, length 10.
		performCommonDataQuery(handlerData, dbType, fiels, query,
				groupby, order, start, pageSize);

	}

	private static void performGetLiteratureSimilarTest(Handler handlerData, String id,
			String dbType, LiteratureSimilarParamBean paramBean, int currentPage, int pageSize) throws UnsupportedEncodingException{
		putMapData();
		String query = "";

		// Page 1 starts at 0, and later pages step by 12.
		if (currentPage == 1) {
			start = 0;
		} else {
			start = (currentPage - 1) * 12;
		}
		
		String queryBaseValue = "FileName";
		
		// The SubjectCode string is used whole, with no split on ';'.
		if(TextUtils.isEmpty(paramBean.SubjectCode)){
			query = "((SYS_VSM='__PRECISION:20,"+ paramBean.SYS_VSM + "')" + " not (" + queryBaseValue + " eq " + paramBean.FileName+"))";
		}else {
			query = "(((SYS_VSM='__PRECISION:20,"+ paramBean.SYS_VSM + "') and (SubjectCode='" + paramBean.SubjectCode + "'))" + " not (" + queryBaseValue + " eq " + paramBean.FileName+"))";
		}
		String fiels = "Creator,FileName,Id,Issue,Source,TableName,Title,Type,Year";
		
		String groupby = "";
		String order = "RELEVANT";
		// Overrides the passed size so the length matches the 12-row step.
		pageSize = 12;
		performCommonDataQuery(handlerData, dbType, fiels, query,
				groupby, order, start, pageSize);
		
	}
	
}
