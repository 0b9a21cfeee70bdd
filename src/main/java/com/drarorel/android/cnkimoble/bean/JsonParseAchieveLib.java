/*
 * Turns a generic row-and-cell result, where each row has an Id and a list of Name/Value cells,
 * into ScholarInfoBean objects. Each method walks the rows and matches each cell's Name against
 * fixed strings with exact, case-sensitive equals. It copies the Value into the matching bean
 * field and ignores any name it does not know. parseScholarInfo folds every row into one bean,
 * while parseScholarInfoList and claimScholarInfo build one bean per non-empty row.
 * claimScholarInfo reads only six names. The three methods share no state.
 */
package com.drarorel.android.cnkimoble.bean;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalInfo;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;

/**
 * Only static methods, with no fields, so calls are independent and nothing is kept between them.
 */
public class JsonParseAchieveLib {


    /**
     * 解析学者信息
     *
     * @param journalList 学者数据
     * @return parseAchieveLib
     */
    public static ScholarInfoBean parseScholarInfo(JournalListBean journalList) {
        // The result is always a non-null bean; a null journalList or null Rows gives a bean with
        // every field at its default. All rows write into the same bean, so with two rows the
        // second row's values replace the first's for each name it contains, and code comes from
        // the last row.
        ArrayList<JournalBean> jouranList = null;
        ScholarInfoBean parseAchieveLib = new ScholarInfoBean();
        if (journalList != null) {
            jouranList = journalList.Rows;
            if (jouranList != null) {
                for (JournalBean jb : jouranList) {
                    ArrayList<JournalInfo> cells = jb.Cells;
                    // Each row here must have a non-null Id and Cells. Both marker strings are
                    // stripped from the Id, so "###abc$$$" becomes "abc".
                    parseAchieveLib.code = jb.Id.replace("###", "").replace("$$$", "");
                    for (JournalInfo info : cells) {
                        // Values are copied exactly as received, markers included; only the code
                        // has markers removed in this method.
                        if ("EXPERTNAME".equals(info.Name)) {
                            parseAchieveLib.expertName = info.Value;
                        } else if ("DOWNLOADCNT".equals(info.Name)) {
                            parseAchieveLib.downloadCNT = info.Value;
                        } else if ("ARTICLECNT".equals(info.Name)) {
                            parseAchieveLib.articelCNT = info.Value;
                        } else if ("ARTICLERAW".equals(info.Name)) {
                            parseAchieveLib.articelRAW = info.Value;
                        } else if ("CITEDCNT".equals(info.Name)) {
                            parseAchieveLib.citedCNT = info.Value;
                        } else if ("HINDEX".equals(info.Name)) {
                            parseAchieveLib.Hindex = info.Value;
                        } else if ("RESEARCHFIELD168".equals(info.Name)) {
                            parseAchieveLib.researchFiled = info.Value;
                        } else if ("MAINRESEARCHFIELD168".equals(info.Name)) {
                            parseAchieveLib.mainResearchFiled = info.Value;
                        } else if ("PCNI".equals(info.Name)) {
                            parseAchieveLib.pcni = info.Value;
                        } else if ("BASEINFORAW".equals(info.Name)) {
                            parseAchieveLib.baseInfo = info.Value;
                        } else if ("GINDEX".equals(info.Name)) {
                            parseAchieveLib.Gindex = info.Value;
                        } else if ("UNITLEVEL1".equals(info.Name)) {
                            parseAchieveLib.unit = info.Value;
                        } else if ("CURRENTTITLERAW".equals(info.Name)) {
                            // This method fills advisor from the CURRENTTITLERAW cell, whereas
                            // parseScholarInfoList fills it from a cell named ADVISOR.
                            parseAchieveLib.advisor = info.Value;
                        } else if ("ARTICLECNTRANK".equals(info.Name)) {
                            parseAchieveLib.articleRank = info.Value;
                        } else if ("CITEDCNTRANK".equals(info.Name)) {
                            parseAchieveLib.citedRank = info.Value;
                        } else if ("HINDEX".equals(info.Name)) {
                            parseAchieveLib.Hindex = info.Value;
                        } else if ("GINDEXRANK".equals(info.Name)) {
                            parseAchieveLib.GindexRank = info.Value;
                        } else if ("HINDEXRANK".equals(info.Name)) {
                            parseAchieveLib.HindexRank = info.Value;
                        } else if ("FORMERCOMPANY".equals(info.Name)) {
                            parseAchieveLib.formerCompany = info.Value;
                        } else if ("RESEARCHFIELDRAW".equals(info.Name)) {
                            parseAchieveLib.researchDir = info.Value;
                        } else if ("RESUMERAW".equals(info.Name)) {
                            parseAchieveLib.resume = info.Value;
                        } else if ("SUMMARYRAW".equals(info.Name)) {
                            // SUMMARYRAW is stored in both honour and summaryRAW here;
                            // parseScholarInfoList sets only honour.
                            parseAchieveLib.honour = info.Value;
                            parseAchieveLib.summaryRAW = info.Value;
                        } else if ("PICTURE".equals(info.Name)) {
                            parseAchieveLib.picture = info.Value;
                        } else if ("FUND".equals(info.Name)) {
                            parseAchieveLib.fund = info.Value;
                        } else if ("FUNDCODE".equals(info.Name)) {
                            parseAchieveLib.fundCode = info.Value;
                        } else if ("MOBILE".equals(info.Name)) {
                            parseAchieveLib.mobile = info.Value;
                        } else if ("EMAIL".equals(info.Name)) {
                            parseAchieveLib.email = info.Value;
                        } else if ("PROJECTRAW".equals(info.Name)) {
                            parseAchieveLib.projectRAW = info.Value;
                        } else if ("BOOKSRAW".equals(info.Name)) {
                            parseAchieveLib.booksRAW = info.Value;
                        } else if ("ACHIEVEMENTRAW".equals(info.Name)) {
                            parseAchieveLib.achievementRAW = info.Value;
                        } else if ("HONOURRAW".equals(info.Name)) {
                            parseAchieveLib.honourRaw = info.Value;//学者荣誉
                        } else if ("KEYWORD".equals(info.Name)) {
                            parseAchieveLib.keyword = info.Value;
                        }
                    }
                }
            }
        }
        return parseAchieveLib;
    }

