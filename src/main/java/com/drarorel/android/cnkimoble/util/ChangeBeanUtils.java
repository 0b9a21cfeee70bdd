/*
 * Converts a search-result record into a new detail bean for one literature kind by copying fields
 * one at a time through getters and setters. The suffix of the method name picks the target detail
 * type, and the parameter type picks the source. Every method builds a new target, fills it and
 * returns it, with no state shared between calls. No method checks for null, so a null source
 * throws NullPointerException at its first getter.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.bean.ZhuanLi_DetailBean;

public class ChangeBeanUtils {
	
	/**博士检索结果转实体*/
	public static BoShi_DetailBean changeBean(SearchResultBean result){
		// A new bean is created on every call and the source is only read, so callers can change
		// the result without touching the search result.
		BoShi_DetailBean bean= new BoShi_DetailBean();
		// These fourteen fields (title through id) form the set that the other conversions start
		// from: most kinds drop some of them and add their own.
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		bean.setCreator(result.getCreator());
		bean.setSourceCode(result.getSourceCode());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setPageCount(result.getPageCount());
		bean.setSource(result.getSource());
		bean.setFileSize(result.getFileSize());
		bean.setType(result.getType());
		bean.setId(result.getId());
		return bean;
	}
	
	/**
	 * Overload for a PagerDirector_lBean source that copies the same fourteen fields as the
	 * SearchResultBean version, so both produce BoShi beans with identical field sets.
	 */
	public static BoShi_DetailBean changeBean(PagerDirector_lBean result){
		BoShi_DetailBean bean= new BoShi_DetailBean();
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		bean.setCreator(result.getCreator());
		bean.setSourceCode(result.getSourceCode());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setPageCount(result.getPageCount());
		bean.setSource(result.getSource());
		bean.setFileSize(result.getFileSize());
		bean.setType(result.getType());
		bean.setId(result.getId());
		return bean;
	}
	
	/**会议论文***************************************************************/
	public static HuiYi_DetailBean changeBean1(SearchResultBean result){
		// The meeting-paper bean gets no source code, page count or file size, while contributor,
		// subject, conference name and sponsor are added.
		HuiYi_DetailBean bean= new HuiYi_DetailBean();
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		bean.setCreator(result.getCreator());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setSource(result.getSource());
		bean.setType(result.getType());
		bean.setId(result.getId());
		// These four fields have no counterpart in the BoShi conversion above.
		bean.setContributor(result.getContributor());
		bean.setSubject(result.getSubject());
		bean.setConferenceName(result.getConferenceName());
		bean.setSponsor(result.getSponsor());
		return bean;
	}
	
	/**报纸******************************************************************/
	public static BaoZhi_DetailBean changeBean2(SearchResultBean result){
		// The newspaper bean takes all fourteen BoShi fields plus subject and the two table names,
		// which makes it the widest conversion here.
		BaoZhi_DetailBean bean= new BaoZhi_DetailBean();
		bean.setCreator(result.getCreator());
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		// Creator is written a second time with the same getter value, so the result is the same
		// as setting it once.
		bean.setCreator(result.getCreator());
		bean.setSourceCode(result.getSourceCode());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setPageCount(result.getPageCount());
		bean.setSource(result.getSource());
		bean.setFileSize(result.getFileSize());
		bean.setType(result.getType());
		bean.setId(result.getId());
		bean.setSubject(result.getSubject());
		// In this class the table name and physical table name are copied only for newspapers.
		bean.setTableName(result.getTableName());
		bean.setPhysicalTableName(result.getPhysicalTableName());
		return bean;
	}
	/**年鉴*******************************************************************/
	public static NianJian_DetailBean changeBean4(SearchResultBean result){
		// The yearbook bean carries contributor and subject but no source code, page count or file
		// size, for thirteen fields in all.
		NianJian_DetailBean bean= new NianJian_DetailBean();
		bean.setCreator(result.getCreator());
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		bean.setContributor(result.getContributor());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setSource(result.getSource());
		bean.setType(result.getType());
		bean.setId(result.getId());
		bean.setSubject(result.getSubject());
		return bean;
	}
	/**标准*****************************************************************/
	public static BiaoZhun_DetailBean changeBean3(SearchResultBean result){
		// changeBean3, changeBean5 and changeBean6 copy the same twelve fields (creator through
		// subject, without contributor) and differ only in the bean type they return.
		BiaoZhun_DetailBean bean= new BiaoZhun_DetailBean();
		bean.setCreator(result.getCreator());
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		bean.setCreator(result.getCreator());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setSource(result.getSource());
		bean.setType(result.getType());
		bean.setId(result.getId());
		bean.setSubject(result.getSubject());
		return bean;
	}
	/**成果********************************************************************/
	public static ChengGuo_DetailBean changeBean5(SearchResultBean result){
		// Same field set as changeBean3, written into an achievement bean.
		ChengGuo_DetailBean bean= new ChengGuo_DetailBean();
		bean.setCreator(result.getCreator());
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		bean.setCreator(result.getCreator());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setSource(result.getSource());
		bean.setType(result.getType());
		bean.setId(result.getId());
		bean.setSubject(result.getSubject());
		return bean;
	}
	/**专利********************************************************************/
	public static ZhuanLi_DetailBean changeBean6(SearchResultBean result){
		// Same field set as changeBean3, written into a patent bean.
		ZhuanLi_DetailBean bean= new ZhuanLi_DetailBean();
		bean.setCreator(result.getCreator());
		bean.setTitle(result.getTitle());
		bean.setSummary(result.getSummary());
		bean.setFileName(result.getFileName());
		bean.setCreator(result.getCreator());
		bean.setCitedTimes(result.getCitedTimes());
		bean.setDate(result.getDate());
		bean.setDownloadedTimes(result.getDownloadedTimes());
		bean.setKeyWords(result.getKeyWords());
		bean.setSource(result.getSource());
		bean.setType(result.getType());
		bean.setId(result.getId());
		bean.setSubject(result.getSubject());
		return bean;
	}

}
