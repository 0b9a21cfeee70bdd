/*
 * Builds query URLs for the data search service from a list of search conditions, a type id, a
 * sort key and a sort direction. Callers fill the list through setFields, add or the live list
 * from getSearchConditionData. getUrl then joins the root, the type name, the fixed field list, a
 * filter made from the conditions that carry a value, and the order clause. clone copies each
 * condition so the copy can be edited apart from the original.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;

import java.util.ArrayList;
import java.util.List;

public class CnkiServerDataSearchConditionSet {
	
	/**
	 * Order matters here, because getFilter joins conditions in list order and the first one with
	 * a value starts the filter.
	 */
	private List<CnkiServerDataSearchCondition>	mSearchConditionData = new ArrayList<CnkiServerDataSearchCondition>();
	private int 	mTypeId 	= 0;
	private String	mName		= null;
	private int		mOrder 		= 3;
	private boolean	mDAesc		= false;
	
	public static final String UPDATE_URL_ORDER = "&order=cnki:dec";
	
	public CnkiServerDataSearchConditionSet() {
		super();
	}

	public int size() {
		return mSearchConditionData.size();
	}

	public void setOrder(int order, boolean desc) {
		mOrder = order;
		mDAesc = desc;
	}
	
	public String getType() {
		return CnkiServerData.search_ID2String(mTypeId);
	}

	public int getTypeId() {
		return mTypeId;
	}
	
	public void setTypeId(int typeId) {
		mTypeId = typeId;
	}
	
	/**
	 * Example: getOrder(o, true) gives "&order=" + the key name for o + " " + the direction word
	 * for true.
	 */
	public static String getOrder(int order, boolean desc) {
		return  "&order=" + 
				CnkiServerDataSearchCondition.OrderId2String(order) + " " + 
				CnkiServerDataSearchCondition.OrderDescOrAesc(desc);
	}
	
	public static String GetUrlRoot() {
		return ServerAddr.URL_ROOT + "data/";
	}
	
	public String getUrl() {
		// getFilter returns null when no condition has a value; the URL then has no filter part.
		String filter = getFilter();
		return GetUrlRoot() + getType() + GetFields() + (filter == null ? "" : filter) + getOrder(mOrder, mDAesc);
	}
	
	/**
	 * The name is trimmed and blank input is ignored, so a blank name leaves the previous name in
	 * place. A null argument throws NullPointerException.
	 */
	public void setName(String name) {
		String n = name.trim();
		if(!n.isEmpty()) mName = n;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Each index is a property id. True adds one empty condition for that property unless one
	 * already exists, and false removes every condition with it. Example: {true, false, true}
	 * keeps or adds properties 0 and 2 and drops 1. A null element throws when it is unboxed.
	 */
	public void setFields(Boolean[] fields) {
		final int len = fields.length;
		if(len == 0) return;
		for(int i = 0; i < len; ++ i) {
			if(fields[i]) {
				if(isContainProperty(i)) continue;
				CnkiServerDataSearchCondition condition = new CnkiServerDataSearchCondition();
				condition.mProperty = i;
				mSearchConditionData.add(condition);
			}
			else {
				deleteByProperty(i);
			}
		}
	}
	
	private boolean isContainProperty(int iProperty) {
		final int c = mSearchConditionData.size();
		for(int i =0; i < c; ++ i) {
			CnkiServerDataSearchCondition condition = mSearchConditionData.get(i);
			if(condition.mProperty == iProperty) return true;
		}
		return false;
	}
	
	public void deleteByProperty(int iProperty) {
		CnkiServerDataSearchCondition condition;
		// The loop walks backwards so that removing an entry does not shift an unvisited entry
		// into the current index.
		for(int i =mSearchConditionData.size() - 1; i >= 0; -- i) {
			condition = mSearchConditionData.get(i);
			if(condition.mProperty == iProperty) mSearchConditionData.remove(i);
		}
	}

	/**
	 * Returns the live list, not a copy, and clone fills its copy through it.
	 */
	public List<CnkiServerDataSearchCondition> getSearchConditionData() {
		return mSearchConditionData;
	}

	public void add(CnkiServerDataSearchCondition condition) {
		mSearchConditionData.add(condition);
	}
	
	/**
	 * Conditions with a null value are skipped, and the first valued one gets no relation word, so
	 * its relation is ignored. Example: [A no value, B "x", C relation r "y"] gives "&filter=B eq
	 * x r C eq y", with names mapped and values URL-encoded.
	 */
	public String getFilter() {
		final int c = mSearchConditionData.size();
		if(c <= 0) {
			return null;
		}
		
		final int firstIndex = findFirst();
		// findFirst returns the list size when no condition has a value.
		if(firstIndex >= c) {
			return null;
		}
		
		CnkiServerDataSearchCondition condition = mSearchConditionData.get(firstIndex);
		String url = "&filter=" + CnkiServerDataSearchCondition.condition_Index2Property(condition.mProperty);
		url += " eq " +  DataQueryWebApi.urlEncodeToUTF8ForChinese(condition.getValue());
		for(int i = firstIndex + 1; i < c; ++ i) {
			condition = mSearchConditionData.get(i);
			if(condition.getValue() == null) continue;
			url += " " + CnkiServerDataSearchCondition.condition_Index2Relation(condition.mRelation) + " ";
			url += CnkiServerDataSearchCondition.condition_Index2Property(condition.mProperty);
			url += " eq " +  DataQueryWebApi.urlEncodeToUTF8ForChinese(condition.getValue());
		}
		
		return url;
	}
	
	private int findFirst() {
		final int c = mSearchConditionData.size();
		for(int i = 0; i < c; ++ i) {
			CnkiServerDataSearchCondition condition = mSearchConditionData.get(i);
			if(condition.getValue() != null) return i;
		}
		return c;
	}

	public static String GetFields() {
		return  "?fields=dc:title,cnki:issue,cnki:year,cnki:downloadedtime,dc:creator,cnki:citedtime,dc:source,dc:contributor,dc:source@py,dc:date,cnki:clccode,dc:description";
	}

	public static String GetOrder() {
		return  "&order=cnki:downloadedtime desc";
	}

	@Override
	public CnkiServerDataSearchConditionSet clone() {
		CnkiServerDataSearchConditionSet r = new CnkiServerDataSearchConditionSet();
		List<CnkiServerDataSearchCondition> rSearchConditionData = r.getSearchConditionData();
		for(int i = 0; i < mSearchConditionData.size(); ++ i) {
			rSearchConditionData.add(mSearchConditionData.get(i).clone());
		}
		r.setTypeId(mTypeId);
		r.setOrder(mOrder, mDAesc);
		// A null name is not passed on because setName would throw on it, and a non-null name is
		// trimmed again on copy.
		if(mName != null) r.setName(mName);
		return r;
	}
}