    public static ArrayList<ScholarInfoBean> parseScholarInfoList(JournalListBean journalList) {
        // A null journalList returns null, but a non-null one with null or empty Rows returns an
        // empty list, so callers see two different results for "nothing".
        ArrayList<ScholarInfoBean> parseAchieveLibList = new ArrayList<>();
        ArrayList<JournalBean> journalBeans;
        if (journalList == null) {
            return null;
        }
        journalBeans = journalList.Rows;
        if (journalBeans != null && journalBeans.size() > 0) {

            // One bean is built per row that has at least one cell, and rows with null or empty
            // Cells are skipped. The list keeps row order but can be shorter than Rows: with three
            // rows where the middle one has no cells, it holds two beans.
            for (int i = 0; i < journalBeans.size(); i++) {
                ArrayList<JournalInfo> cells = journalBeans.get(i).Cells;
                String id = journalBeans.get(i).Id;
                if (cells != null && cells.size() > 0) {
                    ScholarInfoBean parseAchieveLib = new ScholarInfoBean();
                    for (int j = 0; j < cells.size(); j++) {
                        JournalInfo journalInfo = cells.get(j);

                        // This is recomputed for every cell from the same row id, so it always
                        // ends up as the stripped id. The id must be non-null once the row has
                        // cells.
                        parseAchieveLib.code = id.replace("###", "").replace("$$$", "");
                        if ("EXPERTNAME".equals(journalInfo.Name)) {

                            // Only the name and unit have markers stripped; a null Value in
                            // those cells becomes "", as in claimScholarInfo.
                            parseAchieveLib.expertName = ODataFieldValueUtil.getNotNull(journalInfo.Value).replace("###", "").replace("$$$", "");
                        } else if ("DOWNLOADCNT".equals(journalInfo.Name)) {
                            parseAchieveLib.downloadCNT = journalInfo.Value;
                        } else if ("ARTICLECNT".equals(journalInfo.Name)) {
                            parseAchieveLib.articelCNT = journalInfo.Value;
                        } else if ("CITEDCNT".equals(journalInfo.Name)) {
                            parseAchieveLib.citedCNT = journalInfo.Value;
                        } else if ("HINDEX".equals(journalInfo.Name)) {
                            parseAchieveLib.Hindex = journalInfo.Value;
                        } else if ("RESEARCHFIELD168".equals(journalInfo.Name)) {
                            parseAchieveLib.researchFiled = journalInfo.Value;
                        } else if ("MAINRESEARCHFIELD168".equals(journalInfo.Name)) {
                            parseAchieveLib.mainResearchFiled = journalInfo.Value;
                        } else if ("PCNI".equals(journalInfo.Name)) {
                            parseAchieveLib.pcni = journalInfo.Value;
                        } else if ("BASEINFORAW".equals(journalInfo.Name)) {
                            parseAchieveLib.baseInfo = journalInfo.Value;
                        } else if ("GINDEX".equals(journalInfo.Name)) {
                            parseAchieveLib.Gindex = journalInfo.Value;
                        } else if ("UNITLEVEL1".equals(journalInfo.Name)) {
                            // unit and unitLevel1 both receive the same stripped value, so code
                            // that reads either field sees the cleaned name.
                            parseAchieveLib.unit = ODataFieldValueUtil.getNotNull(journalInfo.Value).replace("###", "").replace("$$$", "");
                            parseAchieveLib.unitLevel1 = ODataFieldValueUtil.getNotNull(journalInfo.Value).replace("###", "").replace("$$$", "");
                        } else if ("ADVISOR".equals(journalInfo.Name)) {
                            parseAchieveLib.advisor = journalInfo.Value;
                        } else if ("ARTICLECNTRANK".equals(journalInfo.Name)) {
                            parseAchieveLib.articleRank = journalInfo.Value;
                        } else if ("CITEDCNTRANK".equals(journalInfo.Name)) {
                            parseAchieveLib.citedRank = journalInfo.Value;
                        } else if ("HINDEX".equals(journalInfo.Name)) {
                            parseAchieveLib.Hindex = journalInfo.Value;
                        } else if ("GINDEXRANK".equals(journalInfo.Name)) {
                            parseAchieveLib.GindexRank = journalInfo.Value;
                        } else if ("HINDEXRANK".equals(journalInfo.Name)) {
                            parseAchieveLib.HindexRank = journalInfo.Value;
                        } else if ("FORMERCOMPANY".equals(journalInfo.Name)) {
                            parseAchieveLib.formerCompany = journalInfo.Value;
                        } else if ("RESEARCHFIELDRAW".equals(journalInfo.Name)) {
                            parseAchieveLib.researchDir = journalInfo.Value;
                        } else if ("RESUMERAW".equals(journalInfo.Name)) {
                            parseAchieveLib.resume = journalInfo.Value;
                        } else if ("SUMMARYRAW".equals(journalInfo.Name)) {
                            parseAchieveLib.honour = journalInfo.Value;
                        } else if ("PICTURE".equals(journalInfo.Name)) {
                            parseAchieveLib.picture = journalInfo.Value;
                        } else if ("FUND".equals(journalInfo.Name)) {
                            parseAchieveLib.fund = journalInfo.Value;
                        } else if ("FUNDCODE".equals(journalInfo.Name)) {
                            parseAchieveLib.fundCode = journalInfo.Value;
                        } else if ("MOBILE".equals(journalInfo.Name)) {
                            parseAchieveLib.mobile = journalInfo.Value;
                        } else if ("EMAIL".equals(journalInfo.Name)) {
                            parseAchieveLib.email = journalInfo.Value;
                        } else if ("Fund".equals(journalInfo.Name)) {
                            parseAchieveLib.fund1 = journalInfo.Value;
                        } else if ("FundCode".equals(journalInfo.Name)) {
                            parseAchieveLib.fundCode1 = journalInfo.Value;
                        } else if ("count(*)".equals(journalInfo.Name)) {
                            parseAchieveLib.fundCount = journalInfo.Value;
                        } else if ("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)".equals(journalInfo.Name)) {
                            parseAchieveLib.fundName = journalInfo.Value;
                        }

                    }
                    // The bean is added only after all of the row's cells have been read, so later
                    // cells with the same Name overwrite earlier ones first.
                    parseAchieveLibList.add(parseAchieveLib);
                }

            }
        }

        return parseAchieveLibList;
    }

