/*
 * Checks that SearchConstant maps older search-type keys onto the current ones. getFiexedBugType
 * translates a single key, and fixBugByReplaceType moves a map entry stored under an old key to
 * the current key. Keys with no older form, such as CJFD, pass through unchanged.
 */
package com.drarorel.android.cnkimobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search types stored under older keys (followed themes, cached patterns) are moved to the keys
 * the current OData config uses.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConstantTest {

    @Test
    public void olderLiteratureAndStandardKeysMapToTheCurrentOnes() {
        assertEquals(SearchConstant.LITERATURE, SearchConstant.getFiexedBugType(SearchConstant.OLD_LITERATURE));
        assertEquals(SearchConstant.LITERATURE, SearchConstant.getFiexedBugType(SearchConstant.LITERATURE_OLD_V2));
        // SCSD is also an older key, so it maps to NEW_SCSD rather than staying as it is.
        assertEquals(SearchConstant.NEW_SCSD, SearchConstant.getFiexedBugType("SCSD"));
        assertEquals("CJFD", SearchConstant.getFiexedBugType("CJFD"));
    }

    @Test
    public void storedListsMoveToTheCurrentKey() {
        List<DownSearchPattern.PatternContent> patterns = new ArrayList<>();
        Map<String, List<DownSearchPattern.PatternContent>> stored = new HashMap<>();
        stored.put(SearchConstant.OLD_LITERATURE, patterns);
        stored.put("CJFD", new ArrayList<DownSearchPattern.PatternContent>());

        // The same list object must end up under LITERATURE, and the CJFD call must leave its
        // entry alone. That is why the map still holds exactly two keys: the moved one and CJFD.
        SearchConstant.fixBugByReplaceType(SearchConstant.OLD_LITERATURE, stored);
        SearchConstant.fixBugByReplaceType("CJFD", stored);

        assertSame(patterns, stored.get(SearchConstant.LITERATURE));
        assertFalse(stored.containsKey(SearchConstant.OLD_LITERATURE));
        assertEquals(2, stored.size());
    }
}
