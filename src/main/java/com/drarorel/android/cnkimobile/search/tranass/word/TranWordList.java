/*
 * Data holder that TranWordXmlParser fills: a list attribute plus TranWord entries, each with its
 * frequency strings and Category list, all kept as raw strings.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import java.util.List;

public class TranWordList {
    public String mTrnum;
    public List<TranWord> mTranWordList;

    public static class TranWord{

        public String mTrnid;
        public String mWord;
        public String mPfreq;
        public String mKfreq;
        public String mRfreq;
        public List<Category> mCateGories;
    }

    public static class Category{

        public String mCateCode;
        public String mCateFreq;
    }
}
