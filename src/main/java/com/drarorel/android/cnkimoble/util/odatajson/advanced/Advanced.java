/*
 * Groups three lists used by advanced search: data entries, match options and relation options.
 * Setters keep the list reference passed in, and getters return null until a setter runs.
 */
package com.drarorel.android.cnkimoble.util.odatajson.advanced;

import java.util.List;

/**
 * 高级检索基本类，包括数据、匹配、关联
 */
public class Advanced {
    private List<BaseData> mDataList;
    private List<BaseMatch> mMatchList;
    private List<BaseRelation> mRelationList;

    public List<BaseData> getDataList() {
        return mDataList;
    }

    public void setDataList(List<BaseData> dataList) {
        mDataList = dataList;
    }

    public List<BaseMatch> getMatchList() {
        return mMatchList;
    }

    public void setMatchList(List<BaseMatch> matchList) {
        mMatchList = matchList;
    }

    public List<BaseRelation> getRelationList() {
        return mRelationList;
    }

    public void setRelationList(List<BaseRelation> relationList) {
        mRelationList = relationList;
    }
}
