/*
 * Holds one translation result row: the translated word, its search text, and example sentence
 * pairs, each with the file id and table name used to open its source.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import java.util.List;

public class TranWordListCell {

    public String mTranWord;

    public String mSearchTxt;

    public List<TranExamples> mExample;

    public static class TranExamples {
        public String mEnExample;
        public String mCnExample;
        public String mFileId;
        public String mTableName;
    }

}
