/*
 * Converts search rows into list beans for result lists and filter panels. parse2SearchResultList
 * turns each row into one SearchResultBean, starting from the row's Type and Id and then copying
 * cells by exact Name. parse2FilterBeanList turns rows into FilterBean name, code and count
 * entries, and drops rows whose name is empty or rejected. Both return an empty list for null
 * input and keep no state between calls.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;

import java.util.ArrayList;

/**
 * 文件名：JsonParseSearchResult
 * 功能：搜索结果列表解析数据
 */
public class JsonParseSearchResult {

    public static ArrayList<SearchResultBean> parse2SearchResultList(ArrayList<JournalListBean.JournalBean> data) {

        ArrayList<SearchResultBean> lists = new ArrayList<SearchResultBean>();
        if (data == null) {
            return lists;
        }

        for (JournalListBean.JournalBean journalBean : data) {
            ArrayList<JournalListBean.JournalInfo> mlist = journalBean.Cells;
            // Type and the row Id are set before the cells are read, so an "Id" cell in the row
            // replaces the row's Id.
            String type = journalBean.Type;
            SearchResultBean entity = new SearchResultBean();
            entity.setType(type);
            entity.setId(journalBean.Id);
            // Cells is iterated without a null check, so every row must carry a Cells list.
            for (JournalListBean.JournalInfo info : mlist) {
                if ("Title".equals(info.Name)) {
                    entity.setTitle(info.Value);
                } else if ("Title@EN".equals(info.Name)) {
                    entity.setTitleEN(info.Value);
                } else if ("CitedTimes".equals(info.Name)) {
                    entity.setCitedTimes(info.Value);
                } else if ("DownloadedTimes".equals(info.Name)) {
                    entity.setDownloadedTimes(info.Value);
                } else if ("Creator".equals(info.Name)) {
                    // Creator, TableName and Lemma have '#' and '$' removed, e.g. "Li#Hua$"
                    // becomes "LiHua", and need a non-null Value; the other fields are copied
                    // unchanged.
                    entity.setCreator(info.Value.replace("#", "").replace("$", ""));
                } else if ("Source".equals(info.Name)) {
                    entity.setSource(info.Value);
                } else if ("UpdateDate".equals(info.Name)) {
                    entity.setUpdateDate(info.Value);
                } else if ("Summary".equals(info.Name)) {
                    entity.setSummary(info.Value);
                } else if ("Year".equals(info.Name)) {
                    entity.setYear(info.Value);
                } else if ("Issue".equals(info.Name)) {
                    entity.setIssue(info.Value);
                } else if ("FileName".equals(info.Name)) {
                    entity.setFileName(info.Value);
                } else if ("PublishDate".equals(info.Name)) {
                    entity.setPublishDate(info.Value);
                } else if ("SourceCode".equals(info.Name)) {
                    entity.setSourceCode(info.Value);
                } else if ("PageRange".equals(info.Name)) {
                    entity.setPageRange(info.Value);
                } else if ("Date".equals(info.Name)) {
                    entity.setDate(info.Value);
                } else if ("ISSN".equals(info.Name)) {
                    entity.setISSN(info.Value);
                } else if ("KeyWords".equals(info.Name)) {
                    entity.setKeyWords(info.Value);
                } else if ("PageCount".equals(info.Name)) {
                    entity.setPageCount(info.Value);
                } else if ("FileSize".equals(info.Name)) {
                    entity.setFileSize(info.Value);
                } else if ("Contributor".equals(info.Name)) {
                    entity.setContributor(info.Value);
                } else if ("YearIssue".equals(info.Name)) {
                    entity.setYearIssue(info.Value);
                } else if ("CreatorCode".equals(info.Name)) {
                    entity.setCreatorCode(info.Value);
                } else if ("Subject".equals(info.Name)) {
                    entity.setSubject(info.Value);
                } else if ("IsPublishAhead".equals(info.Name)) {
                    entity.setIsPublishAhead(info.Value);
                } else if ("CoreJournal".equals(info.Name)) {
                    entity.setCoreJournal(info.Value);
                } else if ("JournalDbCodes".equals(info.Name)) {
                    entity.setJournalDbCodes(info.Value);
                } else if ("Tutor".equals(info.Name)) {
                    entity.setTutor(info.Value);
                } else if ("Id".equals(info.Name)) {
                    entity.setId(info.Value);
                } else if ("ConferenceName".equals(info.Name)) {
                    entity.setConferenceName(info.Value);
                } else if ("Sponsor".equals(info.Name)) {
                    entity.setSponsor(info.Value);
                } else if ("ABS_LINK".equals(info.Name)) {
                    entity.setABS_LINK(info.Value);
                } else if ("PhysicalTableName".equals(info.Name)) {
                    entity.setPhysicalTableName(info.Value);
                } else if ("TableName".equals(info.Name)) {
                    entity.setTableName(info.Value.replace("#", "").replace("$", ""));
                } else if ("ItemTitle".equals(info.Name)) {
                    entity.setItemTitle(info.Value);
                } else if ("Annotations".equals(info.Name)) {
                    entity.setAnnotations(info.Value);
                } else if ("ItemWordNumber".equals(info.Name)) {
                    entity.setItemWordNumber(info.Value);
                } else if ("BookTitle".equals(info.Name)) {
                    entity.setBookTitle(info.Value);
                } else if ("FILETYPE".equals(info.Name)) {
                    entity.setFileType(info.Value);
                } else if ("AUTHOR".equals(info.Name)) {
                    // AUTHOR, JOURNAL and PUB_DATE fill the same fields as Creator, Source and
                    // Date, so cell order decides which value wins; AUTHOR is not stripped of '#'
                    // and '$'.
                    entity.setCreator(info.Value);
                } else if ("JOURNAL".equals(info.Name)) {
                    entity.setSource(info.Value);
                } else if ("JWEIYIMA".equals(info.Name)) {
                    entity.setWeiYiMa(info.Value);
                } else if ("PUB_DATE".equals(info.Name)) {
                    entity.setDate(info.Value);
                } else if ("count(*)".equals(info.Name)) {  //过滤
                    entity.setFilterYear(info.Value);
                } else if ("Lemma".equals(info.Name)) {
                    entity.setLemma(info.Value.replace("#", "").replace("$", ""));
                } else if ("LiteratureStatus".equals(info.Name)) {
                    entity.setLiteratureStatus(info.Value);
                }
            }
            // Each row is added even if none of its cells matched, so the output has one bean per
            // input row.
            lists.add(entity);
        }
        return lists;
    }

