/*
 * Checks PublicationsParser on the "Publications" array of the config. Each entry's key decides
 * which publication class it becomes, entries are kept in a map ordered by numeric id, and the
 * field, sort, additional and in-book blocks are read into lists and nested objects. A config
 * without the tag gives null.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.publication.JournalPublication;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBase;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBaseEx;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationCRFD;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationMPFD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicationsParserTest {

    @SuppressWarnings("unchecked")
    private static Map<String, PublicationBase> parse(String entries) throws Exception {
        JSONObject config = new JSONObject("{\"Publications\":[" + entries + "]}");
        return (Map<String, PublicationBase>)
                new PublicationsParser(ConfigObjectGet.PUBLICATION).parserOdataJson(config);
    }

    @Test
    public void theKeyPicksTheKindOfPublication() throws Exception {
        // The key picks the class: Journals becomes JournalPublication, ReferenceWorks becomes
        // PublicationCRFD, Proceedings becomes PublicationMPFD, and any other key, such as
        // Newspapers, becomes a plain PublicationBaseEx.
        Map<String, PublicationBase> map = parse(
                "{\"id\":\"1\",\"key\":\"Journals\",\"type_en\":\"AA\",\"name_chinese_en\":\"Chinese\"},"
                + "{\"id\":\"2\",\"key\":\"ReferenceWorks\"},"
                + "{\"id\":\"3\",\"key\":\"Proceedings\",\"order\":\"desc\"},"
                + "{\"id\":\"4\",\"key\":\"Newspapers\",\"type\":\"CCND\",\"queryPre\":\"pre\"}");

        JournalPublication journal = (JournalPublication) map.get("1");
        assertEquals("AA", journal.getTypeEn());
        assertEquals("Chinese", journal.getNameChineseEn());
        assertTrue(map.get("2") instanceof PublicationCRFD);
        assertEquals("desc", ((PublicationMPFD) map.get("3")).getOrder());
        // A key without a class of its own still keeps type and queryPre through
        // PublicationBaseEx.
        PublicationBaseEx other = (PublicationBaseEx) map.get("4");
        assertEquals("CCND", other.getType());
        assertEquals("pre", other.getQueryPre());
    }

    @Test
    public void idsAreOrderedAsNumbersAndEntriesWithoutIdOrKeyAreDropped() throws Exception {
        // Ids 10 and 2, one entry without an id and one without a key.
        Map<String, PublicationBase> map = parse(
                "{\"id\":\"10\",\"key\":\"X\"},{\"id\":\"2\",\"key\":\"X\"},"
                + "{\"key\":\"X\",\"name_cn\":\"no id\"},{\"id\":\"9\"}");

        // Only 2 and 10 remain, in number order; both the entry missing an id and the entry
        // missing a key are dropped.
        assertEquals(Arrays.asList("2", "10"), new ArrayList<>(map.keySet()));
    }

    @Test
    public void fieldSortAndAdditionalListsAreRead() throws Exception {
        // Each list entry carries its own id besides the field values read below.
        Map<String, PublicationBase> map = parse("{\"id\":\"1\",\"key\":\"X\","
                + "\"field\":[{\"id\":\"f\",\"field\":\"TI\",\"name_cn\":\"题名\"}],"
                + "\"sort\":[{\"id\":\"s\",\"field\":\"PT\",\"defaultReverse\":true}],"
                + "\"additional\":[{\"id\":\"a\",\"filter\":\"CJFD\",\"defaultSelect\":\"true\"}]}");

        PublicationBaseEx pub = (PublicationBaseEx) map.get("1");
        assertEquals("TI", pub.getField().get(0).getField());
        assertEquals("PT", pub.getSort().get(0).getField());
        // defaultReverse is given as the JSON boolean true but is read back as the string "true".
        assertEquals("true", pub.getSort().get(0).getDefaultReverse());
        assertEquals("CJFD", pub.getAdditional().get(0).getFilter());
        assertEquals("true", pub.getAdditional().get(0).getDefaultSelect());
    }

    @Test
    public void aReferenceWorkCarriesItsInBookBlock() throws Exception {
        // The in-book block nests its own type, flags and field and sort lists inside a
        // reference-work entry.
        Map<String, PublicationBase> map = parse("{\"id\":\"1\",\"key\":\"ReferenceWorks\",\"inbook\":{"
                + "\"type\":\"QIKAN\",\"queryfield\":\"q\",\"enableField\":\"true\","
                + "\"field\":[{\"field\":\"X\"}],\"sort\":[{\"key\":\"k\"}]}}");

        PublicationCRFD crfd = (PublicationCRFD) map.get("1");
        assertEquals("QIKAN", crfd.getInBook().getType());
        assertEquals("q", crfd.getInBook().getQueryfield());
        assertEquals("true", crfd.getInBook().getEnableField());
        // getFiled is spelled that way in the class.
        assertEquals("X", crfd.getInBook().getFiled().get(0).getField());
        assertEquals("k", crfd.getInBook().getSort().get(0).getKey());
    }

    @Test
    public void aConfigWithoutTheTagGivesNothing() throws Exception {
        // A config that holds only another tag, here an empty Author array, gives null.
        assertNull(new PublicationsParser(ConfigObjectGet.PUBLICATION)
                .parserOdataJson(new JSONObject("{\"Author\":[]}")));
    }
}
