/*
 * Checks the filter string that getChkdQuery builds from a word and an optional JSON array of
 * objects with Code. With no usable code, it matches the word in MCNTEXT or MENTEXT together with
 * the subject fields, or in the subject fields alone. Each non-empty Code instead adds its own
 * MMAINKEY clause, ored with the others.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChkdQueryCreatorTest {

    private static final String NO_CODE_QUERY = "((( MCNTEXT eq 'w' or MENTEXT eq 'w') and "
            + "((( Subject eq 'w' or MICD eq 'w') or MSUBRELATED eq 'w'))) or "
            + "(( Subject eq 'w' or MICD eq 'w') or MSUBRELATED eq 'w'))";

    @Test
    public void withoutCodesTheWordIsMatchedAgainstTextAndSubjectFields() {
        assertEquals(NO_CODE_QUERY, ChkdQueryCreator.getChkdQuery("w", null));
    }

    @Test
    public void eachMainKeyCodeAddsOneOredClause() {
        String query = ChkdQueryCreator.getChkdQuery("w", "[{\"Code\":\"A\"},{\"Code\":\"B\"}]");

        assertEquals("(((MMAINKEY eq 'A' and(MCNTEXT eq 'w' or MENTEXT eq 'w')) or MMAINKEY eq 'A')"
                + " or ((MMAINKEY eq 'B' and(MCNTEXT eq 'w' or MENTEXT eq 'w')) or MMAINKEY eq 'B'))", query);
    }

    @Test
    public void entriesWithoutACodeLeaveNoDanglingOr() {
        // The first entry has no Code and the second has an empty one. Both are skipped, and the
        // one remaining clause still gets the outer parentheses.
        String query = ChkdQueryCreator.getChkdQuery("w", "[{\"Name\":\"x\"},{\"Code\":\"\"},{\"Code\":\"B\"}]");

        assertEquals("(((MMAINKEY eq 'B' and(MCNTEXT eq 'w' or MENTEXT eq 'w')) or MMAINKEY eq 'B'))", query);
    }

    @Test
    public void noUsableCodeOrBadJsonFallsBackToTheQueryWithoutCodes() {
        assertEquals(NO_CODE_QUERY, ChkdQueryCreator.getChkdQuery("w", "[{\"Code\":\"\"}]"));
        assertEquals(NO_CODE_QUERY, ChkdQueryCreator.getChkdQuery("w", "[]"));
        // Input that is not JSON is treated like an array with no codes.
        assertEquals(NO_CODE_QUERY, ChkdQueryCreator.getChkdQuery("w", "not json"));
    }

    @Test
    public void aQuoteInTheWordIsDoubledSoTheWordStaysOneLiteral() {
        // Each single quote is doubled, as in SQL and OData string literals, everywhere the word
        // is placed.
        assertEquals(NO_CODE_QUERY.replace("'w'", "'Alzheimer''s'"), ChkdQueryCreator.getChkdQuery("Alzheimer's", null));
        assertEquals("(((MMAINKEY eq 'A' and(MCNTEXT eq 'Alzheimer''s' or MENTEXT eq 'Alzheimer''s')) or MMAINKEY eq 'A'))",
                ChkdQueryCreator.getChkdQuery("Alzheimer's", "[{\"Code\":\"A\"}]"));
    }
}
