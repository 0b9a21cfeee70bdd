/*
 * Builds signed data_gets requests for literature, almanac, newspaper, conference and journal
 * tables under ServerAddr.ROOT_URL, and hands each request to DataQueryWebApi.addQuery with the
 * caller's Handler. Each public method first calls initCommonMapData to rebuild the static
 * parameter map with a fresh timestamp. It then composes a URL from table name, fields, query,
 * group, order, start and length, and a pre-sign string from nearly the same values plus the app
 * key. The lowercased SHA1 of that string is stored under "sign" in the map, and the map goes to
 * addQuery with the URL. Because mParamMap and start are static and replaced on every call, a
 * request must be fully built before the next call starts. Some methods build these strings
 * inline; the rest delegate to performCommonDataQuery.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/*
 * ODATA数据库操作实现
 */
public class LiteratureData {

    /**
     * Per-request parameter map shared by all methods. It stays null until the first
     * initCommonMapData, so reading "timestamp" from it before that call would throw
     * NullPointerException. Each later call swaps in a new map.
     */
    private static Map<String, String> mParamMap;
    private String mSearchContent;

	/**
	 * The app key enters only the presign strings, never the URL or the map, so it reaches the
	 * request only through the sign value.
	 */
	public static final String mAppKey = CnkiExpress.Odata2Key;
	/**
	 * The app id, did, mobile, location and IP go both into the map and into every presign string,
	 * so changing one changes every signature.
	 */
	public static final String mAppId = CnkiExpress.Odata2Id;
	public static final String did = CnkiExpress.Odata2_did;
	public static final String mobile = CnkiExpress.Odata2_mobile;
	public static final String location = CnkiExpress.Odata2_location;
	public static final String IP = CnkiExpress.Odata2_IP;

	/**
	 * Page size. Paged methods compute the offset as (page-1)*length, so page 1 gives 0 and page 3
	 * gives 18. Page 0 gives -9, which is sent unchanged.
	 */
	private static final int length = 9;
	/**
	 * Offset shared by every method. initCommonMapData resets it to 0, so getHomeNoLoginRecommend,
	 * getAlmanacsYearIssue, getNewsPaperInfoDetail, getConferenceDetail and getSeriesConference,
	 * which read it without assigning it, always send 0.
	 */
	private static int start = 0;
	
	String url = null;

    /**
     * Resolved when the class is first loaded, so CnkiApplication.getInstance() must already
     * return the application by then. getPublicationData compares its localized strings against
     * py_first_char and db_isdirect.
     */
    static Resources resources = CnkiApplication.getInstance().getResources();

    public enum DATABASE{
        EN, CN
    }

	/**
	 * Must run before any presign is built, because each one reads the timestamp from this map.
	 * The sign put into the map later is signed over exactly this timestamp.
	 */
	private static void initCommonMapData() {
		long current = getCurrentTimeMills();
		Log.v("getdata", "time = " + current);

		String timestamp = String.valueOf(current);

		// Offsets are per request, so a page offset left by an earlier call must not carry over.
		start = 0; // 页面条目开始数
		// A new map is created rather than cleared, so a map handed to an earlier addQuery call is
		// not changed by this request's puts.
		mParamMap = new HashMap<String, String>();
		mParamMap.put("ip", IP);
		mParamMap.put("app_id", mAppId);
		mParamMap.put("did", did);
		mParamMap.put("mobile", mobile);
		mParamMap.put("location", location);
		// Seconds-based value from getCurrentTimeMills. It is read back as the first item of every
		// presign, so the map entry and the signature always carry the same timestamp.
		mParamMap.put("timestamp", timestamp);
	}

    /**
     * 统一处理获取网络时间
     * @return 以秒为单位的时间戳
     */
    public static long getCurrentTimeMills(){
        // Adds the application's stored offset to the device clock before dividing, so the
        // timestamp follows the adjusted time. For example, 10,000 ms with an offset of 2,500
        // gives 12,500 / 1000 = 12; integer division drops the 500.
        return (System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong()) / 1000;
    }

	/**
	 * Requests pagesize newest items of one industry category from the group table, ordered by
	 * UpdateDate descending. With catagoryCode "H", the query becomes IndustryCatagoryCode eq
	 * '?H'.
	 */
	public static void getLiteratureData(Handler handler, String group, String catagoryCode, int pagesize) throws UnsupportedEncodingException {
		initCommonMapData();

		// 查询条件query，IndustryCatagoryCode eq '?H'
		String query = "IndustryCatagoryCode eq '?" + escapeQueryValue(catagoryCode) + "'";

		// This repeats the reset done in initCommonMapData, so the request always starts at offset
		// 0 whatever the pagesize.
		start = 0;   //页面条目开始数
		String fields = "UpdateDate,IsPublishAhead,PhysicalTableName,CoreJournal,JournalDbCodes,Creator,Title,Source,TableName," +
				"FileName,Year,Issue,SourceCode,CitedTimes,Date,DownloadedTimes,FileSize,Id,ISSN,JournalId,KeyWords," +
				"PageCount,Source,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode";
		// Group and query are URL-encoded here, while the presign below uses the raw strings. The
		// signature therefore covers the decoded values, and both strings must change together.
		String url = ServerAddr.ROOT_URL + URLEncoder.encode(group, "utf-8") + 
				"?fields=" + fields
				+ "&query=" + URLEncoder.encode(query, "utf-8")
				+ "&group=&order=UpdateDate desc&start=" + String.valueOf(start)
				+ "&length=" + String.valueOf(pagesize);
		// Start and length are not part of the signed string, so only the filter and fields affect
		// the sign, not paging. The keys follow a fixed order, and reordering them changes the
		// digest.
		String presign = "timestamp=" + mParamMap.get("timestamp") +
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +
				"&type=" + group +
				"&fields=" + fields +
				"&query=" + query +
				"&group=&order=UpdateDate desc";
		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
		
	    // Stored last, after every value it depends on is fixed. A later put from another call
	    // goes into a new map and does not affect this one.
	    mParamMap.put("sign", sign);	
	    
		
	    //使用signmap来添加headers
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign );
			    		
