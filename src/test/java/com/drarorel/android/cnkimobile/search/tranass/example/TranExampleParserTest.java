/*
 * Checks that TranExampleParser, given a JSON answer whose one row holds XML in its SENTENCEXML
 * cell, exposes the word, its wordid attribute and the first example sentence through
 * getExamples().AllSentence.
 */
package com.drarorel.android.cnkimobile.search.tranass.example;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example sentences of a word in the translation assistant, read from a row's SENTENCEXML.
 */
@RunWith(RobolectricTestRunner.class)
public class TranExampleParserTest {

    @Test
    public void theWordKeepsItsTextAndItsWordId() {
        // The escaped quotes become \" inside the JSON value, so the JSON string does not end at
        // them and the XML gets wordid="w7" once the JSON is read.
        String xml = "<EXAMPLES><WORD wordid=\\\"w7\\\">cell</WORD><SENTENCENODE><SENTENCE>A cell.</SENTENCE>"
                + "<SENTENCEID>s1</SENTENCEID></SENTENCENODE></EXAMPLES>";
        TranExampleParser parser = new TranExampleParser();
        parser.parser("{\"Count\":1,\"Rows\":[{\"Cells\":[{\"Name\":\"SENTENCEXML\",\"Value\":\"" + xml + "\"}]}]}");

        ExampleSentenceCell cell = parser.getExamples().AllSentence;
        assertEquals("cell", cell.mWord);
        assertEquals("w7", cell.mWordId);
        assertEquals("A cell.", cell.mSententNoteList.get(0).mSentence);
    }
}
