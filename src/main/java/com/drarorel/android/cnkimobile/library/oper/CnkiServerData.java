/*
 * Holds one search-result record as a serializable object. add() fills it from RDF property
 * name/value pairs, and the setters can set fields directly. The record is identified by a numeric
 * type id and an instance id. The URL builders combine these two with server address constants,
 * and equals/hashCode compare the combined "type:instance" string. search_ID2String and
 * search_String2ID translate between the numeric type ids 0..6 and their type strings.
 */
package com.drarorel.android.cnkimobile.library.oper;

import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.server.CnkiServerDataSearchConditionSet;
import com.drarorel.android.server.ServerAddr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CnkiServerData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * RDF property names matched by add(). Only title, year, downloadedtime, creator, citedtime,
	 * source, description, date, source@py, contributor, clccode, issue, instance and fulltext are
	 * stored; the other constants are not read anywhere in this class.
	 */
	public static final String RDFPROPERTY_IMACTFACTOR = "cnki:impactfactor";
	public static final String RDFPROPERTY_CIMACTFACTOR = "cnki:journalinfocompositeimpactfactor";
	public static final String RDFPROPERTY_CN = "cnki:cn";
	public static final String RDFPROPERTY_ISSN = "cnki:issn";
	public static final String RDFPROPERTY_JOURNALINFO_TYPE = "cnki:journalinfotype";
	public static final String RDFPROPERTY_JOURNALINFO_SIZE = "cnki:journalinfosize";
	public static final String RDFPROPERTY_TITLE = "dc:title";
	public static final String RDFPROPERTY_TITLE_EN = "dc:title@en";
	public static final String RDFPROPERTY_SOURCE = "dc:source";
	public static final String RDFPROPERTY_SOURCE_PY = "dc:source@py";
	public static final String RDFPROPERTY_CREATOR = "dc:creator";
	public static final String RDFPROPERTY_DESCRIPTION = "dc:description";
	public static final String RDFPROPERTY_DATE = "dc:date";
	public static final String RDFPROPERTY_CITEDTIME = "cnki:citedtime";
	public static final String RDFPROPERTY_DOWNTIME = "cnki:downloadedtime";
	public static final String RDFPROPERTY_FULLTEXT = "cnki:fulltext";
	public static final String RDFPROPERTY_ISSUE_INFO = "cnki:journalsyearinfoissue";
	public static final String RDFPROPERTY_YEAR = "cnki:year";
	public static final String RDFPROPERTY_ISSUE = "cnki:issue";
	public static final String RDFPROPERTY_ISSUE_YEAR = "cnki:journalsyearinfoyear";
	public static final String RDFPROPERTY_ISSUE_YEARINFO = "cnki:journalsyearinfoyearissue";
	public static final String RDFPROPERTY_CLCCODE = "cnki:clccode";
	public static final String RDFPROPERTY_LANGUAGE = "dc:language";
	public static final String RDFPROPERTY_CONTRIBUTOR = "dc:contributor";
	public static final String RDFPROPERTY_INTANCEID = "instance";
	

	//search type字符串（odata接口即typeid）
	public static final String LITERATURES = "literatures";
	public static final String JOURNALS = "journals";
	public static final String DOCTORTHESES = "doctortheses";
	public static final String MASTERTHESES = "mastertheses";
	public static final String CONFERENCES = "conferences";
	public static final String REFERENCEBOOKS = "referencebooks";
	public static final String NEWSPAPERS = "newspapers";
	//search type  ID
	public static final int LITERATURES_ID = 0;	//文献总库
	public static final int JOURNALS_ID = 1;		//期刊
	public static final int MASTERTHESES_ID = 2;               //硕士论文
	public static final int DOCTORTHESES_ID = 3;		//博士论文
	public static final int CONFERENCES_ID = 4;		//会议
	public static final int NEWSPAPERS_ID = 5;		//报纸
	public static final int REFERENCEBOOKS_ID = 6;   //工具书
	/**
	 * The ids must stay contiguous from 0 to TYPE_COUNT-1, because search_String2ID scans exactly
	 * that range. Adding a type needs a new id, a new string, a new switch case and a larger
	 * count.
	 */
	public static final int TYPE_COUNT = 7;	//一共多少种

	/**
	 * Every field starts as null and stays null until add() receives the matching property or a
	 * setter sets it.
	 */
	protected String mTitle = null;
	protected String mSource = null;
	protected String mSourcePy = null;
	protected String mDescription = null;
	protected String mDate = null;
	protected String mContributor = null;
	protected String mClccode = null;
	protected String mIssue = null;
	protected String mInstanceId = null;
	protected String mFulltext = null;

	private String mCreator;
	/**
	 * -1 means no type has been set. search_ID2String maps -1 to null.
	 */
	private int mTypeId = -1;
	/**
	 * Created on the first creator property only. Empty values are skipped, so the list can exist
	 * and still be empty.
	 */
	private List<String> mAuthor = null;
	/**
	 * Holds -1 before any value arrives, but becomes 0 after an unparsable value, so the two cases
	 * can be told apart.
	 */
	private int mDownloadedtime = -1;
	/**
	 * Holds -1 both before any value arrives and after an unparsable value.
	 */
	private int mYear = -1;
	/**
	 * Starts at 0, and add() leaves it unchanged when the value does not parse.
	 */
	private int mCitedTime = 0;

	/**
	 * The instance is placed between the URL root and the field list exactly as given, with no
	 * encoding.
	 */
	public static String GetUrlByInstance(String instance) {
		return CnkiServerDataSearchConditionSet.GetUrlRoot()+instance+CnkiServerDataSearchConditionSet.GetFields();
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * 
	 * @return Title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 
	 * @return Year
	 */
	public int getYear() {
		return mYear;
	}

	/**
	 * 
	 * @return Date
	 */
	public String getDate() {
		return mDate;
	}

	/**
	 * 
	 * @return mSource
	 */
	public String getSource() {
		return mSource;
	}

	/**
	 * 
	 * @return mCitedTime
	 */
	public int getCited() {
		return mCitedTime;
	}

	/**
	 * 
	 * @return mDownloadedtime
	 */
	public int getDownloadTime() {
		return mDownloadedtime;
	}

	/**
	 * 
	 * @return mDescription
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * 
	 * @return mSourcePy
	 */
	public String getSourcePY() {
		return mSourcePy;
	}

	/**
	 * 
	 * @return mContributor
	 */
	public String getContributor() {
		return mContributor;
	}

	/**
	 * 
	 * @return mClccode
	 */
	public String getClcCode() {
		return mClccode;
	}

	/**
	 * 
	 * @return mIssue
	 */
	public String getIssue() {
		return mIssue;
	}

	/**
	 * 
	 * @return mInstanceId
	 */
	public String getInstanceId() {
		return mInstanceId;
	}

	/**
	 * 
	 * @return 类型:mInstanceId
	 */
	public String getInstanceIdEx() {
		// Example: type id 1 with instance "ABC" gives "journals:ABC". equals and hashCode are
		// both built on this string.
		return search_ID2String(getTypeId())+":"+mInstanceId;
	}

	/**
	 * 解析 "类型:实例id" 形式的字符串
	 */
	public void setInstanceIdEx(final String id) {
		// "journals:ABC" sets type 1 and instance "ABC". Only the first two parts are used, so
		// "a:b:c" keeps "b". Input with no colon leaves both fields unchanged, and an unknown type
		// string sets the type to -1.
		String[] array = id.split(":");
		if (array!=null && array.length>1) {
			mTypeId = search_String2ID(array[0]);
			mInstanceId = array[1];
		}
	}

	public void setInstanceId(String id) {
		mInstanceId = id;
	}

	/**
	 * 
	 * @return mFulltext
	 */
	public String getFulltext() {
		return mFulltext;
	}

	public void setTypeId(int id) {
		mTypeId = id;
	}

	/**
	 * 
	 * @return mTypeId
	 */
	public int getTypeId() {
		return mTypeId;
	}

	/**
	 * 
	 * @return URL
	 */
	public String getODataDownloadUrl() {
		// Example: type 1 with instance "ABC" gives URL_ROOT + "file/journals/ABC/download".
		// getODataReadUrl builds the same path ending in "/read".
		return ServerAddr.URL_ROOT+"file/"+search_ID2String(getTypeId())+"/"+getInstanceId()+"/download";
	}

	/**
	 * 
	 * @return URL
	 */
	public String getODataReadUrl() {
		return ServerAddr.URL_ROOT+"file/"+search_ID2String(getTypeId())+"/"+getInstanceId()+"/read";
	}

	/**
	 * 下载URL，不带usertoken
	 * @return URL
	 */
	public String getDownloadUrl() {
		// Example: type 1 with instance "ABC" ends in "?typeid=journals&fileid=ABC".
		return ServerAddr.URL_USER_TOKEN_CLOUD+"/download/getfile?typeid="+search_ID2String(getTypeId())+"&fileid="+getInstanceId();
	}

	/**
	 * 带usertoken的下载URL
	 * @return URL
	 */
	public String getDownloadUrl(String usertoken) {
		// The query string already exists, so the token is appended with '&' after encoding.
		return getDownloadUrl()+"&usertoken="+ DataQueryWebApi.urlEncodeToUTF8ForChinese(usertoken);
	}

	/**
	 * Appends with '&', so url must already contain a query string, as getDownloadUrl's result
	 * does.
	 */
	public static String GetDownloadUrl(String url, String usertoken) {
		return url+"&usertoken="+ DataQueryWebApi.urlEncodeToUTF8ForChinese(usertoken);
	}

	/**
	 * 
	 * @return 带usertoken的URL
	 */
	public String getReadUrl(String usertoken) {
		// The read URL is identical to the download URL with the token.
		return getDownloadUrl(usertoken);
	}

	public void setCreator(String author) {
		mCreator = author;
	}

	/**
	 * 
	 * @return 逗号连接的全部作者，无作者时为null
	 */
	public String getCreatorToOne() {
		// Example: ["A","B","C"] gives "A,B,C". A missing or empty list returns null.
		String a = null;
		if (mAuthor!=null && mAuthor.size()>0) {
			a = mAuthor.get(0);
			int count = mAuthor.size();
			for (int i=1;i<count;i++) {
				a += ","+mAuthor.get(i);
			}
		}
		return a;
	}

	/**
	 *
	 * @return author name...
	 */
	public String getCreatorToOneHint() {
		// Example: ["A","B"] gives "A,..." and ["A"] gives "A". A missing or empty list returns
		// null.
		String a = null;
		if (mAuthor!=null && mAuthor.size()>0) {
			a = mAuthor.get(0);
			if (mAuthor.size()>1) a += ",...";
		}
		return a;
	}

	/**
	 * 按RDF属性名保存对应的值
	 */
	public void add(final String name, final String value) {
		// name must be non-null, and unknown names are ignored. A repeated name overwrites the
		// earlier value, except creator, which appends to the list.
		if (name.equals(RDFPROPERTY_TITLE)) mTitle = value;
		else if (name.equals(RDFPROPERTY_YEAR)) {
			try {
				mYear = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				mYear = -1;
			}
		} else if (name.equals(RDFPROPERTY_DOWNTIME)) {
			try {
				mDownloadedtime = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				mDownloadedtime = 0;
			}
		} else if (name.equals(RDFPROPERTY_CREATOR)) {
			// value must be non-null here because isEmpty is called on it.
			if (mAuthor==null) {
				mAuthor = new ArrayList<String>();
				if (!value.isEmpty())
					mAuthor.add(value);
			} else
				if (!value.isEmpty())
					mAuthor.add(value);
		} else if (name.equals(RDFPROPERTY_CITEDTIME)) {
			try {
				// If parsing fails, the previous cited count is kept.
				mCitedTime = Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		} else if (name.equals(RDFPROPERTY_SOURCE)) {
			mSource = value;
		} else if (name.equals(RDFPROPERTY_DESCRIPTION)) {
			mDescription = value;
		} else if (name.equals(RDFPROPERTY_DATE)) {
			mDate = value;
		} else if (name.equals(RDFPROPERTY_SOURCE_PY)) {
			mSourcePy = value;
		} else if (name.equals(RDFPROPERTY_CONTRIBUTOR)) {
			mContributor = value;
		} else if (name.equals(RDFPROPERTY_CLCCODE)) {
			mClccode = value;
		} else if (name.equals(RDFPROPERTY_ISSUE)) {
			mIssue = value;
		} else if (name.equals(RDFPROPERTY_INTANCEID)) {
			mInstanceId = value;
		} else if (name.equals(RDFPROPERTY_FULLTEXT)) {
			mFulltext = value;
		}
	}

	/**
	 * Builds newline-separated "name:value" text. Example: title "T", year 2001 and authors A,B
	 * give "dc:title:T\ncnki:year:2001\n...dc:creator:A,B,\n...". Every author is followed by a
	 * comma, a null source is printed as "null", and the description line is omitted when it is
	 * null.
	 */
	public String outputAllContent() {
		String content = null;
		if (mTitle!=null) content = "dc:title:"+mTitle;
		else content = "dc:title:";
		content += "\ncnki:year:"+mYear;
		content += "\ncnki:downloadedtime:"+mDownloadedtime;
		if (mAuthor!=null) {
			content += "\ndc:creator:";
			int length = mAuthor.size();
			for (int i=0;i<length;i++) content += mAuthor.get(i)+",";
		}
		content += "\ncnki:citedtime:"+mCitedTime;
		content += "\ndc:source:"+mSource;
		if (mDescription!=null) content += "\ndc:description:"+mDescription;
		return content;
	}

	public static String getDownloadUrlByInstance(String instance) {
		// Every ':' becomes '/', so "journals:ABC" gives URL_ROOT + "file/journals/ABC/download".
		String typeid = instance.replace(':','/');
		return ServerAddr.URL_ROOT+"file/"+typeid+"/download";
	}

	/**
	 *
	 * @param search_type
	 * @return 类型ID，未知时为-1
	 */
	public static int search_String2ID(String search_type) {
		// Scans the ids 0..6 in order and compares each id's string. The loop ends at TYPE_COUNT
		// when nothing matches, which returns -1. Example: "mastertheses" matches at i=2.
		int i=0;
		for (i=0;i<TYPE_COUNT;i++) {
			if (search_ID2String(i).equals(search_type))
				break;
		}
		return i<TYPE_COUNT ? i : -1;
	}

	@Override
	public boolean equals(Object o) {
		if (o==null) return false;
		// Equality depends only on the type and instance strings. hashCode uses the same string,
		// so equal objects hash equally.
		CnkiServerData d1 = (CnkiServerData)o;
		return d1.getInstanceIdEx().equals(getInstanceIdEx());
	}

	@Override
	public int hashCode() {
		return getInstanceIdEx().hashCode();
	}

	/**
	 *
	 * @param id
	 * @return search_type
	 */
	public static String search_ID2String(int id) {
		// Any id outside 0..6 falls through the switch and returns null.
		String type = null;
		switch (id)	{
			case LITERATURES_ID: type = LITERATURES; break;
			case JOURNALS_ID: type = JOURNALS; break;
			case DOCTORTHESES_ID: type = DOCTORTHESES; break;
			case MASTERTHESES_ID: type = MASTERTHESES; break;
			case CONFERENCES_ID: type = CONFERENCES; break;
			case NEWSPAPERS_ID: type = NEWSPAPERS; break;
			case REFERENCEBOOKS_ID: type = REFERENCEBOOKS; break;
		}
		return type;
	}
}
