/*
 * Keeps an ordered list of search conditions for one search, together with a type id, an optional
 * name and a sort setting, and turns that list into a filter string. setFields adds or removes
 * conditions so that the list matches a per-property on/off mask, and add appends conditions
 * directly. getFilter walks the list and uses findFirst to skip leading conditions with no value.
 * It joins the rest as "property like value" clauses separated by relation words. clone copies
 * each condition through its own clone, so the copy can be edited without touching the original's
 * conditions.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import java.util.ArrayList;
import java.util.List;

public class CnkiServerDataSearchConditionSet {
	public static class SearchCondition{
		public String type;
		public String operator;
		public String content;
	}
	/**
	 * The list order is the clause order in getFilter; getSearchConditionData hands out this same
	 * list, so callers' changes show up here.
	 */
	private List<CnkiServerDataSearchCondition> mSearchConditionData = new ArrayList<CnkiServerDataSearchCondition>();
	private int mTypeId = 0;
	private String mName = null;
	private int mOrder = 3;
	private boolean mDAesc = false;
	public static final String UPDATE_URL_ORDER = "&order=cnki:dec";
	
	
	public CnkiServerDataSearchConditionSet() {
	}

	public int size() {
		return mSearchConditionData.size();
	}
	
	public void setOrder(int order, boolean dAesc){
		mOrder = order;
		mDAesc = dAesc;
	}
	public String getType(){
		return CnkiServerData.search_ID2String(mTypeId);
	}
	public int getTypeId(){
		return mTypeId;
	}
	
	public void setTypeId(int typeId){
		mTypeId = typeId;
	}
	
	/**
	 * Built only from its arguments, with no instance state read: "&order=" + order name + " " +
	 * direction text.
	 */
	public static String getOrder(int order, boolean dAesc){
		return "&order=" + CnkiServerDataSearchCondition.OrderId2String(order) + " " + CnkiServerDataSearchCondition.OrderDescOrAesc(dAesc);
	}
	
	/**
	 * The name is trimmed, and a blank result keeps the previous name, so "  ab " stores "ab" and
	 * "   " changes nothing; a null argument throws at trim.
	 */
	public void setName(String name){
		name = name.trim();
		if(!name.isEmpty()){
			mName = name;
		}
	}
	
	public String getName(){
		return mName;
	}
	
	/**
	 * Each index i is a property id: true appends a new condition for i unless one exists, and
	 * false removes every condition for i. For example, {true,false,true} on an empty list yields
	 * conditions for properties 0 and 2, in that order; an empty array changes nothing.
	 */
	public void setFields(Boolean[] isSet){
		int size = isSet.length;
		if(size == 0) return;
		for (int i = 0; i < size; i++) {
			if (isSet[i]) {
				if (!isContainProperty(i)) {
					CnkiServerDataSearchCondition csds = new CnkiServerDataSearchCondition();
					csds.mProperty = i;
					mSearchConditionData.add(csds);
				}
			} else {
				deleteByProperty(i);
			}
		}
	}
	
	private boolean isContainProperty(int property){
		int size = mSearchConditionData.size();
		for (int i = 0; i < size; i++) {
			if(mSearchConditionData.get(i).mProperty == property)return true;
		}
		return false;
	}
	
	public void deleteByProperty(int property){
		// Walking backwards keeps indexes still to be visited from shifting when an element is
		// removed.
		for (int i = mSearchConditionData.size() - 1; i >= 0; i--) {
			if(mSearchConditionData.get(i).mProperty == property)
			mSearchConditionData.remove(i);
		}
	}
	
	public List<CnkiServerDataSearchCondition> getSearchConditionData(){
		return mSearchConditionData;
	}
	
	public void add(CnkiServerDataSearchCondition data){
		mSearchConditionData.add(data);
	}
	
	/**
	 * Returns null when the list is empty or every condition's value is null.
	 */
	public String getFilter() {
		int size = mSearchConditionData.size();
		if (size <= 0)
			return null;
		int startIndex = findFirst();
		if (startIndex >= size)
			return null;
		CnkiServerDataSearchCondition data = mSearchConditionData.get(startIndex);
		String url = "";
		// The first clause gets no relation prefix, so the first included condition's mRelation is
		// never used.
		url +=  CnkiServerDataSearchCondition.condition_Index2Property(getTypeId(),data.mProperty);
		
		url += " like "+data.getValue();
		
		// Later conditions with a null value are skipped; each included one puts its own relation
		// before its clause, e.g. values "a", null, "c" give "P0 like a R2 P2 like c".
		for (int i = startIndex + 1; i < size; i++) {
			
			data = mSearchConditionData.get(i);
			
			if (data.getValue() == null) {
				continue;
			}
			
			url += " "+CnkiServerDataSearchCondition.condition_Index2Relation(data.mRelation)
					+ " ";
			
			url += CnkiServerDataSearchCondition.condition_Index2Property(getTypeId(),data.mProperty);
			
			url += " like "+data.getValue();
		}
		return url;
	}
	
	private int findFirst() {
		int size = mSearchConditionData.size();
		CnkiServerDataSearchCondition data;
		for (int i = 0; i < size; i++) {
			data = mSearchConditionData.get(i);
			if (data.getValue() != null)
				return i;
		}
		// Returning size signals that no condition has a value, which getFilter treats as no
		// filter.
		return size;
	}
	
	public CnkiServerDataSearchConditionSet clone(){
		CnkiServerDataSearchConditionSet data = new CnkiServerDataSearchConditionSet();
		List<CnkiServerDataSearchCondition> csdcList = data.getSearchConditionData();
		for (int i = 0; i < mSearchConditionData.size(); i++) {
			csdcList.add(mSearchConditionData.get(i).clone());
		}
		data.setTypeId(mTypeId);
		data.setOrder(mOrder,mDAesc);
		// The guard is needed because setName calls trim and would throw on null.
		if (mName != null) {
			data.setName(mName);
		}
		return data;
	}
	
	/**
	 * Fixed query fragments, independent of any instance: the field list to request and a default
	 * order by download count, descending.
	 */
	public static String GetFields(){
		String fields = "?fields=dc:title,cnki:issue,cnki:year,cnki:downloadedtime,dc:creator,cnki:citedtime" +
				",dc:source,dc:contributor,dc:source@py,dc:date,cnki:clccode,dc:description";
		return fields;
	}
	
	public static String GetOrder(){
		return "&order=cnki:downloadedtime desc";
	}
}
