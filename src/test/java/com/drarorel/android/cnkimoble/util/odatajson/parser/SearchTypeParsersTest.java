/*
 * Checks the parsers that read a single search type of the OData config into one object: its base
 * and display keys, its field, sort and filter lists in both languages, the advanced-search block,
 * and the medical and special variants. Unlike the map-building parsers, these are used in two
 * steps: parser(JSONObject) fills the object, and getObject returns it afterwards. The literature
 * helper makes those two calls in that order for ListeratureParser.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarorel.android.cnkimoble.util.odatajson.advanced.Advanced;
import com.drarorel.android.cnkimoble.util.odatajson.field.ChkdField;
import com.drarorel.android.cnkimoble.util.odatajson.field.LiteratureField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.OdataLiterature;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.SpecialOdataType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parsers that turn one search type of the OData config into the object the search screens
 * read: base keys, field/sort/filter lists, the advanced-search block and the literature extras.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTypeParsersTest {

    private static OdataLiterature literature(String json) throws Exception {
        // A new parser for every call, so nothing is carried over from a parse in another test.
        ListeratureParser parser = new ListeratureParser();
        parser.parser(new JSONObject(json));
        return (OdataLiterature) parser.getObject();
    }

    @Test
    public void baseAndDisplayKeysOfALiteratureTypeAreRead() throws Exception {
        // showLineNumber is given as the JSON boolean false, while every other value is a string.
        OdataLiterature lit = literature("{\"id\":\"1\",\"key\":\"Literature\",\"name_cn\":\"文献\","
                + "\"name_en\":\"Literature\",\"show\":\"true\",\"type\":\"CJFD\",\"queryfield\":\"q\","
                + "\"defaultSelect\":\"true\",\"showLineNumber\":false,\"foreign\":\"true\","
                + "\"type_en\":\"WWJD\",\"queryfield_en\":\"qe\",\"showAdvancedExpand\":\"1\","
                + "\"filterLinkageScreening\":\"y\",\"showCreatorCode\":\"c\"}");

        assertEquals("1", lit.getId());
        assertEquals("Literature", lit.getKey());
        assertEquals("文献", lit.getCnName());
        assertEquals("Literature", lit.getEnName());
        assertEquals("true", lit.getShow());
        assertEquals("CJFD", lit.getType());
        assertEquals("q", lit.getQueryField());
        assertEquals("true", lit.getDefualtSelected());
        // The boolean comes back as the string "false", like the string-valued keys.
        assertEquals("false", lit.getShowLineNumber());
        assertEquals("true", lit.getForeign());
        assertEquals("WWJD", lit.getTypeEn());
        assertEquals("qe", lit.getQueryfieldEn());
        assertEquals("1", lit.getShowAdvancedExpand());
        assertEquals("y", lit.getFilterLinkageScreening());
        assertEquals("c", lit.getShowCreatorCode());
    }

    @Test
    public void literatureFieldsSortsAndFiltersComeInBothLanguages() throws Exception {
        // sort and sort_en, and filter and filter_en, are separate keys, read into separate lists.
        OdataLiterature lit = literature("{\"id\":\"1\","
                + "\"field\":[{\"id\":\"f1\",\"field\":\"SU\",\"autoTranslation\":\"true\","
                + "\"filter_en\":\"fe\",\"order_prior\":\"p\",\"supportFuzzy\":\"1\"}],"
                + "\"sort\":[{\"id\":\"s1\",\"field\":\"PT\"}],\"sort_en\":[{\"id\":\"s2\",\"field\":\"EPT\"}],"
                + "\"filter\":[{\"id\":\"g1\",\"group\":\"Year\",\"order\":\"2\"}],"
                + "\"filter_en\":[{\"id\":\"g2\",\"name\":\"year\"}]}");

        // Literature fields are read as LiteratureField, which keeps autoTranslation, filter_en,
        // order_prior and supportFuzzy.
        LiteratureField field = (LiteratureField) lit.getFields().get(0);
        assertEquals("SU", field.getField());
        assertEquals("true", field.getAutoTranslation());
        assertEquals("fe", field.getFilter_en());
        assertEquals("p", field.getOrder_prior());
        assertEquals("1", field.getSupportFuzzy());
        assertEquals("PT", lit.getSortList().get(0).getField());
        assertEquals("EPT", lit.getSortEn().get(0).getField());
        assertEquals("Year", lit.getFilterList().get(0).getGroup());
        assertEquals("2", lit.getFilterList().get(0).getOrder());
        assertEquals("year", lit.getFilterEnList().get(0).getName());
    }

    @Test
    public void theAdvancedBlockHoldsDataMatchAndRelationLists() throws Exception {
        // The block's key is "Advanced" with a capital A; data, match and relation become three
        // separate lists.
        OdataLiterature lit = literature("{\"id\":\"1\",\"Advanced\":{"
                + "\"data\":[{\"id\":\"d\",\"field\":\"TI\",\"input\":\"text\"}],"
                + "\"match\":[{\"id\":\"m\",\"value\":\"=\"}],"
                + "\"relation\":[{\"id\":\"r\",\"value\":\"AND\"}]}}");

        Advanced advanced = lit.getAdvanced();
        assertEquals("TI", advanced.getDataList().get(0).getField());
        assertEquals("text", advanced.getDataList().get(0).getInput());
        assertEquals("=", advanced.getMatchList().get(0).getValue());
        assertEquals("AND", advanced.getRelationList().get(0).getValue());
    }

    @Test
    public void aMalformedListLosesOnlyThatKey() throws Exception {
        // sort is given as a string where a list is expected.
        OdataLiterature lit = literature("{\"id\":\"1\",\"sort\":\"not a list\",\"name_cn\":\"文献\"}");

        // Only the malformed key is lost, and its list stays null; name_cn, which comes after it,
        // is still read, so the error does not abort the parse.
        assertNull(lit.getSortList());
        assertEquals("文献", lit.getCnName());
    }

    @Test
    public void medicalFieldsKeepTheirSpecialFilter() throws Exception {
        // CHKDParser follows the same parse-then-getObject order as the literature parser.
        CHKDParser parser = new CHKDParser();
        parser.parser(new JSONObject("{\"id\":\"5\",\"field\":[{\"field\":\"MSUB\",\"filterSpecial\":\"zero\"}],"
                + "\"filter\":[{\"id\":\"g\"}]}"));

        ODataTypeExEx chkd = (ODataTypeExEx) parser.getObject();
        // Medical fields are ChkdField, which keeps filterSpecial; getmFilterSpecial is spelled
        // that way in the class.
        assertEquals("zero", ((ChkdField) chkd.getFields().get(0)).getmFilterSpecial());
        assertEquals("g", chkd.getFilterList().get(0).getId());
    }

    @Test
    public void specialTypesReadTheirFlags() throws Exception {
        SpecialParser parser = new SpecialParser();
        // Special and AdvancedHidden are capitalised keys, read as strings alongside the base id
        // and key.
        parser.parser(new JSONObject("{\"id\":\"7\",\"key\":\"Author\",\"Special\":\"true\",\"AdvancedHidden\":\"1\"}"));

        SpecialOdataType special = (SpecialOdataType) parser.getObject();
        assertEquals("7", special.getId());
        assertEquals("true", special.getSpecial());
        assertEquals("1", special.getAdvancedHidden());
    }
}
