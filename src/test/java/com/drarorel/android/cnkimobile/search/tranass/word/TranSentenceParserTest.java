/*
 * Parses an XML SENTLIST into a Diglossia. Each ALNSPGROUP becomes an AlnGroup holding its grpid,
 * its totnum, its ALNWORD and its SPINFOITEM list, and each UNMSPGROUP becomes an UnmSpGroup.
 * getObject returns the last parsed result, and an empty input leaves that result in place.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bilingual example sentences of the translation assistant, grouped by aligned word.
 */
@RunWith(RobolectricTestRunner.class)
public class TranSentenceParserTest {

    /**
     * The input has one aligned group with two items and one unmatched group with one item. The
     * second aligned item carries only SENTENG, so only that field is checked for it.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SENTLIST>\n"
            + "\t<ALNSPGROUP grpid=\"g1\" selnum=\"1\" totnum=\"5\">\n"
            + "\t\t<ALNWORD>计算机</ALNWORD>\n"
            + "\t\t<SPINFOITEM recid=\"r1\"><SENTID>s1</SENTID><SENTCHN>中文句子</SENTCHN>"
            + "<SENTENG>An English sentence</SENTENG><FILENAME>F1</FILENAME><TABLENAME>CJFD</TABLENAME></SPINFOITEM>\n"
            + "\t\t<SPINFOITEM recid=\"r2\"><SENTENG>Second</SENTENG></SPINFOITEM>\n"
            + "\t</ALNSPGROUP>\n"
            + "\t<UNMSPGROUP grpid=\"u1\" selnum=\"0\" totnum=\"2\">\n"
            + "\t\t<SPINFOITEM recid=\"r3\"><SENTCHN>未对齐</SENTCHN></SPINFOITEM>\n"
            + "\t</UNMSPGROUP>\n</SENTLIST>";

    @Test
    public void sentencePairsGoToTheGroupTheyAreIn() {
        TranSentenceParser parser = new TranSentenceParser();
        parser.parser(XML);
        Diglossia result = parser.getObject();

        Diglossia.AlnGroup aligned = result.mAlnGroupList.get(0);
        assertEquals("g1", aligned.mGrpId);
        // totnum is kept as the attribute's string, not as a number.
        assertEquals("5", aligned.mTotNum);
        assertEquals("计算机", aligned.mAlnWord);
        assertEquals(2, aligned.mSpInfoList.size());
        Diglossia.SpInfoItem first = aligned.mSpInfoList.get(0);
        assertEquals("r1", first.mRecId);
        assertEquals("s1", first.mSentId);
        assertEquals("中文句子", first.mSentChn);
        assertEquals("An English sentence", first.mSentEng);
        assertEquals("F1", first.mFileName);
        assertEquals("CJFD", first.mTableName);
        assertEquals("Second", aligned.mSpInfoList.get(1).mSentEng);

        Diglossia.UnmSpGroup unmatched = result.mUnmSpGroupList.get(0);
        assertEquals("u1", unmatched.mGrpId);
        assertEquals("未对齐", unmatched.mSpInfoList.get(0).mSentChn);
    }

    @Test
    public void anAnswerWithoutGroupsGivesEmptyAlignedGroups() {
        TranSentenceParser parser = new TranSentenceParser();
        // With no groups the aligned list exists but is empty, while the unmatched list stays
        // null, so readers of mUnmSpGroupList must check for null.
        parser.parser("<SENTLIST></SENTLIST>");

        assertEquals(0, parser.getObject().mAlnGroupList.size());
        assertNull(parser.getObject().mUnmSpGroupList);
    }

    @Test
    public void anEmptyAnswerKeepsThePreviousResult() {
        TranSentenceParser parser = new TranSentenceParser();
        parser.parser(XML);
        Diglossia before = parser.getObject();
        parser.parser("");

        // Parsing an empty string does not replace the held Diglossia, so the result still equals
        // the earlier one.
        assertEquals(before, parser.getObject());
    }
}
