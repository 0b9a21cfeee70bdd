/*
 * Exercises SearchResultParser, which turns a JSON object with Count and Rows into one cell per
 * row, with the cell values keyed by Name. getCount keeps the Count read by the last parse, even
 * when Rows is missing.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search result answer: rows of name/value cells plus the total count the list pages by.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultParserTest {

    @Test
    public void rowsBecomeCellsWithTheirNamedValues() {
        SearchResultParser parser = new SearchResultParser();
        // The row has two Title cells, and the later value B wins. A cell with no Value stores
        // null under its name, and a cell with no Name is dropped, so the row ends with two
        // entries.
        List<SearchResultListCell> rows = parser.parser("{\"Count\":42,\"Rows\":[{\"Id\":\"r1\",\"Type\":\"CJFD\","
                + "\"Cells\":[{\"Name\":\"Title\",\"Value\":\"A\"},{\"Name\":\"Title\",\"Value\":\"B\"},"
                + "{\"Name\":\"Author\"},{\"Value\":\"orphan\"}]}]}");

        assertEquals(42, parser.getCount());
        assertEquals(1, rows.size());
        SearchResultListCell row = rows.get(0);
        assertEquals("r1", row.getId());
        assertEquals("CJFD", row.getType());
        assertEquals("B", row.getDataList().get("Title"));
        assertTrue(row.getDataList().containsKey("Author"));
        assertNull(row.getDataList().get("Author"));
        assertEquals(2, row.getDataList().size());
    }

    @Test
    public void anAnswerWithoutRowsOrNotAnObjectGivesNothing() {
        SearchResultParser parser = new SearchResultParser();
        assertNull(parser.parser(""));
        assertNull(parser.parser("[{\"Id\":\"r1\"}]"));
        // Count is read even when Rows is absent, so the count becomes 3 although the result is
        // null.
        assertNull(parser.parser("{\"Count\":3}"));
        assertEquals(3, parser.getCount());
        assertTrue(parser.parser("{\"Rows\":[]}").isEmpty());
    }

    @Test
    public void aRowThatIsNotAnObjectSpoilsThePage() {
        assertNull(new SearchResultParser().parser("{\"Rows\":[{\"Id\":\"r1\"},\"bad\"]}"));
    }
}
