/*
 * Checks AuthorParser on the "Author" array of the OData config. The parse helper wraps the given
 * entries in that array, and the parser returns a map from each entry's id to the parsed type, or
 * null when the config has no such array.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.author.Author;
import com.drarorel.android.cnkimoble.util.odatajson.field.AuthorField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorParserTest {

    @SuppressWarnings("unchecked")
    private static Map<String, BaseOdataType> parse(String entries) throws Exception {
        // parserOdataJson's result must be cast to the map type, so the cast is unchecked.
        return (Map<String, BaseOdataType>) new AuthorParser(ConfigObjectGet.AUTHOR)
                .parserOdataJson(new JSONObject("{\"Author\":[" + entries + "]}"));
    }

    @Test
    public void anAuthorTypeIsReadWithItsNamesFlagsAndLists() throws Exception {
        // Every value is given as a JSON string, flags and numbers included, and the getters
        // return them as those same strings.
        Map<String, BaseOdataType> map = parse("{\"id\":\"3\",\"key\":\"Author\",\"name_cn\":\"作者\","
                + "\"type\":\"AU\",\"queryfield\":\"q\",\"showCreatorCode\":\"true\",\"defaultSelect\":\"1\","
                + "\"name_foreign_en\":\"Foreign\",\"type_en\":\"AUE\",\"filterLinkageScreening\":\"y\","
                + "\"hideSelectField\":\"3\",\"foreign\":\"true\","
                + "\"field\":[{\"field\":\"AU\",\"filter_en\":\"fe\",\"order_prior\":\"p\"}],"
                + "\"sort\":[{\"field\":\"PT\"}],\"Advanced\":{\"data\":[{\"field\":\"AF\"}]}}");

        Author author = (Author) map.get("3");
        assertEquals("Author", author.getKey());
        assertEquals("作者", author.getCnName());
        assertEquals("AU", author.getType());
        assertEquals("q", author.getQueryField());
        assertEquals("true", author.getShowCreatorCode());
        assertEquals("1", author.getDefualtSelected());
        assertEquals("Foreign", author.getNameForeignEn());
        assertEquals("AUE", author.getTypeEn());
        assertEquals("y", author.getFilterLinkageScreen());
        assertEquals("3", author.getHideSelectField());
        assertEquals("true", author.getForeign());
        // Entries of the field list are read as AuthorField, which adds filter_en and order_prior
        // to the plain field.
        AuthorField field = (AuthorField) author.getFields().get(0);
        assertEquals("AU", field.getField());
        assertEquals("fe", field.getFilterEn());
        assertEquals("p", field.getOrderPrior());
        assertEquals("PT", author.getSortList().get(0).getField());
        assertEquals("AF", author.getAdvanced().getDataList().get(0).getField());
    }

    @Test
    public void authorsAreKeyedByNumericIdAndNeedOne() throws Exception {
        // Two ids whose text order differs from their number order, plus one entry with no id.
        Map<String, BaseOdataType> map = parse("{\"id\":\"11\"},{\"id\":\"3\"},{\"key\":\"Author\"}");

        // Keys come out in number order, 3 before 11, although text order would put "11" first;
        // the entry without an id is left out.
        assertEquals(Arrays.asList("3", "11"), new ArrayList<>(map.keySet()));
    }

    @Test
    public void aConfigWithoutAuthorsGivesNothing() throws Exception {
        // Without an "Author" key the result is null rather than an empty map.
        assertNull(new AuthorParser(ConfigObjectGet.AUTHOR).parserOdataJson(new JSONObject("{}")));
    }
}
