/*
 * Checks how JsonParseAchieveLib turns a Gson-parsed JournalListBean of rows, each holding an Id
 * and name/value cells, into ScholarInfoBean objects. The two helpers build the JSON text: cell
 * writes one Name/Value object, and answer joins rows into the Rows array and parses them. The
 * tests cover a single profile, lists that drop rows without cells and strip the ### and $$$
 * markers, null answers and null cell values, and claim candidates.
 */
package com.drarorel.android.cnkimoble.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scholar profiles and scholar lists built from the row/cell answer of the scholar search.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParseAchieveLibTest {

    /**
     * Wraps the comma-joined row objects in {"Rows":[...]}, so each test only writes its rows.
     */
    private static JournalListBean answer(String rows) {
        return new Gson().fromJson("{\"Rows\":[" + rows + "]}", JournalListBean.class);
    }

    /**
     * The value is pasted in unescaped, so it must hold no quote or backslash. A null Value
     * therefore has to be written out by hand, as the third test does.
     */
    private static String cell(String name, String value) {
        return "{\"Name\":\"" + name + "\",\"Value\":\"" + value + "\"}";
    }

    @Test
    public void aProfileTakesItsCodeFromTheRowAndItsFieldsFromTheCells() {
        ScholarInfoBean scholar = JsonParseAchieveLib.parseScholarInfo(answer("{\"Id\":\"###000123$$$\",\"Cells\":["
                + cell("EXPERTNAME", "张三") + "," + cell("HINDEX", "12") + ","
                + cell("CURRENTTITLERAW", "教授") + "," + cell("SUMMARYRAW", "简介") + ","
                + cell("HONOURRAW", "荣誉") + "," + cell("UNITLEVEL1", "清华大学") + "]}"));

        // The row Id "###000123$$$" loses both markers, which leaves "000123".
        assertEquals("000123", scholar.code);
        assertEquals("张三", scholar.expertName);
        assertEquals("12", scholar.Hindex);
        // The CURRENTTITLERAW cell ends up in advisor, not in a title field.
        assertEquals("教授", scholar.advisor);
        assertEquals("简介", scholar.summaryRAW);
        // The SUMMARYRAW cell fills honour as well, while honourRaw comes from HONOURRAW.
        assertEquals("简介", scholar.honour);
        assertEquals("荣誉", scholar.honourRaw);
        assertEquals("清华大学", scholar.unit);
    }

    @Test
    public void aListHasOneScholarPerRowWithCellsAndStripsTheMarkers() {
        ArrayList<ScholarInfoBean> list = JsonParseAchieveLib.parseScholarInfoList(answer(
                "{\"Id\":\"a###\",\"Cells\":[" + cell("EXPERTNAME", "###张三$$$") + ","
                + cell("UNITLEVEL1", "###清华$$$") + "," + cell("ADVISOR", "李四") + ","
                + cell("Fund", "基金") + "]},"
                + "{\"Id\":\"b\",\"Cells\":[]},"
                + "{\"Id\":\"c\",\"Cells\":[" + cell("count(*)", "3") + "]}"));

        // Of three rows, "b" has no cells and gives no scholar, so row "c" becomes index 1.
        assertEquals(2, list.size());
        ScholarInfoBean first = list.get(0);
        assertEquals("a", first.code);
        assertEquals("张三", first.expertName);
        assertEquals("清华", first.unit);
        assertEquals("清华", first.unitLevel1);
        assertEquals("李四", first.advisor);
        // The Fund cell lands in fund1 and leaves fund unset.
        assertEquals("基金", first.fund1);
        assertNull(first.fund);
        assertEquals("3", list.get(1).fundCount);
        // A null answer gives null rather than an empty list.
        assertNull(JsonParseAchieveLib.parseScholarInfoList(null));
    }

    @Test
    public void aListScholarWithoutNameOrUnitHasEmptyTextAndTheNextRowsStillCome() {
        ArrayList<ScholarInfoBean> list = JsonParseAchieveLib.parseScholarInfoList(answer(
                "{\"Id\":\"a\",\"Cells\":[{\"Name\":\"EXPERTNAME\",\"Value\":null},{\"Name\":\"UNITLEVEL1\",\"Value\":null}]},"
                + "{\"Id\":\"b\",\"Cells\":[" + cell("EXPERTNAME", "李四") + "]}"));

        assertEquals(2, list.size());
        // Null cell values become empty strings, and the parse goes on to row "b".
        assertEquals("", list.get(0).expertName);
        assertEquals("", list.get(0).unit);
        assertEquals("", list.get(0).unitLevel1);
        assertEquals("李四", list.get(1).expertName);
    }

    @Test
    public void claimCandidatesWithoutNameOrUnitShowEmptyText() {
        ArrayList<ScholarInfoBean> list = JsonParseAchieveLib.claimScholarInfo(answer(
                "{\"Id\":\"a\",\"Cells\":[" + cell("EXPERTNAME", "") + "," + cell("UNITLEVEL1", "###北大") + ","
                + cell("ARTICLECNT", "8") + "]}"));

        assertEquals("", list.get(0).expertName);
        // A lone leading marker is stripped too: "###北大" becomes "北大".
        assertEquals("北大", list.get(0).unitLevel1);
        assertEquals("8", list.get(0).articelCNT);
    }
}
