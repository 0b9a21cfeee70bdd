/*
 * Builds detail beans from a PagerDirector_lBean for the BoShi, meeting-paper and newspaper kinds
 * by copying fields through getters and setters. Each method creates and returns a new bean and
 * keeps no state. Compared with the same-numbered SearchResultBean conversions in ChangeBeanUtils,
 * these copy fewer fields for meeting papers and newspapers. A null source throws
 * NullPointerException at the first getter.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

/**期刊实体转换*/
public class ChangeJournalBeanUtils {
	/**期刊实体转换时用到的*/
	public static BoShi_DetailBean changeBean0(PagerDirector_lBean result){
		// Same fourteen fields as changeBean below and as
		// ChangeBeanUtils.changeBean(PagerDirector_lBean), so all three give identical BoShi beans
		// for the same input.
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
	
	/**
	 * Body identical to changeBean0; callers may use either name.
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
	public static HuiYi_DetailBean changeBean1(PagerDirector_lBean result){
		// Unlike ChangeBeanUtils.changeBean1, conference name and sponsor are not copied here, so
		// they keep whatever default the new bean has.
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
		// Contributor and subject are the only fields this conversion adds to the shared set.
		bean.setContributor(result.getContributor());
		bean.setSubject(result.getSubject());
		return bean;
	}
	
	/**报纸*******************************************************************/
	public static BaoZhi_DetailBean changeBean2(PagerDirector_lBean result){
		// Copies the fourteen BoShi fields plus subject, but not the table name or physical table
		// name that the SearchResultBean newspaper conversion sets.
		BaoZhi_DetailBean bean= new BaoZhi_DetailBean();
		bean.setCreator(result.getCreator());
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
		// Subject is the one field added here beyond the BoShi set.
		bean.setSubject(result.getSubject());
		return bean;
	}

}