		// The map carries the common parameters plus sign. The 0 argument is passed on to addQuery
		// for every request in this class.
		DataQueryWebApi.addQuery(url, handler, 0, mParamMap);	
		
	}
	
	/**
	 * Fetches 5 items at offset 0 from the three-table group, ordered by updatedate descending,
	 * using the caller's query string.
	 */
	public static void getHomeNoLoginRecommend(Handler handler, String query) throws UnsupportedEncodingException
	{
		 initCommonMapData();
		 String group = "Literature{CJFD,CDFD,CMFD}";
		 String fields = "IsPublishAhead,CoreJournal,JournalDbCodes,Creator,Title,Source,TableName,FileName,Year," +
				"Issue,SourceCode,CitedTimes,Date,DownloadedTimes,FileSize,Id,ISSN,JournalId,KeyWords,PageCount," +
				"Source,Summary,Subject,Publisher,Contributor,YearIssue,SourceId,CreatorCode";
		 // The query is inserted into the URL as given and is not escaped or encoded here. The
		 // caller must supply a string that works both in the URL and, unchanged, in the
		 // signature.
		 String url = ServerAddr.ROOT_URL + URLEncoder.encode(group, "utf-8")+
				  "?fields=" + fields +
				  "&query=" + query +
				  "&group=" +
				  "&order=updatedate desc" +
				  "&start=" + String.valueOf(start) +
				  "&length=" + String.valueOf(5);
		// The order value, lowercase "updatedate desc", must match the URL exactly, because the
		// signature is built from these same pieces.
		String presign = "timestamp=" + mParamMap.get("timestamp") +
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +
				"&type=" + group +
				"&fields=" + fields +
				"&query=" + query +
				"&group=&order=updatedate desc";
		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
	    // The sign is placed in the map before addQuery reads it.
	    mParamMap.put("sign", sign);	    
		//使用signmap来添加headers 
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign );		    		
		DataQueryWebApi.addQuery(url, handler, 0, mParamMap);	
	}
    
    /**
     * 通过刊名，年份，期号，获取文章列表
     * @param handler handler
     * @param cname cname
     * @param issue issue
     * @param page page
     * @throws UnsupportedEncodingException
     */
    @Deprecated
    public static void getAlmanacs_Year(Handler handler, String cname, String issue, int page) 
    		throws UnsupportedEncodingException {
		initCommonMapData();

        // Lists one almanac's records for a given Year from NJZKJB. Cname and issue are matched
        // exactly after quote doubling.
        String db_name = "NJZKJB";
		String fields = "Name@CN,Name@EN,KeyWords,EditorCompany,Publisher,PublishingTime," +
				"JournalName@PY,Year,DomesticPrice,AlbumCode,ISBN,ChiefEditor,PageCountAll," +
				"WordCount,DomesticPrice,SubjectWord,ClassCode,EditDescription";
		// With cname "A'B" and issue "X", the query becomes Name@CN eq  'A''B'and Year eq 'X'.
		// Each value stays inside its own quotes.
		String query = "Name@CN eq  '" + escapeQueryValue(cname) + "'" + "and Year eq '"+ escapeQueryValue(issue) + "'";
        String group = "";
        String order = "Year desc";

		// Page is 1-based, so page 2 starts at 9.
		start = (page-1)*length;

		String url = ServerAddr.ROOT_URL + db_name+
				"?fields=" + fields +
				"&query=" + URLEncoder.encode(query, "utf-8") +
				"&group=" + group +
				"&order=" + order +
				"&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);

		// Group is empty and order is "Year desc", exactly as in the URL.
		String presign = "timestamp=" + mParamMap.get("timestamp") +

				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +
				"&type=" + db_name +
				"&fields=" + fields +
				"&query=" + query +
				"&group=" + group +
				"&order=" + order;

		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
		mParamMap.put("sign", sign);
		Log.v("getdata", "url = " + url);
		Log.v("sign", "sign = " + sign);

		DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
	}

    /**
     * 根据刊名，获取年鉴列表
     * @param handler handler
     * @param cname
     */
    @Deprecated
    public static void getAlmanacs(Handler handler, String cname) throws UnsupportedEncodingException {
        initCommonMapData();

        // Same table and fields as getAlmanacs_Year, filtered only by name and always starting at
        // offset 0 with 9 rows.
        String db_name = "NJZKJB";
        String fields = "Name@CN,Name@EN,KeyWords,EditorCompany,Publisher,PublishingTime," +
                "JournalName@PY,Year,DomesticPrice,AlbumCode,ISBN,ChiefEditor,PageCountAll," +
                "WordCount,DomesticPrice,SubjectWord,ClassCode,EditDescription";
        String query = "Name@CN  eq '" + escapeQueryValue(cname) + "'";
        String group = "";
        String order = "Year desc";

        start = 0;

        String url = ServerAddr.ROOT_URL + db_name +
                "?fields=" + fields +
                "&query=" + URLEncoder.encode(query, "utf-8") +
                "&group=" + group +
                "&order=" + order +
                "&start=" + String.valueOf(start) +
                "&length=" + String.valueOf(length);

        // Built from the same raw query that is encoded into the URL above.
        String presign = "timestamp=" + mParamMap.get("timestamp") +

                "&appid=" + mAppId +
                "&appkey=" + mAppKey +
                "&ip=" + IP +
                "&location=" + location +
                "&mobile=" + mobile +
                "&did=" + did +
                "&op=data_gets" +
                "&type=" + db_name +
                "&fields=" + fields +
                "&query=" + query +
                "&group=" + group +
                "&order=" + order;

        // put签名 到 entity
        String sign = GeneralUtil.SHA1(presign).toLowerCase();
        mParamMap.put("sign", sign);
        Log.v("getdata", "url = " + url);
        Log.v("sign", "sign = " + sign);

        DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
    }


	/**
	 * 获取年鉴基础信息，获取详情页的
	 * @param handler
	 * @param cname   刊名
	 * @param page   页面
	 * @throws UnsupportedEncodingException
	 */
	public static void getAlmanacBaseInfo(Handler handler, String cname, int page) throws UnsupportedEncodingException {
		// The map must exist before performCommonDataQuery reads the timestamp from it.
		initCommonMapData();

		String group = "NJZKJB";
		
		String fields = "Name@CN,Name@EN,KeyWords,EditorCompany,Publisher,PublishingTime,JournalName@PY,Year," +
				"DomesticPrice,AlbumCode,ISBN,ChiefEditor,PageCountAll,WordCount,DomesticPrice,SubjectWord,ClassCode," +
				"EditDescription";

		String query = "Name@CN eq  '" + escapeQueryValue(cname) + "'";

		// For example, page 1 becomes offset 0 and page 2 becomes offset 9. The result is also
		// stored in the shared start field.
		start = (page-1) * length;

		// Group is sent empty and order is "Year desc". The helper builds both the URL and the
		// signature.
		performCommonDataQuery(handler, group, fields, query, "", "Year desc", start, length);
		
	}

    /**
     * 获取年鉴年度文章
     */
    public static void getAlmanacsYearIssue(Handler handler, String cname) throws UnsupportedEncodingException {
        initCommonMapData();
        // Selects name, pinyin journal name, year and volume from NJZK by matching JournalName@PY.
        // The parameter name cname is misleading here.
        String group = "NJZK";
        String filed = "Name@CN,JournalName@PY,Year,Volume";
        String query = "JournalName@PY eq '" + escapeQueryValue(cname) + "'";
        // Start is the 0 just set by initCommonMapData, and Integer.MAX_VALUE asks for every
        // matching row in one request.
        performCommonDataQuery(handler, group, filed, query, "", "Year desc", start, Integer.MAX_VALUE);
    }

    /**
     * 获取外文期刊的年卷期
     */
    public static void getForeignJournalYearIssue(Handler handler, String jweiyima, int page) throws UnsupportedEncodingException {
        initCommonMapData();
        // The table name comes from the ODataDataBase enum constant's name(), so renaming that
        // constant changes the requested table.
        String group = ODataDataBase.SCHOLAR_WEIYIYVS.name();
        String filed = "ALLCOUNT,ISSUE,JWEIYIMA,PYKM,VOLUME,YEAR,YVSWEIYIMA";
        String query = "JWEIYIMA eq '" + escapeQueryValue(jweiyima) + "'";
        // Page is passed unchanged in the start position, with Integer.MAX_VALUE as length, so all
        // year/volume/issue rows come back together.
        performCommonDataQuery(handler, group, filed, query, "", "Year desc", page, Integer.MAX_VALUE);
    }

    /**
     * 获取外文期刊某年卷期的文章列表
     */
    public static void getForeignJournalContents(Handler handler, String jweiyima, String year, String volume, String issue, int page) throws UnsupportedEncodingException {
        initCommonMapData();
        // Lists the articles of one foreign journal from XSKB_WWWX, narrowed by year and
        // optionally by volume and issue.
        String group = ODataDataBase.XSKB_WWWX.name();
        String filed = "Title,Creator,PAGES,FileName";
        StringBuilder sb = new StringBuilder();
        sb.append("JWEIYIMA eq '" + escapeQueryValue(jweiyima) + "'");
        // Volume and issue filters apply only inside a non-empty year. With an empty year, only
        // the journal filter remains even if volume or issue are given.
        if (!TextUtils.isEmpty(year)){
            sb.append(" and Year eq '" + escapeQueryValue(year) + "'");
            if (!TextUtils.isEmpty(volume)){
                sb.append(" and VOLUME eq '" + escapeQueryValue(volume) + "'");
            }
            if (!TextUtils.isEmpty(issue)){
                sb.append(" and ISSUE eq '" + escapeQueryValue(issue) + "'");
            }
        }
        // For example, jweiyima "J", year "Y", an empty volume and issue "3" give JWEIYIMA eq 'J'
        // and Year eq 'Y' and ISSUE eq '3'.
        String query = sb.toString();
        // The offset is computed inline and not stored in the static start. Rows are ordered by
        // PAGES ascending.
        performCommonDataQuery(handler, group, filed, query, "", "PAGES asc", (page - 1) * length, length);
    }

    /**
     * 获取年鉴文章列表的详情
     * @param handler
     * @param cname 刊名
     * @param year  年度
     * @throws UnsupportedEncodingException
     */
    @Deprecated
    public static void getAlmanacsInfoDetail(Handler handler, String cname,
    		String year, int page) throws UnsupportedEncodingException {
		initCommonMapData();
		
			// The 1-based page becomes the offset, for example page 3 → 18.
			start = (page-1)*length;

		    String Fields="Date" 
				+","+"Title" 
				+","+"Creator" 
				+","+"Id" 
				+","+"Type" 
				+","+"FileName";
		    // Queries CYFD by almanac name and year with an empty order.
		    String group = "CYFD";
		    String query = "Name@CN eq  '" + escapeQueryValue(cname) + "'"+"and Year eq '"+ escapeQueryValue(year) + "'";
		    String order="";					
						
		// Here the field list is URL-encoded too, while the presign uses it unencoded.
		String url = ServerAddr.ROOT_URL
				+group
				+"?fields="+ URLEncoder.encode(Fields, "utf-8")					
					+"&query="+ URLEncoder.encode(query, "utf-8")	
					+"&group="
					+"&order=";
					
				url += "&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);	
		System.out.println(url);
		// Order is empty, so the signed string ends with "&order=", matching the URL.
		String presign = "timestamp=" + mParamMap.get("timestamp") +
				
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +			
				"&type=" + group +
				"&fields=" + Fields +
				"&query=" + query +
				"&group=&order=" + order;

		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
    	Log.v("sign", "sign = " + sign);
    	mParamMap.put("sign", sign);	    
    				    		
    	// The map holding the sign above goes with the URL.
    	DataQueryWebApi.addQuery(url, handler, 0, mParamMap);	
		
	}

    /**
     *
     * @param handler
     * @param cname 刊名
     * @param year 年
     * @param volume 期
     * @param page
     * @throws UnsupportedEncodingException
     */
	public static void getAlmanacsList(Handler handler, String cname, String year, String volume, int page) throws UnsupportedEncodingException {
        initCommonMapData();
        // Shares the static start, so this value stays in place until the next initCommonMapData.
        start = (page - 1) * length;
        String group = "CYFD";
        String filed = "Date,Title,Creator,Id,Type,FileName,Year,PrintPageNumber,Name@CN";
        // Matches by pinyin name (Name@PY) and year. The volume clause is appended only when
        // volume is non-empty.
        String query = "Name@PY eq  '" + escapeQueryValue(cname) + "'and Year eq '" + escapeQueryValue(year) + "'";
        if (!TextUtils.isEmpty(volume)) {
            query += (" and Volume eq '" + escapeQueryValue(volume) + "'");
        }
        // Rows are ordered by printed page number, so articles come back in the book's page order.
        String order = "PrintPageNumber asc";
        performCommonDataQuery(handler, group, filed, query, "", order, start, length);
    }

    /**
     * 获取报纸的详情
     * @param handler handler
     * @param code 报纸编码
     * @throws UnsupportedEncodingException
     */
    public static void getNewsPaperInfoDetail(Handler handler, String code, String group)
			throws UnsupportedEncodingException {
		// The group is supplied by the caller and is used both as the URL path and as the signed
		// type, so the two always match.
		initCommonMapData();
		
		String Fields="Id"
				+","+"Type"
                +","+"HostUnit"
                +","+"CompetentUnit"
                +","+"PublicationPlace"
                +","+"Period"
				+","+"CN"
				+","+"Page"
				+","+"Address"
				+","+"Zipcode"
				+","+"Tel"
				+","+"Email"
				+","+"Website"
                +","+"DocCount"
                +","+"DownloadedTimes"
                +","+"CitedTimes"
                +","+"NewspaperName@CN"
                +","+"NewspaperTitle@PY"
                +","+"Province";
				
			// Matches NewspaperTitle@PY with the value named code, after doubling its quotes.
			String query = "NewspaperTitle@PY eq '" + escapeQueryValue(code) + "'";
								
			String url = ServerAddr.ROOT_URL
				+ group
				+"?fields="+ URLEncoder.encode(Fields, "utf-8")							
				+"&query="+ URLEncoder.encode(query, "utf-8")
				+"&group="
				+"&order=";
				
			// Start is the 0 from initCommonMapData and length is 9, so only the first rows are
			// requested.
			url += "&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);	
			System.out.println(url);
			// Group and order are empty in the signature, just as in the URL.
			String presign = "timestamp=" + mParamMap.get("timestamp") +
				
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +
				"&type=" + group +
				"&fields=" + Fields +
				"&query=" + query +
				"&group=&order=" ;
		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
    	Log.v("sign", "sign = " + sign);
    	mParamMap.put("sign", sign);	    
    				    		
    	DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
	}

    /**
     * 获取报纸的信息列表
     * @param handler
     * @param code 报纸编码
     * @param page 分页
     * @throws UnsupportedEncodingException
     */
	public static void getNewsPaperInfoList(Handler handler, String code, int page) throws UnsupportedEncodingException {
        initCommonMapData();
        // Page 2 gives offset 9 in CCND, ordered by UpdateDate descending.
        start = (page - 1) * length;
		String Fields="UpdateDate"
				+","+"Title"
				+","+"Creator"
				+","+"Id"
				+","+"NewspaperTitle@PY"
				+","+"FileName";
        // Filters the newspaper's articles by SourceCode, unlike the detail call, which matches
        // NewspaperTitle@PY.
        String query = "SourceCode eq '" + escapeQueryValue(code) + "'";
        String group = "CCND";
        String order = "UpdateDate desc";
				
			// Order is appended to the URL unencoded, while query and fields are encoded.
			String url = ServerAddr.ROOT_URL
				+group
				+"?fields="+ URLEncoder.encode(Fields, "utf-8")							
				+"&query="+ URLEncoder.encode(query, "utf-8")
				+"&group=" 
				+"&order="+ order;
				
			url += "&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);	
			System.out.println(url);
			// The signed order must equal the URL's order text, "UpdateDate desc".
			String presign = "timestamp=" + mParamMap.get("timestamp") +
				
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +			
				"&type=" + group +
				"&fields=" + Fields +
				"&query=" + query +
				"&group=&order=" + order;

		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
    	Log.v("sign", "sign = " + sign);
    	mParamMap.put("sign", sign);	    
    				    		
    	DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
	}

    /**
     * 获取中文会议论文的详情
     * @param handler handler
     * @param code 会议编码
     * @throws UnsupportedEncodingException
     */
	public static void getConferenceDetail(Handler handler, String code, String group) throws UnsupportedEncodingException {
        // Reads the conference record whose ArticlesCode equals code from the caller's table.
        // Offset 0 and length 9 come from the shared fields.
        initCommonMapData();
		String Fields="ArticlesCode"
				+","+"ConferenceName"
				+","+"ConferenceSeriesCode"
				+","+"ConferenceDate"
				+","+"ConferenceVenue"
				+","+"SocietyName"
				+","+"PublishDate"
				+","+"DocCount"
				+","+"DownloadedTimes"
				+","+"SocietyName"
				+","+"ISSUE";
        // Code is quote-doubled before it is placed inside the single quotes.
        String query = "ArticlesCode eq '" + escapeQueryValue(code) + "'";
				
			String url = ServerAddr.ROOT_URL
				+group
				+"?fields="+ URLEncoder.encode(Fields, "utf-8")							
				+"&query="+ URLEncoder.encode(query, "utf-8")
				+"&group=" 
				+"&order=";
				
			url += "&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);	
			System.out.println(url);
			// The signed type is the caller's group, the same value used in the URL path.
			String presign = "timestamp=" + mParamMap.get("timestamp") +
				
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +			
				"&type=" + group +
				"&fields=" + Fields +
				"&query=" + query +
				"&group=&order=" ;

		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
    	Log.v("sign", "sign = " + sign);
    	mParamMap.put("sign", sign);	    
    				    		
    	DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
	}

    /**
     * 获取中文会议论文列表详情
     * @param handler handler
     * @param code 文章编码
     * @param page 分页
     * @throws UnsupportedEncodingException
     */
	public static void getConferenceList(Handler handler, String code, int page)throws UnsupportedEncodingException  {
        // Lists papers of one conference from the fixed table CPFD, 9 per page, matched by
        // SourceCode.
        initCommonMapData();
	    String query = "SourceCode eq '" + escapeQueryValue(code) + "'";
        // For example, page 4 gives offset 27.
        start = (page - 1) * length;
		String Fields="ConferenceName"
				+","+"Id"
				+","+"Title"
				+","+"Date"
				+","+"Creator"
				+","+"FileName";
				
			String url = ServerAddr.ROOT_URL
				+"CPFD"
				+"?fields="+ URLEncoder.encode(Fields, "utf-8")							
				+"&query="+ URLEncoder.encode(query, "utf-8")
				+"&group=" 
				+"&order=";
				
			url += "&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);	
			System.out.println(url);
			// The type is written literally as CPFD. If the table in the URL changes, this must
			// change with it, or the signature will not match.
			String presign = "timestamp=" + mParamMap.get("timestamp") +
				
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +			
				"&type=CPFD" +
				"&fields=" + Fields +
				"&query=" + query +
				"&group=&order=" ;

		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
    	Log.v("sign", "sign = " + sign);
    	mParamMap.put("sign", sign);	    
    				    		
    	DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
	}

    /**
     * 获取中文会议论文系列的详情
     * @param handler handler
     * @param code code
     * @throws UnsupportedEncodingException
     */
	public static void getSeriesConference(Handler handler, String code) throws UnsupportedEncodingException {
        // Lists the MPFD_JI records of one conference series at offset 0, 9 rows, matched by
        // ConferenceSeriesCode.
        initCommonMapData();
        
        Log.e("Tag", "getSeriesConference"+code);
	    String query = "ConferenceSeriesCode eq '" + escapeQueryValue(code) + "'";
        
        String Fields="Album"
        		+","+"ArticlesCode"
        		+","+"ChiefEditor"
        		+","+"CitedTimes"
        		+","+"ConferenceDate"
        		+","+"ConferenceName"
        		+","+"ConferenceSeriesCode"
        		+","+"Contributor"
        		+","+"Creator"
        		+","+"Date"
        		+","+"DownloadedTimes"
        		+","+"FileName"
        		+","+"Id"
        		+","+"KeyWords"
        		+","+"PY"
        		+","+"PublishDate"
        		+","+"Publisher"
        		+","+"Source"
        		+","+"Source@CN"
        		+","+"Sponsor"
        		+","+"SubColumnCode"
        		+","+"Subject"
        		+","+"Summary"
        		+","+"TableName"
        		+","+"Title"
        		+","+"Type";
				
			String url = ServerAddr.ROOT_URL
				+"MPFD_JI"
				+"?fields="+ URLEncoder.encode(Fields, "utf-8")							
				+"&query="+ URLEncoder.encode(query, "utf-8")
				+"&group=" 
				+"&order=";
				
			url += "&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);	
			System.out.println(url);
			// The literal MPFD_JI must match the table name in the URL above.
			String presign = "timestamp=" + mParamMap.get("timestamp") +
				
				"&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +			
				"&type=MPFD_JI" +
				"&fields=" + Fields +
				"&query=" + query +
				"&group=&order=" ;
		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
    	Log.v("sign", "sign = " + sign);
    	mParamMap.put("sign", sign);	    
    				    		
    	DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
	}
	
	
	
	/**
	 * Looks up one journal in JournalInfo by Id. The field list is placed in the URL unencoded,
	 * while the query is encoded.
	 */
	public static void getJournalFromId(Handler handler, String journalID) throws UnsupportedEncodingException {
        initCommonMapData();
		String db_name = "JournalInfo";
		String fields = "Address,Author,CitedTimes,CreateDate,DownloadedTimes,Id," +
				"ISSN,NewYearIssue,PageNo,Period,Title,Title@PY,Type,IsPublishAhead,JournalDbCodes";
		String query = "Id eq '" + escapeQueryValue(journalID) + "'";
        String group = "";
        String order = "";

		// The lookup always starts at row 0; a single Id normally matches at most a few rows.
		start = 0;

		String url = ServerAddr.ROOT_URL + db_name+
				"?fields="+ fields
				+"&query="+ URLEncoder.encode(query, "utf-8")
				+"&group="+ group
				+"&order="+ order;
				
				url += "&start=" + String.valueOf(start) +
				"&length=" + String.valueOf(length);

		// Group and order are empty both here and in the URL, so the signed string ends with
		// "&group=&order=".
		String presign = "timestamp=" + mParamMap.get("timestamp") +

                "&appid=" + mAppId +
				"&appkey=" + mAppKey +
				"&ip=" + IP +
				"&location=" + location +
				"&mobile=" + mobile +
				"&did=" + did +
				"&op=data_gets" +			
				"&type=" + db_name +
				"&fields=" + fields +
                "&query=" + query +
                "&group=" + group +
				"&order=" + order;

		// put签名 到 entity
		String sign = GeneralUtil.SHA1(presign).toLowerCase();
    	mParamMap.put("sign", sign);	    
    	Log.v("getdata", "url = " + url);
    	Log.v("sign", "sign = " + sign);
    	
    	DataQueryWebApi.addQuery(url, handler, 0, mParamMap);	
	}

    /**
     * 出版物公共查询
     * @param handler        handler
     * @param orderByFactor  按影响因子降序排序
     * @param group          数据库名称
     * @param fields         请求字段
     * @param cn_query       查询模板，#keyword# 会被替换为关键字
     * @param keyword        搜索的关键字
     * @param py_first_char  字母
     * @param db_isdirect    学位论文类型，包含博士或硕士时按统计范围过滤
     * @param page           页码
     * @throws UnsupportedEncodingException
     */
    public static void getPublicationData(Handler handler, boolean orderByFactor, String group, String fields, String cn_query, String keyword, String py_first_char, String db_isdirect, int page)
            throws UnsupportedEncodingException {
        // Resets the map and start first; the page offset is then computed from the fresh zero.
        initCommonMapData();
        start = (page - 1) * length;
        String order="";
        String query ="";
        // Only the keyword is quote-doubled. py_first_char and cn_query are inserted as given.
        keyword = escapeQueryValue(keyword);
	    // JournalInfo sorts by impact factor. The letter choice selects one of three filters: the
	    // "all" label adds nothing, the net-first-publish label adds IsPublishAhead eq '2', and
	    // any other value adds FirstLetter. With no keyword and "all", the query stays empty.
	    if(group.equals("JournalInfo")){
	    	order="Impactfactor "+(orderByFactor?"desc":"asc");
	    	if (!TextUtils.isEmpty(keyword)) {
	    		if(py_first_char.equals(resources.getString(R.string.text_all))) {
	    			query = cn_query.replace("#keyword#",keyword);
	    		}else if(py_first_char.equals(resources.getString(R.string.text_net_first_publish))){
	    			query = cn_query.replace("#keyword#",keyword) + "and IsPublishAhead eq '"+ "2" +"'";
	    		}else {
	    			query = cn_query.replace("#keyword#",keyword) + "and FirstLetter eq '"+ py_first_char +"'";
	    		}
			} else {
				if(!py_first_char.equals(resources.getString(R.string.text_all))){
					if(py_first_char.equals(resources.getString(R.string.text_net_first_publish))){
						query =  "IsPublishAhead eq '" + 2 +"'";
					} else {
						query = "FirstLetter eq '"+ py_first_char +"'";
					}
				}   					
			}
	    }else if(!TextUtils.isEmpty(db_isdirect) && db_isdirect.contains(CnkiApplication.getInstance().getResources().getString(R.string.text_doctor)) && group.equals("CDMDBASEINFO")){
	    	if (!TextUtils.isEmpty(keyword)) {
	    		if(py_first_char.equals(resources.getString(R.string.text_all))) {
	    			query = cn_query.replace("#keyword#",keyword) + "and(StatisticalRange = " + resources.getString(R.string.text_doctor) + " or StatisticalRange = " + resources.getString(R.string.comprehensive) + ")";
	    			if(cn_query.contains("AreaName")){
	    				// When the template filters on AreaName, that field is renamed to PROVINCE
	    				// before the keyword is substituted, and the StatisticalRange clause is
	    				// appended after.
	    				query = cn_query.replace("AreaName", "PROVINCE").replace("#keyword#",keyword) + "and(StatisticalRange = "+ resources.getString(R.string.text_doctor)+ " or StatisticalRange = "+ resources.getString(R.string.comprehensive) +")";
	    			}
	    		}else {
	    			query = cn_query.replace("#keyword#",keyword) + "and PY_NAME eq '"+ py_first_char+"'and(StatisticalRange = "+ resources.getString(R.string.text_doctor)+ " or StatisticalRange = "+ resources.getString(R.string.comprehensive) +")";
	    			if(cn_query.contains("AreaName")){
	    				query = cn_query.replace("AreaName", "PROVINCE").replace("#keyword#",keyword) + "and PY_NAME eq '"+ py_first_char+"'and(StatisticalRange = "+ resources.getString(R.string.text_doctor)+ " or StatisticalRange ="+ resources.getString(R.string.comprehensive) +")";
	    			}
	    		}
			} else {
				
				if(py_first_char.equals(resources.getString(R.string.text_all))){
					// With no keyword, the query only limits StatisticalRange to the doctor or
					// comprehensive label, plus PY_NAME when a letter other than "all" is chosen.
					query = "(StatisticalRange = "+ resources.getString(R.string.text_doctor) + " or StatisticalRange = "+ resources.getString(R.string.comprehensive) + ")";
	    		}
				else
				{
					query = "(StatisticalRange = "+resources.getString(R.string.text_doctor)+" or StatisticalRange = " + resources.getString(R.string.comprehensive) + ")and PY_NAME eq '"+ py_first_char +"'";
	    		}			
			}
	    }
	    else if(!TextUtils.isEmpty(db_isdirect) && db_isdirect.contains(CnkiApplication.getInstance().getResources().getString(R.string.text_master)) && group.equals("CDMDBASEINFO"))
	    {
	    	// Same structure as the doctor branch, but StatisticalRange is limited to the master
	    	// or comprehensive label.
	    	if (!TextUtils.isEmpty(keyword)) {
	    		if(py_first_char.equals(resources.getString(R.string.text_all))) {
	    			query = cn_query.replace("#keyword#",keyword) + "and(StatisticalRange = "+ resources.getString(R.string.text_master)+ " or StatisticalRange = "+ resources.getString(R.string.comprehensive) +")";
	    			if(cn_query.contains("AreaName")){
	    				query = cn_query.replace("AreaName", "PROVINCE").replace("#keyword#",keyword) + "and(StatisticalRange = "+ resources.getString(R.string.text_master)+ " or StatisticalRange = "+ resources.getString(R.string.comprehensive) +")";
	    			}
	    		}else {
	    			query = cn_query.replace("#keyword#",keyword) + "and PY_NAME eq '"+ py_first_char+"'and(StatisticalRange = "+ resources.getString(R.string.text_master)+ " or StatisticalRange = "+ resources.getString(R.string.comprehensive) +")";
	    			if(cn_query.contains("AreaName")){
	    				query = cn_query.replace("AreaName", "PROVINCE").replace("#keyword#",keyword) + "and PY_NAME eq '"+ py_first_char+"'and(StatisticalRange = "+ resources.getString(R.string.text_master)+ " or StatisticalRange ="+ resources.getString(R.string.comprehensive) +")";
	    			}
	    		}
			} else {
				
				if(py_first_char.equals(resources.getString(R.string.text_all))){
					query = "(StatisticalRange = "+ resources.getString(R.string.text_master) + " or StatisticalRange = "+ resources.getString(R.string.comprehensive) + ")";
	    		}
				else
				{
					query = "(StatisticalRange = "+resources.getString(R.string.text_master)+" or StatisticalRange = " + resources.getString(R.string.comprehensive) + ")and PY_NAME eq '"+ py_first_char +"'";
	    		}			
			}
	    }
	    else if("MPFD_JI".equals(group))
        {
            // For MPFD_JI the letter filter field is PY. With no keyword and "all", the query
            // stays empty.
            if(!TextUtils.isEmpty(keyword)){
                if(py_first_char.equals(resources.getString(R.string.text_all))) {
                    query = cn_query.replace("#keyword#",keyword);
                }else {
                    query = cn_query.replace("#keyword#",keyword) + "and PY eq '"+ py_first_char+"'";
                }
            }else {
                if(!py_first_char.equals(resources.getString(R.string.text_all))){
                    query = " PY eq '"+ py_first_char +"'";
                }
            }
        } else if("CCNDBASEINFO".equals(group)){
            // CCNDBASEINFO ignores py_first_char and filters only when a keyword is given.
            if(!TextUtils.isEmpty(keyword)){
                query = cn_query.replace("#keyword#",keyword);
            }
        }else if(ODataDataBase.NJZKJB.name().equals(group)){
            // NJZKJB filters its letter on FirstLetter and CRFDBASEINFO filters on Sequencer; both
            // follow the same keyword and "all" pattern.
            if(!TextUtils.isEmpty(keyword)){
                if(py_first_char.equals(resources.getString(R.string.text_all))) {
                    query = cn_query.replace("#keyword#",keyword);
                }else {
                    query = cn_query.replace("#keyword#",keyword) + "and FirstLetter eq '"+ py_first_char+"'";
                }
            }else {
                if(!py_first_char.equals(resources.getString(R.string.text_all))){
                    query = "FirstLetter eq '"+ py_first_char +"'";
                }
            }
        } else if("CRFDBASEINFO".equals(group)) {
            if(!TextUtils.isEmpty(keyword)){
                if(py_first_char.equals(resources.getString(R.string.text_all))) {
                    query = cn_query.replace("#keyword#",keyword);
                }else {
                    query = cn_query.replace("#keyword#",keyword) + "and Sequencer eq '"+ py_first_char+"'";
                }
            }else {
                if(!py_first_char.equals(resources.getString(R.string.text_all))){
                    query = "Sequencer eq '"+ py_first_char +"'";
                }
            }
        } else if (ODataDataBase.SCHOLAR_JOURNALINFO.name().equals(group)){
            // This is the only branch besides JournalInfo that sets an order, here by
            // IMPACTFACTOR. Any group not matched above is sent with an empty query and an empty
            // order.
            order = "IMPACTFACTOR " + (orderByFactor ? "desc" : "asc");
            if(!TextUtils.isEmpty(keyword)){
                if(py_first_char.equals(resources.getString(R.string.text_all))) {
                    query = cn_query.replace("#keyword#",keyword);
                }else {
                    query = cn_query.replace("#keyword#",keyword) + " and JSZM eq '"+ py_first_char+"'";
                }
            }else {
                if(!py_first_char.equals(resources.getString(R.string.text_all))){
                    query = "JSZM eq '"+ py_first_char +"'";
                }
            }
        }
		final String TITLE_2 = ",IndexType,ItemTitle";
        // Every publication request gets ",IndexType,ItemTitle" appended to the caller's field
        // list, so the caller's list must not already end with a comma.
        fields += TITLE_2;
		if(group.equals(ODataDataBase.SCHOLAR_JOURNALINFO.name())){
			// Runs after the query is built, so every "Title" in it becomes JTITLE. For example,
			// Title eq 'A''B' becomes JTITLE eq 'A''B'.
			query = query.replace("Title", "JTITLE");
		}
        LogSuperUtil.i("journal_subscribe", "query=" + query + ",fields=" + fields);
        performCommonDataQuery(handler, group, fields, query, "", order, start, length);
	}

    /**
     * Doubles single quotes so a value stays inside its quoted literal: O'Neil becomes O''Neil.
     * Null is returned as null, and when concatenated it appears as the text "null".
     */
    private static String escapeQueryValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Shared request builder. It requires initCommonMapData to have run in the same call, because
     * it reads the timestamp from mParamMap and puts the sign there. The start and length
     * parameters hide the static fields, so the caller's values are used.
     */
    private static void performCommonDataQuery(Handler handler, String db_name, String fields, String query, String group, String order,
                                               int start, int length) throws UnsupportedEncodingException {
        // Only the query is URL-encoded; fields, group and order go in as given. The presign uses
        // every value raw and leaves start and length out, so paging does not change the
        // signature.
        String url = ServerAddr.ROOT_URL + db_name + "?fields=" + fields + "&query=" + URLEncoder.encode(query, "utf-8")
                + "&group=" + group + "&order=" + order + "&start=" + start + "&length=" + length;
        String presign = "timestamp=" + mParamMap.get("timestamp")
                + "&appid=" + mAppId
                + "&appkey=" + mAppKey
                + "&ip=" + IP
                + "&location=" + location
                + "&mobile=" + mobile
                + "&did=" + did
                + "&op=data_gets"
                + "&type=" + db_name
                + "&fields=" + fields
                + "&query=" + query
                + "&group=" + group
                + "&order=" + order;
        String sign = GeneralUtil.SHA1(presign).toLowerCase();
        mParamMap.put("sign", sign);
        DataQueryWebApi.addQuery(url, handler, 0, mParamMap);
    }
}