    /**
     * journalList must be non-null, since its Rows are read at once. Only EXPERTNAME, UNITLEVEL1,
     * RESEARCHFIELD168, DOWNLOADCNT, ARTICLECNT and CITEDCNT are read, and rows with null or empty
     * Cells are skipped. No code is set from the row Id here.
     */
    public static ArrayList<ScholarInfoBean> claimScholarInfo(JournalListBean journalList) {
        ArrayList<ScholarInfoBean> parseAchieveLibList = new ArrayList<>();
        ArrayList<JournalBean> jouranList = journalList.Rows;
        if (jouranList != null && jouranList.size() > 0) {
            for (int i = 0; i < jouranList.size(); i++) {
                ArrayList<JournalInfo> cells = jouranList.get(i).Cells;
                if (cells != null && cells.size() > 0) {
                    ScholarInfoBean parseAchieveLib = new ScholarInfoBean();
                    for (int j = 0; j < cells.size(); j++) {
                        JournalInfo journalInfo = cells.get(j);
                        if ("EXPERTNAME".equals(journalInfo.Name)) {
                            String value = journalInfo.Value;

                            // TextUtils.isEmpty treats null and "" alike, so either gives "". A
                            // value such as "###Li$$$" is stored as "Li".
                            if (!TextUtils.isEmpty(value)) {
                                parseAchieveLib.expertName = value.replace("###", "").replace("$$$", "");
                            } else {
                                parseAchieveLib.expertName = "";
                            }

                        } else if ("UNITLEVEL1".equals(journalInfo.Name)) {
                            String value = journalInfo.Value;
                            if (!TextUtils.isEmpty(value)) {
                                parseAchieveLib.unitLevel1 = value.replace("###", "").replace("$$$", "");
                            } else {
                                parseAchieveLib.unitLevel1 = "";
                            }

                        } else if ("RESEARCHFIELD168".equals(journalInfo.Name)) {
                            // These four values are copied without stripping markers; only the
                            // name and unit are cleaned.
                            parseAchieveLib.researchFiled = journalInfo.Value;
                        } else if ("DOWNLOADCNT".equals(journalInfo.Name)) {
                            parseAchieveLib.downloadCNT = journalInfo.Value;
                        } else if ("ARTICLECNT".equals(journalInfo.Name)) {
                            parseAchieveLib.articelCNT = journalInfo.Value;
                        } else if ("CITEDCNT".equals(journalInfo.Name)) {
                            parseAchieveLib.citedCNT = journalInfo.Value;
                        }
                    }
                    parseAchieveLibList.add(parseAchieveLib);
                }
            }
        }
        return parseAchieveLibList;
    }


}
