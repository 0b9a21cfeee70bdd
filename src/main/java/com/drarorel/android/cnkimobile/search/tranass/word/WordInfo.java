/*
 * Data holder filled by TranWordInfoParser: the word's own fields plus its categories and related
 * words, all kept as raw strings.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import java.util.List;

public class WordInfo {

    public String mWordId;
    public String mIsChinese;
    public String mOrgWord;
    public List<CateGory> mCategories;
    public List<RelWord> mRelevantWords;

    public static class CateGory{
        public String mCateCode;
        public String mCateFreq;
    }
    public static class RelWord{
        public String mWordId;
        public String mRelWord;
    }

}
