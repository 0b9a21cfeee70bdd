/*
 * Feeds NoteParser.parser hand-written JSON answers and checks the map it returns, which is keyed
 * by item id, or checks for null when the answer is rejected.
 */
package com.drarorel.android.server.note.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarorel.android.server.note.NoteSyncItem;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The note sync answer, whose items decide which notes go up or come down.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteParserTest {

    @Test
    public void itemsAreKeyedByTheirIdAndTheLastRepeatWins() {
        // n1 appears twice, and its later entry (time 300, deleted 1) replaces the first, so two
        // entries remain.
        Map<String, NoteSyncItem> items = new NoteParser().parser("{\"result\":true,\"data\":["
                + "{\"itemid\":\"n1\",\"time\":\"100\",\"deleted\":0},"
                + "{\"itemid\":\"n2\",\"time\":\"200\",\"deleted\":1},"
                + "{\"itemid\":\"n1\",\"time\":\"300\",\"deleted\":1}]}");

        assertEquals(2, items.size());
        assertEquals("300", items.get("n1").syncTime);
        assertEquals(1, items.get("n1").deleted);
        assertEquals("n2", items.get("n2").id);
        assertEquals("200", items.get("n2").syncTime);
    }

    @Test
    public void aFailedOrEmptyAnswerGivesNoItems() {
        NoteParser parser = new NoteParser();
        // Each of these gives null rather than an empty map: empty text, a bare array, result
        // false even with data, and an empty data array.
        assertNull(parser.parser(""));
        assertNull(parser.parser("[]"));
        assertNull(parser.parser("{\"result\":false,\"data\":[{\"itemid\":\"n1\",\"time\":\"1\",\"deleted\":0}]}"));
        assertNull(parser.parser("{\"result\":true,\"data\":[]}"));
    }

    @Test
    public void anItemMissingAFieldSpoilsTheWholeAnswer() {
        // The second item has no time, and the valid first item is lost with it.
        assertNull(new NoteParser().parser("{\"result\":true,\"data\":["
                + "{\"itemid\":\"n1\",\"time\":\"1\",\"deleted\":0},{\"itemid\":\"n2\",\"deleted\":0}]}"));
    }
}
