/*
 * Checks TranslateAssistParser on the "TranslateAssistant" array of the config. Each entry with an
 * id becomes a TranslateAssist in a map keyed by that id, with its limits, field and sort lists,
 * and its example and abstract blocks read as nested objects. Entries without an id are dropped,
 * which can leave the map empty, and a config without the tag gives null.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.field.TranslateField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateAssist;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateAssistParserTest {

    @SuppressWarnings("unchecked")
    private static Map<String, BaseOdataType> parse(String entries) throws Exception {
        return (Map<String, BaseOdataType>) new TranslateAssistParser(ConfigObjectGet.TRANSLATEASSIST)
                .parserOdataJson(new JSONObject("{\"TranslateAssistant\":[" + entries + "]}"));
    }

    @Test
    public void aTranslateTypeIsReadWithItsLimitsAndLists() throws Exception {
        // keywordsMaxLength and hideSelectSort are given as strings and are kept as strings, not
        // converted to numbers.
        Map<String, BaseOdataType> map = parse("{\"id\":\"1\",\"key\":\"TranslateAssistant\","
                + "\"name_en\":\"Translate\",\"type\":\"TR\",\"queryfield\":\"q\",\"detail\":\"d\","
                + "\"keywordsMaxLength\":\"200\",\"hideSelectSort\":\"2\",\"type_en\":\"TRE\","
                + "\"field\":[{\"field\":\"W\",\"order_prior\":\"p\",\"filter_en\":\"fe\"}],"
                + "\"sort\":[{\"key\":\"relevance\"}]}");

        TranslateAssist ta = (TranslateAssist) map.get("1");
        assertEquals("TranslateAssistant", ta.getKey());
        assertEquals("Translate", ta.getEnName());
        assertEquals("TR", ta.getType());
        assertEquals("q", ta.getQueryField());
        assertEquals("d", ta.getDetail());
        assertEquals("200", ta.getKeyWordsMaxLength());
        assertEquals("2", ta.getHideSelectSort());
        assertEquals("TRE", ta.getTypeEn());
        // Fields are read as TranslateField, which keeps order_prior and filter_en.
        TranslateField field = (TranslateField) ta.getFields().get(0);
        assertEquals("p", field.getOrderPrior());
        assertEquals("fe", field.getFilterEn());
        assertEquals("relevance", ta.getSortList().get(0).getKey());
    }

    @Test
    public void exampleAndAbstractBlocksBecomeProperties() throws Exception {
        // example_EN, example_Bilingual and abstracts are objects, each read into its own property
        // holder; missing keys in a block simply stay unset.
        Map<String, BaseOdataType> map = parse("{\"id\":\"1\","
                + "\"example_EN\":{\"type\":\"def/QIKAN\",\"fields\":\"a,b\",\"annotation\":\"n\"},"
                + "\"example_Bilingual\":{\"type\":\"bi\"},\"abstracts\":{\"fields\":\"ab\"}}");

        TranslateAssist ta = (TranslateAssist) map.get("1");
        assertEquals("def/QIKAN", ta.getExampleEn().getType());
        // getFileds is spelled that way in the class; it returns the "fields" value unsplit, as
        // "a,b".
        assertEquals("a,b", ta.getExampleEn().getFileds());
        assertEquals("n", ta.getExampleEn().getAnnotation());
        assertEquals("bi", ta.getExampleBilingual().getType());
        assertEquals("ab", ta.getAbstracts().getFileds());
    }

    @Test
    public void entriesWithoutIdAreLeftOut() throws Exception {
        Map<String, BaseOdataType> map = parse("{\"key\":\"TranslateAssistant\"}");

        // An entry without an id is dropped, yet the result is an empty map, not null, because the
        // tag is present.
        assertEquals(0, map.size());
        // With no tag in the config the result is null, even when the parser was built with a null
        // config key.
        assertNull(new TranslateAssistParser(null).parserOdataJson(new JSONObject("{}")));
    }
}
