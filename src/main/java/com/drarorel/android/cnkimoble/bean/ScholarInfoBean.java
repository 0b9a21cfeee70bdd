/*
 * Holds a scholar's profile, rankings and funding details as public fields, nearly all text, so
 * ranks, indexes and counts must be parsed by callers.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 学者信息
 */

public class ScholarInfoBean implements Serializable {

    /**
     * 字段英文名表示
     */
    public String expertName, unit, baseInfo, resume, advisor, fundCode, pcni, email,
            mobile, researchFiled, keyword, fundName, fundCount, articelRAW, articelCNT, booksRAW,
            summaryRAW, projectRAW, achievementRAW, honour, honourRaw;
    /**
     * Gindex Gindex排名
     * Hindex Hindex排名
     * citedCNT 总被引排名
     * downloadCNT 总下载排名
     * articleRank  文章总量排名
     */
    public String Gindex, GindexRank, Hindex, HindexRank, citedCNT, citedRank,
            downloadCNT, articleRank;

    public String unitLevel1, scholarFocus, code, formerCompany, researchDir, fund, fund1, fundCode1, mainResearchFiled;
    /**
     * isClaimed and status read false and 0 when never assigned.
     */
    public boolean isClaimed;
    public int status;
    public String picture;
}
