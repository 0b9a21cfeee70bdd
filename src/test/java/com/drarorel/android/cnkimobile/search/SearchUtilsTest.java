package com.drarorel.android.cnkimobile.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The database code of a result, mapped to the search type of the OData config.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUtilsTest {

    @Test
    public void grouppedDatabasesMapToTheirConfigType() {
        assertEquals("CJFD", SearchUtils.convertOdataType2ConfigType("CAPJ"));
        assertEquals("CCNDQ", SearchUtils.convertOdataType2ConfigType("ccnd"));
        assertEquals("CONFERENCE{CPFD,IPFD}", SearchUtils.convertOdataType2ConfigType("IPFD"));
        assertEquals("STANDARD{SCSD,SOSD,SCHF}", SearchUtils.convertOdataType2ConfigType("SOSD"));
    }

    @Test
    public void otherCodesAreUpperCasedAndNoCodeGivesEmptyText() {
        assertEquals("CDFD", SearchUtils.convertOdataType2ConfigType("cdfd"));
        assertEquals("", SearchUtils.convertOdataType2ConfigType(null));
    }
}
