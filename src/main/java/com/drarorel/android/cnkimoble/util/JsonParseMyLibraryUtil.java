/*
 * Turns server result rows, each made of a Type and a list of Name/Value cells, into app beans:
 * latest papers, an update count, expert papers, expert profiles, projects, writers and followed
 * project categories. Most methods walk one row's cells and match each Name exactly,
 * case-sensitively, against a fixed set of strings. They copy the Value into the matching bean
 * field, ignore names not listed, and let a later cell overwrite an earlier one with the same
 * name. Some values have every '#' and '$' stripped, so "AB#12$" becomes "AB12". The methods share
 * no state and can be called in any order.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.Creator_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.MyLibraryFastNewsBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件名：JsonParseMyLibraryUtil
 * 功能：解析我的文献馆相关信息（最新论文/专家/项目）
 */
public class JsonParseMyLibraryUtil {
    /**
     * @function 解析最新论文
     */
    public static List<MyLibraryFastNewsBean> parse2FastNewsList(List<JournalListBean.JournalBean> data) {
        // Each row's Cells are mapped onto the bean by Gson; a row that yields no bean is skipped,
        // and every bean must have a non-null Title, or the title cleanup below throws and the
        // whole list is lost.
        List<MyLibraryFastNewsBean> lists = new ArrayList<MyLibraryFastNewsBean>();
        MyLibraryFastNewsBean knowledge = null;
        for (JournalListBean.JournalBean journalBean : data) {
            knowledge = GsonUtils.parse2Class(journalBean.Cells, MyLibraryFastNewsBean.class);
            if (knowledge == null) {
                continue;
            }
            // Type comes from the row rather than from its cells, so it is set after the Gson
            // mapping and overrides whatever the mapping left in that field.
            knowledge.Type = journalBean.Type;
            // Every '#' and '$' is removed, e.g. "Deep#Learning$" becomes "DeepLearning".
            String title = knowledge.Title.replace("#", "").replace("$", "");
            knowledge.Title = title;
            // A null or empty counter becomes "0", so callers get a number string instead of null
            // or ""; a non-empty value such as "12" is kept as is.
            knowledge.DownloadedTimes = noNull(knowledge.DownloadedTimes, "0");
            knowledge.CitedTimes = noNull(knowledge.CitedTimes, "0");
            lists.add(knowledge);
        }
        return lists;
    }

