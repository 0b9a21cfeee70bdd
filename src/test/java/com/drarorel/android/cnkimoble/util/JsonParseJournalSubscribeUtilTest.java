/*
 * Checks that JsonParseJournalSubscribeUtil turns a Gson-parsed server answer into journal beans:
 * each row's cells are name/value pairs mapped onto bean fields. It also checks that a null answer
 * gives an empty list rather than an exception.
 */
package com.drarorel.android.cnkimoble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParseJournalSubscribeUtilTest {

    @Test
    public void rowsOfTheServerAnswerBecomeJournals() {
        // The title value carries # and $ markers, which the parse strips to give 计算机学报; the
        // Unknown cell is ignored and does not fail the row.
        String json = "{\"Count\":1,\"Rows\":[{\"Id\":\"j1\",\"Cells\":["
                + "{\"Name\":\"Title\",\"Value\":\"#计算机$学报\"},"
                + "{\"Name\":\"ISSN\",\"Value\":\"0254-4164\"},"
                + "{\"Name\":\"Unknown\",\"Value\":\"x\"}]}]}";
        JournalListBean response = new Gson().fromJson(json, JournalListBean.class);

        ArrayList<JournalDetailBean> list = JsonParseJournalSubscribeUtil.parse2JournalDetailBeanList(response);

        assertEquals(1, list.size());
        assertEquals("计算机学报", list.get(0).getTitle());
        assertEquals("0254-4164", list.get(0).getISSN());
        // A newly parsed journal starts out unselected.
        assertFalse(list.get(0).mSelected);
    }

    @Test
    public void noAnswerGivesAnEmptyList() {
        assertTrue(JsonParseJournalSubscribeUtil.parse2JournalDetailBeanList(null).isEmpty());
    }
}
