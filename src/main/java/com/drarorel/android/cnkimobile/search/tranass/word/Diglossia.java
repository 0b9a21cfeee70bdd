/*
 * Plain data holder that TranSentenceParser fills from one XML document: AlnGroup and UnmSpGroup
 * entries, each carrying its SpInfoItem records, with every value kept as the raw attribute or
 * element string.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import java.util.List;

public class Diglossia{

    public List<AlnGroup> mAlnGroupList;
    public List<UnmSpGroup> mUnmSpGroupList;

    public static class SpInfoItem{
        public String mRecId;
        public String mSentId;
        public String mSentChn;
        public String mSentEng;
        public String mFileName;
        public String mTableName;
    }
    public static class AlnGroup{
        public String mAlnWord;
        public String mGrpId;
        public String mSelNum;
        public String mTotNum;
        /**
         * Stays null until the parser appends the first SPINFOITEM that closes inside this group.
         */
        public List<SpInfoItem> mSpInfoList;
    }
    public static class UnmSpGroup{
        public String mGrpId;
        public String mSelNum;
        public String mTotNum;
        public List<SpInfoItem> mSpInfoList;
    }
}
