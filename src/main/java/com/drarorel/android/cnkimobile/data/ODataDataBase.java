package com.drarorel.android.cnkimobile.data;

/**
 * Table names sent to the server; name() is used as the table, so the constants must match the
 * server names exactly.
 */
public enum ODataDataBase {
    //领域专家表
    EXPERTBASEINFO,
    //期刊年期
    JournalYearInfo,
    //新课题
    Project,

    //每日更新信息表
    DAILYUPDATE,

    //期刊学科成果表
    SCHOLAR_JOURNALINFO,

    //网络首发表
    SCHOLAR_WEIYIYVS,

    //学术快报网络首发表
    XSKB_WWWX,

    //年鉴基础表
    NJZKJB
}
