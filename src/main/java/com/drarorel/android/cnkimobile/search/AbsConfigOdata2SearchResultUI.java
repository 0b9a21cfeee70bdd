package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;

import java.util.List;

/**
 * 配置configcxd 映射库
 * @param <T>
 */
public abstract class  AbsConfigOdata2SearchResultUI<T> extends ConfigOdata2UIHelp implements ConfigOdata2SearchResultUI<SearchUIWithIdDataCell>{
	/**
	 * 
	 * 根据中文排序名称得到数据库中排序的名称
	 * @param order 如：时间
	 * @return 如:ads
	 */
	public abstract List<T> getEnOrder(String order);
	
	/**
	 * 根据数据库中排序的名称得到中文排序名称
	 * @param order 如：ads
	 * @return 如:时间
	 */
	public abstract List<T> getOrder(String order);

	/**
	 * Subclasses build the sort list from one configured type; the two public lookups map between
	 * display and database sort names.
	 */
	protected abstract List<T> getOrderList(ODataTypeEx t);

	protected abstract List<SearchUIWithIdDataCell> getFilterList(ODataTypeExEx t);

	/**
	 * Subclasses report whether property p has a foreign mapping.
	 */
	protected abstract boolean hasForeign(String p);
}
