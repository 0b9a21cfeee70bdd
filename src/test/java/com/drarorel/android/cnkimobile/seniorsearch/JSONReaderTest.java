/*
 * Tests JSONReader.parseJsonForSearch, which fills a CnkiServerDataSet from one page of a search
 * answer, and checks the set's paging along with it. It also tests how CnkiServerData decides
 * equality and reads number properties. Each test builds its own set from the base URL "u".
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading one page of a metadata search answer into the result set, and the paging that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONReaderTest {

    /**
     * A single store entry. Its instance string carries a type prefix before the colon. dc:source
     * appears twice, and the lang value tells the two apart: the zh one is the source and the py
     * one the pinyin source.
     */
    private static final String PAGE = "{\"recordCount\":\"3\",\"store\":[{\"instance\":\"journals:ABC\",\"data\":["
            + "{\"rdfProperty\":\"dc:title\",\"value\":\"T\",\"lang\":\"zh\"},"
            + "{\"rdfProperty\":\"dc:source\",\"value\":\"Src\",\"lang\":\"zh\"},"
            + "{\"rdfProperty\":\"dc:source\",\"value\":\"JSJXB\",\"lang\":\"py\"},"
            + "{\"rdfProperty\":\"cnki:year\",\"value\":\"2019\"},"
            + "{\"rdfProperty\":\"cnki:citedtime\",\"value\":\"7\"}]}]}";

    @Test
    public void aStoreEntryBecomesOneItem() {
        CnkiServerDataSet set = new CnkiServerDataSet("u");
        set.setTypeId(0);

        assertTrue(JSONReader.parseJsonForSearch(PAGE, set));

        CnkiServerData item = set.getData().get(0);
        // The journals prefix of the instance string picks the type id, and the text after the
        // colon becomes the instance id.
        assertEquals(CnkiServerData.JOURNALS_ID, item.getTypeId());
        assertEquals("ABC", item.getInstanceId());
        assertEquals("T", item.getTitle());
        assertEquals("Src", item.getSource());
        assertEquals("JSJXB", item.getSourcePY());
        assertEquals(2019, item.getYear());
        assertEquals(7, item.getCited());
        // recordCount comes as the string "3" and is read as a number.
        assertEquals(3, set.getRecordCount());
    }

    @Test
    public void theNextPageIsAskedForUntilAllRecordsAreHeld() {
        CnkiServerDataSet set = new CnkiServerDataSet("u");
        JSONReader.parseJsonForSearch(PAGE, set);
        // One item is held of three records, so page 2 is added to the base URL.
        assertEquals("u&page=2", set.nextPage());

        // A second page adds its item and reports only 2 records, so 2 held of 2 leaves no further
        // page.
        JSONReader.parseJsonForSearch(PAGE.replace("\"3\"", "\"2\""), set);
        assertNull(set.nextPage());
    }

    @Test
    public void theNextPageIsStillAskedForAfterTheSizeIsRead() {
        CnkiServerDataSet set = new CnkiServerDataSet("u");
        JSONReader.parseJsonForSearch(PAGE, set);
        // size() is read before nextPage() to check that reading it leaves the next-page answer
        // unchanged.
        assertEquals(1, set.size());
        assertEquals("u&page=2", set.nextPage());
    }

    @Test
    public void malformedAnswersAreRejected() {
        CnkiServerDataSet set = new CnkiServerDataSet("u");
        // In turn: empty text, a top-level array, a record count that is not a number, and an
        // answer with no store.
        assertFalse(JSONReader.parseJsonForSearch("", set));
        assertFalse(JSONReader.parseJsonForSearch("[]", set));
        assertFalse(JSONReader.parseJsonForSearch("{\"recordCount\":\"many\",\"store\":[]}", set));
        assertFalse(JSONReader.parseJsonForSearch("{\"recordCount\":\"1\"}", set));
    }

    @Test
    public void itemsAreTheSameWhenTypeAndInstanceMatch() {
        // a gets the type and id joined as "journals:ABC"; b gets them apart, through the type id
        // and the instance-id property.
        CnkiServerData a = new CnkiServerData();
        a.setInstanceIdEx("journals:ABC");
        CnkiServerData b = new CnkiServerData();
        b.setTypeId(CnkiServerData.JOURNALS_ID);
        b.add(CnkiServerData.RDFPROPERTY_INTANCEID, "ABC");

        // Equality and the hash code follow type and instance id, so both ways of setting them
        // must match. getInstanceIdEx rebuilds the joined form.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals("journals:ABC", b.getInstanceIdEx());
    }

    @Test
    public void unreadableNumbersFallBackToTheirDefaults() {
        CnkiServerData item = new CnkiServerData();
        item.add(CnkiServerData.RDFPROPERTY_YEAR, "2019");
        // A later n/a replaces the good year 2019 with -1. For the cited count, 5 survives the
        // later n/a. An unreadable download count reads as 0.
        item.add(CnkiServerData.RDFPROPERTY_YEAR, "n/a");
        item.add(CnkiServerData.RDFPROPERTY_DOWNTIME, "n/a");
        item.add(CnkiServerData.RDFPROPERTY_CITEDTIME, "5");
        item.add(CnkiServerData.RDFPROPERTY_CITEDTIME, "n/a");

        assertEquals(-1, item.getYear());
        assertEquals(0, item.getDownloadTime());
        assertEquals(5, item.getCited());
    }
}
