package com.drarorel.android.cnkimobile.search.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group counts behind the search filter lists (year, subject, source ...).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterListDataParserTest {

    @Test
    public void eachRowWithCellsBecomesOneMap() {
        FilterListDataParser parser = new FilterListDataParser();
        List<Map<String, String>> rows = parser.parser("{\"Count\":7,\"Rows\":["
                + "{\"Cells\":[{\"Value\":\"2019\",\"Name\":\"Year\"},{\"Name\":\"count(*)\",\"Value\":\"12\"}]},"
                + "{\"Id\":\"no cells\"},"
                + "{\"Cells\":[{\"Value\":\"nameless\"}]}]}");

        assertEquals(7, parser.getCount());
        assertEquals(2, rows.size());
        assertEquals("2019", rows.get(0).get("Year"));
        assertEquals("12", rows.get(0).get("count(*)"));
        assertTrue(rows.get(1).isEmpty());
    }

    @Test
    public void theCountIsKeptWhenALaterAnswerLacksIt() {
        FilterListDataParser parser = new FilterListDataParser();
        parser.parser("{\"Count\":7,\"Rows\":[]}");
        parser.parser("{\"Rows\":[]}");

        assertEquals(7, parser.getCount());
    }

    @Test
    public void answersThatAreNotObjectsWithRowsGiveNothing() {
        FilterListDataParser parser = new FilterListDataParser();
        assertNull(parser.parser(""));
        assertNull(parser.parser("[]"));
        assertNull(parser.parser("{\"Count\":1}"));
        assertNull(parser.parser("{\"Rows\":[\"bad\"]}"));
    }
}