    /**
     * Returns repalce when value is null or empty, unless repalce is empty too, in which case
     * value itself comes back; e.g. (null, "0") gives "0", ("", "") gives "", ("7", "0") gives
     * "7".
     */
    private static String noNull(String value, String repalce) {
        if (TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(repalce)) {
                return value;
            }
            return repalce;
        }
        return value;
    }


    /**
     * 获取总更新数
     */
    public static String parseUpdateCount(final String result) {
        Gson gson = new Gson();
        // "-1" is the result when the JSON cannot be parsed, parses to null, has no Rows or
        // contains neither count cell; a matching cell with an empty Value gives "0" instead.
        String totalCount = "-1";
        try {
            JournalListBean listBean = gson.fromJson(result, JournalListBean.class);
            if (listBean != null) {
                ArrayList<JournalListBean.JournalBean> journalList = listBean.Rows;
                if (journalList != null) {
                    // Every cell of every row is scanned, and both count names write the same
                    // variable, so whichever appears last decides the result; e.g. UPDATECOUNT "5"
                    // followed by FOREIGNUPDATECOUNT "3" returns "3".
                    for (JournalListBean.JournalBean journalBean : journalList) {
                        ArrayList<JournalListBean.JournalInfo> infos = journalBean.Cells;
                        for (JournalListBean.JournalInfo info : infos) {
                            if ("UPDATECOUNT".equals(info.Name)) {
                                totalCount = info.Value;
                                if (TextUtils.isEmpty(totalCount)) {
                                    totalCount = "0";
                                }
                            } else if ("FOREIGNUPDATECOUNT".equals(info.Name)) {
                                totalCount = info.Value;
                                if (TextUtils.isEmpty(totalCount)) {
                                    totalCount = "0";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON or a row whose Cells is null, ends the scan
            // and returns whatever count had been found before it.
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * 解析专家的论文信息
     */
    public static PagerDirector_lBean parse2CreatorPagerBean(ArrayList<JournalListBean.JournalInfo> data) {
        // The bean is returned even when no name matches; only the fields whose names appear in
        // data are set.
        PagerDirector_lBean bean = new PagerDirector_lBean();
        for (JournalListBean.JournalInfo info : data) {
            if ("Title".equals(info.Name)) {
                bean.setTitle(info.Value);
            } else if ("Summary".equals(info.Name)) {
                bean.setSummary(info.Value);
            } else if ("FileName".equals(info.Name)) {
                bean.setFileName(info.Value);
            } else if ("Creator".equals(info.Name)) {
                bean.setCreator(info.Value);
            } else if ("PublishDate".equals(info.Name)) {
                bean.setPublishDate(info.Value);
            } else if ("SourceCode".equals(info.Name)) {
                // SourceCode, YearIssue and Id have '#' and '$' stripped, so their Value must be
                // non-null here; all other fields are copied unchanged.
                bean.setSourceCode(info.Value.replace("#", "").replace("$", ""));
            } else if ("PageRange".equals(info.Name)) {
                bean.setPageRange(info.Value);
            } else if ("CitedTimes".equals(info.Name)) {
                bean.setCitedTimes(info.Value);
            } else if ("Date".equals(info.Name)) {
                bean.setDate(info.Value);
            } else if ("DownloadedTimes".equals(info.Name)) {
                bean.setDownloadedTimes(info.Value);
            } else if ("ISSN".equals(info.Name)) {
                bean.setISSN(info.Value);
            } else if ("KeyWords".equals(info.Name)) {
                bean.setKeyWords(info.Value);
            } else if ("PageCount".equals(info.Name)) {
                bean.setPageCount(info.Value);
            } else if ("Source".equals(info.Name)) {
                bean.setSource(info.Value);
            } else if ("FileSize".equals(info.Name)) {
                bean.setFileSize(info.Value);
            } else if ("Contributor".equals(info.Name)) {
                bean.setContributor(info.Value);
            } else if ("YearIssue".equals(info.Name)) {
                bean.setYearIssue(info.Value.replace("#", "").replace("$", ""));
            } else if ("Id".equals(info.Name)) {
                bean.setId(info.Value.replace("#", "").replace("$", ""));
            } else if ("CreatorCode".equals(info.Name)) {
                bean.setCreatorCode(info.Value);
            }
        }
        return bean;
    }

    /**
     * 解析我的接口返回的专家用户信息
     */
    public static Creator_DetailBean parse2CreatorDetailBean(ArrayList<JournalListBean.JournalInfo> data) {
        // Uses the same exact-name matching as the paper parser, but only Code is stripped of '#'
        // and '$'; Id is copied as received.
        Creator_DetailBean bean = new Creator_DetailBean();
        for (JournalListBean.JournalInfo info : data) {
            if ("Name".equals(info.Name)) {
                bean.Name = info.Value;
            } else if ("Contributor".equals(info.Name)) {
                bean.Contributor = info.Value;
            } else if ("InvestigationDirection".equals(info.Name)) {
                bean.InvestigationDirection = info.Value;
            } else if ("Investigation".equals(info.Name)) {
                bean.Investigation = info.Value;
            } else if ("Code".equals(info.Name)) {
                bean.Code = info.Value.replace("#", "").replace("$", "");
            } else if ("CitedTimes".equals(info.Name)) {
                bean.CitedTimes = info.Value;
            } else if ("Id".equals(info.Name)) {
                bean.Id = info.Value;
            } else if ("DownloadedTimes".equals(info.Name)) {
                bean.DownloadedTimes = info.Value;
            } else if ("LiteratureNumber".equals(info.Name)) {
                bean.LiteratureNumber = info.Value;
            }
        }
        return bean;
    }

    /**
     * 解析项目的bean
     */
    public static ProjectBean parse2ProjectBean(ArrayList<JournalListBean.JournalInfo> data) {
        // Fifteen names are copied straight through with no cleanup, and Date and EndDate are read
        // from separate cells.
        ProjectBean bean = new ProjectBean();
        for (JournalListBean.JournalInfo info : data) {
            if ("Title".equals(info.Name)) {
                bean.setTitle(info.Value);
            } else if ("Nature".equals(info.Name)) {
                bean.setNature(info.Value);
            } else if ("Status".equals(info.Name)) {
                bean.setStatus(info.Value);
            } else if ("Contributor".equals(info.Name)) {
                bean.setContributor(info.Value);
            } else if ("EndDate".equals(info.Name)) {
                bean.setEndDate(info.Value);
            } else if ("Date".equals(info.Name)) {
                bean.setDate(info.Value);
            } else if ("Link".equals(info.Name)) {
                bean.setLink(info.Value);
            } else if ("LinkName".equals(info.Name)) {
                bean.setLinkName(info.Value);
            } else if ("SubjectName".equals(info.Name)) {
                bean.setSubjectName(info.Value);
            } else if ("Organizer".equals(info.Name)) {
                bean.setOrganizer(info.Value);
            } else if ("Creator".equals(info.Name)) {
                bean.setCreator(info.Value);
            } else if ("TotalAmount1".equals(info.Name)) {
                bean.setTotalAmount1(info.Value);
            } else if ("ReleAchievements".equals(info.Name)) {
                bean.setReleAchievements(info.Value);
            } else if ("CreateYear".equals(info.Name)) {
                bean.setCreateYear(info.Value);
            } else if ("Level".equals(info.Name)) {
                bean.setLevel(info.Value);
            }
        }
        return bean;
    }

    /**
     * Maps the upper-case expert cells onto differently named fields: EXPERTNAME to name,
     * UNITLEVEL1 to contributor, CITEDCNT to reference, ARTICLECNT to publish, and EXPERTCODE to
     * code with '#' and '$' removed; Investigation and DownloadedTimes keep their mixed-case
     * names.
     */
    public static WriterBean parse2WriterBean(ArrayList<JournalListBean.JournalInfo> data) {
        WriterBean bean = new WriterBean();
        for (JournalListBean.JournalInfo info : data) {
            if ("EXPERTNAME".equals(info.Name)) {
                bean.setName(info.Value);
            } else if ("UNITLEVEL1".equals(info.Name)) {
                bean.setContributor(info.Value);
            } else if ("Investigation".equals(info.Name)) {
                bean.setInvest(info.Value);
            } else if ("EXPERTCODE".equals(info.Name)) {
                bean.setCode(info.Value.replace("#", "").replace("$", ""));
            } else if ("CITEDCNT".equals(info.Name)) {
                bean.setReference(info.Value);
            } else if ("DownloadedTimes".equals(info.Name)) {
                bean.setDownload(info.Value);
            } else if ("ARTICLECNT".equals(info.Name)) {
                bean.setPublish(info.Value);
            }
        }
        return bean;
    }

    /**
     * 解析关注的项目分类列表，缺少名称时按分类代码从本地查找
     */
    public static List<ProjectAttentionTitleBean> parse2ProjectTitleBean(Context context, String result) {
        List<ProjectAttentionTitleBean> mlist = new ArrayList<ProjectAttentionTitleBean>();
        try {
            // result must be a JSON array of objects; each object yields one bean, and any of id,
            // sortcode, name or time missing from it leaves that field unset.
            JSONArray array = new JSONArray(result);
            JSONObject object = null;
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                ProjectAttentionTitleBean bean = new ProjectAttentionTitleBean();
                if (object.has("id")) {
                    bean.id = object.getString("id");
                }
                if (object.has("sortcode")) {
                    bean.sortcode = object.getString("sortcode");
                }
                if (object.has("name")) {
                    bean.name = object.getString("name");
                } else {
                    // The local lookup uses the sortcode read just above, so sortcode has to be
                    // parsed before name.
                    bean.name = AttentionDBUtils.getProjectNameByCode(context, bean.sortcode);
                }
                if (object.has("time")) {
                    bean.time = object.getString("time");
                }
                mlist.add(bean);
            }
        } catch (Exception e) {
            // A parse error stops the loop, but beans added before the bad element are still
            // returned, so a partial list is possible.
            LogSuperUtil.i("mycrash", "e=" + e);
        }
        return mlist;
    }

    /**
     * 解析我的文献馆中的数据，通过字段名获取字段值
     */
    public static String getFieldValue(String result, String key) {
        // An empty key returns "" before any parsing is done.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        JournalListBean listBean = GsonUtils.fromJson(result, JournalListBean.class);
        // Only the first row is searched, and the first cell whose Name equals key wins. The
        // result is "" when parsing gives null, Count is 0 or no cell matches; a matching cell's
        // Value is returned as is.
        if (listBean != null && listBean.Count > 0) {
            ArrayList<JournalListBean.JournalBean> journalList = listBean.Rows;
            if (journalList != null) {
                JournalListBean.JournalBean bean = journalList.get(0);
                ArrayList<JournalListBean.JournalInfo> infos = bean.Cells;
                if (infos != null) {
                    for (int i = 0; i < infos.size(); i++) {
                        if (key.equals(infos.get(i).Name)) {
                            return infos.get(i).Value;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 解析我的文献馆中的数据，获取第一行所有字段名与字段值
     */
    public static Map<String, String> getFieldKeyValueMap(String result) {
        // Builds a name-to-value map from the first row only; a repeated Name keeps the later
        // Value, and an empty result or a Count of 0 gives an empty, mutable map.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(result)) {
            return map;
        }
        JournalListBean listBean = GsonUtils.fromJson(result, JournalListBean.class);
        if (listBean != null && listBean.Count > 0) {
            ArrayList<JournalListBean.JournalBean> journalList = listBean.Rows;
            if (journalList != null) {
                JournalListBean.JournalBean bean = journalList.get(0);
                ArrayList<JournalListBean.JournalInfo> infos = bean.Cells;
                if (infos != null) {
                    for (int i = 0; i < infos.size(); i++) {
                        JournalListBean.JournalInfo info = infos.get(i);
                        map.put(info.Name, info.Value);
                    }
                }
            }
        }
        return map;
    }
}
