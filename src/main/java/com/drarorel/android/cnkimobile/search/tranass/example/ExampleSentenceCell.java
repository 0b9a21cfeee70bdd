/*
 * Holds the data pulled from one sentence XML document: a word with its id, the show and total
 * values, and a list of sentence notes with text, ids, title and source.
 */
package com.drarorel.android.cnkimobile.search.tranass.example;

import java.util.List;

public class ExampleSentenceCell {
    public String mWord;
    public String mWordId;
    public String mShow;
    public String mTotal;
    public  List<SentenceNote> mSententNoteList;

    public static class SentenceNote{
        public String mSentence;
        public String mSentencdId;
        public String mTitle;
        public String mDocumentId;
        public String mSource;
    }
}