    public static ArrayList<FilterBean> parse2FilterBeanList(ArrayList<JournalListBean.JournalBean> data) {
        ArrayList<FilterBean> lists = new ArrayList<FilterBean>();
        if (data == null) {
            return lists;
        }
        for (JournalListBean.JournalBean journalBean : data) {
            ArrayList<JournalListBean.JournalInfo> mlist = journalBean.Cells;
            FilterBean entity = new FilterBean();
            boolean add = true;  //是否添加到集合，名称字段的值为空（或为纯数字/字母）时不加到集合内
            for (JournalListBean.JournalInfo info : mlist) {
                // filed holds the Value with '#' and '$' removed, or "" when the Value is null or
                // empty, so the checks below never see null.
                String filed = "";
                if (!TextUtils.isEmpty(info.Value)) {
                    filed = info.Value.replace("#", "").replace("$", "");
                }

                if ("CODENAME(__GROUPNAME#HYCLS#0#1)".equals(info.Name)
                        || "CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1)".equals(info.Name)
                        || "CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(info.Name)
                        || "CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1)".equals(info.Name)
                        || "CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)".equals(info.Name)) {  //不为数字或字母且字段值不为空的字段添加到集合中
                    // The name is set on the bean even when the row is rejected here, but a
                    // rejected bean is never added to the list.
                    if (CommonUtils.isNumberOrLetter(filed) || TextUtils.isEmpty(filed)) {
                        add = false;
                    }
                    entity.setName(filed);
                } else if ("CreatorCode".equals(info.Name)) {
                    // Six different code cells all write the same code field, so when a row
                    // carries more than one, the last in cell order is kept.
                    entity.setCode(filed);
                } else if ("Year".equals(info.Name)) {  //年份字段的值单独过滤
                    if (TextUtils.isEmpty(filed)) {  //值为空时不加到集合中
                        add = false;
                    }
                    entity.setName(filed);    //filed可能为""
                } else if ("count(*)".equals(info.Name)) {
                    // count(*) fills num and is stripped like every other value.
                    entity.setNum(filed);
                } else if ("SubjectSubColumnCode".equals(info.Name)) {
                    entity.setCode(filed);
                } else if ("ContributorCode".equals(info.Name)) {
                    entity.setCode(filed);
                } else if ("FundCode".equals(info.Name)) {
                    entity.setCode(filed);
                } else if ("DocumentId".equals(info.Name)) {
                    entity.setCode(filed);
                } else if ("IndustryCatagoryCode".equals(info.Name)) {
                    entity.setCode(filed);
                }
            }
            // add only ever changes from true to false, so one failing name or Year cell drops the
            // row even if a later cell holds a valid name; e.g. Year "" followed by a group name
            // "Physics" still excludes the row.
            if (add) {
                lists.add(entity);
            }
        }
        return lists;
    }

}
