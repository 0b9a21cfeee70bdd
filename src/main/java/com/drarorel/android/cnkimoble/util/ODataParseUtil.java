/*
 * Parses list responses shaped like JournalListBean, with a Count and Rows whose Cells hold the
 * fields, into lists of typed objects using GsonUtils. The String overloads parse the JSON first.
 * The bean overload and parse2BaseList also copy each row's Type and Id onto the results.
 * getLiteData is separate and cuts the raw text before the first "Rows".
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.base.BaseODataBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;

import java.util.ArrayList;
import java.util.List;

public class ODataParseUtil {
    /**
     * 将json按JournalListBean解析，并把每行的Cells转换成t类型的列表
     * @param data
     * @param t CNKIJournal.class...
     * @param <T>
     * @return
     */
    public static <T> List<T> parse2List(String data, Class<T> t) {
        List<T> result = new ArrayList<>();
        JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
        // A null parse result or a Count of 0 or less gives an empty list, even if Rows has
        // entries.
        if (bean != null && bean.Count > 0) {
            ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
            for (int i = 0; i != rows.size(); ++i) {
                // Only the Cells of each row are converted, so the row's own Type and Id are not
                // copied here.
                result.add(GsonUtils.parse2Class(rows.get(i).Cells, t));
            }
        }
        return result;
    }

    public static <T> ArrayList<T> parse2List(JournalListBean bean, Class<T> t) {
        ArrayList<T> result = new ArrayList<>();
        if (bean != null && bean.Count > 0) {
            ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
            for (int i = 0; i != rows.size(); ++i) {
                T entity = GsonUtils.parse2Class(rows.get(i).Cells, t);
                // getField finds public fields only. If Type is missing, the exception skips the
                // Id assignment too. A null entity also throws here and is still added to the list
                // as null.
                try {
                    // Type、Id 字段不一定存在，失败时忽略
                    entity.getClass().getField("Type").set(entity, rows.get(i).Type);
                    entity.getClass().getField("Id").set(entity, rows.get(i).Id);

                } catch (Exception e){

                }
                result.add(entity);
            }

        }
        return result;
    }

    public static List<BaseODataBean> parse2BaseList(String data, Class<? extends BaseODataBean> t) {
        List<BaseODataBean> result = new ArrayList<>();
        JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
        if (bean != null && bean.Count > 0) {
            ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
            for (int i = 0; i != rows.size(); ++i) {
                // Unlike the overload above, Type and Id are set directly, so a row whose cells
                // cannot be converted is skipped.
                BaseODataBean baseODataBean = GsonUtils.parse2Class(rows.get(i).Cells, t);
                if (baseODataBean == null) {
                    continue;
                }
                baseODataBean.Type = rows.get(i).Type;
                baseODataBean.Id = rows.get(i).Id;
                result.add(baseODataBean);
            }
        }
        return result;
    }

    /**
     * Gives the response text without its Rows part, or "" for null input.
     */
    public static String getLiteData(String data, boolean trimRows) {
        if (data == null)
            return "";
        if (trimRows) {
            // The cut is at the first occurrence of "Rows" anywhere in the text. For example,
            // {"Count":2,"Rows":[...]} becomes {"Count":2," because the quote before the name is
            // kept. If "Rows" does not occur, the text is returned unchanged.
            int indexOData = data.indexOf("Rows");
            if (indexOData != -1)
                data = data.substring(0, indexOData);
        }
        return data;
    }

}
