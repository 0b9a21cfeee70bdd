/*
 * Converts a journal list response into JournalDetailBean objects. Every row becomes one bean, and
 * each cell in the row is matched by its Name to the setter of the same field, which receives the
 * cell's Value. The result is a new list, empty when the response or its Rows is null.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;

import java.util.ArrayList;

/**
 * Description: 解析"订阅感兴趣的期刊"
 */
public class JsonParseJournalSubscribeUtil {

    /**
     * json 解析
     * @param response
     * @return
     */
    public static ArrayList<JournalDetailBean> parse2JournalDetailBeanList(JournalListBean response) {
        ArrayList<JournalDetailBean> list = new ArrayList<JournalDetailBean>();

            if (response != null) {
                if(response.Rows != null){
                    for (JournalListBean.JournalBean j :response.Rows){
                        ArrayList<JournalListBean.JournalInfo> Cells = j.Cells;
                        JournalDetailBean bean = new JournalDetailBean();
                        // A cell whose Name matches no branch is ignored; if a name occurs twice
                        // in one row, the later cell's value wins because its setter runs last.
                        for(JournalListBean.JournalInfo b:Cells){
                            if("Address".equals(b.Name)){
                                bean.setAddress(b.Value);
                            }else if("Author".equals(b.Name)){
                                bean.setAuthor(b.Value);
                            }else if("CitedTimes".equals(b.Name)){
                                bean.setCitedTimes(b.Value);
                            }else if("CreateDate".equals(b.Name)){
                                bean.setCreateDate(b.Value);
                            }else if("DownloadedTimes".equals(b.Name)){
                                bean.setDownloadedTimes(b.Value);
                            }else if("Id".equals(b.Name)){
                                bean.setId(b.Value);
                            }else if("ISSN".equals(b.Name)){
                                bean.setISSN(b.Value);
                            }else if("PageNo".equals(b.Name)){
                                bean.setPageNo(b.Value);
                            }else if("Period".equals(b.Name)){
                                bean.setPeriod(b.Value);
                            }else if("Title".equals(b.Name)){
                                // The # and $ characters are removed, so "#Deep$ Sea" becomes
                                // "Deep Sea"; IndustryCatagoryCode below is cleaned the same way.
                                bean.setTitle(b.Value.replace("#", "").replace("$", ""));
                            }else if("Type".equals(b.Name)){
                                bean.setType(b.Value);
                            }else if("LanguageCode".equals(b.Name)){
                                bean.setLanguageCode(b.Value);
                            }else if("CN".equals(b.Name)){
                                bean.setCN(b.Value);
                            }else if("IsPublishAhead".equals(b.Name)){
                                bean.setIsPublishAhead(b.Value);
                            }else if("JournalDbCodes".equals(b.Name)){
                                bean.setJournalDbCodes(b.Value);
                            }else if("IndustryCatagoryCode".equals(b.Name)){
                                bean.setIndustryCatagoryCode(b.Value.replace("#", "").replace("$",""));
                            }
                        }
                        // mSelected does not come from any cell; it is set to false here so each
                        // bean starts unselected.
                        bean.mSelected = false;
                        // Beans are added in Rows order, so list positions match the response
                        // rows.
                        list.add(bean);
                    }
                }
            }
        return list;
    }
}
